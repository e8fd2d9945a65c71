// Stand-in for the Google ads library, written for this app: the banner size, which nothing uses.
package com.google.ads;

public class AdSize {

	/**
	 * Carries no dimensions; the ads library's BANNER is 320 by 50 dp.
	 */
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
