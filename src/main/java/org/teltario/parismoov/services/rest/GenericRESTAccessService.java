/*
 * Shared HTTP-to-JSON helper for REST services. Each call builds a fresh client with the given
 * timeouts, issues one GET, and maps the body onto the requested response class with the Jackson
 * mapper held by the instance. The client's connection manager is shut down in every outcome,
 * including an early null return or a mapping failure.
 */
package org.teltario.parismoov.services.rest;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.map.ObjectMapper;
import org.teltario.parismoov.model.rest.RestGenericResponse;

/**
 * Base of the services that read a JSON web service.
 */
public abstract class GenericRESTAccessService {

	protected ObjectMapper objectMapper = new ObjectMapper();
	protected JsonFactory jsonFactory = new JsonFactory();

	/**
	 * HTTP GET of the url, its JSON body read into type. An answer other than 2xx gives null; a
	 * connection failure or a body that is no such JSON throws.
	 */
	public RestGenericResponse getDataFromExtrernalRestService(String url, Class<? extends RestGenericResponse> type, int connectionTimeout, int socketTimeout) throws IOException {
		HttpParams params = new BasicHttpParams();
		// Both values are in milliseconds: the first bounds connecting, the second each wait for
		// data on the socket.
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, socketTimeout);
		HttpClient client = new DefaultHttpClient(params);
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			int statusCode = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			// A missing entity is treated like an error status. For example, a 404 answer returns
			// null before any body is read.
			if (statusCode < 200 || statusCode >= 300 || entity == null) {
				return null;
			}
			InputStream content = entity.getContent();
			try {
				return objectMapper.readValue(jsonFactory.createJsonParser(content), type);
			} finally {
				// Closes the stream even when readValue throws.
				content.close();
			}
		} finally {
			// Shuts this per-call client down, so no connection outlives the call.
			client.getConnectionManager().shutdown();
		}
	}

}
