/*
 * Opens the places and lines dialog from options group 7, adds two lines through the choice
 * dialog, removes the second and saves, then reopens to find only the kept line. addLine returns
 * the text of the item it clicks so the rows can be compared, and rows joins the text of each row
 * into a bracketed list. A new dialog on the second opening shows that the lines come from saved
 * data and not from the old views.
 */
package org.teltario.parismoov;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 15: the places and lines dialog, from the options. */
@RunWith(RobolectricTestRunner.class)
public class PlacesAndLinesTest {

	@Test
	public void linesAddedAndRemovedAreSavedAndThereOnTheNextOpening() throws Exception {
		Main main = TestApp.startPastInterstitial();
		Button button = (Button) OptionsTest.open(OptionsTest.openOptions(main), 7).findViewById(R.id.userGeoDataButton);
		button.performClick();
		TestApp.idle();
		Dialog places = ShadowDialog.getLatestDialog();
		// The exit button reads as cancel, so saving goes only through the save button.
		assertEquals(main.getString(R.string.cancel), ((Button) places.findViewById(R.id.exitUserGeoData)).getText().toString());
		String kept = addLine(places, 0);
		String removed = addLine(places, 2);
		ViewGroup lines = (ViewGroup) places.findViewById(R.id.userDataAddLine);
		assertEquals(2, lines.getChildCount());
		((ViewGroup) lines.getChildAt(1)).getChildAt(0).performClick();
		assertEquals("[" + kept + "]", rows(lines));
		places.findViewById(R.id.saveUserGeoData).performClick();
		// Saving also closes the dialog.
		assertFalse(places.isShowing());

		button.performClick();
		TestApp.idle();
		Dialog again = ShadowDialog.getLatestDialog();
		// A different dialog instance, so its rows must have been rebuilt from what was saved.
		assertNotSame(places, again);
		assertEquals("[" + kept + "]", rows((ViewGroup) again.findViewById(R.id.userDataAddLine)));
		assertFalse(rows((ViewGroup) again.findViewById(R.id.userDataAddLine)).contains(removed));
	}

	private static String addLine(Dialog places, int item) {
		places.findViewById(R.id.buttonUserDataAddLine).performClick();
		TestApp.idle();
		AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		// The item text is read before the click, while the choice dialog is still up.
		String line = choice.getListView().getAdapter().getItem(item).toString();
		shadowOf(choice).clickOnItem(item);
		TestApp.idle();
		return line;
	}

	private static String rows(ViewGroup lines) {
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < lines.getChildCount(); i++) {
			// Child 1 of each row holds the line's text; the rows come out as "a, b" inside
			// brackets.
			texts.append(i == 0 ? "" : ", ").append(((TextView) ((ViewGroup) lines.getChildAt(i)).getChildAt(1)).getText());
		}
		return "[" + texts + "]";
	}
}
