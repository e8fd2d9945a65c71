/*
 * A Robolectric shadow for ActivityGroup: when the test configuration registers it, every
 * getCurrentActivity call on a group goes to the group's real LocalActivityManager rather than to
 * Robolectric's default answer.
 */
package org.teltario.parismoov.host;

import android.app.Activity;
import android.app.ActivityGroup;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Host patch, not app code: Robolectric's ActivityGroup answers null for the current activity; this
 * one answers as the framework does, from the group's LocalActivityManager.
 */
@Implements(ActivityGroup.class)
public class ShadowHostActivityGroup extends ShadowActivityGroup {

	/**
	 * Robolectric injects the shadowed group here, which gives access to its real state.
	 */
	@RealObject
	private ActivityGroup realGroup;

	@Implementation
	@Override
	protected Activity getCurrentActivity() {
		// Null while the manager has no current activity.
		return realGroup.getLocalActivityManager().getCurrentActivity();
	}
}
