/*
 * Runs the route-search screen as one shared controller. createAndManageRoute binds two
 * autocomplete inputs, the buttons and the result list from the hosting Activity, fills the
 * suggestions from three station lists, wires the listeners and applies the theme. A search
 * disables the search button and shows a cancelable progress dialog, then starts a handler with a
 * new SearchContext. executeSearchRoute builds the result through the same chain each time:
 * service search, pre-sort, walk, VelibServices and AutolibServices additions, then post-sort,
 * display and postSearchExecute. The shared fields context, result, selectedId, progressDialog and
 * the two flags outlive any one Activity, so createAndManageRoute must run before most other
 * methods.
 */
package org.teltario.parismoov.controller.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.teltario.parismoov.Main;
import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.adapter.AutoCompleteAdapter;
import org.teltario.parismoov.controller.adapter.RouteInfoDetailedAdapter;
import org.teltario.parismoov.controller.adapter.RoutesChoiceListAdapter;
import org.teltario.parismoov.controller.helper.MenuHelper;
import org.teltario.parismoov.controller.processhandler.AsyncListSearchTaskHandler;
import org.teltario.parismoov.controller.processhandler.AsyncSimpleSearchHandler;
import org.teltario.parismoov.controller.processhandler.SearchContext;
import org.teltario.parismoov.exception.GpsIllegalStateException;
import org.teltario.parismoov.model.result.SearchResultEntity;
import org.teltario.parismoov.model.transport.Station;
import org.teltario.parismoov.services.gps.GpsService;
import org.teltario.parismoov.services.transport.AutolibServices;
import org.teltario.parismoov.services.transport.CommonSearchRouteService;
import org.teltario.parismoov.services.transport.InternalRouteSearchService;
import org.teltario.parismoov.services.transport.SearchWalkRouteServices;
import org.teltario.parismoov.services.transport.VelibServices;
import org.teltario.parismoov.utils.Tools;

/**
 * Keeps screen state in one shared instance: a new Activity passed to createAndManageRoute or
 * hideResult replaces the stored context, while the typed text, result and selected id stay.
 */
public class RouteManager {

    /**
     * Created eagerly when the class loads; every getInstance() call returns this object, so code
     * that reaches it through getInstance() and code that uses this both act on the same state.
     */
    static RouteManager routeManager = new RouteManager();

    //It's UI data (should be encapsulated in Bean and/or adapter)
    AutoCompleteTextView startPointMACT;
    /**
     * The methods invertUserInput, configureKeyboardType, searchRoute, recordFavoritesSearch and
     * both text watchers read both inputs without a null check, so they need createAndManageRoute
     * to have bound them.
     */
    AutoCompleteTextView destinationPointMACT;
    Button startPointButton;
    Button destinationPointButton;
    /**
     * launchSearch clicks this button from code, so the destination input's editor action goes
     * through the same listener as a tap.
     */
    Button searchRouteButton;
    Button clearRouteButton;
    /**
     * Only ever hidden here, with INVISIBLE, by the clear methods; getResultListView exposes it to
     * other classes.
     */
    ListView resultListView;
    //Trip planning data (shoud be ecaps in bean)
    String startPoint;
    /**
     * startPoint and destinationPoint cache the typed text across screens: saveUserInput copies it
     * from the inputs and restoreUserInput writes it back into newly bound inputs.
     */
    String destinationPoint;
    /**
     * String index into result. Null or empty counts as "0" through getSelectedOrDefaultId, and
     * getCurrentRouteEntity parses it with Integer.valueOf, so it must be a decimal number below
     * the size of result.
     */
    String selectedId;
    /**
     * Reset to an empty string by clearSearchContext at the start of both searchRoute overloads.
     */
    String userInputSource;
    /**
     * Null means there is no result to show. executeSearchRoute and the clear methods set it to
     * null, and the search chain then replaces it with the list it built.
     */
    List<SearchResultEntity> result;
    //Context specific data (only usefull inside a UI screen, should be in adapter / bean):
    Activity context;
    /**
     * Replaced on each showProgressDialog call; postSearchExecute and the Cancel button dismiss
     * whichever dialog is stored here at that moment.
     */
    ProgressDialog progressDialog;
    CharSequence[] favoritePositionStation;
    /**
     * Set to true by disableSearchButton on the UI thread and back to false inside
     * enableSearchButton's UI-thread runnable; the search button and the destination editor action
     * both check it so repeat requests are dropped while a search runs.
     */
    boolean isExecutingSearch = false;
    /**
     * Volatile because addResultSafely polls it in a loop on one thread while executeSearchRoute
     * and postSearchExecute change it, so each write must become visible to the polling thread.
     */
    volatile boolean isSearchingForResult = false;

    public static RouteManager getInstance() {
        return routeManager;
    }

    ///////////////////////////////////////// UI Management on routes search scren //////////////////////////////////////

    public void createAndManageRoute(
            AutoCompleteTextView startPointMACT,
            AutoCompleteTextView destinationPointMACT,
            Button startPointButton,
            Button destinationPointButton,
            Button searchRouteButton,
            Button clearRouteButton,
            ListView resultListView,
            Activity main) {

        // The views and the Activity are stored before anything else because restoreUserInput,
        // configureTheme and the listeners all read these fields.
        this.startPointMACT = startPointMACT;
        this.destinationPointMACT = destinationPointMACT;
        this.context = main;
        this.resultListView = resultListView;

        //Load stations
        List<Station> stations = new ArrayList<Station>(InternalRouteSearchService.getInstance().getFullStationsRefential());
        stations.addAll(VelibServices.getInstance().getAllVelibStations());
        stations.addAll(AutolibServices.getInstance().getAllAutolibStations());
        // Both inputs draw suggestions from the same merged station list, each through its own
        // adapter.
        startPointMACT.setAdapter(new AutoCompleteAdapter(main, android.R.layout.simple_dropdown_item_1line, stations));
        destinationPointMACT.setAdapter(new AutoCompleteAdapter(main, android.R.layout.simple_dropdown_item_1line, stations));

        startPointMACT.setIncludeFontPadding(false);
        // A threshold of 1 opens the suggestion dropdown after the first typed character.
        startPointMACT.setThreshold(1);
        destinationPointMACT.setIncludeFontPadding(false);
        destinationPointMACT.setThreshold(1);

        // Runs before the text watchers are attached, so writing the cached text back does not
        // trigger the favorite-search resets in those watchers.
        restoreUserInput();
        this.startPointButton = startPointButton;
        this.destinationPointButton = destinationPointButton;
        this.searchRouteButton = searchRouteButton;
        this.clearRouteButton = clearRouteButton;

        startPointButton.setOnClickListener(startPointButtonListener);
        // Some layouts have no destination button, so its listener is attached only when the
        // button exists.
        if (destinationPointButton != null) {
            destinationPointButton.setOnClickListener(destinationPointButtonListener);
        }
        searchRouteButton.setOnClickListener(searchButtonListener);
        clearRouteButton.setOnClickListener(clearButtonListener);

        this.startPointMACT.addTextChangedListener(startPointMACTOnKeyListener);
        this.destinationPointMACT.addTextChangedListener(destinationPointMACTOnKeyListener);

        this.startPointMACT.setHint(R.string.default_location);

        this.startPointMACT.setOnEditorActionListener(startPointMACTActionListener);
        this.destinationPointMACT.setOnEditorActionListener(destinationPointMACTActionListener);

        // configureTheme looks views up through context, which must be set first; it also expects
        // the layout to contain the views it styles without a null check.
        configureKeyboardType();
        configureTheme();
        OptionsDeckManager.getInstance().manageNetworkDeck(context);
        this.searchRouteButton = searchRouteButton;
        this.clearRouteButton = clearRouteButton;
        // Redraws the cached result, if any, so a rebuilt screen shows the previous search again.
        displayPreviousSearch();

        // Gives focus to the search button rather than to either text input.
        searchRouteButton.requestFocus();
        searchRouteButton.findFocus();

        // Also registers the location listener for this Activity before the offers are searched.
        showNearbyAttractiveOffers();

        postHeaderMessageMotion("Bienvenue, n'hésitez pas à consulter les bons plans Paris Moov' proches de votre position... Vous pouvez sinon utiliser l'interface de recherche et calculer vos itinéraires avec le bouton 'Moov', vous trouverez peut-être alors d'autres bons plans à proximité de votre destination ! ");
    }

    /**
     * Posts the update to the UI thread, so callers running off it, such as executeSearchRoute,
     * can set the header. Nothing happens when the current layout has no header view.
     */
    public void postHeaderMessageMotion(final String msg) {
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TextView v = (TextView) context.findViewById(R.id.RouteMainInfoHeader);
                if (v != null) {
                    v.setText(msg);
                    v.setEnabled(true);
                    // Focusing the header after setting the text; the view is then redrawn through
                    // postInvalidate.
                    v.requestFocus();
                    v.postInvalidate();
                }
            }
        });
    }

    /**
     * Switches the screen back from the detailed route panel to the route choice list and stores
     * the given Activity as the new context.
     */
    public void hideResult(Activity context) {

        this.context = context;

        RelativeLayout detailedInfoRelativeLayout = (RelativeLayout) context.findViewById(R.id.detailedInfoRelativeLayout2);
        // The detailed panel acts as the marker: without it nothing is changed. Inside this branch
        // the choice layout, back button, title bar, time title and map button are assumed to
        // exist, while the help, offers and navigation buttons are optional.
        if (detailedInfoRelativeLayout != null) {
            // Zero-size layout params together with GONE collapse the panel; the choice list gets
            // MATCH_PARENT width and WRAP_CONTENT height back below.
            detailedInfoRelativeLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            detailedInfoRelativeLayout.setVisibility(View.GONE);

            RelativeLayout routeChoiceResultLayout = (RelativeLayout) context.findViewById(R.id.routeChoiceResultLayout2);
            routeChoiceResultLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            routeChoiceResultLayout.setVisibility(View.VISIBLE);

            Button backToRouteChoiceButton = (Button) context.findViewById(R.id.backToRouteChoiceButton);
            backToRouteChoiceButton.setVisibility(View.GONE);

            TextView titleBarLayout = (TextView) context.findViewById(R.id.titleBar);
            titleBarLayout.setVisibility(View.GONE);

            TextView timeTitle = (TextView) context.findViewById(R.id.timeTitle);
            timeTitle.setVisibility(View.GONE);

            Button gmapButton = (Button) context.findViewById(R.id.showGmapButton);
            gmapButton.setVisibility(View.GONE);

            Button showHelpButton = (Button) context.findViewById(R.id.showHelp);
            if (showHelpButton != null) {
                showHelpButton.setVisibility(View.VISIBLE);
            }

            Button showAttractiveOffersButton = (Button) context.findViewById(R.id.showAttractiveOffers);
            if (showAttractiveOffersButton != null) {
                showAttractiveOffersButton.setVisibility(View.VISIBLE);
            }

            Button navigationButton = (Button) context.findViewById(R.id.navigationButton);
            if (navigationButton != null) {
                navigationButton.setVisibility(View.GONE);
            }

            // Also hides the interactive advice when leaving the detailed view.
            AdviceManager.getInstance().hideInteractiveAdvice();
        }

    }

    /**
     * Registers the GPS listener on the current context before searching nearby offers.
     */
    public void showNearbyAttractiveOffers() {
        GpsService.getInstance().registerLocationListener(context);

        AttractiveOfferManager.getInstance().searchNearbyAttractiveOffers();
        // The detailed view is shown with false when no result exists and true otherwise; for
        // example a null or empty result passes false.
        if (Tools.isNullOrEmpty(result)) {
            RouteInfoDetailedAdapter.getInstance().displayDetailedResult(context, false);
        } else {
            RouteInfoDetailedAdapter.getInstance().displayDetailedResult(context, true);
        }
    }

    /**
     * Reapplies fonts, colors and backgrounds to the search screen. It runs during setup and again
     * after each search through enableSearchButton, and it reloads the three fonts from assets on
     * every call.
     */
    private void configureTheme() {

        Typeface font1 = Typeface.createFromAsset(context.getAssets(), "fonts/Walkway_Oblique_Bold.ttf");
        Typeface font2 = Typeface.createFromAsset(context.getAssets(), "fonts/Walkway_Bold.ttf");
        Typeface font3 = Typeface.createFromAsset(context.getAssets(), "fonts/Walkway_Black.ttf");

        View hiddenLandscapeField = context.findViewById(R.id.hiddenLanscapeField);
        // Orientation is detected by layout content: the hiddenLanscapeField view is present only
        // in the landscape layout, so its absence means portrait.
        boolean isPortrait = hiddenLandscapeField == null;

        LinearLayout linearLayout = (LinearLayout) context.findViewById(R.id.searchLayout);
        linearLayout.setBackgroundDrawable(ThemeManager.getInstance().getRouteSearchTheme(context, isPortrait));

        LinearLayout routeSearchBackgroundLinearLayout = (LinearLayout) context.findViewById(R.id.mainRoutesLayout);
        routeSearchBackgroundLinearLayout.setBackgroundDrawable(ThemeManager.getInstance().getBackgroundTheme(context));

        TextView textAdvice = (TextView) context.findViewById(R.id.infoTextView);
        textAdvice.setTextColor(ThemeManager.getInstance().getAdviceInfoColorTheme());
        View adviceSeparator = context.findViewById(R.id.adviceSeparator);
        // Optional view; the advice text view just above is required.
        if (adviceSeparator != null) {
            adviceSeparator.setBackgroundColor(ThemeManager.getInstance().getAdviceInfoColorTheme());
        }
        TextView startingPointTextLayout = (TextView) context.findViewById(R.id.startingPointTextLayout);
        TextView destinationTextView = (TextView) context.findViewById(R.id.destinationTextView);

        startingPointTextLayout.setTypeface(font1);
        destinationTextView.setTypeface(font1);
        // TextView.setTextSize(float) reads the value as scaled pixels, so 16 here follows the
        // user's font scale.
        startingPointTextLayout.setTextSize(16);
        destinationTextView.setTextSize(16);

        TextView timeTitle = (TextView) context.findViewById(R.id.timeTitle);
        TextView titleBar = (TextView) context.findViewById(R.id.titleBar);

        int textColor = ThemeManager.getInstance().getTextColorTheme();

        startingPointTextLayout.setTextColor(textColor);
        destinationTextView.setTextColor(textColor);

        // Looked up by id instead of using the field, so it styles whatever button the current
        // layout holds.
        Button destinationPointButton = (Button) context.findViewById(R.id.destinationPointButton);
        if (destinationPointButton != null) {
            destinationPointButton.setBackgroundDrawable(ThemeManager.getInstance().getRouteSubMenuButtonBrightTheme(context));
        }
        Button clearRouteButton = (Button) context.findViewById(R.id.clearRouteButton);
        Button searchRouteButton = (Button) context.findViewById(R.id.searchRouteButton);
        Button showGmapButton = (Button) context.findViewById(R.id.showGmapButton);
        Button backToRouteChoiceButton = (Button) context.findViewById(R.id.backToRouteChoiceButton);
        Button showHelpButton = (Button) context.findViewById(R.id.showHelp);
        Button showAttractiveOffers = (Button) context.findViewById(R.id.showAttractiveOffers);
        Button navigationButton = (Button) context.findViewById(R.id.navigationButton);
        // Present only in some layouts; the two menu listeners also test for this id to choose
        // generic selection listeners.
        Button searchRouteButton2 = (Button) context.findViewById(R.id.searchRouteButton2);

        if (searchRouteButton2 != null) {
            searchRouteButton2.setTypeface(font2);
            searchRouteButton2.setTextSize(20);
        }

        //Main button
        clearRouteButton.setBackgroundDrawable(ThemeManager.getInstance().getRouteButtonDarkTheme(context));
        // Clear, search, map and back buttons are required here and get the dark button background
        // unconditionally; help, offers and navigation buttons are styled only when present.
        searchRouteButton.setBackgroundDrawable(ThemeManager.getInstance().getRouteButtonDarkTheme(context));
        showGmapButton.setBackgroundDrawable(ThemeManager.getInstance().getRouteButtonDarkTheme(context));
        backToRouteChoiceButton.setBackgroundDrawable(ThemeManager.getInstance().getRouteButtonDarkTheme(context));
        if (showHelpButton != null) {
            showHelpButton.setBackgroundDrawable(ThemeManager.getInstance().getRouteButtonDarkTheme(context));
        }
        if (showAttractiveOffers != null) {
            showAttractiveOffers.setBackgroundDrawable(ThemeManager.getInstance().getRouteButtonDarkTheme(context));
        }
        if (navigationButton != null) {
            navigationButton.setBackgroundDrawable(ThemeManager.getInstance().getRouteButtonDarkTheme(context));
        }

        if (showHelpButton != null) {
            showHelpButton.setTypeface(font1);
        }
        if (showAttractiveOffers != null) {
            showAttractiveOffers.setTypeface(font1);
        }
        if (navigationButton != null) {
            navigationButton.setTypeface(font1);
        }

        clearRouteButton.setTypeface(font1);
        searchRouteButton.setTypeface(font1);
        showGmapButton.setTypeface(font1);
        backToRouteChoiceButton.setTypeface(font1);

        // Time title and title bar share a fixed grey and the heaviest font.
        timeTitle.setTextColor(Color.parseColor("#777777"));
        titleBar.setTextColor(Color.parseColor("#777777"));
        timeTitle.setTypeface(font3);
        titleBar.setTypeface(font3);
    }

    /**
     * Snapshots the current text into the cached fields; the null checks let it run before any
     * screen has been bound.
     */
    public void saveUserInput() {
        if (startPointMACT != null) {
            startPoint = startPointMACT.getText().toString();
        }
        if (destinationPointMACT != null) {
            destinationPoint = destinationPointMACT.getText().toString();
        }
    }

    /**
     * The order of items is a contract: index 0 nearest station, 1 favorites, 2 map selection, 3
     * invert, 4 clear, matching the case numbers in both menu listeners, so reordering the array
     * means updating both switches.
     */
    private void displayStationInputMenu(String title, DialogInterface.OnClickListener inputMenuOnClickListener) {
        final CharSequence[] items =
                {
                        context.getString(R.string.nearest_station),
                        context.getString(R.string.favorite_search),
                        context.getString(R.string.map_selection),
                        context.getString(R.string.invert_input),
                        context.getString(R.string.clear_input)
                };
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setItems(items, inputMenuOnClickListener);
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Full reset: both inputs, the selected route, the result, the route choice adapter and the
     * list. clearList posts a second result = null on the UI thread.
     */
    public void clearUserInputs() {
        clearStartUserInput();
        clearDestinationUserInput();
        selectedId = null;
        result = null;
        RoutesChoiceListAdapter.getInstance().detroyAdapter();
        clearList();
    }

    private void clearStartUserInput() {
        // The favorite start search is reset before the text changes; setText then fires the start
        // text watcher, which resets it as well.
        SearchAddressManager.getInstance().resetFavoriteStartSearch();
        if (startPointMACT != null) {
            // The cached text is cleared only when the input is bound, but the list is hidden in
            // every case, so resultListView must already be set.
            startPoint = "";
            startPointMACT.setText("");
        }
        resultListView.setVisibility(ListView.INVISIBLE);
    }

    private void clearDestinationUserInput() {
        SearchAddressManager.getInstance().resetFavoriteDestinationSearch();
        if (destinationPointMACT != null) {
            destinationPoint = "";
            destinationPointMACT.setText("");
        }
        resultListView.setVisibility(ListView.INVISIBLE);
    }

    /**
     * Both texts are read before either is written so neither is lost. For example start "A" and
     * destination "B" become start "B" and destination "A", and the stale result list is then
     * cleared.
     */
    private void invertUserInput() {
        String start = startPointMACT.getText().toString();
        String dest = destinationPointMACT.getText().toString();

        SearchAddressManager.getInstance().invertFavoriteSearch();
        if (destinationPointMACT != null) {
            destinationPoint = start;
            destinationPointMACT.setText(start);
        }
        if (startPointMACT != null) {
            startPoint = dest;
            startPointMACT.setText(dest);
        }
        clearList();
    }

    /**
     * Work is posted to the UI thread, so result becomes null some time after this returns, not at
     * return.
     */
    public void clearList() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                result = null;
                resultListView.setVisibility(ListView.INVISIBLE);
            }
        };
        context.runOnUiThread(runnable);
    }

    /**
     * Counterpart of saveUserInput; writes the cached strings into whichever inputs are bound now.
     */
    private void restoreUserInput() {
        if (startPointMACT != null) {
            startPointMACT.setText(startPoint);
        }
        if (destinationPointMACT != null) {
            destinationPointMACT.setText(destinationPoint);
        }
    }

    /**
     * Only the start input is tested but both window tokens are used. HIDE_NOT_ALWAYS leaves the
     * keyboard up when it was shown with SHOW_FORCED.
     */
    public void hideKeyboard() {
        if (startPointMACT != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(startPointMACT.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            imm.hideSoftInputFromWindow(destinationPointMACT.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Runs directly, without a runnable, so it must be called on the UI thread, as the search
     * button listener does.
     */
    private void disableSearchButton() {
        Button searchButton = (Button) context.findViewById(R.id.searchRouteButton);
        searchButton.setEnabled(false);
        searchButton.setClickable(false);
        isExecutingSearch = true;
    }

    /**
     * Posted to the UI thread because postSearchExecute may be reached from a search thread. The
     * flag is lowered and the theme reapplied only when the current layout has a search button.
     */
    private void enableSearchButton() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Button searchButton = (Button) context.findViewById(R.id.searchRouteButton);
                if (searchButton != null) {
                    searchButton.setEnabled(true);
                    searchButton.setClickable(true);
                    isExecutingSearch = false;
                    configureTheme();
                }
            }
        };
        context.runOnUiThread(runnable);
    }

    /**
     * Search from typed text; the selected route is cleared, so the first result shown is index 0
     * through getSelectedOrDefaultId.
     */
    public void searchRoute() {
        clearSearchContext();
        RoutesChoiceListAdapter.getInstance().initialize(context);
        selectedId = null;
        // These locals hide the cached startPoint and destinationPoint fields, which this search
        // leaves unchanged.
        String startPoint = startPointMACT.getText().toString();
        String destinationPoint = destinationPointMACT.getText().toString();
        executeSearch(startPoint, destinationPoint);
    }

    /**
     * Search from already chosen station lists and addresses; route "0" is preselected before the
     * search starts.
     */
    public void searchRoute(List<Station> startStation, List<Station> endStation, Address startAddress, Address endAddress) {
        clearSearchContext();
        RoutesChoiceListAdapter.getInstance().initialize(context);
        getInstance().setSelectedId("0");
        executeSearch(startStation, endStation, startAddress, endAddress);
    }

    /**
     * A new SearchContext per search is given to both the dialog's Cancel button and the handler,
     * so a cancel reaches only this search. showProgressDialog runs first because it sets the
     * progressDialog field that the handler receives.
     */
    public void executeSearch(String startPoint, String destinationPoint) {
        SearchContext searchContext = new SearchContext(context);
        showProgressDialog(searchContext);
        new AsyncSimpleSearchHandler(startPoint, destinationPoint, progressDialog, searchContext).execute();
    }

    public void executeSearch(List<Station> startStation, List<Station> endStation, Address startAddress, Address endAddress) {
        SearchContext searchContext = new SearchContext(context);
        // Same order as the text variant: the dialog is created and stored before the list handler
        // is built with it.
        showProgressDialog(searchContext);
        new AsyncListSearchTaskHandler(startStation, endStation, startAddress, endAddress, progressDialog, searchContext).execute();
    }

    private void clearSearchContext() {
        getInstance().setUserInputSource("");
    }

    /**
     * Back key closes the dialog because it is cancelable, but no cancel listener is set, so only
     * the Cancel button calls searchContext.cancel and postSearchExecute; touches outside are
     * ignored.
     */
    private void showProgressDialog(SearchContext searchContext) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("Veuillez patienter");
        progressDialog.setMessage(context.getString(R.string.searching_route));
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setButton("Cancel", new CancelableDialogInterface(searchContext));
        progressDialog.show();
    }

    /**
     * Rebinds the route choice adapter to the current context, then redisplays the cached result
     * with no validation error and the current time as its timer.
     */
    public void displayPreviousSearch() {
        RoutesChoiceListAdapter.getInstance().initialize(context);
        if (result != null) {
            long timer = System.currentTimeMillis();
            RoutesChoiceListAdapter.getInstance().displayAdaptedResult(result, null, timer);
            RouteInfoDetailedAdapter.getInstance().displayRouteResult(context, true);
        }
    }

    /**
     * Clears result and raises isSearchingForResult before anything else. Invalid input goes
     * straight to postSearchExecute. When searchForAdressee returns true, this method returns
     * without building a result or calling postSearchExecute.
     */
    public void executeSearchRoute(String startPoint, String destinationPoint, SearchContext searchContext) throws CloneNotSupportedException, GpsIllegalStateException {
        result = null;
        isSearchingForResult = true;
        if (validateInput(startPoint, destinationPoint)) {
            if (!SearchAddressManager.getInstance().searchForAdressee(startPoint, destinationPoint, searchContext)) {
                // Timer is taken before the route search starts and is passed to the display step.
                long timer = System.currentTimeMillis();
                // Each step receives the list built so far and returns it. The three completion
                // steps append with addAll, so a later step sees the entries added by earlier
                // ones; for example 3 service routes plus 1 walk route reach the VelibServices
                // step as 4 entries.
                result = CommonSearchRouteService.getInstance().searchRoute(startPoint, destinationPoint);
                result = SortResultManager.getInstance().resultSortPreExecution(result);
                result = completeSearchResultWithWalkRoute(result);
                result = completeSearchResultWithVelibRoute(result);
                result = completeSearchResultWithAutolibRoute(result);
                result = SortResultManager.getInstance().resultSortPostExecution(result);
                AttractiveOfferManager.getInstance().searchAttractiveOffer();
                // validateResult gives null for a non-empty list or the no-result message
                // otherwise; the adapter receives both the list and that message.
                RoutesChoiceListAdapter.getInstance().displayAdaptedResult(result, validateResult(result), timer);
                RouteInfoDetailedAdapter.getInstance().displayDetailedResult(context, true);

                // After the offline result is shown, the header is replaced with a message about
                // the results having been computed offline.
                getInstance().postHeaderMessageMotion("Les itinéraires ci-dessous ont été calculés hors ligne. Si vous avez activé le mode online et qu'une connexion est disponible, ces résultats devraient s'actualiser...");
                postSearchExecute();
            }
        } else {
            postSearchExecute();
        }
    }

    /**
     * Station-list variant: it skips input validation and address lookup, and the timer is taken
     * before the search and also passed to the route service.
     */
    public void executeSearchRoute(
            List<Station> startStation,
            List<Station> endStation,
            Address startAddress,
            Address endAddress) throws CloneNotSupportedException {

        result = null;
        isSearchingForResult = true;

        long timer = System.currentTimeMillis();
        result = CommonSearchRouteService.getInstance().searchRoute(startStation, endStation, timer);
        result = SortResultManager.getInstance().resultSortPreExecution(result);
        // The address-aware walk step also stamps the given addresses on every existing entry.
        result = completeSearchResultWithWalkRoute(result, startAddress, endAddress, startStation, endStation);
        result = completeSearchResultWithVelibRoute(result);
        result = completeSearchResultWithAutolibRoute(result);
        result = SortResultManager.getInstance().resultSortPostExecution(result);
        AttractiveOfferManager.getInstance().searchAttractiveOffer();
        RoutesChoiceListAdapter.getInstance().displayAdaptedResult(result, validateResult(result), timer);
        RouteInfoDetailedAdapter.getInstance().displayDetailedResult(context, true);

        getInstance().postHeaderMessageMotion("Les itinéraires ci-dessous ont été calculés hors ligne. Si vous avez activé le mode online et qu'une connexion est disponible, ces résultats devraient s'actualiser...");
        postSearchExecute();
    }

    /**
     * Shared end of every search path and of the Cancel button: button re-enabled (posted), dialog
     * dismissed, list hidden when there is no result, isSearchingForResult lowered so
     * addResultSafely can continue, then the map refreshed.
     */
    public void postSearchExecute() {
        enableSearchButton();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (result == null) {
            clearList();
        }
        isSearchingForResult = false;
        refreshGmapData();
        asyncCreateAndManageAutoPromotional();
    }

    private void refreshGmapData() {
        // Context must be a Main; the map refresh happens only when Main reports selected activity
        // 2, and it also dismisses Main's own progress dialog on the UI thread.
        if (((Main) context).getSelectedActivity().intValue() == 2) {
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    GmapManager.getInstance().displayMapContent();
                    ((Main) context).getProgressDialog().dismiss();
                }
            };
            context.runOnUiThread(runnable);
        }
    }

    private void asyncCreateAndManageAutoPromotional() {
    }

    /**
     * A null address leaves the entries' existing addresses untouched; the direct walk entries
     * built from the addresses and station lists are then appended to the same list.
     */
    private List<SearchResultEntity> completeSearchResultWithWalkRoute(
            List<SearchResultEntity> result,
            Address startAddress,
            Address endAddress,
            List<Station> startStation,
            List<Station> endStation) {

        for (SearchResultEntity searchResultEntity : result) {
            if (startAddress != null) {
                searchResultEntity.setStartAddress(startAddress);
            }
            if (endAddress != null) {
                searchResultEntity.setEndAddress(endAddress);
            }
        }

        result.addAll(SearchWalkRouteServices.getInstance().createDirectWalkRouteResultEntity(startAddress, endAddress, startStation, endStation));
        return result;
    }

    /**
     * Direct walk entries are derived from the current results and appended to that list; the list
     * must be non-null and modifiable.
     */
    private List<SearchResultEntity> completeSearchResultWithWalkRoute(List<SearchResultEntity> result) {
        result.addAll(SearchWalkRouteServices.getInstance().createDirectWalkRouteResult(result));
        return result;
    }

    /**
     * Entries from VelibServices are derived from every route found so far, including walk routes,
     * and appended.
     */
    private List<SearchResultEntity> completeSearchResultWithVelibRoute(List<SearchResultEntity> result) {
        result.addAll(VelibServices.getInstance().createDirectVelibRouteResult(result));
        return result;
    }

    /**
     * Last completion step, so AutolibServices sees the service, walk and VelibServices entries.
     */
    private List<SearchResultEntity> completeSearchResultWithAutolibRoute(List<SearchResultEntity> result) {
        result.addAll(AutolibServices.getInstance().createDirectAutolibRouteResult(result));
        return result;
    }

    /**
     * A validation error shows a non-cancelable dialog with a single OK button; with no error the
     * current inputs are recorded as favorites. Builds a dialog, so it must run on the UI thread.
     */
    public void displayServiceExecutionDialog(List<SearchResultEntity> searchResult, String validationError, long timer) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (validationError != null) {
            builder.setMessage(validationError).setCancelable(false).setPositiveButton(R.string.ok, null);
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            recordFavoritesSearch();
        }
    }

    /**
     * Each favorite is stored as name plus a latitude_longitude string, for example 48.85 and 2.35
     * give "48.85_2.35"; "n/a" is kept when no resolved address exists.
     */
    private void recordFavoritesSearch() {
        String favoriteStartName = startPointMACT.getText().toString();
        String favoriteDestinationName = destinationPointMACT.getText().toString();
        String favoriteStartAddressGPS = "n/a";
        String favoriteDestinationAddressGPS = "n/a";

        Address startAddress = SearchAddressManager.getInstance().getResultStartAddress();
        Address destinationAddress = SearchAddressManager.getInstance().getResultEndAddress();
        if (startAddress != null) {
            favoriteStartAddressGPS = startAddress.getLatitude() + "_" + startAddress.getLongitude();
        }
        if (destinationAddress != null) {
            favoriteDestinationAddressGPS = destinationAddress.getLatitude() + "_" + destinationAddress.getLongitude();
        }

        OptionsManager.getInstance().saveFavoriteStation(favoriteStartName, favoriteStartAddressGPS);
        OptionsManager.getInstance().saveFavoriteStation(favoriteDestinationName, favoriteDestinationAddressGPS);
    }

    /**
     * Checks run in order and the first match wins: both empty, then start equal to destination,
     * then no transport provider enabled. For example "" and "Gare" pass the first check, and
     * "Gare" and "Gare" fail the second.
     */
    private boolean validateInput(String startPoint, String destinationPoint) {

        boolean isValid = true;
        String validationError = null;

        if (startPoint.length() == 0 && destinationPoint.length() == 0) {
            validationError = context.getString(R.string.please_fill_search_input);
        } else if (startPoint.equals(destinationPoint)) {
            // The message appends the live text of the start input, not the startPoint argument.
            validationError = context.getString(R.string.every_route_reach_) + startPointMACT.getText().toString() + "...";
        } else if (OptionsManager.getInstance().isAllTransportProviderDisable()) {
            validationError = "Veuillez activer au moins un moyen de transport...";
        }
        if (validationError != null) {
            // The dialog is shown through MenuHelper's UI-thread helper, since this method may run
            // off the UI thread during a search.
            MenuHelper.getInstance(context).showDialogOnUiThread(null, validationError, true, null, null);
            isValid = false;
        }
        return isValid;
    }

    /**
     * Returns null for a non-empty list and the no-result message for a null or empty one.
     */
    private String validateResult(List<SearchResultEntity> result) {
        String returnCode = null;
        if (result == null || result.size() == 0) {
            returnCode = context.getString(R.string.no_result_found);
        }
        return returnCode;
    }

    /**
     * Every button listener calls this first; it requires the context to be a Main.
     */
    private void executeClickListenerCommonActivity() {
        ((Main) context).forceRefreshContextForSomeBuggyAndroidImplentationGrrrr();
    }

    /**
     * Both inputs offer a Next key; the editor listeners decide its effect: start moves focus to
     * destination, destination starts a search.
     */
    private void configureKeyboardType() {
        startPointMACT.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        destinationPointMACT.setImeOptions(EditorInfo.IME_ACTION_NEXT);
    }

    /**
     * Reads through the singleton rather than this. An empty id is written back as "0" before use,
     * and the id is parsed as the list index, so with three results only "0" to "2" are valid.
     */
    public SearchResultEntity getCurrentRouteEntity() {
        SearchResultEntity searchResultEntity = null;
        List<SearchResultEntity> searchResultEntities = RouteManager.getInstance().getResult();
        if (!Tools.isNullOrEmpty(searchResultEntities)) {
            String id = RouteManager.getInstance().getSelectedOrDefaultId();
            if (Tools.isNullOrEmpty(id)) {
                id = "0";
                RouteManager.getInstance().setSelectedId("0");
            }
            searchResultEntity = searchResultEntities.get(Integer.valueOf(id));
        }

        return searchResultEntity;
    }

    /**
     * Goes through searchButtonListener, so the isExecutingSearch guard and button disabling apply
     * exactly as for a tap.
     */
    private void launchSearch() {
        searchRouteButton.performClick();
    }

    // Context Menu Listener
    DialogInterface.OnClickListener startPointMenuOnClickListener = new DialogInterface.OnClickListener() {
        // Handles the start-point menu. A layout with searchRouteButton2 gets generic selection
        // listeners, while other layouts get start-specific ones.
        @Override
        public void onClick(DialogInterface dialog, int which) {

            DialogInterface.OnClickListener clickListenerNearPosition;
            DialogInterface.OnClickListener clickListenerFavoritePosition;
            if (context.findViewById(R.id.searchRouteButton2) != null) {
                clickListenerNearPosition = MenuHelper.getInstance(context).createGenericSelectionClickListener();
                clickListenerFavoritePosition = MenuHelper.getInstance(context).createGenericFavoriteClickListener();
            } else {
                clickListenerNearPosition = MenuHelper.getInstance(context).createStartSelectionClickListener();
                clickListenerFavoritePosition = MenuHelper.getInstance(context).createFavoriteStartSelectionClickListener();
            }

            // Case numbers follow the item order in displayStationInputMenu.
            switch (which) {
                case 0:
                    MenuHelper.getInstance(context).displayStationsNearPosition(null, null, clickListenerNearPosition);
                    break;
                case 1:
                    MenuHelper.getInstance(context).displayFavoritesStations(clickListenerFavoritePosition);
                    break;
                // Opens the map screen through Main.
                case 2:
                    ((Main) context).createAndManageGMap();
                    break;
                // Invert swaps both inputs, not just the start input.
                case 3:
                    invertUserInput();
                    break;
                case 4:
                    clearStartUserInput();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Same menu mapping as the start menu, with destination-specific listeners when
     * searchRouteButton2 is absent and clearing only the destination at index 4.
     */
    DialogInterface.OnClickListener destinationMenuOnClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            DialogInterface.OnClickListener clickListener;
            DialogInterface.OnClickListener clickListenerFavoritePosition;
            if (context.findViewById(R.id.searchRouteButton2) != null) {
                clickListener = MenuHelper.getInstance(context).createGenericSelectionClickListener();
                clickListenerFavoritePosition = MenuHelper.getInstance(context).createGenericFavoriteClickListener();
            } else {
                clickListener = MenuHelper.getInstance(context).createDestinationSelectionClickListener();
                clickListenerFavoritePosition = MenuHelper.getInstance(context).createFavoriteDestinationSelectionClickListener();
            }

            switch (which) {
                case 0:
                    MenuHelper.getInstance(context).displayStationsNearPosition(null, null, clickListener);
                    break;
                case 1:
                    MenuHelper.getInstance(context).displayFavoritesStations(clickListenerFavoritePosition);
                    break;
                case 2:
                    ((Main) context).createAndManageGMap();
                    break;
                case 3:
                    invertUserInput();
                    break;
                case 4:
                    clearDestinationUserInput();
                    break;
                default:
                    break;
            }
        }
    };

    //Buttons listener:
    private View.OnClickListener startPointButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Main's context hook runs before the start menu is opened.
            executeClickListenerCommonActivity();
            displayStationInputMenu(context.getString(R.string.starting_station), startPointMenuOnClickListener);
        }
    };

    private View.OnClickListener destinationPointButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same order as the start button: Main's hook first, then the destination menu.
            executeClickListenerCommonActivity();
            displayStationInputMenu(context.getString(R.string.destination_station), destinationMenuOnClickListener);
        }
    };

    /**
     * Order matters: the button is disabled and the flag raised before anything else, so a second
     * tap during hideResult or the search setup is ignored.
     */
    private View.OnClickListener searchButtonListener = new View.OnClickListener() {
        public void onClick(View v) {

            //Ignore clicks while a search is already running
            if (!isExecutingSearch) {
                executeClickListenerCommonActivity();
                disableSearchButton();
                RouteInfoDetailedAdapter.getInstance().hideResult(context);
                hideKeyboard();
                searchRoute();
            }
        }
    };

    /**
     * Resets inputs and result, returns from the detailed view, shows the interactive advice again
     * and blanks the header.
     */
    private View.OnClickListener clearButtonListener = new View.OnClickListener() {
        public void onClick(View v) {
            executeClickListenerCommonActivity();
            clearUserInputs();
            RouteInfoDetailedAdapter.getInstance().hideResult(context);
            AdviceManager.getInstance().showInteractiveAdvice(context);
            postHeaderMessageMotion(
                    "");

        }
    };

    /**
     * Start input watcher; every edit invalidates a favorite start chosen earlier.
     */
    TextWatcher startPointMACTOnKeyListener = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The destination hint shows the default location only while the start has text; with
            // an empty start, the start itself shows that hint and the destination shows none.
            if (startPointMACT.getText().length() != 0) {
                destinationPointMACT.setHint(R.string.default_location);
            } else {
                destinationPointMACT.setHint("");
            }
            SearchAddressManager.getInstance().resetFavoriteStartSearch();
        }
    };

    /**
     * Any edit of the destination text invalidates a favorite destination chosen earlier.
     */
    TextWatcher destinationPointMACTOnKeyListener = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Do nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            SearchAddressManager.getInstance().resetFavoriteDestinationSearch();
        }
    };

    /**
     * Any editor action on the start moves focus to the destination; returning true consumes the
     * event.
     */
    TextView.OnEditorActionListener startPointMACTActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            destinationPointMACT.requestFocus();
            return true;
        }
    };


    /**
     * Any editor action on the destination starts a search unless one is already running, and the
     * event is always consumed.
     */
    TextView.OnEditorActionListener destinationPointMACTActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
            if (!isExecutingSearch) {
                launchSearch();
            }
            return true;
        }
    };

    /**
     * Bound to one search's SearchContext. Clicking Cancel dismisses the dialog, cancels that
     * context and runs the usual end-of-search steps on the singleton.
     */
    class CancelableDialogInterface implements android.content.DialogInterface.OnClickListener {
        SearchContext searchContext;

        public CancelableDialogInterface(SearchContext searchContext) {
            this.searchContext = searchContext;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            progressDialog.dismiss();
            searchContext.cancel();
            // postSearchExecute re-enables the search button and lowers isSearchingForResult after
            // the cancel.
            RouteManager.getInstance().postSearchExecute();
        }
    }


    //////////////////////////////////////////////GETTER/SETTER ///////////////////////////////////////////////

    public ListView getResultListView() {
        return resultListView;
    }

    public String getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public String getDestinationPoint() {
        return destinationPoint;
    }

    public void setDestinationPoint(String destinationPoint) {
        this.destinationPoint = destinationPoint;
    }

    /**
     * Blocks the calling thread, polling every 500 ms until isSearchingForResult is false, then
     * appends to result. On the UI thread this would freeze the screen for the whole search. An
     * interrupt is only printed and polling continues.
     */
    public void addResultSafely(SearchResultEntity searchResultEntity) {

        while (isSearchingForResult) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        result.add(searchResultEntity);
    }

    public List<SearchResultEntity> getResult() {
        return result;
    }

    public void setResult(List<SearchResultEntity> result) {
        this.result = result;
    }

    public String getSelectedId() {
        return selectedId;
    }

    /**
     * Null or empty selection gives "0", the first route.
     */
    public String getSelectedOrDefaultId() {
        return Tools.isNullOrEmpty(selectedId) ? "0" : selectedId;
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }

    public AutoCompleteTextView getStartPointMACT() {
        return startPointMACT;
    }

    /**
     * Only replaces the reference; listeners, adapters and IME options from createAndManageRoute
     * are not attached to the new view.
     */
    public void setStartPointMACT(AutoCompleteTextView startPointMACT) {
        this.startPointMACT = startPointMACT;
    }

    public AutoCompleteTextView getDestinationPointMACT() {
        return destinationPointMACT;
    }

    /**
     * Like the start setter, this does not rebind listeners or adapters.
     */
    public void setDestinationPointMACT(AutoCompleteTextView destinationPointMACT) {
        this.destinationPointMACT = destinationPointMACT;
    }

    public String getUserInputSource() {
        return userInputSource;
    }

    public void setUserInputSource(String userInputSource) {
        this.userInputSource = userInputSource;
    }
}
