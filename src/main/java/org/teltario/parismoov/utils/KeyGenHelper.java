/*
 * Carries a read byte and a counter; getDec returns their difference.
 */
package org.teltario.parismoov.utils;

@SuppressWarnings("ucd")
public class KeyGenHelper {
	int current;
	boolean ascending = true;
	int count = 0;

	int getDec() {
		return current - count;
	}
}
