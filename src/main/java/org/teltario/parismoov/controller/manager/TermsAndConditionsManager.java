/*
 * Shows a non-cancelable terms-and-conditions dialog until the user accepts, recording acceptance
 * as a boolean in the MyPrefsFile preferences. The activity passed to
 * createAndManageTermsAndConditionsManager is stored in a shared field that both button listeners
 * read, so that method must run before either button can fire. Accepting saves the flag and starts
 * the user geo-data flow; refusing finishes the activity and kills the process.
 */
package org.teltario.parismoov.controller.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import org.teltario.parismoov.R;

/**
 * Handles all the terms and conditions related logic.
 *  
 */
public class TermsAndConditionsManager {
	
	static TermsAndConditionsManager termsAndConditionsManager = new TermsAndConditionsManager();
    List<String> advices;
    Activity context;
    int index = -1;
    
    public static TermsAndConditionsManager getInstance() {
        return termsAndConditionsManager;
    }
	
    /**
     * Does nothing once the TermsAndConditions flag is true; a missing key reads as false, so a
     * fresh install always sees the dialog.
     */
    public void createAndManageTermsAndConditionsManager(Activity actor) {
		this.context = actor;
		// Get preference file
		SharedPreferences settings = actor.getSharedPreferences("MyPrefsFile",
				Context.MODE_PRIVATE);
		// Load Value
		boolean termsAndConditions = settings.getBoolean("TermsAndConditions",
				false);

		// If terms and conditions are not accepted yet
		if (!termsAndConditions) {
			
			// create the final message with the terms and conditions information
			String message = context.getString(R.string.cgu_title) + "\n" + "\n"
					+ context.getString(R.string.cgu);

			// handle the display of a long message
			ScrollView sv = new ScrollView(actor);
		    // The text sits in a TextView inside a ScrollView so that long conditions scroll
		    // within the dialog instead of overflowing it.
		    TextView tv = new TextView(actor);
		    tv.setText(message);
		    tv.setTextSize(12);
		    tv.setPadding(5, 5, 5, 5);
		    sv.addView(tv);
		    sv.setBackgroundColor(actor.getResources().getColor(android.R.color.white));
		  
			// Prepare a new dialog to display the terms and conditions
			AlertDialog.Builder alert = new AlertDialog.Builder(actor);
			alert.setTitle(R.string.welcome);
			alert.setView(sv);

			alert.setPositiveButton(R.string.agreed_cgu, termsAndConditionsListener);
			alert.setNegativeButton(R.string.disagreed_cgu, termsAndConditionsExitListener);

			// Not cancelable, so back presses and outside touches cannot dismiss it; the user must
			// choose one of the two buttons.
			alert.setCancelable(false);
			alert.create().show();

		}
	}
	
	DialogInterface.OnClickListener termsAndConditionsListener = new DialogInterface.OnClickListener() {
	    // The onClick() method is called when the positive button is pressed:
	    public void onClick(DialogInterface dialog, int whichButton) {
	    	
	    	// Acceptance is saved before the geo-data flow starts, so the dialog is skipped on
	    	// every later launch.
	    	saveTermsAndConditions(true, context);
	    	new UserGeoDataManager(context).createAndManageUserGeoData(false);
	    }
	  };
	  
	  DialogInterface.OnClickListener termsAndConditionsExitListener = new DialogInterface.OnClickListener() {
		    // The onClick() method is called when the negative button is pressed:
		    public void onClick(DialogInterface dialog, int whichButton) {
		    	context.finish();
		    	// Finishing the activity alone would leave the process alive; killing it ends the
		    	// app entirely when the conditions are refused.
		    	android.os.Process.killProcess(android.os.Process.myPid());
		    }
		  };

	/**
	 * commit writes the preference to storage before returning, so the flag is persisted by the
	 * time the geo-data flow begins.
	 */
	public void saveTermsAndConditions(boolean termsAndConditions, Activity parent) {
		// Get the preference file
		SharedPreferences settings = parent.getSharedPreferences("MyPrefsFile",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor settingsUpdate = settings.edit();
		settingsUpdate.putBoolean("TermsAndConditions", termsAndConditions);
		// Save the terms and conditions value to the preferences file.
		settingsUpdate.commit();
	}
}
