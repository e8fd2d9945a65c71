/*
 * Fills one route-result entry of the route list: the identifier, the header with distance, the
 * total time, and up to eight slots that show the route step by step. Slot 0 is the walk from the
 * start address, slots 1 to the line count show each transport line with its travel time, and the
 * slot after the last line is the final walk. Each slot k from 1 is paired with switch-station
 * text k-1, while slot 0 has none. The resultId text carries the list position, so the map and
 * detail buttons can tell RouteManager which result was chosen before opening the map or the
 * detail view. The singleton keeps the last Activity for those handlers and for drawable lookups.
 */
package org.teltario.parismoov.controller.adapter;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.teltario.parismoov.Main;
import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.manager.MapInformationManager;
import org.teltario.parismoov.controller.manager.RouteManager;
import org.teltario.parismoov.model.result.SearchResultEntity;
import org.teltario.parismoov.services.transport.MeasureCalculationServices;
import org.teltario.parismoov.services.transport.TravelTimeService;

public class RoutesChoiceAdapter {

	private static RoutesChoiceAdapter routesChoiceAdapter = new RoutesChoiceAdapter();
	/**
	 * Activity from the latest feed; the click handlers and drawable lookups read it, and opening
	 * the map casts it to Main.
	 */
	private Activity context;
	private View view;
	
	public static RoutesChoiceAdapter getInstance() {
		return routesChoiceAdapter;
	}
	
	
	/**
	 * Hides the wayInfo layout when the Activity has one and does nothing otherwise.
	 */
	public void hideRouteSequenceSelector(final Activity context) {
		LinearLayout wayInfo = (LinearLayout) context.findViewById(R.id.wayInfo);
		if (wayInfo != null) {
			wayInfo.setVisibility(View.GONE);
		}
	}
	
	/* Method called to feed the route selection view element */
	public void feedRouteSequenceSelector (final int position, final View v, final SearchResultEntity searchResultEntity, final Activity context) {
		// Must be stored before the fill helpers run, because they read this field for the line
		// and walk drawables.
		this.context = context;
		this.view = v;
		// The shared result list is made visible each time an entry is fed.
		RouteManager.getInstance().getResultListView().setVisibility(View.VISIBLE);
		final TextView resultHeader = (TextView) v.findViewById(R.id.ListResultHeader);
		final Button listResultLineId0 = (Button) v.findViewById(R.id.routeId0);
		final Button listResultLineId1 = (Button) v.findViewById(R.id.routeId1);		
		final Button listResultLineId2 = (Button) v.findViewById(R.id.routeId2);
		final Button listResultLineId3 = (Button) v.findViewById(R.id.routeId3);		
		final Button listResultLineId4 = (Button) v.findViewById(R.id.routeId4);
		final Button listResultLineId5 = (Button) v.findViewById(R.id.routeId5);		
		final Button listResultLineId6 = (Button) v.findViewById(R.id.routeId6);
		final Button listResultLineId7 = (Button) v.findViewById(R.id.routeId7);
		
		final TextView timeText0 = (TextView) v.findViewById(R.id.TextView00);
		final TextView timeText1 = (TextView) v.findViewById(R.id.TextView01);
		final TextView timeText2 = (TextView) v.findViewById(R.id.TextView02);
		final TextView timeText3 = (TextView) v.findViewById(R.id.TextView03);
		final TextView timeText4 = (TextView) v.findViewById(R.id.TextView04);
		final TextView timeText5 = (TextView) v.findViewById(R.id.TextView05);
		final TextView timeText6 = (TextView) v.findViewById(R.id.TextView06);
		final TextView timeText7 = (TextView) v.findViewById(R.id.TextView07);
		
		final ImageView arrow0 = (ImageView) v.findViewById(R.id.arrow0);
		final ImageView arrow1 = (ImageView) v.findViewById(R.id.arrow1);
		final ImageView arrow2 = (ImageView) v.findViewById(R.id.arrow2);
		final ImageView arrow3 = (ImageView) v.findViewById(R.id.arrow3);
		final ImageView arrow4 = (ImageView) v.findViewById(R.id.arrow4);
		final ImageView arrow5 = (ImageView) v.findViewById(R.id.arrow5);
		final ImageView arrow6 = (ImageView) v.findViewById(R.id.arrow6);
		final ImageView arrow7 = (ImageView) v.findViewById(R.id.arrow7);
		
		// Only seven switch-station texts exist, one between each pair of consecutive slots, so
		// slot k (k at least 1) gets the text at k-1.
		final TextView switchStationName0 = (TextView) v.findViewById(R.id.text0C);
		final TextView switchStationName1 = (TextView) v.findViewById(R.id.text1C);
		final TextView switchStationName2 = (TextView) v.findViewById(R.id.text2C);
		final TextView switchStationName3 = (TextView) v.findViewById(R.id.text3C);
		final TextView switchStationName4 = (TextView) v.findViewById(R.id.text4C);
		final TextView switchStationName5 = (TextView) v.findViewById(R.id.text5C);
		final TextView switchStationName6 = (TextView) v.findViewById(R.id.text6C);

		// The identifier, header and buttons are set only when the view contains resultId.
		feedDataViewRouteChoiceView(position, v, searchResultEntity, resultHeader);
		
		final LinearLayout wayId0 = (LinearLayout) v.findViewById(R.id.wayId0);
		final LinearLayout wayId1 = (LinearLayout) v.findViewById(R.id.wayId1);
		final LinearLayout wayId2 = (LinearLayout) v.findViewById(R.id.wayId2);
		final LinearLayout wayId3 = (LinearLayout) v.findViewById(R.id.wayId3);
		final LinearLayout wayId4 = (LinearLayout) v.findViewById(R.id.wayId4);
		final LinearLayout wayId5 = (LinearLayout) v.findViewById(R.id.wayId5);
		final LinearLayout wayId6 = (LinearLayout) v.findViewById(R.id.wayId6);
		final LinearLayout wayId7 = (LinearLayout) v.findViewById(R.id.wayId7);
			
		// Each slot is decided by fillListElements from its index alone. For example, a result
		// with 3 lines, start and end addresses and some switch stations shows slots 0 to 4 (walk,
		// three lines, walk) and hides slots 5 to 7.
		fillListElements(searchResultEntity, listResultLineId0, arrow0, timeText0, null, wayId0, 0);
		fillListElements(searchResultEntity, listResultLineId1, arrow1, timeText1, switchStationName0, wayId1, 1);
		fillListElements(searchResultEntity, listResultLineId2, arrow2, timeText2, switchStationName1, wayId2, 2);
		fillListElements(searchResultEntity, listResultLineId3, arrow3, timeText3, switchStationName2, wayId3, 3);
		fillListElements(searchResultEntity, listResultLineId4, arrow4, timeText4, switchStationName3, wayId4, 4);
		fillListElements(searchResultEntity, listResultLineId5, arrow5, timeText5, switchStationName4, wayId5, 5);
		fillListElements(searchResultEntity, listResultLineId6, arrow6, timeText6, switchStationName5, wayId6, 6);
		fillListElements(searchResultEntity, listResultLineId7, arrow7, timeText7, switchStationName6, wayId7, 7);
	}
	
	
	
	/**
	 * The position written into resultId is read back by the button handlers. totalTimeAndDistance
	 * is read as index 0 for the distance, formatted in meters, and index 1 for the time.
	 */
	private void feedDataViewRouteChoiceView(final int position, final View v, final SearchResultEntity searchResultEntity, final TextView resultHeader) {
		final TextView resultId = (TextView) v.findViewById(R.id.resultId);
		
		if (resultId != null) {
			resultId.setText(String.valueOf(position));
			
			Button displayMapButton = (Button) v.findViewById(R.id.displayMap);
			displayMapButton.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					onClickdisplayMapButton(view);
				}
			});
			Button displayDetailButton = (Button) v.findViewById(R.id.displayDetail);
			displayDetailButton.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					onClickDisplayDetailsButton(view);
				}
			});
			
			double[] totalTravelTimeAndDistance = searchResultEntity.getTotalTimeAndDistance();
			String distance = MeasureCalculationServices.getInstance().formatDistance(totalTravelTimeAndDistance[0], MeasureCalculationServices.METER_UNIT);
			TextView totalTimeTextView = (TextView) v.findViewById(R.id.totalTime);
			// Results whose provider is "NAVITIA" get a "Nav" line above the formatted total time.
			if ("NAVITIA".equals(searchResultEntity.getResultProvider())) {
				totalTimeTextView.setText("Nav\n" + TravelTimeService.getInstance().formatTimeInMinutes(totalTravelTimeAndDistance[1]));
			} else {
				totalTimeTextView.setText(TravelTimeService.getInstance().formatTimeInMinutes(totalTravelTimeAndDistance[1]));
			}
			// The header reads as the formatted distance, a comma, then the result's own header
			// text.
			resultHeader.setText(distance + ", " + searchResultEntity.getTextResultHeader());
		}
	}
	
	
	
	/**
	 * Finds the id by taking child 0 of the button's parent as a TextView, so the layout must keep
	 * resultId as the first child of the button's LinearLayout, or the casts fail. The id string
	 * is stored in RouteManager, and then Main opens the map.
	 */
	private void onClickdisplayMapButton (View view) {
		LinearLayout parent = (LinearLayout) view.getParent();
		TextView resultId = ((TextView) parent.getChildAt(0));
		String selectedId = resultId.getText().toString();
		RouteManager.getInstance().setSelectedId(selectedId);
		((Main) context).createAndManageGMap();
	}
	
	/**
	 * Uses the same id lookup as the map button, then has the detail adapter display the selected
	 * result.
	 */
	private void onClickDisplayDetailsButton (View view) {
		LinearLayout parent = (LinearLayout) view.getParent();
		TextView resultId = ((TextView) parent.getChildAt(0));
		String selectedId = resultId.getText().toString();
		RouteManager.getInstance().setSelectedId(selectedId);
		RouteInfoDetailedAdapter.getInstance().displayRouteResult(context, true);
	}
	
	/**
	 * With 2 lines: slot 0 shows the starting walk if a start address exists and is hidden
	 * otherwise; slots 1 and 2 show the lines; slot 3 shows the final walk if an end address
	 * exists, else goes to the line filler, which there shows only the third switch station name
	 * if it exists; slots 4 to 7 are hidden.
	 */
	private void fillListElements(final SearchResultEntity searchResultEntity, final Button listResultLineId, final ImageView arrow, final TextView timeText, final TextView swithchStation, final LinearLayout wayId, final int index) {
		/* First route view element is for a walk by foot (if the user does it), then we are adding all routes (attention switchStationName[index-1] and not switchStationName[index]) and
		 * if the user walks by foot at the end of the route, then the last route view element is for the walk at the end */
		/* Case 1: first view element, so filling with walking times if it exists */
		if ((index == 0) && (searchResultEntity.getStartAddress() != null)) {
			fillWalkStartList (searchResultEntity, listResultLineId,  arrow, timeText);
		/* Case 3: last view element, thus filling with walking times if it exists */
		} else if ((searchResultEntity.getRouteLineCount()+1 == index) && (searchResultEntity.getEndAddress()!= null) && (searchResultEntity.getSwitchStation().size()>0) ) {
			// This case is tested before the line case because index lineCount+1 also fits the
			// line range; without an end address or switch stations, that slot goes to the line
			// filler instead.
			fillWalkFinishList (searchResultEntity, swithchStation, listResultLineId,  arrow, timeText, index);
		/* Case 2: following element, thus filling with the route for each line */
		} else if ((index > 0) && (searchResultEntity.getRouteLineCount() + 1 >= index)) {
			fillLinesRouteList (searchResultEntity, swithchStation, listResultLineId,  arrow,  timeText, index);
		} else {
			// Also reached by slot 0 when there is no start address, because the line case
			// requires index > 0.
			hideUnusedList (listResultLineId, swithchStation, arrow, timeText);
		}
	}
	
	/**
	 * The switch-station text is null for slot 0, hence the null check; the arrow and the time are
	 * checked the same way.
	 */
	private void hideUnusedList(final Button listResultLineId, final TextView swithchStation, final ImageView arrow, final TextView timeText) {
		listResultLineId.setVisibility(View.GONE);
		if (arrow != null) {
			arrow.setVisibility(View.GONE);
		}
		if (timeText != null) {
			timeText.setVisibility(View.GONE);
		}
		if (swithchStation != null) {
			swithchStation.setVisibility(View.GONE);
		}
	}

	private void fillLinesRouteList(final SearchResultEntity searchResultEntity, final TextView swithchStation, final Button listResultLineId, final ImageView arrow, final TextView timeText, final int index) {
		arrow.setVisibility(View.VISIBLE);
		// The name is shown only when the result has lines and at least index switch stations; for
		// example, index 3 with three stations shows get(2). Otherwise the text becomes the
		// walk-only string and its visibility is left as it was.
		if ((swithchStation != null) && (searchResultEntity.getRouteLineCount() != 0) && (searchResultEntity.getSwitchStation().size() >= index) ) {
			swithchStation.setVisibility(View.VISIBLE);
			swithchStation.setText(searchResultEntity.getSwitchStation().get(index-1).getName());
		} else if (swithchStation != null) {
			swithchStation.setText(R.string.walk_route_only);
		}
		// A slot past the last line (index lineCount+1) keeps only its switch-station text; the
		// button, time and arrow are hidden.
		if  (searchResultEntity.getRouteLineCount() >= index) {
			timeText.setVisibility(View.VISIBLE);
			timeText.setText(TravelTimeService.getInstance().formatShortTimeInMinutesWithUnit(searchResultEntity.getTravelTimeAndDistance().get(index-1)[1]));
			listResultLineId.setVisibility(View.VISIBLE);
			listResultLineId.setBackgroundDrawable(MapInformationManager.getInstance().getDrawableFromLine(searchResultEntity.getLine(index-1), context));
		} else {
			timeText.setVisibility(View.GONE);
			listResultLineId.setVisibility(View.GONE);
			arrow.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Used for slot lineCount+1: it shows the switch station at index-1 with the end walk time and
	 * the walk icon.
	 */
	private void fillWalkFinishList(final SearchResultEntity searchResultEntity, final TextView swithchStation, final Button listResultLineId, final ImageView arrow, final TextView timeText, final int index) {
		listResultLineId.setVisibility(View.VISIBLE);
		arrow.setVisibility(View.VISIBLE);
		timeText.setVisibility(View.VISIBLE);
		if (swithchStation != null) {
			swithchStation.setVisibility(View.VISIBLE);
			swithchStation.setText(searchResultEntity.getSwitchStation().get(index-1).getName());
		}
		timeText.setText(TravelTimeService.getInstance().formatShortTimeInMinutesWithUnit(searchResultEntity.getEndWalkTime()));
		listResultLineId.setBackgroundDrawable(MapInformationManager.getInstance().getWalkDrawable(context));
	}
	
	/**
	 * Slot 0 only: shows the start walk time with the walk icon, and no switch-station text
	 * belongs to this slot.
	 */
	private void fillWalkStartList(final SearchResultEntity searchResultEntity, final Button listResultLineId, final ImageView arrow, final TextView timeText) {
		listResultLineId.setVisibility(View.VISIBLE);
		arrow.setVisibility(View.VISIBLE);
		timeText.setVisibility(View.VISIBLE);
		timeText.setText(TravelTimeService.getInstance().formatShortTimeInMinutesWithUnit(searchResultEntity.getStartWalkTime()));
		listResultLineId.setBackgroundDrawable(MapInformationManager.getInstance().getWalkDrawable(context));
	}
	
}
