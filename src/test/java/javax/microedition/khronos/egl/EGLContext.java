/*
 * Minimal EGLContext for JVM tests: getEGL always throws UnsupportedOperationException, and getGL
 * is left abstract.
 */
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

/**
 * Host patch, not app code: Robolectric has no EGL library and does not shadow javax classes, so
 * android-all's EGLContext fails to load (UnsatisfiedLinkError). This copy, first on the test class
 * path, lets the query fail as an exception, which the app's callers handle.
 */
public abstract class EGLContext {

	public static EGL getEGL() {
		throw new UnsupportedOperationException("no EGL in this host");
	}

	public abstract GL getGL();
}
