/*
 * Builds the About screen inside an Activity that is passed in, through one shared instance.
 * onCreate stores the Activity and fills the expandable list, default image and thanks animation,
 * then calls configureTheme. The context, adapter and expandableListView fields set there are read
 * later by configureTheme and the two group listeners, so onCreate must run before any of them.
 * Whether the layout contains horizontalLayoutHiddenField decides the adapter flag, the animation
 * resource and the list background.
 */
package org.teltario.parismoov.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.adapter.AboutExpandableListAdapter;
import org.teltario.parismoov.controller.manager.ThemeManager;
import org.teltario.parismoov.services.BitmapsLoaderService;

public class AboutActivity {

	/**
	 * Single shared instance. Each onCreate call overwrites its fields, so it always refers to the
	 * last Activity passed in.
	 */
	static AboutActivity aboutActivity = new AboutActivity();

	Activity context;
	ExpandableListAdapter adapter;
	ExpandableListView expandableListView;

	public static AboutActivity getInstance() {
		return aboutActivity;
	}

	public void onCreate(Activity context) {
		this.context = context;

		RelativeLayout horizontalLayoutHiddenField = (RelativeLayout) context
				.findViewById(R.id.horizontalLayoutHiddenField);

		// The second argument is true only when the current layout contains
		// horizontalLayoutHiddenField.
		adapter = new AboutExpandableListAdapter(context,
				horizontalLayoutHiddenField != null);

		expandableListView = (ExpandableListView) context
				.findViewById(R.id.ExpAboutList);
		expandableListView.setAdapter(adapter);

		// Both listeners call configureTheme again after each expand or collapse, so the colours
		// set below are reapplied.
		expandableListView.setOnGroupExpandListener(onGroupExpandListener);
		expandableListView.setOnGroupCollapseListener(onGroupCollapseListener);

		ImageView imageView = (ImageView) context
				.findViewById(R.id.imageView1);

		imageView.setImageBitmap(BitmapsLoaderService.getInstance()
				.loadImage(R.drawable.default_pub, context));

		LinearLayout thanksTranslationLayout = (LinearLayout) context
				.findViewById(R.id.thanksTranslationLayout);

		// Preparing the animation
		Animation thanksTranslationAnimation;
		// Both branches start the animation on the same layout and differ only in the animation
		// resource loaded.
		if (horizontalLayoutHiddenField != null) {
			thanksTranslationAnimation = AnimationUtils.loadAnimation(context,
					R.anim.thanks_anim_horizontal);
			thanksTranslationLayout.startAnimation(thanksTranslationAnimation);
		} else {
			thanksTranslationAnimation = AnimationUtils.loadAnimation(context,
					R.anim.thanks_anim);
			thanksTranslationLayout.startAnimation(thanksTranslationAnimation);
		}

		configureTheme();
	}

	/**
	 * Looks up every view again from the stored context on each call, because it also runs from
	 * the group listeners. The header and title layouts are tested together: when
	 * linearLayoutHeader exists, linearLayoutTitle must exist too. imageView1, thanksTitleTextView
	 * and thanksTranslationLayout are used without a null check.
	 */
	private void configureTheme() {
		LinearLayout linearLayoutHeader = (LinearLayout) context
				.findViewById(R.id.linearLayoutHeader);
		LinearLayout linearLayoutTitle = (LinearLayout) context
				.findViewById(R.id.linearLayoutTitle);
		TextView textView = (TextView) context.findViewById(R.id.TextView01);
		if (textView != null) {
			textView.setTextColor(ThemeManager.getInstance()
					.getTextColorTheme());
		}

		if (linearLayoutHeader != null) {
			linearLayoutHeader.setBackgroundDrawable(ThemeManager.getInstance()
					.getBackgroundTheme(context));
			linearLayoutTitle.setBackgroundDrawable(ThemeManager.getInstance()
					.getRouteSearchTheme(context, true));
		}

		ImageView imageView = (ImageView) context
				.findViewById(R.id.imageView1);

		imageView.setBackgroundColor(ThemeManager.getInstance()
				.getAboutImageBackgroundColor());

		RelativeLayout textBackground = (RelativeLayout) context
				.findViewById(R.id.relativeLayoutInfoList);
		
		RelativeLayout horizontalLayoutHiddenField = (RelativeLayout) context
		.findViewById(R.id.horizontalLayoutHiddenField);

		// The info list background is recoloured only when the hidden field is present; otherwise
		// the layout keeps its own background.
		if (horizontalLayoutHiddenField != null) {
			textBackground.setBackgroundColor(ThemeManager.getInstance()
					.getBackgroundColor());
		}

		TextView thanksTitleTextView = (TextView) context
				.findViewById(R.id.thanksTitleTextView);

		thanksTitleTextView.setTextColor(Color.parseColor("#42698d"));

		TextView textview;

		LinearLayout thanksTranslationLayout = (LinearLayout) context
				.findViewById(R.id.thanksTranslationLayout);

		// Every child of thanksTranslationLayout must be a TextView, or the cast throws
		// ClassCastException.
		for (int i = 0; i < thanksTranslationLayout.getChildCount(); i++) {
			textview = (TextView) thanksTranslationLayout.getChildAt(i);
			textview.setTextColor(ThemeManager.getInstance()
					.getThanksAnimTextColor(context));
		}
	}

	/**
	 * Returns the versionName from the package manager for the calling package. If the package is
	 * not found it returns the empty string, so callers always get a non-null value unless
	 * versionName itself is null.
	 */
	public String getVersion(Context context) {
		String result = "";
		try {
			PackageInfo pInfo;
			pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			result = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return result;
	}

	/**
	 * Collapses every group except the one just opened and sets a white list background. It relies
	 * on adapter and expandableListView already being set by onCreate.
	 */
	ExpandableListView.OnGroupExpandListener onGroupExpandListener = new ExpandableListView.OnGroupExpandListener() {
		@Override
		public void onGroupExpand(int groupPosition) {
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				if (i != groupPosition) {
					expandableListView.collapseGroup(i);
					expandableListView.setBackgroundColor(Color.WHITE);
				}
				// Runs on every loop pass, not just once, because it sits inside the loop.
				expandableListView.requestFocus();
			}
			configureTheme();
		}
	};

	/**
	 * Sets a fully transparent list background (alpha 00) on each collapse. The loop repeats the
	 * same two calls once per group, so with zero groups nothing but configureTheme runs.
	 */
	ExpandableListView.OnGroupCollapseListener onGroupCollapseListener = new ExpandableListView.OnGroupCollapseListener() {
		@Override
		public void onGroupCollapse(int groupPosition) {
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				expandableListView.setBackgroundColor(Color
						.parseColor("#00FFFFFF"));
				expandableListView.requestFocus();
			}
			configureTheme();
		}
	};
}
