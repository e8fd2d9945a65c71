/*
 * Tests the data and promotional update that runs after start. With a working update server, a
 * toast confirms it, the route search uses the updated network, and the redirection and
 * promotional timestamp files are written. With the server unreachable or answering 404,
 * keepsTheShippedData checks that no toast appears and both timestamp files still read 0.
 * UpdateServices.BASE_URL is swapped and restored in finally.
 */
package org.teltario.parismoov;

import static org.junit.Assert.*;
import static org.teltario.parismoov.AddressSearchTest.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.teltario.parismoov.controller.manager.RouteManager;
import org.teltario.parismoov.services.net.UpdateServices;
import org.teltario.parismoov.services.rest.NavitiaSearchService;
import org.teltario.parismoov.utils.FileUtils;

/** Job 16: the data and promotional update about 2 s after each start, from the update-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataUpdateTest {

	@Test
	public void updateReplacesNetworkAndPromotional() throws Exception {
		Main main = TestApp.startPastInterstitial();
		search(main, "Concorde", "Bastille");
		waitForOnlineResults(main);
		assertEquals("Mise à jour des données de transport effectuée", ShadowToast.getTextOfLatestToast());
		// Concorde is found only with updated data. With the shipped data, the same search gives a
		// no-result dialog, as keepsTheShippedData checks.
		assertEquals("Concorde", RouteManager.getInstance().getCurrentRouteEntity().getSwitchStation(0).getName());
		// trim makes the comparison ignore surrounding whitespace in the stored file.
		assertEquals("http://www.example.com/", FileUtils.readFileData(UpdateServices.REDIRECTION_FILE_NAME, main).trim());
		assertEquals("20250601", FileUtils.readFileData(UpdateServices.PROMOTIONAL_TIMESTAMP_FILE_NAME, main).trim());
	}

	@Test
	public void serverDownKeepsTheShippedData() throws Exception {
		keepsTheShippedData(closedPort());
	}

	@Test
	public void serverAnsweringNotFoundKeepsTheShippedData() throws Exception {
		TestApp.useStandIns();
		// the journeys stand-in answers 404 to every update file
		keepsTheShippedData(NavitiaSearchService.BASE_URL);
	}

	private static void keepsTheShippedData(String url) throws Exception {
		TestApp.useStandIns();
		String update = UpdateServices.BASE_URL;
		// The static URL is restored in finally, so later tests in the same JVM see it unchanged.
		UpdateServices.BASE_URL = url;
		try {
			Main main = TestApp.startPastInterstitial();
			search(main, "Concorde", "Bastille");
			waitForDialog();
			// Without the update the start station is unknown, so the search ends in a no-result
			// dialog.
			assertEquals("[" + main.getString(R.string.no_result_found_for_) + "Concorde]", alertTitles());
			assertNull(ShadowToast.getTextOfLatestToast());
			// Both timestamp files still hold 0.
			assertEquals("0", FileUtils.readFileData(UpdateServices.DATA_TIMESTAMP_FILE_NAME, main).trim());
			assertEquals("0", FileUtils.readFileData(UpdateServices.PROMOTIONAL_TIMESTAMP_FILE_NAME, main).trim());
		} finally {
			UpdateServices.BASE_URL = update;
		}
	}
}
