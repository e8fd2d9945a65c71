/*
 * Applies a Navitia response to the shared route results and refreshes the route screens. The
 * conversion and re-sorting run on the calling thread. The adapter rebuild and header message are
 * then posted to the UI thread of the activity stored by init. init must therefore be called
 * before asyncNavitiaDataUpdate.
 */
package org.teltario.parismoov.controller.manager.async;

import android.app.Activity;

import java.util.List;

import org.teltario.parismoov.controller.adapter.RouteInfoDetailedAdapter;
import org.teltario.parismoov.controller.adapter.RoutesChoiceListAdapter;
import org.teltario.parismoov.controller.manager.AttractiveOfferManager;
import org.teltario.parismoov.controller.manager.RouteManager;
import org.teltario.parismoov.controller.manager.SortResultManager;
import org.teltario.parismoov.model.rest.navitia.RestNavitiaResponse;
import org.teltario.parismoov.model.result.SearchResultEntity;
import org.teltario.parismoov.services.transport.NavitiaConversionService;

public class NavitiaAsyncDataManager {

	Activity context;

	static NavitiaAsyncDataManager navitiaAsyncDataManager = new NavitiaAsyncDataManager();

	private NavitiaAsyncDataManager() {
		
	}
	
	public static NavitiaAsyncDataManager getInstance() {
		return navitiaAsyncDataManager;
	}

	/**
	 * Must run before asyncNavitiaDataUpdate, which posts its UI work through this activity.
	 */
	public void init(Activity context) {
		this.context = context;
	}
	
	public void asyncNavitiaDataUpdate(final RestNavitiaResponse navitiaResponse) {
		NavitiaConversionService.getInstance().convertToSearchResultEntity(navitiaResponse);
		// RouteManager's result is read only after the conversion call, then sorted and stored
		// back, so the UI below displays the sorted list.
		final List<SearchResultEntity> result = SortResultManager.getInstance().resultSortPostExecution(RouteManager.getInstance().getResult());
		RouteManager.getInstance().setResult(result);
		context.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (context != null && navitiaResponse != null) {
					AttractiveOfferManager.getInstance().searchAttractiveOffer();
					// The adapter is destroyed and re-initialized before display so the list is
					// rebuilt from the newly sorted results rather than appended to.
					RoutesChoiceListAdapter.getInstance().detroyAdapter();
					RoutesChoiceListAdapter.getInstance().initialize(context);
					RoutesChoiceListAdapter.getInstance().displayAdaptedResult(result, null, 0);
					RouteInfoDetailedAdapter.getInstance().displayDetailedResult(context, true);
					RouteManager.getInstance().postHeaderMessageMotion("Les itinéraires ont été actualisés avec les résultats Navitia.io");
				}
			}
		});
	}
}
