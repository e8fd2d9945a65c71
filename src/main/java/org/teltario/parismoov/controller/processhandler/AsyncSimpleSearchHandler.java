/*
 * Runs a route search between two text points on a background thread, passes the shared
 * SearchContext to the search, and logs the elapsed time when done. The constructor registers the
 * task on that context so its cancel method can stop this task. A GPS state error from the search
 * is handed to LookAroundServices together with the context's activity.
 */
package org.teltario.parismoov.controller.processhandler;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import org.teltario.parismoov.controller.manager.RouteManager;
import org.teltario.parismoov.exception.GpsIllegalStateException;
import org.teltario.parismoov.services.transport.LookAroundServices;

public class AsyncSimpleSearchHandler extends AsyncTask<String, Integer, Long> {

	final String startPoint;
	final String destinationPoint;

	ProgressDialog progressDialog;
	SearchContext searchContext;

	public AsyncSimpleSearchHandler(String startPoint, String destinationPoint, ProgressDialog progressDialog, SearchContext searchContext) {
		this.searchContext = searchContext;
		// Overwrites any task registered earlier on the same context.
		searchContext.asyncTaskhandler = this;
		this.startPoint = startPoint;
		this.destinationPoint = destinationPoint;
		this.progressDialog = progressDialog;
	}

	protected Long doInBackground(String... params) {
		long t1 = System.currentTimeMillis();
		
		try {
		// Passing searchContext gives the search access to the cancel flag and the activity.
		RouteManager.getInstance().executeSearchRoute(startPoint, destinationPoint, searchContext);

	} catch (CloneNotSupportedException e) {
		e.printStackTrace();
	} catch (GpsIllegalStateException e) {
		// This runs on the background thread, not the UI thread.
		LookAroundServices.getInstance().manageGpsIllegalStateException(this.searchContext.context);
	}
		// The elapsed time is returned whether the search finished or threw.
		return (System.currentTimeMillis() - t1);
	}

	protected void onProgressUpdate(Integer... progress) {

	}

	protected void onPostExecute(Long result) {
		Log.i(AsyncSimpleSearchHandler.class.getName(), "Executed in" + result + " ms");
	}
}
