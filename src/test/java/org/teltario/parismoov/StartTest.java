package org.teltario.parismoov;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartShowsTerms() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(terms);
		assertTrue(terms.isShowing());
	}
}
