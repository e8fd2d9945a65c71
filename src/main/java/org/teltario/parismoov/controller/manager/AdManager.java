package org.teltario.parismoov.controller.manager;

import android.app.Activity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import org.teltario.parismoov.R;

public class AdManager {
		
	private String ADMOB_PUBLISHER_ID = "YOUR_ADMOB_PUBLISHER_ID";

	/**
	 * Created eagerly when the class loads and shared by all callers through getInstance.
	 */
	static AdManager adManager = new AdManager();

	public static AdManager getInstance() {
		return adManager;
	}

	private LinearLayout layout;
	private AdView adView;
	private AdView adView2;
	private AdRequest adRequest2;

	/**
	 * Display an Add banner if it is not the official version
	 * @param linearLayout
	 * @param activity
	 */
	public void createAndManageAdd(final LinearLayout linearLayout,
			final Activity activity) {
		// Every ad path checks this first; while it returns true no banner is built and no
		// listener is registered.
		if (isOfficialVerion()) {
						// do nothing
		} else {
			manageAutoPromoteAd(activity);
			// Create the adView
			activity.runOnUiThread(new Runnable() {
				// The AdView is built and attached inside runOnUiThread because Android views may
				// only be touched on the UI thread.
				public void run() {
					adView = new AdView(activity, AdSize.BANNER,
							ADMOB_PUBLISHER_ID);

					// Add the adView to the layout and load the ad
					if (linearLayout != null) {
						layout = linearLayout;
						layout.addView(adView);
						AdRequest request = new AdRequest();
						request.addTestDevice("7F051A5ED32B9DEC3F1C0A3BB3AF7F49");
						adView.loadAd(request);
					}

				}
			});

		}
	}

	/**
	 * Register the buy listener on the auto promote buttons
	 * @param activity
	 */
	private void manageAutoPromoteAd(Activity activity) {
		if (isOfficialVerion()) {
						// do nothing
		} else {

			// Either button may be absent from the current layout, hence the null checks; both get
			// the same buy listener.
			Button autoPromoteAd = (Button) activity
					.findViewById(R.id.mapAutoPromoteAd);
			// Here we launch the button in case of free app
			if (autoPromoteAd != null) {
				autoPromoteAd
						.setOnClickListener(BuyAndInterstialManager
								.getInstance().buyButtonOKListener);
			}

			autoPromoteAd = (Button) activity
					.findViewById(R.id.mapAutoPromoteAdImage);
			// Here we launch the button in case of free app
			if (autoPromoteAd != null) {
				autoPromoteAd
						.setOnClickListener(BuyAndInterstialManager
								.getInstance().buyButtonOKListener);
			}
		}
	}

	/**
	 * Update the Ads banner with second ads
	 * @param linearLayout
	 * @param activity
	 */
	public void showNextAd(final LinearLayout linearLayout,
			final Activity activity) {

		if (isOfficialVerion()) {

		} else {
			// Ad with AdMob
			if (adView2 != null && adView2.getParent() != null) {
				((LinearLayout) adView2.getParent()).removeAllViews();
			}
			// adView2 has been detached from any previous parent, since Android throws when a view
			// that still has a parent is added elsewhere.
			if (linearLayout != null && adView2 != null) {

				// Add the second adView to the layout and load the ad
				if (adView2 != null && adRequest2 != null) {
					linearLayout.addView(adView2);
					adView2.loadAd(adRequest2);
				}
			}
		}
	}

	/**
	 * Test if it is the official version...
	 * @return boolean true of false
	 */
	public boolean isOfficialVerion() {
		return true;
	}
}
