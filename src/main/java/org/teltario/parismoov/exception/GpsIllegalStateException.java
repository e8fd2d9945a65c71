/*
 * Checked exception for GPS failures. Its four constructors pass the optional message and cause
 * unchanged to Exception, so callers must declare or catch it.
 */
package org.teltario.parismoov.exception;

public class GpsIllegalStateException extends Exception{


	private static final long serialVersionUID = 194179933434717370L;

	public GpsIllegalStateException() {
		super();
	}

	public GpsIllegalStateException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public GpsIllegalStateException(Throwable throwable) {
		super(throwable);
	}

	public GpsIllegalStateException(String detailMessage) {
		super(detailMessage);
	}
	 
 }
