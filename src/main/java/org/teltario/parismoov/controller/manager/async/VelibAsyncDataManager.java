/*
 * Builds Velib station rows for a search result and fills in live availability. initVelibView
 * attaches a row for the start or destination role, replacing the previous one the same way as the
 * Autolib rows. asyncVelibDataUpdate then either fetches the station status on a background thread
 * and applies it on the UI thread, or, when the connection option is off, shows an offline notice.
 * Counts of bikes or free stands are mapped to three levels, which manageResultColor turns into a
 * text color and icon. The refresh button repeats this build-then-update sequence for a fresh row.
 */
package org.teltario.parismoov.controller.manager.async;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.IOException;

import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.GMapActivity;
import org.teltario.parismoov.controller.manager.OptionsManager;
import org.teltario.parismoov.model.rest.velib.RestVelibResponse;
import org.teltario.parismoov.model.result.SearchResultEntity;
import org.teltario.parismoov.model.transport.VelibStation;
import org.teltario.parismoov.services.rest.VelibRESTService;
import org.teltario.parismoov.utils.ApplicationContext;
import org.teltario.parismoov.utils.Tools;

public class VelibAsyncDataManager {

	/**
	 * Parent layouts of the last start and destination rows; null until a row for that role
	 * exists, and read by initVelibView and clearLayout to detach it.
	 */
	TableLayout previousVelibStartStationLayout;
	TableLayout previousVelibDestinationStationLayout;

	View velibStartStationView;
	View velibDestinationStationView;

	static VelibAsyncDataManager asyncVelibDataManager = new VelibAsyncDataManager();

	private VelibAsyncDataManager() {
		
	}
	
	public static VelibAsyncDataManager getInstance() {
		return asyncVelibDataManager;
	}

	public View initVelibView(final SearchResultEntity searchResultEntity,
			TextView textViewB, TextView textViewC,
			int index, final Activity context, final boolean startVelibRoute) {

		if (startVelibRoute && previousVelibStartStationLayout != null) {
			previousVelibStartStationLayout.removeView(velibStartStationView);
		}
		
		if (!startVelibRoute && previousVelibDestinationStationLayout != null) {
			previousVelibDestinationStationLayout.removeView(velibDestinationStationView);
		}
		final LayoutInflater vi = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final View velibStationView = vi.inflate(R.layout.route_velib_adapter, null);
				
		// The availability widgets and the refresh button start hidden; only the online update
		// path reveals them, so a row that is never updated shows just its base content.
		velibStationView.findViewById(R.id.velibTxt3).setVisibility(View.GONE);
		velibStationView.findViewById(R.id.velibTxt4).setVisibility(View.GONE);
		velibStationView.findViewById(R.id.iv2).setVisibility(View.GONE);
		velibStationView.findViewById(R.id.iv3).setVisibility(View.GONE);
		velibStationView.findViewById(R.id.ButtonVelibRefresh).setVisibility(View.GONE);
		velibStationView.findViewById(R.id.mainVelibLayout).setBackgroundColor(
				Color.WHITE);
		
		if (startVelibRoute) {
			velibStartStationView = velibStationView;
			// The parent of textViewC must be a TableLayout or this cast throws.
			previousVelibStartStationLayout = (TableLayout) textViewC.getParent();
			previousVelibStartStationLayout.addView(velibStationView);
		} else {
			velibDestinationStationView = velibStationView;
			previousVelibDestinationStationLayout = (TableLayout) textViewC.getParent();
			previousVelibDestinationStationLayout.addView(velibStationView);
		}
		
		final Button buttonVelibRefresh = (Button) velibStationView
				.findViewById(R.id.ButtonVelibRefresh);
		
		// A click builds a new row through initVelibView, which detaches this row because it is
		// still stored for the role, then starts a fetch for the new row.
		buttonVelibRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final View velibStationView = initVelibView(searchResultEntity, textViewB, textViewC, index, context, startVelibRoute);
				asyncVelibDataUpdate(context, searchResultEntity, velibStationView, startVelibRoute);
			}
		});

		if (!(context instanceof GMapActivity)) {
			velibStationView.findViewById(R.id.VelibAnimLayout).setVisibility(View.VISIBLE);
		} else {
			velibStationView.findViewById(R.id.VelibAnimLayout).setVisibility(View.GONE);
		}

		return velibStationView;

	}

	/**
	 * Does nothing when the connection option is on but the route type is not "VELIB". When the
	 * option is off, the offline notice is applied without any network call.
	 */
	public void asyncVelibDataUpdate(final Activity context,
			final SearchResultEntity searchResultEntity,
			final View velibView, final boolean startVelibRoute) {

		if (OptionsManager.getInstance().isConnectionActivated()) {
			
			if ("VELIB".equals(searchResultEntity.getRouteType())) {

				Runnable r = new Runnable() {
					public void run() {
						// index 0 is the start station, index 1 the destination station
						VelibStation velibStation;

						// Index 0 is the start station and 1 the destination; the cast requires
						// the stored station to be a VelibStation.
						if (startVelibRoute) {
							velibStation = (VelibStation) searchResultEntity
									.getSwitchStation(0);
						} else {
							velibStation = (VelibStation) searchResultEntity
									.getSwitchStation(1);
						}

						try {
							// Runs on the background thread; view changes are posted to the UI
							// thread. On IOException the trace is printed and the row keeps its
							// hidden widgets.
							RestVelibResponse vsr = VelibRESTService.getInstance().getVelibStationInformations(velibStation.getId());
							context.runOnUiThread(new Runnable() {
								public void run() {
									if (context != null) {
										TextView velibTxt3 = (TextView) velibView
												.findViewById(R.id.velibTxt3);
										// If the view has no velibTxt3 child, the whole update is
										// skipped.
										if (velibTxt3 != null) {
											velibView.findViewById(R.id.mainVelibLayout)
													.setBackgroundColor(
															Color.WHITE);
											TextView velibTxt4 = (TextView) velibView
													.findViewById(R.id.velibTxt4);
											ImageView iv2 = (ImageView) velibView
													.findViewById(R.id.iv2);
											ImageView iv3 = (ImageView) velibView
													.findViewById(R.id.iv3);
											// Start rows use velibTxt3 and iv2 for available
											// bikes; destination rows use velibTxt4 and iv3 for
											// free stands.
											if (startVelibRoute) {
												velibTxt3
														.setVisibility(View.VISIBLE);
												velibTxt4
														.setVisibility(View.GONE);
											} else {
												velibTxt3
														.setVisibility(View.GONE);
												velibTxt4
														.setVisibility(View.VISIBLE);
											}
											if (startVelibRoute) {
												iv2.setVisibility(View.VISIBLE);
												iv3.setVisibility(View.GONE);
											} else {
												iv2.setVisibility(View.GONE);
												iv3.setVisibility(View.VISIBLE);
											}
											velibView.findViewById(
													R.id.ButtonVelibRefresh)
													.setVisibility(
															View.VISIBLE);

											if (startVelibRoute) {

												// A null response or empty status shows the
												// unavailable text at level 0, and any status other
												// than "OPEN" shows the closed text at level -1.
												if (vsr != null && !Tools.isNullOrEmpty(vsr.status)) {
													if ("OPEN".equals(vsr.status)) {
														velibTxt3
																.setText(ApplicationContext
																		.getString(R.string.velib_available_bikes)
																		+ " "
																		+ vsr.available_bikes
																		+ " / "
																		+ vsr.bike_stands);

														// More than 2 bikes gives level 1, 1 or 2 give 0,
														// and none gives -1; for example, 2 bikes of 20
														// stands shows "2 / 20" at level 0 with the warn
														// icon.
														int statusLevel = 0;
														if (vsr.available_bikes > 0) {
															if (vsr.available_bikes > 2) {
																statusLevel = 1;
															} else {
																statusLevel = 0;
															}
														} else {
															statusLevel = -1;
														}

														manageResultColor(
																context,
																velibView,
																velibTxt3,
																iv2,
																statusLevel);
													} else {
														velibTxt3
																.setText("Station fermée");
														manageResultColor(
																context,
																velibView,
																velibTxt3,
																iv2, -1);
													}
												} else {
													velibTxt3
															.setText("Information indisponible");
													manageResultColor(context,
															velibView,
															velibTxt3, iv2, 0);
												}
											}

											if (!startVelibRoute) {

												if (vsr != null && !Tools.isNullOrEmpty(vsr.status)) {
													if ("OPEN".equals(vsr.status)) {
														velibTxt4
																.setText("Places disponibles : "
																		+ vsr.available_bike_stands
																		+ " / "
																		+ vsr.bike_stands);
														// Same thresholds applied to free stands: 5 free
														// gives 1, 0 free gives -1.
														int statusLevel = 0;
														if (vsr.available_bike_stands > 0) {
															if (vsr.available_bike_stands > 2) {
																statusLevel = 1;
															} else {
																statusLevel = 0;
															}
														} else {
															statusLevel = -1;
														}

														manageResultColor(
																context,
																velibView,
																velibTxt4,
																iv3,
																statusLevel);
													} else {
														velibTxt4
																.setText("Station fermée");
														manageResultColor(
																context,
																velibView,
																velibTxt4,
																iv3, -1);
													}
												} else {
													velibTxt4
															.setText("Information indisponible");
													manageResultColor(context,
															velibView,
															velibTxt4, iv3, 0);
												}
											}

										}
									}
								}
							});
						} catch (IOException e1) {

							e1.printStackTrace();
						}

					}
				};

				new Thread(r).start();
			}
		} else {
			// The offline notice uses the warn icon and leaves the refresh button hidden, since
			// this branch never reveals it.
			context.runOnUiThread(new Runnable() {
				public void run() {
					TextView velibTxt3 = (TextView) velibView
							.findViewById(R.id.velibTxt3);
					if (velibTxt3 != null) {
						velibView.findViewById(R.id.mainVelibLayout)
								.setBackgroundColor(Color.WHITE);
						TextView velibTxt4 = (TextView) velibView
								.findViewById(R.id.velibTxt4);
						ImageView iv2 = (ImageView) velibView.findViewById(R.id.iv2);
						ImageView iv3 = (ImageView) velibView.findViewById(R.id.iv3);
						if (startVelibRoute) {
							velibTxt3.setVisibility(View.VISIBLE);
							velibTxt3.setText("Disponibilités non affichées\n dans le mode offline");
							iv2.setImageResource(R.drawable.warn);
							velibTxt4.setVisibility(View.GONE);
							iv2.setVisibility(View.VISIBLE);
							iv3.setVisibility(View.GONE);
						} else {
							velibTxt3.setVisibility(View.GONE);
							velibTxt4.setVisibility(View.VISIBLE);
							velibTxt4.setText("Disponibilités non affichées\n dans le mode offline");
							iv3.setImageResource(R.drawable.warn);
							iv2.setVisibility(View.GONE);
							iv3.setVisibility(View.VISIBLE);
						}
					}
				}
			});
		}
	}	
	
	/**
	 * A positive condition gives black text with the ok icon, zero gives the custom hex color with
	 * warn, and a negative condition gives red with ko.
	 */
	private void manageResultColor(final Activity context,
			final View velibView, final TextView velibTxt, final ImageView iv,
			int condition) {
		if (condition > 0) {
			velibTxt.setTextColor(Color.BLACK);
			iv.setImageResource(R.drawable.ok);
		} else if (condition == 0) {
			velibTxt.setTextColor(Color.parseColor("#b1833b"));
			iv.setImageResource(R.drawable.warn);
		} else {
			velibTxt.setTextColor(Color.RED);
			iv.setImageResource(R.drawable.ko);
		}

	}

	/**
	 * Detaches the last start and destination rows if their layouts were set; the stored
	 * references are kept.
	 */
	public void clearLayout() {
		if (previousVelibStartStationLayout != null) {
			previousVelibStartStationLayout.removeView(velibStartStationView);
		}
		if (previousVelibDestinationStationLayout != null) {
			previousVelibDestinationStationLayout.removeView(velibDestinationStationView);
		}
	}	
	
	/**
	 * Finds the first mainVelibLayout in the activity and resets it to the hidden state a freshly
	 * built row starts in; nothing happens if none is on screen.
	 */
	public void hidePreviousSearch(final Activity context) {
		final View velibStationView = context
				.findViewById(R.id.mainVelibLayout);

		if (velibStationView != null) {
			velibStationView.findViewById(R.id.velibTxt3).setVisibility(View.GONE);
			velibStationView.findViewById(R.id.velibTxt4).setVisibility(View.GONE);
			velibStationView.findViewById(R.id.iv2).setVisibility(View.GONE);
			velibStationView.findViewById(R.id.iv3).setVisibility(View.GONE);
			velibStationView.findViewById(R.id.ButtonVelibRefresh).setVisibility(View.GONE);
			velibStationView.findViewById(R.id.mainVelibLayout).setBackgroundColor(
					Color.WHITE);
		}
	}
}
