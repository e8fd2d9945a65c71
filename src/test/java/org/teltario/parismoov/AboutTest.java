/*
 * Drives the about screen from the main screen. It checks the started animation, the picture and
 * the text of each expandable group. It then toggles the help checkbox and follows both the stored
 * tips preference and the screen switch that re-checking triggers. tips reads the same preferences
 * file and key as the app, defaulting to true when the key is unset.
 */
package org.teltario.parismoov;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 13: the about screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void groupsShowTheirTextsAndTheHelpBoxTurnsTipsOffThenBackOnTheRouteScreen() throws Exception {
		Main main = TestApp.startPastInterstitial();
		main.findViewById(R.id.aboutButton).performClick();
		TestApp.idle();
		// The animation is checked only after idling, so UI work posted by the click has run.
		assertTrue(main.findViewById(R.id.thanksTranslationLayout).getAnimation().hasStarted());
		assertNotNull(((ImageView) main.findViewById(R.id.imageView1)).getDrawable());
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.ExpAboutList);
		assertEquals(main.getString(R.string.contact), ((TextView) OptionsTest.open(list, 1)).getText().toString());
		assertEquals(main.getString(R.string.opendata), ((TextView) OptionsTest.open(list, 2)).getText().toString());
		// The help group's child is kept, because its second child is the checkbox and its third
		// holds the terms title.
		ViewGroup help = (ViewGroup) OptionsTest.open(list, 0);
		assertEquals(main.getString(R.string.cgu_title), ((TextView) help.getChildAt(2)).getText().toString());

		CheckBox box = (CheckBox) help.getChildAt(1);
		assertTrue(box.isChecked());
		// Unchecking turns tips off and stays on the about screen. Re-checking below turns them
		// back on and leads to the route search screen.
		box.performClick();
		assertFalse(tips(main));
		assertEquals(Main.ACTIVITY_ABOUT, main.getSelectedActivity().intValue());
		box.performClick();
		// The route-screen checks come only after this clock advance, so the switch is not
		// expected right after the click.
		TestApp.run(1000);
		assertTrue(tips(main));
		assertEquals(Main.ACTIVITY_ROUTES_SEARCH, main.getSelectedActivity().intValue());
		assertTrue(TestApp.onScreen(main.findViewById(R.id.info)));
	}

	private static boolean tips(Main main) {
		return main.getSharedPreferences("MyPrefsFile", 0).getBoolean("isInteractiveAdviceActivated", true);
	}
}
