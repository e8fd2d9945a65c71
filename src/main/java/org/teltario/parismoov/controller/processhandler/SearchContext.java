/*
 * Shares the activity, a cancel flag and the running search task between the UI and the search
 * handlers.
 */
package org.teltario.parismoov.controller.processhandler;

import android.app.Activity;
import android.os.AsyncTask;

public class SearchContext {
	Activity context;
	boolean isSearchCanceled;

	AsyncTask<String, Integer, Long> asyncTaskhandler;

	public SearchContext(Activity context) {
		this.context = context;
	}

	/**
	 * cancel expects a handler constructor to have set asyncTaskhandler. cancel(true) permits
	 * interrupting the running thread, and the flag lets code polling isCanceled stop as well.
	 */
	public void cancel() {
		asyncTaskhandler.cancel(true);
		isSearchCanceled = true;
	}

	public boolean isCanceled() {
		return isSearchCanceled;
	}

	public Activity getContext() {
		return context;
	}

	public void setContext(Activity context) {
		this.context = context;
	}
}
