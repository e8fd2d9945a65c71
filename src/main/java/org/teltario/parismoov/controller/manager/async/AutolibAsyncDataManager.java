/*
 * Builds a detail row for the Autolib start or destination station of a search result and attaches
 * it to the TableLayout that holds the given TextView. One row per role is kept at a time. The
 * fields remember the last row and its parent for each role, so the next call for the same role,
 * or clearLayout, detaches that row first. The row shows a label followed by the station's getBca
 * value. hidePreviousSearch hides the text and status image of a matching row found in the
 * activity.
 */
package org.teltario.parismoov.controller.manager.async;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.GMapActivity;
import org.teltario.parismoov.model.result.SearchResultEntity;
import org.teltario.parismoov.model.transport.AutolibStation;

public class AutolibAsyncDataManager {

	/**
	 * Parent layouts the last start and destination rows were added to; each stays null until the
	 * first row for its role is built, which is why removals check it first.
	 */
	TableLayout previousAutolibStartStationLayout;
	TableLayout previousAutolibDestinationStationLayout;

	View autolibStartStationView;
	View autolibDestinationStationView;

	/**
	 * Eagerly created single instance, so the stored rows and layouts are shared by every caller
	 * of getInstance.
	 */
	static AutolibAsyncDataManager asyncAutolibDataManager = new AutolibAsyncDataManager();

	private AutolibAsyncDataManager() {
		
	}
	
	public static AutolibAsyncDataManager getInstance() {
		return asyncAutolibDataManager;
	}

	public View initAutolibView(final SearchResultEntity searchResultEntity,
			TextView textViewB, TextView textViewC,
			int index, Activity context, final boolean startAutolibRoute) {

		// Removing the earlier row for the same role first makes repeated calls replace the row
		// instead of stacking copies; the other role's row is left in place.
		if (startAutolibRoute && previousAutolibStartStationLayout != null) {
			previousAutolibStartStationLayout.removeView(autolibStartStationView);
		}
		
		if (!startAutolibRoute && previousAutolibDestinationStationLayout != null) {
			previousAutolibDestinationStationLayout.removeView(autolibDestinationStationView);
		}
		final LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent so it can be added explicitly to the TableLayout found below.
		final View autolibStationView = vi.inflate(R.layout.route_autolib_adapter, null);
				
		autolibStationView.findViewById(R.id.mainAutolibLayout).setBackgroundColor(
				Color.WHITE);
		
		if (startAutolibRoute) {
			autolibStartStationView = autolibStationView;
			// The row goes into whatever contains textViewC, which must be a TableLayout or the
			// cast throws.
			previousAutolibStartStationLayout = (TableLayout) textViewC.getParent();
			previousAutolibStartStationLayout.addView(autolibStationView);
		} else {
			autolibDestinationStationView = autolibStationView;
			previousAutolibDestinationStationLayout = (TableLayout) textViewC.getParent();
			previousAutolibDestinationStationLayout.addView(autolibStationView);
		}
		
		// index 0 is the start station, index 1 the destination station
		AutolibStation autolibStation;
		if (startAutolibRoute) {
			autolibStation = (AutolibStation) searchResultEntity
					.getSwitchStation(0);
		} else {
			autolibStation = (AutolibStation) searchResultEntity
					.getSwitchStation(1);				
		}
		
		TextView autolibTxt3 = (TextView) autolibStationView
				.findViewById(R.id.autolibTxt3);
		
		autolibTxt3.setText("Borne(s) de charge Autolib : "
				+ autolibStation.getBca());
		
		autolibStationView.findViewById(R.id.autolibTxt3).setVisibility(View.VISIBLE);
		autolibStationView.findViewById(R.id.imageStatusAulib).setVisibility(View.VISIBLE);

		// The animation layout is shown on every screen except GMapActivity.
		if (!(context instanceof GMapActivity)) {
			autolibStationView.findViewById(R.id.AutolibAnimLayout).setVisibility(View.VISIBLE);
		} else {
			autolibStationView.findViewById(R.id.AutolibAnimLayout).setVisibility(View.GONE);
		}

		return autolibStationView;

	}

	
	/**
	 * Searches the whole activity for mainAutolibLayout, so only the first match is hidden; if
	 * none is on screen nothing happens.
	 */
	public void hidePreviousSearch(Activity context) {
		final View autolibStationView = context
				.findViewById(R.id.mainAutolibLayout);

		if (autolibStationView != null) {
			autolibStationView.findViewById(R.id.autolibTxt3).setVisibility(View.GONE);
			autolibStationView.findViewById(R.id.imageStatusAulib).setVisibility(View.GONE);
		}
	}

	public void clearLayout() {
		if (previousAutolibStartStationLayout != null) {
			previousAutolibStartStationLayout.removeView(autolibStartStationView);
		}
		if (previousAutolibDestinationStationLayout != null) {
			previousAutolibDestinationStationLayout.removeView(autolibDestinationStationView);
		}
	}
	
}
