/*
 * Checks connectivity, and when none is found resets the route manager and asks the user, through
 * a dialog, to open the wireless settings; it also opens web addresses in a browser. The dialog is
 * built inside runOnUiThread, so the check can run from a background thread. The single instance
 * keeps no state.
 */
package org.teltario.parismoov.services.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.manager.RouteManager;

/**
 * This service provide utilitie to connect remotely
 * 
 */
public class NetworkConnectionService {

	// singleton instanciation
	private static NetworkConnectionService networkConnectionService = new NetworkConnectionService();

	// private constructor to avoid instanciation
	private NetworkConnectionService() {
	}

	/**
	 * @return The service implementation (singleton)
	 */
	public static NetworkConnectionService getInstance() {

		return networkConnectionService;
	}

	/**
	 * Allow to look for a network connection
	 * 
	 * @param context
	 *            The application context
	 * @return true (I) if a connection is available else false (II)
	 */
	public boolean isNetworkAvailable(Activity context) {

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// test for connection
		boolean isConnectionAvailable = false;
		// getActiveNetworkInfo returns null when no network is active, so the flag stays false in
		// that case.
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

		if (activeNetwork != null) {
			isConnectionAvailable = activeNetwork.isConnectedOrConnecting();
		}

		// A false result carries side effects: the route search state is reset and the dialog is
		// shown before returning, so callers need not report the failure themselves.
		if (!isConnectionAvailable) { // II
			// reset route manager state
			RouteManager.getInstance().postSearchExecute();
			// create dialog to propose connection setting
			createNetworkPreferenceDialog(context);
			return false;
		}
		// I
		return true;
	}

	/**
	 * Allow to create dialog propose connection setting
	 * 
	 * @param context
	 *            The application context
	 */
	public void createNetworkPreferenceDialog(final Activity context) {

		// Dialogs must be built and shown on the UI thread; posting the work there lets this be
		// called from worker threads.
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// create alert dialog
				DialogInterface.OnClickListener onOKListener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
					}
				};

				// Settings opens the wireless settings screen; Cancel has no listener and only
				// dismisses the dialog.
				AlertDialog networkPreferenceAlertDialog = new AlertDialog.Builder(context).setTitle(
						R.string.network_unavailable).setMessage(R.string.network_unavailable_error).setPositiveButton(
						R.string.settings, onOKListener).setNegativeButton(R.string.cancel, null).create();

				// show alert dialog
				networkPreferenceAlertDialog.show();
			}
		});
	}

	/**
	 * Open a url in a brower
	 * 
	 * @param url
	 *            The url to open
	 * @param context
	 *            The application context
	 */
	public void openUrl(String url, Activity context) {

		Intent i = new Intent(Intent.ACTION_VIEW);
		Uri uri;
		if (!url.startsWith("http")) {
			uri = Uri.parse("http://" + url);
		}
		else {
			uri = Uri.parse(url);
		}
		i.setData(uri);

		context.startActivity(i);

	}
}
