// Stand-in for the Google ads library, written for this app: a request that asks for nothing.
package com.google.ads;

public class AdRequest {

	/**
	 * The device is dropped; the ads library's AdRequest keeps it so that test ads are served
	 * there.
	 */
	public void addTestDevice(String device) {
	}
}
