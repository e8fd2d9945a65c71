/*
 * Keeps transport data and a promotional image and link in internal storage, and refreshes them
 * from a remote server. initData seeds missing files from the app's assets and resources, with
 * timestamp files set to "0". updateData then starts a background thread that handles data first
 * and promotions second. For each, it downloads a remote timestamp and compares it with the stored
 * one; on a change it downloads the files into temporary copies before copying them over the live
 * ones. Failures are logged and leave the stored files as they were.
 */
package org.teltario.parismoov.services.net;

import android.app.Activity;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.ProtocolException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.teltario.parismoov.R;
import org.teltario.parismoov.data.TransportNetworkDataProvider;
import org.teltario.parismoov.utils.FileUtils;
import org.teltario.parismoov.utils.Tools;

/**
 * This service allow to update metro/rer data, and advertising
 * 
 */
public class UpdateServices {

	// singleton instanciation
	static UpdateServices updateServices = new UpdateServices();

	/**
	 * Every remote file is fetched from this base plus the local file name, so local and remote
	 * names must match.
	 */
	public static String BASE_URL = "https://updates.example/metro/";

	// save file of timestamp
	public static String PROMOTIONAL_TIMESTAMP_FILE_NAME = "timestampPromotional.data";
	// save file of redirection
	public static String REDIRECTION_FILE_NAME = "redirection.data";
	// save file of image
	public static String IMAGE_FILE_NAME = "promotional.jpg";
	// save file of data timestamp
	public static String DATA_TIMESTAMP_FILE_NAME = "timestampData.data";

	// save file of data
	public static String DATA_FILE_NAME = "data.xml";
	// tmp file extention
	public static String TMP_FILE_EXT = ".tmp";


	// private constructor to avoid instanciation
	private UpdateServices() {
	}

	/**
	 * @return the service (singleton)
	 */
	public static UpdateServices getInstance() {
		return updateServices;
	}

	/**
	 * init transport data and promotional data
	 * 
	 * @param context
	 *            the application context
	 */
	public void initData(Activity context) {

		// Data defaults are seeded before promotional ones; each step only writes files that do
		// not exist yet, so calling this again leaves updated files alone.
		copyDefaultDataFilesToInternalMemory(context);
		copyDefaultPromotionalFilesToInternalMemory(context);
	}

	/**
	 * Update metro/rer data and advertisement
	 * 
	 * @param context
	 *            the application context
	 */
	public void updateData(Activity context) {
		createAsyncUpdateFromHttpData(context);
	}

	/**
	 * @param context
	 *            the application context
	 */
	private void copyDefaultDataFilesToInternalMemory(Activity context) {

		// One try block covers both steps: if the asset copy throws, the timestamp step is skipped
		// for this call.
		try {

			// if a data file doesn't exist
			if (!FileUtils.fileExist(DATA_FILE_NAME, context)) {
				InputStream inputStream = context.getAssets().open(DATA_FILE_NAME);
				FileUtils.saveFileData(DATA_FILE_NAME, inputStream, context);
			}

			if (!FileUtils.fileExist(DATA_TIMESTAMP_FILE_NAME, context)) {
				// A stored "0" differs from any other remote timestamp, so the first update check
				// downloads fresh data.
				FileUtils.saveFileData(DATA_TIMESTAMP_FILE_NAME, "0", context);
			}

		} catch (Exception e) {
			Log.e("org.teltario", "copyDefaultDataFilesToInternalMemory", e);
		}
	}

	/**
	 * @param context
	 *            the application context
	 */
	private void copyDefaultPromotionalFilesToInternalMemory(Activity context) {

		try {

			// if a promotional file doesn't exist
			if (!FileUtils.fileExist(IMAGE_FILE_NAME, context)) {
				InputStream ins = context.getResources().openRawResource(R.drawable.default_pub);
				FileUtils.saveImageToFile(context, ins, IMAGE_FILE_NAME);
			}

			// if a redirection file doesn't exist
			if (!FileUtils.fileExist(REDIRECTION_FILE_NAME, context)) {
				FileUtils.saveFileData(REDIRECTION_FILE_NAME, "market://search?q=pub:SamplePublisher", context);
			}

			if (!FileUtils.fileExist(PROMOTIONAL_TIMESTAMP_FILE_NAME, context)) {
				FileUtils.saveFileData(PROMOTIONAL_TIMESTAMP_FILE_NAME, "0", context);
			}

		} catch (Exception e) {
			Log.e("org.teltario", "copyDefaultPromotionalFilesToInternalMemory", e);
		}
	}

	/**
	 * @param context The application context
	 */
	public void createAsyncUpdateFromHttpData(final Activity context) {

		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				updateFromHttpData(context);
				updateFromHttpPromotionalData(context);
			}
		};

		// Running on its own thread keeps the HTTP calls off the UI thread; data is updated before
		// promotions, one after the other.
		Thread thread = new Thread(null, runnable, "Terminal data connectivity unavailable");
		thread.start();
	}

	/**
	 * Update metro/rer data
	 * 
	 * @param context
	 *            the application context
	 */
	public void updateFromHttpData(Activity context) {

		try {
			// update data if needed
			String timeStamp = isTimestampFlagUpdated(context,
					DATA_TIMESTAMP_FILE_NAME);

			// A null timestamp means unchanged or unreachable; nothing is downloaded then.
			if (timeStamp != null) {
				// The provider is re-initialised only after updateData returns, so it reloads from
				// the newly copied file; if updateData throws, the catch below skips both the
				// reload and the toast.
				updateData(context, timeStamp);
				// resetting of the nodes
				TransportNetworkDataProvider.getInstance().init(
						context.getBaseContext());

				// The toast is posted to the UI thread since this runs on the update thread.
				Tools.toastLongOnUIThread(
						"Mise à jour des données de transport effectuée",
						context);
			}
		} catch (Exception e) {
			// can appear when no connection is available
			Log.e("org.teltario", "Terminal data connectivity unavailable");
		}
	}

	/**
	 * Update promotional data
	 * 
	 * @param context
	 *            the application context
	 */
	public void updateFromHttpPromotionalData(Activity context) {

		try {
			// update data if needed
			String timeStamp = isTimestampFlagUpdated(context,
					PROMOTIONAL_TIMESTAMP_FILE_NAME);

			if (timeStamp != null) {
				updateAutoPromotional(context, timeStamp);
			}

		} catch (Exception e) {
			// can appear when no connection is available
			Log.e("org.teltario", "Terminal data connectivity unavailable");
		}
	}

	/**
	 * @param context
	 * @param timestampFlag
	 * @return a timestamp if data need to be updated, else always null
	 */
	public String isTimestampFlagUpdated(Activity context, String timestampFlag) {

		String result = null;

		try {

			// open the connection; an error answer throws and counts as no update
			HttpResponse response = getReponse(BASE_URL + timestampFlag);

			// read date
			String timeStamp = FileUtils.readStream(response.getEntity()
					.getContent());
			String previousTimestamp = FileUtils.readFileData(timestampFlag,
					context);

			// Both sides are trimmed, so a trailing newline does not count as a change: remote
			// "42\n" against stored "42" gives null, while remote "43" returns "43" untrimmed,
			// which is what gets stored later.
			if (!timeStamp.trim().equals(previousTimestamp.trim())) {
				result = timeStamp;
			}
		}
		// erreur
		catch (Exception e) {
			// Any failure (request, error status, reading the stored file, or a null value) ends
			// here and yields null, which callers treat as no update.
			Log.e("org.teltario", "Terminal data connectivity unavailable");
		}

		return result;
	}

	/**
	 * @param context
	 * @param timeStamp
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws ProtocolException
	 * @throws FileNotFoundException
	 */
	private void updateData(Activity context, String timeStamp) throws MalformedURLException, IOException,
			ProtocolException, FileNotFoundException {

		// open data connexion
		HttpResponse urlDataConnection = getReponse(BASE_URL + DATA_FILE_NAME);

		// save tmp data
		FileUtils.saveFileData(DATA_FILE_NAME + TMP_FILE_EXT, urlDataConnection
				.getEntity().getContent(), context);
		// The new timestamp is written only after the data download; if the download throws, the
		// old timestamp stays and the next check tries again.
		FileUtils.saveFileData(DATA_TIMESTAMP_FILE_NAME + TMP_FILE_EXT,
				timeStamp, context);

		// copy tmp data
		FileUtils.copyFile(DATA_FILE_NAME + TMP_FILE_EXT, DATA_FILE_NAME,
				context);
		// The timestamp is copied last, after the data, so a failure in the data copy leaves the
		// old timestamp and forces a retry.
		FileUtils.copyFile(DATA_TIMESTAMP_FILE_NAME + TMP_FILE_EXT,
				DATA_TIMESTAMP_FILE_NAME, context);
	}

	/**
	 * @param context
	 * @param timeStamp
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws ProtocolException
	 * @throws FileNotFoundException
	 */
	private void updateAutoPromotional(Activity context, String timeStamp)
			throws MalformedURLException, IOException, ProtocolException, FileNotFoundException {

		// open image conection
		HttpResponse urlImageConnection = getReponse(BASE_URL + IMAGE_FILE_NAME);
		// open redirection connection
		HttpResponse urlRedirectionConnection = getReponse(BASE_URL + REDIRECTION_FILE_NAME);

		// read redirection url
		String redirection = FileUtils.readStream(urlRedirectionConnection.getEntity().getContent());

		// save tmp data
		FileUtils.saveImageToFile(context, urlImageConnection.getEntity().getContent(), IMAGE_FILE_NAME + TMP_FILE_EXT);
		// Both responses were requested and the link fully read before the first save, so a failed
		// request stops the method before any promotional file is touched.
		FileUtils.saveFileData(REDIRECTION_FILE_NAME + TMP_FILE_EXT, redirection, context);
		FileUtils.saveFileData(PROMOTIONAL_TIMESTAMP_FILE_NAME + TMP_FILE_EXT, timeStamp, context);

		// copy tmp data in definitiv files
		FileUtils.copyFile(IMAGE_FILE_NAME + TMP_FILE_EXT, IMAGE_FILE_NAME, context);
		FileUtils.copyFile(REDIRECTION_FILE_NAME + TMP_FILE_EXT, REDIRECTION_FILE_NAME, context);
		// As with data, the timestamp is copied last so an interrupted update is retried on the
		// next check.
		FileUtils.copyFile(PROMOTIONAL_TIMESTAMP_FILE_NAME + TMP_FILE_EXT, PROMOTIONAL_TIMESTAMP_FILE_NAME, context);
	}

	/**
	 * @param urlString
	 * @return the http response
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	private HttpResponse getReponse(String urlString) throws ClientProtocolException, IOException {
		
		// build the http connection
		HttpClient client = new DefaultHttpClient();
		// A new client is built for every request; nothing is shared between calls.
		HttpGet request = new HttpGet(urlString);

		HttpResponse response;
		response = client.execute(request);
		// an error answer (not found, server error...) is no file to read or save
		int statusCode = response.getStatusLine().getStatusCode();
		// Only 2xx answers are returned: a 404 or 500 throws an IOException here, so callers never
		// save an error page as data or compare it as a timestamp.
		if (statusCode < 200 || statusCode >= 300) {
			throw new IOException(urlString + " : " + response.getStatusLine());
		}
		
		return response;
	}
}
