/*
 * Hosts the app's screens inside one activity: a bottom menu of five buttons swaps the layout
 * inflated into the mainContentLayout area and hands this activity to a singleton controller's
 * onCreate. selectedActivity records the current screen. Across a configuration change it travels
 * with the route result and selected id, and initMainContent reads them back to rebuild the same
 * screen. GPS and sensor listeners follow the onResume/onPause pair. The Google map screen runs
 * GMapActivity through the LocalActivityManager and places that activity's window view in the
 * content area.
 */
package org.teltario.parismoov;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import org.teltario.parismoov.controller.AboutActivity;
import org.teltario.parismoov.controller.BitmapsActivity;
import org.teltario.parismoov.controller.BuyActivity;
import org.teltario.parismoov.controller.GMapActivity;
import org.teltario.parismoov.controller.InterstitialActivity;
import org.teltario.parismoov.controller.OptionsActivity;
import org.teltario.parismoov.controller.RoutesActivity;
import org.teltario.parismoov.controller.manager.AdviceManager;
import org.teltario.parismoov.controller.manager.BitmapsManager;
import org.teltario.parismoov.controller.manager.OptionsManager;
import org.teltario.parismoov.controller.manager.RouteManager;
import org.teltario.parismoov.controller.manager.TermsAndConditionsManager;
import org.teltario.parismoov.controller.manager.ThemeManager;
import org.teltario.parismoov.controller.manager.TimeTrialManager;
import org.teltario.parismoov.controller.manager.async.NavitiaAsyncDataManager;
import org.teltario.parismoov.data.TransportNetworkDataProvider;
import org.teltario.parismoov.model.memory.RetainNonConfigurationInstance;
import org.teltario.parismoov.services.gps.GpsService;
import org.teltario.parismoov.services.net.UpdateServices;
import org.teltario.parismoov.services.sensor.SensorService;
import org.teltario.parismoov.utils.ApplicationContext;

public class Main extends ActivityGroup {

	/**
	 * Screen codes kept in selectedActivity and mapped to menu button ids by
	 * getActivtyMenuSelection; ACTIVITY_AUTO_PROMOTIONAL has no button there and falls to the
	 * routes button.
	 */
	public static final int ACTIVITY_ROUTES_SEARCH = 0;
	public static final int ACTIVITY_MAP = 1;
	public static final int ACTIVITY_GMAP = 2;
	public static final int ACTIVITY_OPTIONS = 3;
	public static final int ACTIVITY_ABOUT = 4;
	public static final int ACTIVITY_AUTO_PROMOTIONAL = 5;

	static BitmapsManager mapManager = BitmapsManager.getInstance();
	static RouteManager routeManager = RouteManager.getInstance();
	static OptionsManager optionsManager = OptionsManager.getInstance();

	Button mapsButton;
	Button routeButton;
	Button optionsButton;
	Button aboutButton;
	Button gmapButton;
	View mapViewReference;
	RelativeLayout rel;
	ProgressDialog progressDialog;
	/**
	 * Boxed so that null means no screen chosen yet, in which case initMainContent opens the
	 * routes screen.
	 */
	Integer selectedActivity;
	
	private View.OnClickListener mapButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			createAndManageMap();
		}
	};
	
	private View.OnClickListener gmapButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			createAndManageGMap();
		}
	};

	private View.OnClickListener routeButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			createAndManageRoute();
		}
	};
	
	private View.OnClickListener optionsButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			createAndManageOptions();
		}
	};
	
	private View.OnClickListener aboutButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			createAndManageAbout();
		}
	};
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Language is applied before setContentView inflates the main layout.
		TermsAndConditionsManager.getInstance().createAndManageTermsAndConditionsManager(this);

		ApplicationContext.setContext(this);
		OptionsManager.getInstance().setApplicationLanguage(this);
		this.setContentView(R.layout.main);
		// A non-null retained object means a recreation after a configuration change, so data init
		// and the interstitial run only on a fresh start.
		if (getLastNonConfigurationInstance() == null) {
			UpdateServices.getInstance().initData(this);
			InterstitialActivity.getInstance().createFullScreenInterstitial(this);
		} 
		
		// runOnUiThread runs the runnable at once when called on the UI thread, as here from
		// onCreate, so init completes inside onCreate.
		asyncInit();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		InterstitialActivity.getInstance().manageInterstitialTimer();
	}
		
	@Override
	protected void onResume() {
		// Listeners are registered here and released in onPause, so GPS and sensors are active
		// only while this activity is in the foreground.
		GpsService.getInstance().registerLocationListener(this);
		GpsService.getInstance().registerRefresher(this);
		SensorService.getInstance().registerListener(this);
		super.onResume();
	}


	@Override
	protected void onPause() {
		GpsService.getInstance().unregisterGPSListener();
		GpsService.getInstance().unregisterRefresher();
		SensorService.getInstance().unregisterListener();
		super.onPause();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Carries the selected screen, route result and chosen route across a configuration
		// change; initMainContent reads them back.
		RetainNonConfigurationInstance rnci = new RetainNonConfigurationInstance();
		rnci.setSelectedActivity(selectedActivity);
		rnci.setResult(RouteManager.getInstance().getResult());
		rnci.setSelectedId(RouteManager.getInstance().getSelectedId());
		return rnci;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returning child result, whatever its request or result code, rebuilds the routes
		// screen.
		createAndManageRoute();
	}
	
	private void asyncInit() {
		Runnable runnable = new Runnable() {
			public void run() {
				init();
			}
		};
		runOnUiThread(runnable);
	}
	
	/**
	 * initMenuContent must run before initMainContent, because every createAndManage method uses
	 * rel and the button fields through changeMainLayoutContent and updateMenuSelection.
	 */
	private void init() {
		TimeTrialManager.getInstance().init(this);
		NavitiaAsyncDataManager.getInstance().init(this);
		optionsManager.initOptionsValues(this);
		AdviceManager.getInstance().initAdviceValues(this);
		TransportNetworkDataProvider.getInstance().init(getBaseContext());
		configureTheme();
		initMenuContent();
		initMainContent();
		AdviceManager.getInstance().createAndManageAdvice(this);
		optionsManager.configureRotationAutoSensor();
		optionsManager.configureInteractiveAdvice();
	}
	
	public void updateData() {
		UpdateServices.getInstance().updateData(this);
	}
	
	/**
	 * The buttons here are local lookups used only for colouring; the fields are assigned later in
	 * initMenuContent.
	 */
	private void configureTheme() {
		RelativeLayout bottomMenuLayout = (RelativeLayout) this.findViewById(R.id.bottomMenuLayout);
		bottomMenuLayout.setBackgroundDrawable(ThemeManager.getInstance().getBackgroundTheme(this));
		LinearLayout menuLayout = (LinearLayout) this.findViewById(R.id.menuLayout);
		menuLayout.setBackgroundDrawable(ThemeManager.getInstance().getMainMenuTheme(this));
		Button mapsButton = (Button) this.findViewById(R.id.mapsButton);
		Button gmapButton = (Button) this.findViewById(R.id.gmapButton);
		Button routesButton = (Button) this.findViewById(R.id.routesButton);
		Button optionsButton = (Button) this.findViewById(R.id.optionsButton);
		Button aboutButton = (Button) this.findViewById(R.id.aboutButton);
		menuLayout.setBackgroundDrawable(ThemeManager.getInstance().getMainMenuTheme(this));
		mapsButton.setTextColor(ThemeManager.getInstance().getTextColorTheme());
		gmapButton.setTextColor(ThemeManager.getInstance().getTextColorTheme());
		routesButton.setTextColor(ThemeManager.getInstance().getTextColorTheme());
		optionsButton.setTextColor(ThemeManager.getInstance().getTextColorTheme());
		aboutButton.setTextColor(ThemeManager.getInstance().getTextColorTheme());
	}


	public void initMainContent() {
		// getInt returns 0 when the extra is absent, and 0 is ACTIVITY_ROUTES_SEARCH, so only an
		// explicit 3 opens options here.
		if ((getIntent().getExtras() != null) && (getIntent().getExtras().getInt("selectedActivity") == ACTIVITY_OPTIONS)) {
			// Replacing the int with a String makes later getInt calls return the default 0, so a
			// later initMainContent call does not reopen options.
			getIntent().putExtra("selectedActivity", "");
			// The routes screen is built first so route state and saved input exist before the
			// options screen replaces it.
			createAndManageRoute();
			createAndManageOptions();
		} else {
			RetainNonConfigurationInstance rnci = (RetainNonConfigurationInstance) getLastNonConfigurationInstance();
			// The route result and selected id are restored before any screen is rebuilt, so the
			// routes screen can show them.
			if (rnci != null) {
				RouteManager.getInstance().setResult(rnci.getResult());
				RouteManager.getInstance().setSelectedId(rnci.getSelectedId());

				// A value already set on this instance wins over the retained one.
				if (selectedActivity == null) {
					selectedActivity = rnci.getSelectedActivity();
				}
			}
			// A code outside 0 to 5 matches no branch and leaves the content area empty.
			if (selectedActivity != null) {
				if (selectedActivity == ACTIVITY_ROUTES_SEARCH) {
					createAndManageRoute();
				} else if (selectedActivity == ACTIVITY_MAP) {
					createAndManageMap();
				} else if (selectedActivity == ACTIVITY_GMAP) {
					createAndManageGMap();
				}else if (selectedActivity == ACTIVITY_OPTIONS) {
					createAndManageOptions();
				}else if (selectedActivity == ACTIVITY_ABOUT) {
					createAndManageAbout();
				}else if (selectedActivity == ACTIVITY_AUTO_PROMOTIONAL) {
					createAndManageAutoPromotional();
				}
			} else {
				createAndManageRoute();
			}

		}

	}
	
	private void initMenuContent() {	
		// Stores rel and the buttons that updateMenuSelection and changeMainLayoutContent rely on.
		rel = (RelativeLayout) this.findViewById(R.id.mainContentLayout);
		mapsButton = (Button) this.findViewById(R.id.mapsButton);
		mapsButton.setOnClickListener(mapButtonListener);
        routeButton = (Button) this.findViewById(R.id.routesButton);
        routeButton.setOnClickListener(routeButtonListener);
        optionsButton = (Button) this.findViewById(R.id.optionsButton);
        optionsButton.setOnClickListener(optionsButtonListener);
        aboutButton = (Button) this.findViewById(R.id.aboutButton);
        aboutButton.setOnClickListener(aboutButtonListener);
        gmapButton = (Button) this.findViewById(R.id.gmapButton);
        gmapButton.setOnClickListener(gmapButtonListener);
	}
	
	private void createAndManageMap() {
		selectedActivity = ACTIVITY_MAP;
		updateMenuSelection(getActivtyMenuSelection(selectedActivity));
		// The dialog is kept in progressDialog and exposed through getProgressDialog for other
		// code to reach.
		progressDialog = ProgressDialog.show(this, null, getString(R.string.display_gmap), true);
		changeMainLayoutContent(R.layout.map);
		BitmapsActivity.getInstance().onCreate(this);
	}
	
	public void createAndManageGMap() {
		selectedActivity = ACTIVITY_GMAP;
		updateMenuSelection(getActivtyMenuSelection(selectedActivity));
		// The progress dialog appears only while no map window has been attached yet.
		if(mapViewReference == null){
			progressDialog = ProgressDialog.show(this, null, getString(R.string.display_map), true);
		}
		// The worker thread only posts launchgActivity back to the UI thread, so the launch runs
		// in a later UI message rather than inside this click.
		Runnable runnable = new Runnable() {
			public void run() {
					runOnUiThread(new Runnable() {
						public void run() {
							launchgActivity();
						}
					});
			}
		};
		Thread thread =  new Thread(null, runnable, "LaunchGMapThread");
        thread.start();
	}
	public RouteManager createAndManageRoute() {
		selectedActivity = ACTIVITY_ROUTES_SEARCH;
		updateMenuSelection(R.id.routesButton);
		changeMainLayoutContent(R.layout.route);
		RoutesActivity.getInstance().onCreate(this);
		AdviceManager.getInstance().initializeInteractiveAdvices(this);
		// Returns the shared RouteManager singleton so callers can act on the route screen.
		return routeManager;
	}
	
	public void createAndManageOptions() {
		selectedActivity = ACTIVITY_OPTIONS;
		updateMenuSelection(getActivtyMenuSelection(selectedActivity));
		changeMainLayoutContent(R.layout.option);
		OptionsActivity.getInstance().onCreate(this);
	}
	
	public void createAndManageAbout() {
		selectedActivity = ACTIVITY_ABOUT;
		updateMenuSelection(getActivtyMenuSelection(selectedActivity));
		changeMainLayoutContent(R.layout.about);
		AboutActivity.getInstance().onCreate(this);
	}
	
	/**
	 * Neither selectedActivity nor the menu selection is changed, so the previously selected
	 * button stays disabled.
	 */
	public void createAndManageAutoPromotional() {
		changeMainLayoutContent(R.layout.buy);
		BuyActivity.getInstance().onCreate(this);
	}

	private void changeMainLayoutContent(int layoutId) {
		OptionsManager.getInstance().setApplicationLanguage(this);
		// Leaving the routes layout hides the keyboard and saves typed input before removeAllViews
		// discards those views.
		if (R.layout.route != layoutId) {
			routeManager.hideKeyboard();
			routeManager.saveUserInput();
		}
		rel.removeAllViews();
		if (rel.getChildAt(0) != null) {
			rel.getChildAt(0).invalidate();
		}
		// attachToRoot is true, so the inflated layout becomes the new child of rel.
		LayoutInflater.from(this).inflate(layoutId, rel, true);
	}
	
	/**
	 * Permet d'afficher une GoogleMap dans une Activity différente de type MapActivity
	 */
	private void launchgActivity(){
		// Route input is saved as in changeMainLayoutContent; the route layout is then inflated
		// into rel before the map is started.
		routeManager.hideKeyboard();
		routeManager.saveUserInput();
		if (rel.getChildAt(0) != null) {
			rel.getChildAt(0).invalidate();
		}
		LayoutInflater.from(this).inflate(R.layout.route, rel, true);
		// Get a local instance of the activity manager
		LocalActivityManager mgr = getLocalActivityManager();
		Intent i = new Intent(this, GMapActivity.class);
		// With a fixed id, a later call can get back the map activity already running under that
		// id.
		Window w = mgr.startActivity("LaunchGMapThreadActivity", i);
		mapViewReference = w != null ? w.getDecorView() : null;
		// When no window comes back, rel keeps the route layout just inflated and mapViewReference
		// stays null.
		if (mapViewReference != null)
		{
			rel.removeAllViews();
			rel.addView(mapViewReference);
		}
	}

	/**
	 * Example: ACTIVITY_MAP (1) gives R.id.mapsButton; any code not listed, including
	 * ACTIVITY_AUTO_PROMOTIONAL (5), keeps the routesButton default.
	 */
	private int getActivtyMenuSelection(int selectedActivity) {
		int result = R.id.routesButton;
		switch (selectedActivity) {
		case ACTIVITY_ROUTES_SEARCH:
			result = R.id.routesButton;
			break;
		case ACTIVITY_MAP:
			result = R.id.mapsButton;
			break;
		case ACTIVITY_GMAP:
			result = R.id.gmapButton;
			break;
		case ACTIVITY_OPTIONS:
			result = R.id.optionsButton;
			break;
		case ACTIVITY_ABOUT:
			result = R.id.aboutButton;
			break;
		}
		return result;
	}
	
	private void updateMenuSelection(int selectedMenuId) {
		// Language and shared context are reapplied before the buttons change.
		forceRefreshContextForSomeBuggyAndroidImplentationGrrrr();
		// All five buttons are reset first so that only the new selection is left disabled,
		// whatever was selected before.
		this.mapsButton.setPressed(false);
		this.gmapButton.setPressed(false);
		this.routeButton.setPressed(false);
		this.optionsButton.setPressed(false);
		this.aboutButton.setPressed(false);
		
		this.mapsButton.setClickable(true);
		this.gmapButton.setClickable(true);
		this.routeButton.setClickable(true);
		this.optionsButton.setClickable(true);
		this.aboutButton.setClickable(true);
		
		this.mapsButton.setEnabled(true);
		this.gmapButton.setEnabled(true);
		this.routeButton.setEnabled(true);
		this.optionsButton.setEnabled(true);
		this.aboutButton.setEnabled(true);
		
		// selectedMenuId must be one of the five menu button ids. That button is disabled and
		// shown pressed, so clicking the current screen does nothing.
		Button button = (Button) this.findViewById(selectedMenuId);
		button.setEnabled(false);
		button.setClickable(false);
		button.setPressed(true);
	}

	/**
	 * Public so other code holding this activity can reapply language and context.
	 */
	public void forceRefreshContextForSomeBuggyAndroidImplentationGrrrr() {
		// Re-applies the chosen UI language and refreshes the shared context
		OptionsManager.getInstance().setApplicationLanguage(this);
		ApplicationContext.setContext(this);
	}
	
    @Override
    public void onBackPressed() {
    	// Choosing Exit kills this process outright rather than finishing the activity.
    	DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialogInterface, int i) {
    			android.os.Process.killProcess(android.os.Process.myPid());
    		}
    	};
		// super.onBackPressed is never called, so Back only shows this dialog; the null negative
		// listener just dismisses it.
		new AlertDialog.Builder(this)
				.setTitle(R.string.exit_application)
				.setPositiveButton(R.string.exit, exitListener)
				.setNegativeButton(R.string.cancel, null)
				.create()
				.show();
    }

	
	/**
	 * May hold a dialog already dismissed elsewhere; it is replaced each time the map or first
	 * Google map screen opens.
	 */
	public ProgressDialog getProgressDialog() {
		return progressDialog;
	}

	public void setProgressDialog(ProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

	/**
	 * Non-null once a map window has been attached by launchgActivity; createAndManageGMap checks
	 * it to skip the progress dialog.
	 */
	public View getMapViewReference() {
		return mapViewReference;
	}

	/**
	 * The content area that every screen is inflated into, or null before initMenuContent.
	 */
	public RelativeLayout getContentLayout() {
		return rel;
	}
	
	public Integer getSelectedActivity() {
		return selectedActivity;
	}

	/**
	 * Setting a code here changes which screen initMainContent rebuilds on its next call.
	 */
	public void setSelectedActivity(Integer selectedActivity) {
		this.selectedActivity = selectedActivity;
	}
	

}
