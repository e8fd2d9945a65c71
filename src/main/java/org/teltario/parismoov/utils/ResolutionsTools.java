package org.teltario.parismoov.utils;

import android.content.res.Configuration;

@SuppressWarnings("ucd")
public class ResolutionsTools {

	public static boolean isSmallResolutionTerminal() {
		// The mask keeps only the size bits of screenLayout. When the size is undefined, none of
		// the four checks returns true. Every check needs ApplicationContext.setContext to have
		// run first, or it throws NullPointerException.
		int screenSize = ApplicationContext.getContext().getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;

		/**
		 * This constant represents a small size screen
		 * ("http://developer.android.com/guide/practices/screens_support.html").
		 */
		return screenSize == Configuration.SCREENLAYOUT_SIZE_SMALL;
	}

	public static boolean isStandardResolutionTerminal() {
		int screenSize = ApplicationContext.getContext().getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;

		/**
		 * This constant represents a normal size screen
		 * ("http://developer.android.com/guide/practices/screens_support.html").
		 */
		return screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL;
	}

	public static boolean isLargeResolutionTerminal() {
		int screenSize = ApplicationContext.getContext().getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;

		/**
		 * This constant represents a large size screen
		 * ("http://developer.android.com/guide/practices/screens_support.html").
		 */
		return screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isXLargeResolutionTerminal() {
		int screenSize = ApplicationContext.getContext().getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;

		/**
		 * This constant represents an xlarge sized screen
		 * ("http://developer.android.com/guide/practices/screens_support.html").
		 */
		return screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}

}
