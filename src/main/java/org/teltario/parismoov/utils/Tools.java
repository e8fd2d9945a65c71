/*
 * Provides null-or-empty checks for strings, arrays, string buffers and lists, plus toast helpers
 * that show text or a string resource through the context last passed to
 * ApplicationContext.setContext.
 */
package org.teltario.parismoov.utils;

import android.app.Activity;
import android.widget.Toast;

import java.util.List;

@SuppressWarnings("ucd")
public class Tools {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNullOrEmpty(Object[] array) {
		boolean isNull = false;
		if (array == null || array.length == 0) {
			isNull = true;
		}
		return isNull;
	}

	public static boolean isNullOrEmpty(StringBuffer strB) {
		return strB == null || strB.length() == 0;
	}

	public static boolean isNullOrEmpty(StringBuilder strB) {
		return strB == null || strB.length() == 0;
	}

	public static boolean isNullOrEmpty(List<?> list) {
		return list == null || list.size() == 0;
	}

	public static void toast(String string) {
		Toast.makeText(ApplicationContext.getContext(), string,
				Toast.LENGTH_SHORT).show();
	}

	public static void toastLong(String string) {
		Toast.makeText(ApplicationContext.getContext(), string,
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Posts the toast through the given activity's runOnUiThread, so this method can be called
	 * from a background thread; the toast itself still uses the ApplicationContext context, not
	 * the activity.
	 */
	public static void toastLongOnUIThread(final String string, Activity context) {
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(ApplicationContext.getContext(), string,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * resId is resolved to text through ApplicationContext.getString before the toast is built.
	 */
	public static void toast(int resId) {
		Toast.makeText(ApplicationContext.getContext(),
				ApplicationContext.getString(resId), Toast.LENGTH_SHORT).show();
	}

	public static void toastLong(int resId) {
		Toast.makeText(ApplicationContext.getContext(),
				ApplicationContext.getString(resId), Toast.LENGTH_LONG).show();
	}

}
