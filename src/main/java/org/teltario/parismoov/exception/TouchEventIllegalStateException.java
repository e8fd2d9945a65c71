/*
 * Checked exception for touch-event failures. Each constructor forwards its optional message and
 * cause unchanged to Exception, so any code that throws it must declare or catch it.
 */
package org.teltario.parismoov.exception;

public class TouchEventIllegalStateException extends Exception{


private static final long serialVersionUID = 194179933434717370L;

public TouchEventIllegalStateException() {
	super();
}

public TouchEventIllegalStateException(String detailMessage, Throwable throwable) {
	super(detailMessage, throwable);
}

public TouchEventIllegalStateException(Throwable throwable) {
	super(throwable);
}

public TouchEventIllegalStateException(String detailMessage) {
	super(detailMessage);
}
	 
 }
