package org.teltario.parismoov.controller.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.teltario.parismoov.R;
import org.teltario.parismoov.utils.ApplicationContext;

/**
 * Singleton that fills and animates the advice panel (info, nextInfo, nextInfo2) and keeps its
 * on/off preference in "MyPrefsFile". Methods using the context field need createAndManageAdvice
 * or initializeInteractiveAdvices to have stored an activity first.
 */
public class AdviceManager {

	static AdviceManager adviceManager = new AdviceManager();

	public static AdviceManager getInstance() {
		return adviceManager;
	}

	/**
	 * Texts come in pairs: an even index holds the upper text and the next index the lower one.
	 * The size must stay even, or the wrap check in displayNextAdvice never matches.
	 */
	List<String> advices;
	// Advices come in pairs; -2 means the first (special) advice is shown
	int index = -2;

	Activity context;

	boolean isInteractiveAdviceActivated;

	CheckBox isInteractiveAdviceDisableCheckBox;

	/*
	 * When the user clicks on the button, the next advice is shown
	 */
	View.OnClickListener adviceButtonListener = new View.OnClickListener() {
		public void onClick(final View view) {
			AdviceManager.getInstance().displayNextAdvice();
		}
	};

	/*
	 * When the user clicks on the buttonCheck Box, we remove the interactive
	 * advice
	 */
	View.OnClickListener interactiveAdviceCheckBoxOnClickListener = new View.OnClickListener() {
		public void onClick(final View view) {
			// Order matters: the preference is saved as false before
			// configureInteractiveAdviceWithAnimation reads it back, so its fade-out branch runs.
			// The help view is then shown in place of the panel.
			saveInteractiveAdviceCheckBoxPreference(false);
			configureInteractiveAdviceWithAnimation(context);

			final View helpView = context.findViewById(R.id.showHelp);

			helpView.setVisibility(View.VISIBLE);
		}
	};

	public void createAndManageAdvice(Activity context) {
		this.context = context;
		// Each advice N is directly followed by its B part; 14 pairs give 28 entries.
		advices = new ArrayList<String>();
		advices.add(context.getString(R.string.advice1));
		advices.add(context.getString(R.string.advice1B));
		advices.add(context.getString(R.string.advice2));
		advices.add(context.getString(R.string.advice2B));
		advices.add(context.getString(R.string.advice3));
		advices.add(context.getString(R.string.advice3B));
		advices.add(context.getString(R.string.advice4));
		advices.add(context.getString(R.string.advice4B));
		advices.add(context.getString(R.string.advice5));
		advices.add(context.getString(R.string.advice5B));
		advices.add(context.getString(R.string.advice6));
		advices.add(context.getString(R.string.advice6B));
		advices.add(context.getString(R.string.advice7));
		advices.add(context.getString(R.string.advice7B));
		advices.add(context.getString(R.string.advice8));
		advices.add(context.getString(R.string.advice8B));
		advices.add(context.getString(R.string.advice9));
		advices.add(context.getString(R.string.advice9B));
		advices.add(context.getString(R.string.advice10));
		advices.add(context.getString(R.string.advice10B));
		advices.add(context.getString(R.string.advice11));
		advices.add(context.getString(R.string.advice11B));
		advices.add(context.getString(R.string.advice12));
		advices.add(context.getString(R.string.advice12B));
		advices.add(context.getString(R.string.advice13));
		advices.add(context.getString(R.string.advice13B));
		advices.add(context.getString(R.string.advice14));
		advices.add(context.getString(R.string.advice14B));

		showInteractiveAdvice(context);
	}

	/**
	 * Displays the first advice and relates the other
	 * 
	 * @param context
	 *            Context
	 */
	public void initializeInteractiveAdvices(final Activity context) {

		this.context = context;

		// Reads the field loaded by initAdviceValues, which is true when nothing has been saved.
		if (isInteractiveAdviceActivated()) {
			final View info = context.findViewById(R.id.info);
			final Button nextInfo = (Button) context
					.findViewById(R.id.nextInfo);
			final Button nextInfo2 = (Button) context
					.findViewById(R.id.nextInfo2);

			// Here we fill the interactive advice:

			if (index == -2) {
				// While index is -2 the special first advice is shown instead of an entry from the
				// list.
				fillFirstAdvice();

			} else {
				fillAdvice();
			}

			info.setVisibility(View.VISIBLE);
			nextInfo.setVisibility(View.VISIBLE);
			nextInfo2.setVisibility(View.VISIBLE);
			
			
			
			showInteractiveAdvice(context);
		}
	}

	/**
	 * Uses the context field, so an activity must have been stored before this is called.
	 */
	public void registerClickListener() {

		// Here we add the calling of the interactive advice
		final View info = context.findViewById(R.id.info);
		final Button nextInfo = (Button) context.findViewById(R.id.nextInfo);

		// Register the button listener
		if (info != null) {
			info.setOnClickListener(adviceButtonListener);
			nextInfo.setOnClickListener(adviceButtonListener);
		}

		isInteractiveAdviceDisableCheckBox = (CheckBox) context
				.findViewById(R.id.interactiveAdviceCheckBox);

		// Here we register the listener to the checkbox
		if (isInteractiveAdviceDisableCheckBox != null) {

			isInteractiveAdviceDisableCheckBox
					.setOnClickListener(interactiveAdviceCheckBoxOnClickListener);

			// The box acts as a disable switch: it is reset to unchecked on every registration,
			// and a click turns the advice off.
			isInteractiveAdviceDisableCheckBox.setChecked(false);
		}
	}

	/**
	 * Show the interactive advice
	 * @param activity
	 */
	public void showInteractiveAdvice(Activity activity) {

		// Here we add the calling of the interactive advice
		if (context != null && isInteractiveAdviceActivated) {

			final View info = context.findViewById(R.id.info);
			final View nextInfo = context.findViewById(R.id.nextInfo);
			final View nextInfo2 = context.findViewById(R.id.nextInfo2);

			if (info != null) {
				info.setVisibility(View.VISIBLE);
				nextInfo.setVisibility(View.VISIBLE);
				nextInfo2.setVisibility(View.VISIBLE);
			}
		}
		// Listeners are registered even when the advice is off, so the panel works if it is turned
		// back on.
		registerClickListener();
	}

	/**
	 * Hide the interactive advice
	 */
	public void hideInteractiveAdvice() {

		if (context != null) {

			final View info = context.findViewById(R.id.info);
			final View nextInfo = context.findViewById(R.id.nextInfo);
			final View nextInfo2 = context.findViewById(R.id.nextInfo2);

			info.setVisibility(View.GONE);
			nextInfo.setVisibility(View.GONE);
			nextInfo2.setVisibility(View.GONE);

		}
	}

	/**
	 * Fill with the first advice (specifical advice)
	 */
	private void fillFirstAdvice() {
		final TextView infoList = (TextView) context
				.findViewById(R.id.infoTextView);
		infoList.setText(Html.fromHtml(context
				.getString(R.string.using_metro_plus_A)));

		final TextView infoList2 = (TextView) context
				.findViewById(R.id.infoTextViewB);
		infoList2.setText(Html.fromHtml(context
				.getString(R.string.using_metro_plus_B)));
	}

	/**
	 * Fill with advices
	 */
	private void fillAdvice() {

		final TextView infoList = (TextView) context
				.findViewById(R.id.infoTextView);
		// index must be even and at most size - 2; index + 1 is its paired text.
		infoList.setText(Html.fromHtml(advices.get(index)));

		final TextView infoListB = (TextView) context
				.findViewById(R.id.infoTextViewB);
		infoListB.setText(Html.fromHtml(advices.get(index + 1)));

		final Button nextInfo = (Button) context.findViewById(R.id.nextInfo);
		// Example: with 28 entries and index 4 the button reads " 3/14" followed by the
		// next-advice label.
		nextInfo.setText(" " + ((index + 2) / 2) + "/" + advices.size() / 2
				+ ApplicationContext.getString(R.string.next_advice));

	}

	/**
	 * Show the first advice (specifical advice)
	 */
	public void displayMainAdvice() {

		// index is left unchanged, so the next click continues from the current position in the
		// list.
		final View helpView = context.findViewById(R.id.showHelp);
		helpView.setVisibility(View.GONE);

		final View info = context.findViewById(R.id.info);
		final Button nextInfo = (Button) context.findViewById(R.id.nextInfo);
		final Button nextInfo2 = (Button) context.findViewById(R.id.nextInfo2);

		info.setVisibility(View.GONE);
		nextInfo.setVisibility(View.GONE);
		nextInfo2.setVisibility(View.GONE);

		// Here we add an animation to the for bottom buttons while filling
		// the
		// text view

		// ANIMATION INFO: RIGHT TOWARD LEFT
		final TranslateAnimation infoAni = new TranslateAnimation(0,
				-((View) info.getParent()).getWidth(), 0, 0);
		// Each view slides off to the left by the parent's width and back in from the right. The
		// durations of 350, 225 and 200 ms stagger the three views. The width is read when each
		// animation is built, so an unmeasured parent gives 0 and no visible slide.
		infoAni.setDuration(350);
		infoAni.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {

				// Here the new button appears rapidly
				info.setVisibility(View.VISIBLE);

				// The text is swapped only once the panel is off screen.
				fillFirstAdvice();

				// ANIMATION INFO: LEFT TOWARD RIGHT
				final TranslateAnimation infoAni = new TranslateAnimation(
						((View) info.getParent()).getWidth(), 0, 0, 0);
				infoAni.setDuration(350);

				info.startAnimation(infoAni);

			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
		info.startAnimation(infoAni);

		// ANIMATION NextInfo: RIGHT TOWARD LEFT
		final TranslateAnimation nextInfoAni = new TranslateAnimation(0,
				-((View) info.getParent()).getWidth(), 0, 0);
		nextInfoAni.setDuration(225);
		nextInfoAni.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {

				// Here the new button appears rapidly
				nextInfo.setVisibility(View.VISIBLE);

				// ANIMATION nextInfo: LEFT TOWARD RIGHT
				final TranslateAnimation nextInfoAni = new TranslateAnimation(
						((View) info.getParent()).getWidth(), 0, 0, 0);
				nextInfoAni.setDuration(225);

				nextInfo.startAnimation(nextInfoAni);

			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
		nextInfo.startAnimation(nextInfoAni);

		// ANIMATION nextInfo2: RIGHT TOWARD LEFT
		final TranslateAnimation nextInfo2Ani = new TranslateAnimation(0,
				-((View) info.getParent()).getWidth(), 0, 0);
		nextInfo2Ani.setDuration(200);
		nextInfo2Ani.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {

				// Here the new button appears rapidly
				nextInfo2.setVisibility(View.VISIBLE);

				// ANIMATION nextInfo2: LEFT TOWARD RIGHT
				final TranslateAnimation nextInfo2Ani = new TranslateAnimation(
						((View) info.getParent()).getWidth(), 0, 0, 0);
				nextInfo2Ani.setDuration(200);

				nextInfo2.startAnimation(nextInfo2Ani);

			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
		nextInfo2.startAnimation(nextInfo2Ani);
	}

	/**
	 * Show the next advice
	 */
	public void displayNextAdvice() {

		final View helpView = context.findViewById(R.id.showHelp);
		helpView.setVisibility(View.GONE);

		final View info = context.findViewById(R.id.info);

		final Button nextInfo = (Button) context.findViewById(R.id.nextInfo);

		final Button nextInfo2 = (Button) context.findViewById(R.id.nextInfo2);

		// Here we add an animation to the for bottom buttons while filling
		// the
		// text view

		// ANIMATION INFO: RIGHT TOWARD LEFT
		final TranslateAnimation infoAni = new TranslateAnimation(0,
				-((View) info.getParent()).getWidth(), 0, 0);
		infoAni.setDuration(350);
		infoAni.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {

				// Here the new button appears rapidly
				info.setVisibility(View.VISIBLE);

				// index advances only when the slide-out ends, so the text changes off screen.
				// From -2 it goes to 0, and from the last pair (size - 2) it wraps to 0.
				index = index + 2;
				if (index == advices.size()) {
					index = 0;
				}

				fillAdvice();

				// ANIMATION INFO: LEFT TOWARD RIGHT
				final TranslateAnimation infoAni = new TranslateAnimation(
						((View) info.getParent()).getWidth(), 0, 0, 0);
				infoAni.setDuration(350);

				info.startAnimation(infoAni);

			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
		info.startAnimation(infoAni);

		// ANIMATION NextInfo: RIGHT TOWARD LEFT
		final TranslateAnimation nextInfoAni = new TranslateAnimation(0,
				-((View) info.getParent()).getWidth(), 0, 0);
		nextInfoAni.setDuration(225);
		nextInfoAni.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {

				// Here the new button appears rapidly
				nextInfo.setVisibility(View.VISIBLE);

				// ANIMATION nextInfo: LEFT TOWARD RIGHT
				final TranslateAnimation nextInfoAni = new TranslateAnimation(
						((View) info.getParent()).getWidth(), 0, 0, 0);
				nextInfoAni.setDuration(225);

				nextInfo.startAnimation(nextInfoAni);

			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
		nextInfo.startAnimation(nextInfoAni);

		// ANIMATION nextInfo2: RIGHT TOWARD LEFT
		final TranslateAnimation nextInfo2Ani = new TranslateAnimation(0,
				-((View) info.getParent()).getWidth(), 0, 0);
		nextInfo2Ani.setDuration(200);
		nextInfo2Ani.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {

				// Here the new button appears rapidly
				nextInfo2.setVisibility(View.VISIBLE);

				// ANIMATION nextInfo2: LEFT TOWARD RIGHT
				final TranslateAnimation nextInfo2Ani = new TranslateAnimation(
						((View) info.getParent()).getWidth(), 0, 0, 0);
				nextInfo2Ani.setDuration(200);

				nextInfo2.startAnimation(nextInfo2Ani);

			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
		nextInfo2.startAnimation(nextInfo2Ani);
	}
	
	/**
	 * Stop or restart the interactive advice
	 * 
	 * @param context
	 */
	public void configureInteractiveAdviceWithAnimation(Activity context) {

		final SharedPreferences settings = context.getSharedPreferences(
				"MyPrefsFile", Context.MODE_PRIVATE);

		// Reads the stored value rather than the field, so callers must save before calling this.
		final boolean isInteractiveAdviceActivated = settings.getBoolean(
				"isInteractiveAdviceActivated",
				true);

		// Here we test if the checkBox is activated or not
		if (isInteractiveAdviceActivated) {

			final View info = context.findViewById(R.id.info);
			final View nextInfo = context.findViewById(R.id.nextInfo);
			final View nextInfo2 = context.findViewById(R.id.nextInfo2);

			// Here we restart the interactive advice graphically
			// (selectively)
			final Animation infoAnim = new AlphaAnimation(0.0f, 1.0f);
			infoAnim.setInterpolator(new AccelerateInterpolator());
			// Fade-in durations shrink from 4000 to 2000 ms, so nextInfo2 reaches full opacity
			// first and info last.
			infoAnim.setDuration(4000);
			info.setAnimation(infoAnim);

			final Animation nextInfoAnim = new AlphaAnimation(0.0f, 1.0f);
			nextInfoAnim.setInterpolator(new AccelerateInterpolator());
			nextInfoAnim.setDuration(3000);
			nextInfo.setAnimation(nextInfoAnim);

			final Animation nextInfo2Anim = new AlphaAnimation(0.0f, 1.0f);
			nextInfo2Anim.setInterpolator(new AccelerateInterpolator());
			nextInfo2Anim.setDuration(2000);
			nextInfo2.setAnimation(nextInfo2Anim);

			info.setVisibility(View.VISIBLE);
			nextInfo.setVisibility(View.VISIBLE);
			nextInfo2.setVisibility(View.VISIBLE);

		} else {

			final View info = context.findViewById(R.id.info);
			final View nextInfo = context.findViewById(R.id.nextInfo);
			final View nextInfo2 = context.findViewById(R.id.nextInfo2);

			// INFO BUTTON GRAPHICAL ANIMATION
			final Animation infoAnim = new AlphaAnimation(1.0f, 0.0f);

			infoAnim.setInterpolator(new AccelerateInterpolator());
			infoAnim.setDuration(1500);

			final Animation.AnimationListener infoAnimListener = new FadoutAnimationListener(
					info, false);
			infoAnim.setAnimationListener(infoAnimListener);

			info.setAnimation(infoAnim);

			// nextInfo BUTTON GRAPHICAL ANIMATION
			final Animation nextInfoAnim = new AlphaAnimation(1.0f, 0.0f);

			nextInfoAnim.setInterpolator(new AccelerateInterpolator());
			nextInfoAnim.setDuration(900);

			final Animation.AnimationListener nextInfoAnimListener = new FadoutAnimationListener(
					nextInfo, false);
			nextInfoAnim.setAnimationListener(nextInfoAnimListener);

			nextInfo.setAnimation(nextInfoAnim);

			// nextInfo2 BUTTON GRAPHICAL ANIMATION
			final Animation nextInfo2Anim = new AlphaAnimation(1.0f, 0.0f);

			nextInfo2Anim.setInterpolator(new AccelerateInterpolator());
			nextInfo2Anim.setDuration(600);

			final Animation.AnimationListener nextInfo2AnimListener = new FadoutAnimationListener(
					nextInfo2, true);
			nextInfo2Anim.setAnimationListener(nextInfo2AnimListener);

			nextInfo2.setAnimation(nextInfo2Anim);

			// The views are set to GONE right away; each listener sets GONE again when its fade
			// ends.
			info.setVisibility(View.GONE);
			nextInfo.setVisibility(View.GONE);
			nextInfo2.setVisibility(View.GONE);
		}

	}

	/**
	 * Sets its view to GONE when the fade ends.
	 */
	public class FadoutAnimationListener implements Animation.AnimationListener {

		boolean endAnimation;

		View view;

		/**
		 * Constructor
		 * 
		 * @param view
		 *            View to make dismissed
		 * @param endAnimation
		 *            true for the last animation of the sequence
		 */
		public FadoutAnimationListener(final View view,
				final boolean endAnimation) {
			this.view = view;
			this.endAnimation = endAnimation;
		}

		public void onAnimationStart(final Animation animation) {
			// Do nothing
		}

		public void onAnimationRepeat(final Animation animation) {
			// Do nothing
		}

		public void onAnimationEnd(final Animation animation) {
			view.setVisibility(View.GONE);
		}
	}

	/**
	 * Save the isInteractiveAdvice checkBox preference
	 * 
	 * @param isInteractiveAdviceActivated
	 *            boolean
	 */
	public void saveInteractiveAdviceCheckBoxPreference(
			final boolean isInteractiveAdviceActivated) {
		// We save the preferences in the device
		final SharedPreferences settings = context.getSharedPreferences(
				"MyPrefsFile", Context.MODE_PRIVATE);
		// The field and the stored value change together. commit writes synchronously, so a
		// following read of "MyPrefsFile" sees the new value.
		final SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("isInteractiveAdviceActivated",
				isInteractiveAdviceActivated);

		this.isInteractiveAdviceActivated = isInteractiveAdviceActivated;
		editor.commit();
	}

	/**
	 * Initiate the advice preferences
	 * 
	 * @param context
	 */
	public void initAdviceValues(final Context context) {

		// We try to get from the device
		final SharedPreferences settings = context.getSharedPreferences(
				"MyPrefsFile", Context.MODE_PRIVATE);
		// Defaults to true, so advice stays on until the user turns it off.
		isInteractiveAdviceActivated = settings.getBoolean(
				"isInteractiveAdviceActivated",
				true);
	}

	public boolean isInteractiveAdviceActivated() {
		return isInteractiveAdviceActivated;
	}

	public void setInteractiveAdviceActivated(boolean isInteractiveAdviceActivated) {
		this.isInteractiveAdviceActivated = isInteractiveAdviceActivated;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		// fillAdvice expects -2 or an even index no larger than size - 2.
		this.index = index;
	}
}
