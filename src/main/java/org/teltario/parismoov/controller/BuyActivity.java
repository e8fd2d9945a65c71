/*
 * Sets up the buy page inside a given Activity. It wires the buttons and image to
 * BuyAndInterstialManager listeners and shows a saved advert image or a default one. It also runs
 * a one-second countdown that unlocks the cancel button. TimerTask ticks run on the timer thread
 * and hand every view change to the UI thread through executeTimer. The countdown shares clepsydre
 * and timer with onCreate.
 */
package org.teltario.parismoov.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;

import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.manager.BuyAndInterstialManager;
import org.teltario.parismoov.services.BitmapsLoaderService;
import org.teltario.parismoov.services.net.UpdateServices;

/**
 * The buy page
 */
public class BuyActivity {

	/**
	 * Shared instance, so the countdown state survives between onCreate calls.
	 */
	static BuyActivity buyActivity = new BuyActivity();

	/**
	 * Number of one-second ticks before the cancel button is enabled.
	 */
	int WAIT_BEFORE_CANCEL = 2;
	
	/**
	 * Remaining ticks. onCreate resets it and the UI-thread runnable decrements it.
	 */
	int clepsydre;

	Timer timer;
	
	Activity context;

	public static BuyActivity getInstance() {
		return buyActivity;
	}

	public void onCreate(Activity context) { 
		this.context = context;
		BuyAndInterstialManager.getInstance().init(context);

		// Getting the 2 buttons
		
		((Button) context.findViewById(R.id.buyButtonOK))
				.setOnClickListener(BuyAndInterstialManager.getInstance().buyButtonOKListener);

		Button button = (Button) context.findViewById(R.id.buyButtonCancel);
		button.setOnClickListener(BuyAndInterstialManager.getInstance().cancelButtonListener);
		
		// The cancel button starts disabled and selected. executeTimer reverses these three
		// settings when the countdown reaches zero.
		button.setClickable(false);
		button.setEnabled(false);
		button.setSelected(true);

		ImageView imageView = (ImageView) context.findViewById(R.id.imageView1);
		imageView.setOnClickListener(BuyAndInterstialManager.getInstance().adsOnClickListener);
		LinearLayout.LayoutParams imageLayoutParam= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		imageView.setLayoutParams(imageLayoutParam);

		InputStream input;
		try {
			// Any exception, such as a missing file, falls back to the bundled default image.
			input = context.openFileInput(UpdateServices.IMAGE_FILE_NAME);
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			input.close();
			imageView.setImageBitmap(bitmap);
		} catch (Exception e) {
			imageView.setImageBitmap(BitmapsLoaderService.getInstance()
					.loadImage(R.drawable.default_pub, context));
		}
		
		TextView textView = (TextView) context.findViewById(R.id.trialText);
		textView.setText(context.getString(R.string.helpUs));
		
		clepsydre = WAIT_BEFORE_CANCEL;

		TimerTask timerTask = new TimerTask() {
			public void run() {
				executeTimer();
			}
		};

		// Cancels the timer from an earlier onCreate so only one countdown drives the button.
		if (timer != null) {
			timer.cancel();
		}

		timer = new Timer();
		// First tick right away, then every 1000 ms.
		timer.schedule(timerTask, 0, 1000);

	}

	/*
	 * To manage Timer
	 */
	private void executeTimer() {

		Runnable runnable = new Runnable() {

			public void run() {

				Button button = ((Button) context.findViewById(R.id.buyButtonCancel));

				if (button != null) {

					// With WAIT_BEFORE_CANCEL 2: the tick at 0 s shows 1s, the tick at 1 s shows
					// 0s, and the tick at 2 s finds zero, enables the button and cancels the
					// timer.
					if (clepsydre == 0) {
						button.setClickable(true);
						button.setEnabled(true);
						button.setSelected(false);
						button.setText(R.string.back_to_search_route);
						timer.cancel();

					} else

					if (clepsydre > 0) {
						clepsydre--;

						button.setText(context.getString(R.string.back_to_search_route_waiting)
								+ clepsydre + "s" + ")");
					}

				}
			}

		};

		// Posts to the UI thread because the TimerTask runs on the Timer's own thread, which must
		// not touch views.
		context.runOnUiThread(runnable);

	}
}
