/*
 * Shadows a class outside the public SDK by name, which isInAndroidSdk = false allows, and makes
 * its one static check answer false without touching the context, so the null system context is
 * never read and every intent takes LocalActivityManager's ordinary start path.
 */
package org.teltario.parismoov.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host patch, not app code: on SDK 35 LocalActivityManager asks whether the intent is an SDK sandbox
 * activity with ActivityThread's system context, which Robolectric leaves null. No intent of this
 * app is one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
