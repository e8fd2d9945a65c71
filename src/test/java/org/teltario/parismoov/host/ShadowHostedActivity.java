/*
 * Extends Robolectric's ShadowActivity, keeping all its other behaviour, so that getParent takes
 * the shadow's answer first and, only when that is null, reads the real Activity's private mParent
 * field.
 */
package org.teltario.parismoov.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host patch, not app code: Robolectric answers getParent() from its own field only, so an activity
 * started by an ActivityGroup's LocalActivityManager would not see its group. Falls back to the
 * parent the framework gave it.
 */
@Implements(Activity.class)
public class ShadowHostedActivity extends ShadowActivity {

	@RealObject
	private Activity realActivity;

	@Implementation
	@Override
	protected Activity getParent() {
		Activity parent = super.getParent();
		// mParent is the parent passed to the activity when it was attached; for a top-level
		// activity it is null too, so the result stays null.
		return parent != null ? parent : (Activity) ReflectionHelpers.getField(realActivity, "mParent");
	}
}
