/*
 * Checks the back key flow. Pressing back shows an exit confirmation. Its negative button closes
 * it while the activity keeps running and the process stays alive. Its positive button kills the
 * process, observed through ShadowProcess.
 */
package org.teltario.parismoov;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/** Job 18: the back key asks before leaving. */
@RunWith(RobolectricTestRunner.class)
public class LeaveAppTest {

	@Test
	public void backAsksCancelStaysExitLeaves() throws Exception {
		Main main = TestApp.startMain();
		main.onBackPressed();
		TestApp.idle();
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.exit_application), shadowOf(ask).getTitle());
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestApp.idle();
		// One assert covers all three outcomes; any of them being true fails it.
		assertFalse(ask.isShowing() || main.isFinishing() || ShadowProcess.wasKilled(android.os.Process.myPid()));

		main.onBackPressed();
		TestApp.idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		// Exit is checked through the process being killed.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
