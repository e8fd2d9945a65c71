/*
 * Runs a route search on a background thread, between lists of candidate start and end stations
 * and the two addresses, and logs how long it took once it is done. The constructor registers the
 * task on the shared SearchContext, so a later cancel on that context reaches this task.
 */
package org.teltario.parismoov.controller.processhandler;

import android.app.ProgressDialog;
import android.location.Address;
import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import org.teltario.parismoov.controller.manager.RouteManager;
import org.teltario.parismoov.model.transport.Station;

public class AsyncListSearchTaskHandler extends AsyncTask<String, Integer, Long> {

	List<Station> startStation;
	List<Station> endStation;
	Address startAddress;
	Address endAddress;

	ProgressDialog progressDialog;
	SearchContext searchContext;

	public AsyncListSearchTaskHandler(List<Station> startStation, List<Station> endStation, Address startAddress,
			Address endAddress, ProgressDialog progressDialog, SearchContext searchContext) {
		this.searchContext = searchContext;
		// Registration overwrites any earlier task, so the context cancels only the most recently
		// built handler.
		searchContext.asyncTaskhandler = this;
		this.startStation = startStation;
		this.endStation = endStation;
		this.startAddress = startAddress;
		this.endAddress = endAddress;
		this.progressDialog = progressDialog;
	}

	/**
	 * The execute arguments are ignored; all inputs come from the constructor. Elapsed
	 * milliseconds are returned even when the search throws CloneNotSupportedException, which is
	 * only printed.
	 */
	protected Long doInBackground(String... params) {
		long t1 = System.currentTimeMillis();
		try {
			RouteManager.getInstance().executeSearchRoute(startStation, endStation, startAddress, endAddress);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return (System.currentTimeMillis() - t1);
	}

	protected void onProgressUpdate(Integer... progress) {

	}

	/**
	 * Runs on the UI thread with the elapsed milliseconds from doInBackground and only logs them.
	 */
	protected void onPostExecute(Long result) {
		Log.i(AsyncListSearchTaskHandler.class.getName(), "Executed in" + result + " ms");
	}
}
