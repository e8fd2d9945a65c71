/*
 * Checks the buy screen opened from the options screen. It checks the picture and text, and a back
 * button that starts disabled with a countdown label. After the clock advances, the button is
 * enabled with its plain label, and pressing it returns to the options screen.
 */
package org.teltario.parismoov;

import static org.junit.Assert.*;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 17: the buy screen and its countdown. */
@RunWith(RobolectricTestRunner.class)
public class BuyScreenTest {

	@Test
	public void pictureTextAndBackButtonEnabledAfterItsCountdownThenTheScreenBefore() throws Exception {
		Main main = TestApp.startPastInterstitial();
		OptionsTest.openOptions(main);
		main.createAndManageAutoPromotional();
		TestApp.run(200);
		assertNotNull(((ImageView) main.findViewById(R.id.imageView1)).getDrawable());
		assertEquals(main.getString(R.string.helpUs), ((TextView) main.findViewById(R.id.trialText)).getText().toString());
		Button back = (Button) main.findViewById(R.id.buyButtonCancel);
		// Right after opening, the label ends with the remaining countdown, 1s).
		assertFalse(back.isEnabled());
		assertEquals(main.getString(R.string.back_to_search_route_waiting) + "1s)", back.getText().toString());
		// Advances past the countdown before checking the button again.
		TestApp.run(2300);
		assertTrue(back.isEnabled());
		assertEquals(main.getString(R.string.back_to_search_route), back.getText().toString());
		back.performClick();
		TestApp.idle();
		assertNotNull("the options again", main.findViewById(R.id.ExpOptionList));
	}
}
