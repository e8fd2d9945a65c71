/*
 * Runs the map screen's floating buttons, the collapsible route-info panel and a blinking status
 * message in the title bar. One shared instance keeps the activity passed to manageMenu, and every
 * other method looks up views through it, so manageMenu must run first. The button listeners pass
 * map actions to MapPositionAndZoomManager or toggle satellite mode. displayShortMessages starts a
 * one-second timer that alternates the title colour and then puts back titleBarInfoInitText, which
 * is set through setTitleBarInfoInitText.
 */
package org.teltario.parismoov.controller.manager;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.Timer;
import java.util.TimerTask;

import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.GMapActivity;
import org.teltario.parismoov.exception.GpsIllegalStateException;
import org.teltario.parismoov.model.result.SearchResultEntity;
import org.teltario.parismoov.services.gps.GpsService;
import org.teltario.parismoov.utils.ApplicationContext;
import org.teltario.parismoov.utils.ResolutionsTools;

/**
 * Gère le menu d'informations et le menu flottant de la carte.
 */
public class MapMenuManager {

	/**
	 * Created eagerly when the class loads. getInstance always returns this same object, so all
	 * callers share its fields.
	 */
	static MapMenuManager mapMenuManager = new MapMenuManager();

	GMapActivity context;

	/**
	 * Starts false. The layer button flips it and pushes it to the MapView.
	 */
	boolean satteliteActivated;

	// informationText
	public String titleBarInfoText;

	/**
	 * Text that the title bar returns to once a blinking message ends.
	 */
	public String titleBarInfoInitText;

	/**
	 * Counts timer ticks for the current message. These fields are written by the caller, the
	 * timer thread and the UI thread.
	 */
	volatile int time;

	volatile Timer timer;

	volatile TimerTask timerTask;

	public static MapMenuManager getInstance() {
		return mapMenuManager;
	}

	/**
	 * Gère le menu flottant. Associe les fonctions/listener de click suivant les boutons
	 * 
	 * @param context
	 */
	public void manageMenu(GMapActivity context) {
		// Stored before the listeners are attached, because every listener and panel method reads
		// it when it runs.
		this.context = context;
		Button zoomIn = (Button) context.findViewById(R.id.ZoomIn);
		zoomIn.setOnClickListener(zoomInOnClickListener);

		Button zoomOut = (Button) context.findViewById(R.id.ZoomOut);
		zoomOut.setOnClickListener(zoomOutOnClickListener);

		Button myPosition = (Button) context.findViewById(R.id.MyPosition);
		myPosition.setOnClickListener(myPositionOnClickListener);

		Button layerButton = (Button) context.findViewById(R.id.LayerButton);
		layerButton.setOnClickListener(layerButtonOnClickListener);

		Button handlerButton = (Button) context.findViewById(R.id.handlerButtonOpen);
		handlerButton.setOnClickListener(infoHandlerOpenButtonOnClickListener);

		Button handlerClose = (Button) context.findViewById(R.id.handlerButtonClose);
		handlerClose.setOnClickListener(infoHandlerCloseButtonOnClickCloseListener);
		// The screen starts with the panel collapsed and only the open handle showing.
		closeInfo();
	}

	/**
	 * Ouvre le menu d'information.
	 */
	public void openInfo() {
		RelativeLayout infoRelativeLayout = (RelativeLayout) context.findViewById(R.id.infoRelativeLayout);
		RelativeLayout mapRelativeLayout = (RelativeLayout) context.findViewById(R.id.mapRelativeLayout);

		// There is no null check here, so a current route must be loaded before the panel opens.
		// The row count is the number of switch stations plus one each for a start and an end
		// address.
		SearchResultEntity searchResultEntity = RouteManager.getInstance().getCurrentRouteEntity();
		int routeTabLine = searchResultEntity.getSwitchStation().size();
		if (searchResultEntity.getStartAddress() != null) {
			routeTabLine++;
		}
		if (searchResultEntity.getEndAddress() != null) {
			routeTabLine++;
		}
		float density = ApplicationContext.getResolutionFactor();
		RelativeLayout hiddenLanscapeField = (RelativeLayout) context.findViewById(R.id.hiddenLanscapeField);
		// Without this view, the height depends on route length. With it, the panel gets a fixed
		// height and the map is padded to make room.
		if (hiddenLanscapeField == null) {
			if (routeTabLine > 3) {
				// fixed height for long routes
				ViewGroup.LayoutParams layoutParams = infoRelativeLayout.getLayoutParams();
				// For example, two stations with both addresses give 4 rows, which is more than 3.
				// At density 1.5 the height is then 230 × 1.5 = 345 px.
				layoutParams.height = (int) (230 * density);
				infoRelativeLayout.setLayoutParams(layoutParams);
			} else {
				ViewGroup.LayoutParams layoutParams = infoRelativeLayout.getLayoutParams();
				layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				infoRelativeLayout.setLayoutParams(layoutParams);
			}
		} else {
			ViewGroup.LayoutParams layoutParams = infoRelativeLayout.getLayoutParams();
			// Scales by the display metrics density, not by
			// ApplicationContext.getResolutionFactor.
			layoutParams.height = Math.round(218 * context.getResources().getDisplayMetrics().density);
			infoRelativeLayout.setLayoutParams(layoutParams);

			if (!ResolutionsTools.isSmallResolutionTerminal()) {
				// Pads the top by 50 and the right by 233, both scaled. closeInfo resets this
				// padding to zero.
				mapRelativeLayout.setPadding(0, Math.round(50 * density), Math.round(233 * density), 0);
			}
		}

		// The panel is redrawn and raised above the map before it is made visible.
		infoRelativeLayout.invalidate();
		infoRelativeLayout.refreshDrawableState();
		infoRelativeLayout.bringToFront();
		infoRelativeLayout.setVisibility(View.VISIBLE);

		// Only one handle shows at a time, so the open and close buttons swap here.
		Button handlerClose = (Button) context.findViewById(R.id.handlerButtonClose);
		handlerClose.setVisibility(View.VISIBLE);
		Button handlerOpen = (Button) context.findViewById(R.id.handlerButtonOpen);
		handlerOpen.setVisibility(View.INVISIBLE);
	}

	/**
	 * Ferme le menu d'information.
	 */
	public void closeInfo() {
		RelativeLayout infoRelativeLayout = (RelativeLayout) context.findViewById(R.id.infoRelativeLayout);
		RelativeLayout mapRelativeLayout = (RelativeLayout) context.findViewById(R.id.mapRelativeLayout);

		RelativeLayout hiddenLanscapeField = (RelativeLayout) context.findViewById(R.id.hiddenLanscapeField);
		if (hiddenLanscapeField == null) {

			ViewGroup.LayoutParams layoutParams = infoRelativeLayout.getLayoutParams();
			// The panel collapses to zero height rather than changing visibility. openInfo sets
			// the height again.
			layoutParams.height = 0;
			infoRelativeLayout.setLayoutParams(layoutParams);
		} else {
			ViewGroup.LayoutParams layoutParams = infoRelativeLayout.getLayoutParams();
			layoutParams.height = 0;
			infoRelativeLayout.setLayoutParams(layoutParams);
			mapRelativeLayout.setPadding(0, 0, 0, 0);

		}

		Button handlerClose = (Button) context.findViewById(R.id.handlerButtonClose);
		handlerClose.setVisibility(View.INVISIBLE);
		Button handlerOpen = (Button) context.findViewById(R.id.handlerButtonOpen);
		handlerOpen.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides both handles, so the panel can be neither opened nor closed from the screen.
	 */
	public void hideInfoHandlerButton() {
		Button handlerClose = (Button) context.findViewById(R.id.handlerButtonClose);
		handlerClose.setVisibility(View.INVISIBLE);
		Button handlerOpen = (Button) context.findViewById(R.id.handlerButtonOpen);
		handlerOpen.setVisibility(View.INVISIBLE);
	}

	/**
	 * Remplis la barre de titre principal pour proposer l'utilisateur d'utiliser le menu.
	 */
	public void feedDefaultTitleContent() {
		((TextView) context.findViewById(R.id.titleBar)).setText(R.string.use_map_selection_or_search_menu_to_display_route);
	}

	// //////////////////////////////////
	// Menu flottant et listeners
	// //////////////////////////////////

	private View.OnClickListener myPositionOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				// try to reach GPS, and redirect to the location settings if it is not activated.
				final GeoPoint geoPoint = GpsService.getInstance().getUserCurrentGeoPoint();
				// On success the map centres on the user at zoom level 17.
				MapPositionAndZoomManager.getInstance().focusOnGeoPoint(context.getMapView(),
					geoPoint);
						
			} catch (GpsIllegalStateException e) {
				GpsService.getInstance().redirectToLocationPreference(context);
			}

		}
	};

	private View.OnClickListener zoomInOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MapPositionAndZoomManager.getInstance().zoomIn(context.getMapView());

		}
	};

	private View.OnClickListener zoomOutOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MapPositionAndZoomManager.getInstance().zoomOut(context.getMapView());

		}
	};

	private View.OnClickListener layerButtonOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			MapView mapView = context.getMapView();
			// The flag is flipped first, so the MapView receives the new state.
			satteliteActivated = !satteliteActivated;
			mapView.setSatellite(satteliteActivated);
			context.getMapView().invalidate();

		}
	};

	// ////////////////////////////////////////////////////////////
	// // info bar associated events
	// ////////////////////////////////////////////////////////////

	View.OnClickListener infoHandlerOpenButtonOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			openInfo();
		}
	};

	View.OnClickListener infoHandlerCloseButtonOnClickCloseListener = new View.OnClickListener() {

		public void onClick(View v) {
			closeInfo();
		}
	};

	public boolean isSatteliteActivated() {
		return satteliteActivated;
	}

	public void setSatteliteActivated(boolean satteliteActivated) {
		this.satteliteActivated = satteliteActivated;
	}

	// ////////////////////////////////////////////////////////////
	// displaying simple message.
	// An associated timer blinks the message, then restores the initial text
	// ////////////////////////////////////////////////////////////

	/**
	 * Display a simple message on top of the screen
	 * 
	 * @param context
	 * @param stringToDisplay
	 */
	public void displayShortMessages(Activity context, final String stringToDisplay) {
		// A null activity makes the call do nothing.
		if (context != null) {
			final TextView textView = (TextView) context.findViewById(R.id.titleBar);
			// Stops any earlier blinking, so a new message restarts the sequence instead of two
			// timers writing to the title bar at once.
			if (timer != null) {
				timer.cancel();
				timer.purge();
			}
			titleBarInfoText = stringToDisplay;
			// Resetting the counter gives each message the full five-tick cycle.
			time = 0;
			timer = new Timer();
			timerTask = new TimerTask() {
				@Override
				public void run() {
					Runnable runnable = new Runnable() {

						public void run() {
							executeDisplayTitleInfo(textView);
						}

						private void executeDisplayTitleInfo(TextView textView) {
							// Ticks 1, 3 and 5 draw opaque white and ticks 2 and 4 draw
							// translucent. On tick 5 the starting text and size 12 come back, so
							// the message blinks for about four seconds.
							time++;
							textView.setText(titleBarInfoText);
							textView.setTextSize(11);
							if (time % 2 == 0) {
								textView.setTextColor(Color.parseColor("#55FFFFFF"));
							} else {
								textView.setTextColor(Color.parseColor("#FFFFFF"));
							}
							if (time >= 5) {
								textView.setText(titleBarInfoInitText);
								textView.setTextSize(12);
								// Stops the timer held in the field at the time this tick runs on
								// the UI thread.
								timer.cancel();
								timer.purge();
							}
						}
					};
					// Without an activity reference the tick is dropped and the timer stops, as
					// there is no title bar left to blink.
					GMapActivity gmapActivity = ApplicationContext.getGmapActivityReference();
					if (gmapActivity != null) {
						gmapActivity.runOnUiThread(runnable);
					} else {
						timer.cancel();
					}
				}
			};

			// The first tick fires at once, and each later tick fires every 1000 ms. Each tick is
			// sent to the UI thread through runOnUiThread.
			timer.schedule(timerTask, 0, 1000); // wakes up each second
		}
	}

	/**
	 * The text is stored for later blinks and also shown at once in white. This clears any
	 * translucent colour left from a blink.
	 */
	public void setTitleBarInfoInitText(String titleBarInfoInitText) {
		this.titleBarInfoInitText = titleBarInfoInitText;
		TextView titleBar = (TextView) context.findViewById(R.id.titleBar);
		titleBar.setText(titleBarInfoInitText);
		titleBar.setTextColor(Color.WHITE);
	}

}
