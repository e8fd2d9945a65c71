/*
 * Covers a given Activity's window with a full-screen interstitial, using one shared instance.
 * createFullScreenInterstitial(Activity) hides the first child of the window's decor view and adds
 * an inflated layout after it, then themes the new views. manageInterstitialTimer starts a
 * one-second countdown that calls Main.updateData partway through and then removes the overlay.
 * The countdown depends on context set by the first call, and that context must be a Main.
 */
package org.teltario.parismoov.controller;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.teltario.parismoov.Main;
import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.manager.AdManager;
import org.teltario.parismoov.controller.manager.BuyAndInterstialManager;
import org.teltario.parismoov.controller.manager.OptionsManager;
import org.teltario.parismoov.controller.manager.ThemeManager;
import org.teltario.parismoov.services.BitmapsLoaderService;
import org.teltario.parismoov.services.net.UpdateServices;

/**
 * Create, manage and callback from full screen interstitial page
 */
public class InterstitialActivity {

	/**
	 * Single instance, so context, timer and clepsydre are shared across calls.
	 */
	static InterstitialActivity interstitialManager = new InterstitialActivity();

	/**
	 * Ticks before the overlay is removed. updateData fires when two fewer than this remain.
	 */
	int WAIT_BEFORE_CANCEL = 4;
	
	int clepsydre;

	Timer timer;
	
	Activity context;

	public static InterstitialActivity getInstance() {
		return interstitialManager;
	}

	/**
	 * Themes after the overlay is added, so findViewById on the Activity finds the interstitial
	 * views.
	 */
	public void createFullScreenInterstitial(Activity context) { 
		this.context = context;
		BuyAndInterstialManager.getInstance().init(context);

		createFullScreenInterstitial();

		configureTheme();
	}

	/**
	 * Resets the countdown, cancels and purges any earlier timer, then ticks at once and every
	 * 1000 ms after.
	 */
	public void manageInterstitialTimer() {

		clepsydre = WAIT_BEFORE_CANCEL;

		TimerTask timerTask = new TimerTask() {
			public void run() {
				executeTimer();
			}
		};

		if (timer != null) {
			timer.cancel();
			timer.purge();
		}
		timer = new Timer();
		timer.schedule(timerTask, 0, 1000);
	}

	private void configureTheme() {
		
		OptionsManager.getInstance().initOptionsValues(context);

		View horizontalBackground = context.findViewById(R.id.horizontalBackground);

		// Theming applies only when the layout has horizontalBackground. Within that, the first
		// text view is handled alone, and interstitalText1 being present is taken to mean texts 2
		// to 5 exist too.
		if (horizontalBackground != null) {
			horizontalBackground.setBackgroundDrawable(ThemeManager
					.getInstance().getInterstitalTheme(context));

			TextView interstitalText = (TextView) context
					.findViewById(R.id.interstitialTextView);
			TextView interstitalText1 = (TextView) context
					.findViewById(R.id.interstitalText1);
			TextView interstitalText2 = (TextView) context
					.findViewById(R.id.interstitalText2);
			TextView interstitalText3 = (TextView) context
					.findViewById(R.id.interstitalText3);
			TextView interstitalText4 = (TextView) context
					.findViewById(R.id.interstitalText4);
			TextView interstitalText5 = (TextView) context
					.findViewById(R.id.interstitalText5);

			if (interstitalText != null) {
				interstitalText.setTextColor(ThemeManager.getInstance()
						.getInterstitialColorTheme(context));
				if (AdManager.getInstance().isOfficialVerion()) {
					// In the official version this text becomes "Métro+ version" plus
					// AboutActivity.getVersion, which may be an empty string.
					interstitalText.setText("M\u00e9tro+ version "
							+ AboutActivity.getInstance().getVersion(context));
				}

			}

			if (interstitalText1 != null) {
				interstitalText1.setTextColor(ThemeManager.getInstance()
						.getInterstitialColorTheme(context));
				interstitalText2.setTextColor(ThemeManager.getInstance()
						.getInterstitialColorTheme(context));
				interstitalText3.setTextColor(ThemeManager.getInstance()
						.getInterstitialColorTheme(context));
				interstitalText4.setTextColor(ThemeManager.getInstance()
						.getInterstitialColorTheme(context));
				interstitalText5.setTextColor(ThemeManager.getInstance()
						.getInterstitialColorTheme(context));

				if (AdManager.getInstance().isOfficialVerion()) {
					interstitalText4.setText("M\u00e9tro+ version "
							+ AboutActivity.getInstance().getVersion(context));
				}
			}
		}

	}

	private void createFullScreenInterstitial() {

		RelativeLayout rel = new RelativeLayout(context);
		// With attachToRoot true, inflate returns rel itself, so v is the new RelativeLayout.
		View v = LayoutInflater.from(context).inflate(R.layout.interstitial,
				rel, true);

		// The click events on the layout and on the image
		View interstitialLayoutUrlLayout = v.findViewById(R.id.interstitialLayout);
		
		if (interstitialLayoutUrlLayout != null) {
			interstitialLayoutUrlLayout.setOnClickListener(BuyAndInterstialManager
				.getInstance().buyButtonOKListener);
		}

		ImageView imageView = (ImageView) v
				.findViewById(R.id.interstitialImageView);
		imageView
				.setOnClickListener(BuyAndInterstialManager.getInstance().adsOnClickListener);

		InputStream input;
		// An Exception loads the default image. An Error such as OutOfMemoryError is only logged,
		// which leaves the image view without a bitmap.
		try {
			input = context.openFileInput(UpdateServices.IMAGE_FILE_NAME);

			imageView.setImageBitmap(BitmapsLoaderService
					.getInstance().loadBitmapWithRGB565(0,input,context));
		} catch (Exception e) {

			imageView.setImageBitmap(BitmapsLoaderService.getInstance()
					.loadImage(R.drawable.default_pub, context));

		} catch (Error e) {
			Log.e("OutOfMemoryError", "OutOfMemoryError");
		}

		Window win = context.getWindow();
		ViewGroup p = (ViewGroup) win.getDecorView();
		// Hides the existing content, child 0, and appends the interstitial at index 1.
		// finishFullScreenInterstitial relies on that index.
		p.getChildAt(0).setVisibility(View.GONE);
		p.addView(rel);
	}

	/**
	 * Makes child 0 visible again, removes child 1 if present, and stops the timer. Any exception,
	 * including a null timer, is swallowed.
	 */
	private void finishFullScreenInterstitial() {

		try {
			Window win = context.getWindow();
			ViewGroup p = (ViewGroup) win.getDecorView();
			p.getChildAt(0).setVisibility(View.VISIBLE);

			if (p.getChildAt(1) != null) {
				p.getChildAt(1).destroyDrawingCache();
				p.removeViewAt(1);
			}
			timer.cancel();
			timer.purge();
		} catch (Exception e) {
		}
	}

	/* To manage Timer */
	private void executeTimer() {

		Runnable runnable = new Runnable() {

			public void run() {

				// With WAIT_BEFORE_CANCEL 4: ticks at 0 s and 1 s take the counter to 3 then 2. At
				// 2 s it calls updateData and drops to 1. At 3 s it reaches 0. At 4 s it finishes
				// the interstitial.
				if (clepsydre == WAIT_BEFORE_CANCEL - 2) {
					((Main) context).updateData();
				}

				if (clepsydre == 0) {
					finishFullScreenInterstitial();

				} else

				if (clepsydre > 0) {
					clepsydre--;
				}
			}

		};

		// View changes and updateData run on the UI thread, not on the Timer thread.
		context.runOnUiThread(runnable);

	}
}
