/*
 * Keeps the app's user settings in one SharedPreferences file and mirrors them in cached fields
 * for the rest of the app to read. A caller first hands over the Activity through
 * initOptionsValues or preInitThemeValues, since every later read, write and restart goes through
 * it. Each load method then finds its widgets in a given view, shows the stored values and
 * attaches listeners. Those listeners write each change back, update the cache and, for some
 * options, rebuild the transport data, rerun the route search, switch the locale or restart the
 * app. Favorite stations are kept in the same file as one delimited string of name, use count and
 * location triples.
 */
package org.teltario.parismoov.controller.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.teltario.parismoov.Main;
import org.teltario.parismoov.R;
import org.teltario.parismoov.data.TransportNetworkDataProvider;
import org.teltario.parismoov.model.memory.Favorite;
import org.teltario.parismoov.utils.Tools;

/**
 * Used as one shared instance through getInstance. Its fields hold the current Activity, the
 * cached option values and the widgets of whichever option screens were last loaded, so calls from
 * different screens all see and change the same state.
 */
public class OptionsManager {

    /**
     * Every key below names one entry in the PREFS_NAME file. Writers and readers must use the
     * same constant, or a saved value is never read back.
     */
    public static final String TRIAL = "trial";

    public static final String AVERAGE_SPEED_AUTOLIB = "averageSpeedAutolibs";

    public static final String AVERAGE_SPEED_VELIB = "averageSpeedVelib";

    public static final String AVERAGE_SPEED_WALK = "averageSpeedWalk";

    public static final String AVERAGE_SPEED_TRAMWAY = "averageSpeedTramway";

    public static final String AVERAGE_SPEED_RER = "averageSpeedRER";

    public static final String AVERAGE_SPEED_METRO = "averageSpeedMetro";

    public static final String AVERAGE_WAIT_TIME_AUTOLIB = "averageWaitTimeAutolib";

    public static final String AVERAGE_WAIT_TIME_VELIB = "averageWaitTimeVelib";

    public static final String AVERAGE_WAIT_TIME_TRAMWAY = "averageWaitTimeTramway";

    public static final String AVERAGE_WAIT_TIME_RER = "averageWaitTimeRER";

    public static final String AVERAGE_WAIT_TIME_METRO = "averageWaitTimeMetro";

    /**
     * Holds the whole favorites list as a single string: each station is three fields, name, use
     * count and location, with every field followed by the ";#;" separator.
     */
    public static final String FAVORITES_STATIONS = "favoritesStations";

    public static final String DEFAULT_LANGUAGE = "defaultLanguage";

    public static final String DEFAULT_BITMAP = "defaultBitmap";

    public static final String DEFAULT_THEME = "defaultTheme";

    public static final String IS_ROTATION_ACTIVATED = "isRotationActivated";

    public static final String IS_NETWORK_DISPLAYED = "isNetworkDisplayed";

    public static final String IS_LINE_NAME_DISPLAYED = "isLineNameDisplayed";

    public static final String IS_INTERACTIVE_ADVICE_ACTIVATED = "isInteractiveAdviceActivated";

    public static final String IS_DIRECTIONS_DISPLAYED = "isDirectionsDisplayed";

    public static final String IS_SWITCH_STATIONS_DISPLAYED = "isSwitchStationsDisplayed";

    public static final String IS_STATIONS_NAME_DISPLAYED = "isStationsNameDisplayed";

    public static final String IS_CONNECTION_ACTIVATED = "isConnectionActivated";

    public static final String IS_AUTOLIB_ACTIVATED = "isAutolibActivated";

    public static final String IS_VELIB_ACTIVATED = "isVelibActivated";

    public static final String IS_TRAMWAY_ACTIVATED = "isTramwayActivated";

    public static final String IS_RER_ACTIVATED = "isRERActivated";

    public static final String IS_METRO_ACTIVATED = "isMetroActivated";

    public static final String IS_BUS_ACTIVATED = "isBusActivated";

    public static final String IS_WALK_ACTIVATED = "isWalkActivated";

    /**
     * The single preferences file behind every read and write in this class, always opened in
     * private mode.
     */
    public static final String PREFS_NAME = "MyPrefsFile";

    /**
     * Created once when the class loads, so getInstance never returns null; its context stays
     * unset until initOptionsValues or preInitThemeValues runs.
     */
    static OptionsManager optionManager = new OptionsManager();

    /**
     * The Activity used for preference access, findViewById, toasts through the options and
     * restarts. It is replaced on each initOptionsValues or preInitThemeValues call, and every
     * load method reads it before it refreshes it, so one of those two must have run first.
     */
    Activity context;

    /**
     * Cached mode switches, filled by initOptionsValues and updated by the save and toggle
     * methods; the getters and isAllTransportProviderDisable read only these, never the
     * checkboxes.
     */
    boolean isMetroActivated;

    boolean isRERActivated;

    boolean isTramwayActivated;

    boolean isVelibActivated;

    boolean isAutolibActivated;

    boolean isBusActivated;

    boolean isWalkActivated;

    boolean isConnectionActivated;

    boolean isRotationActivated;

    boolean isStationsNameDisplayed;

    boolean isSwitchStationsDisplayed;

    boolean isDirectionsDisplayed;

    boolean isNetworkDisplayed;

    boolean isLineNameDisplayed;

    /**
     * Position in the theme spinner's six-entry list, not a resource id.
     */
    int defaultTheme;

    /**
     * Position in the map spinner's eleven-entry list.
     */
    int defaultBitmap;

    /**
     * Filled from DEFAULT_LANGUAGE by initOptionsValues, then overwritten with the spinner
     * position whenever the language spinner reports a selection.
     */
    int defaultLanguage;

    /**
     * Speeds and wait times below are plain seek bar progress values, restored from preferences or
     * the DEFAULT_ constants.
     */
    int averageSpeedMetro;

    int averageSpeedRER;

    int averageSpeedTramway;

    int averageSpeedWalk;

    int averageSpeedVelib;

    int averageSpeedAutolib;

    int averageWaitTimeMetro;

    int averageWaitTimeRER;

    int averageWaitTimeTramway;

    int averageWaitTimeVelib;

    int averageWaitTimeAutolib;

    // CheckBox transportation
    CheckBox isMetroActivatedCheckBox;

    CheckBox isRERActivatedCheckBox;

    CheckBox isTramwayActivatedCheckBox;

    CheckBox isVelibActivatedCheckBox;

    CheckBox isAutolibActivatedCheckBox;

    CheckBox isBusActivatedCheckBox;

    CheckBox isWalkActivatedCheckBox;

    CheckBox isConnectionActivatedCheckBox;

    // CheckBox GMAP
    CheckBox isRotationActivatedCheckBox;

    CheckBox isStationsNameDisplayedCheckBox;

    CheckBox isSwitchStationsDisplayedCheckBox;

    CheckBox isDirectionsDisplayedCheckBox;

    CheckBox isNetworkDisplayedCheckBox;

    CheckBox isLineNameDisplayedCheckBox;

    // Theme
    Spinner defaultThemeSpinner;

    Spinner defaultBitmapSpinner;

    Spinner defaultLanguageSpinner;

    // Speed
    SeekBar averageSpeedMetroSeekBar;

    SeekBar averageSpeedRERSeekBar;

    SeekBar averageSpeedTramwaySeekBar;

    SeekBar averageSpeedWalkSeekBar;

    SeekBar averageSpeedVelibSeekBar;

    SeekBar averageSpeedAutolibSeekBar;

    SeekBar averageWaitTimeMetroSeekBar;

    SeekBar averageWaitTimeRERSeekBar;

    SeekBar averageWaitTimeTramwaySeekBar;

    SeekBar averageWaitTimeVelibSeekBar;

    SeekBar averageWaitTimeAutolibSeekBar;

    /**
     * Root view of the map options screen, kept so the click listener can later show or hide its
     * subOptions block.
     */
    View gmapParamview;

    /**
     * Root view of the speed and wait screen; every seek bar listener looks up its label here, so
     * loadTimeParamOptions must run before any bar moves.
     */
    View speedParamview;
    
    /**
     * Fallback values used both when a key is absent and by resetValues, so the first run and a
     * reset give the same numbers.
     */
    int DEFAULT_AVERAGE_SPEED_METRO = 20;
    int DEFAULT_AVERAGE_SPEED_RER = 35;
    int DEFAULT_AVERAGE_SPEED_TRAMWAY = 15;
    int DEFAULT_AVERAGE_SPEED_VELIB = 10;
    int DEFAULT_AVERAGE_SPEED_AUTOLIB = 10;
    int DEFAULT_AVERAGE_SPEED_WALK = 5;

    int DEFAULT_AVERAGE_WAIT_TIME_METRO = 4;
    int DEFAULT_AVERAGE_WAIT_TIME_RER = 10;
    int DEFAULT_AVERAGE_WAIT_TIME_TRAMWAY = 10;
    int DEFAULT_AVERAGE_WAIT_TIME_VELIB = 2;
    int DEFAULT_AVERAGE_WAIT_TIME_AUTOLIB = 4;

    /**
     * Index 1, the second of the six theme names built in loadThemeOptions.
     */
    int DEFAULT_THEME_VALUE = 1;

    /**
     * Cached copy of the FAVORITES_STATIONS string; every favorites reader splits this field, and
     * saveFavoriteStation refreshes it after each write.
     */
    String favoritesStations;

    public static OptionsManager getInstance() {
        return optionManager;
    }

    /**
     * Binds the eight transport checkboxes from the given view to their stored states. Seven share
     * one click listener, while the connection box has its own because going offline also turns
     * other modes off.
     */
    public void loadTransportOptions(View view) {

        isMetroActivatedCheckBox = (CheckBox) view.findViewById(R.id.metroActivated);
        isMetroActivatedCheckBox.setOnClickListener(transportOptionsCheckBoxOnClickListener);

        isRERActivatedCheckBox = (CheckBox) view.findViewById(R.id.RERActivated);
        isRERActivatedCheckBox.setOnClickListener(transportOptionsCheckBoxOnClickListener);

        isTramwayActivatedCheckBox = (CheckBox) view.findViewById(R.id.TramwayActivated);
        isTramwayActivatedCheckBox.setOnClickListener(transportOptionsCheckBoxOnClickListener);

        isVelibActivatedCheckBox = (CheckBox) view.findViewById(R.id.VelibActivated);
        isVelibActivatedCheckBox.setOnClickListener(transportOptionsCheckBoxOnClickListener);

        isAutolibActivatedCheckBox = (CheckBox) view.findViewById(R.id.AutolibActivated);
        isAutolibActivatedCheckBox.setOnClickListener(transportOptionsCheckBoxOnClickListener);

        isBusActivatedCheckBox = (CheckBox) view.findViewById(R.id.BusActivated);
        isBusActivatedCheckBox.setOnClickListener(transportOptionsCheckBoxOnClickListener);

        isWalkActivatedCheckBox = (CheckBox) view.findViewById(R.id.WalkActivated);
        isWalkActivatedCheckBox.setOnClickListener(transportOptionsCheckBoxOnClickListener);

        isConnectionActivatedCheckBox = (CheckBox) view.findViewById(R.id.ConnectionActivated);
        isConnectionActivatedCheckBox
                .setOnClickListener(transportConnectionOptionsCheckBoxOnClickListener);

        // The tramway box cannot be toggled from this screen, but its stored state is still shown,
        // and the shared listener keeps saving whatever it shows.
        isTramwayActivatedCheckBox.setEnabled(false);

        // The listeners are attached above, before setChecked, and setChecked does not raise click
        // events, so restoring the states writes nothing back. Any missing key shows as checked.
        SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        isMetroActivatedCheckBox.setChecked(settings.getBoolean(IS_METRO_ACTIVATED, true));
        isRERActivatedCheckBox.setChecked(settings.getBoolean(IS_RER_ACTIVATED, true));
        isTramwayActivatedCheckBox.setChecked(settings.getBoolean(IS_TRAMWAY_ACTIVATED, true));
        isVelibActivatedCheckBox.setChecked(settings.getBoolean(IS_VELIB_ACTIVATED, true));
        isAutolibActivatedCheckBox.setChecked(settings.getBoolean(IS_AUTOLIB_ACTIVATED, true));
        isBusActivatedCheckBox.setChecked(settings.getBoolean(IS_BUS_ACTIVATED, true));
        isWalkActivatedCheckBox.setChecked(settings.getBoolean(IS_WALK_ACTIVATED, true));
        isConnectionActivatedCheckBox.setChecked(settings.getBoolean(IS_CONNECTION_ACTIVATED, true));
    }

    /**
     * Looks only at the cached flags, not the checkboxes, and leaves the connection flag out, so
     * all seven modes off returns true whether the app is online or offline.
     */
    public boolean isAllTransportProviderDisable() {
        return (!isMetroActivated && !isRERActivated && !isTramwayActivated && !isVelibActivated
                && !isAutolibActivated && !isBusActivated && !isWalkActivated);
    }

    /**
     * Binds the rotation checkbox. A missing key shows it unchecked, which matches the default
     * used by configureRotationAutoSensor.
     */
    public void loadRotationOptions(View view) {

        isRotationActivatedCheckBox = (CheckBox) view.findViewById(R.id.rotationActivated);
        isRotationActivatedCheckBox.setOnClickListener(rotationCheckBoxOnClickListener);

        SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        isRotationActivatedCheckBox.setChecked(settings.getBoolean(IS_ROTATION_ACTIVATED, false));
    }

    public void loadGmapOptions(View view) {

        // Stored before the boxes are bound, because the shared click listener hides or shows
        // subOptions through this view.
        gmapParamview = view;

        isStationsNameDisplayedCheckBox = (CheckBox) view.findViewById(R.id.stationsDisplayed);
        isStationsNameDisplayedCheckBox.setOnClickListener(gmapOptionscheckBoxOnClickListener);

        isSwitchStationsDisplayedCheckBox = (CheckBox) view
                .findViewById(R.id.switchStationsDisplayed);
        isSwitchStationsDisplayedCheckBox.setOnClickListener(gmapOptionscheckBoxOnClickListener);

        isDirectionsDisplayedCheckBox = (CheckBox) view.findViewById(R.id.directionsDisplayed);
        isDirectionsDisplayedCheckBox.setOnClickListener(gmapOptionscheckBoxOnClickListener);

        isLineNameDisplayedCheckBox = (CheckBox) view.findViewById(R.id.linesNamesDisplayed);
        isLineNameDisplayedCheckBox.setOnClickListener(gmapOptionscheckBoxOnClickListener);

        isNetworkDisplayedCheckBox = (CheckBox) view.findViewById(R.id.networkDisplayed);
        isNetworkDisplayedCheckBox.setOnClickListener(gmapOptionscheckBoxOnClickListener);

        SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        isStationsNameDisplayedCheckBox.setChecked(settings.getBoolean(IS_STATIONS_NAME_DISPLAYED,
                true));
        isSwitchStationsDisplayedCheckBox.setChecked(settings.getBoolean(
                IS_SWITCH_STATIONS_DISPLAYED, true));
        isLineNameDisplayedCheckBox.setChecked(settings.getBoolean(IS_LINE_NAME_DISPLAYED, true));
        isDirectionsDisplayedCheckBox.setChecked(settings.getBoolean(IS_DIRECTIONS_DISPLAYED, true));
        // The network overlay is the only map option that defaults to off; resetValues writes the
        // same false.
        isNetworkDisplayedCheckBox.setChecked(settings.getBoolean(IS_NETWORK_DISPLAYED, false));

        // With the stations switch off, the subOptions block is hidden and its two boxes are shown
        // unchecked. This changes only the screen; the stored values stay as they are until the
        // next click on this screen saves every box.
        if (!isSwitchStationsDisplayedCheckBox.isChecked()) {

            view.findViewById(R.id.subOptions).setVisibility(View.GONE);

            isLineNameDisplayedCheckBox.setChecked(false);
            isDirectionsDisplayedCheckBox.setChecked(false);

        }
        // Reloads the cache from preferences, so the cache keeps the stored sub-option values
        // rather than the boxes forced off above.
        initOptionsValues(this.context);
    }

    /**
     * Fills the map spinner and selects the stored index. The list order defines what each stored
     * DEFAULT_BITMAP index means, so entries must only be appended, never reordered.
     */
    public void loadBitmapOptions(View view) {

        defaultBitmapSpinner = (Spinner) view.findViewById(R.id.defaultBitmapSpinner);

        // Eleven entries, indices 0 to 10; for example a stored 4 selects the entry built from
        // rer_1_map.
        List<String> mapNameList = new ArrayList<String>();
        mapNameList.add(context.getString(R.string.metro_1_map));
        mapNameList.add(context.getString(R.string.metro_2_map));
        mapNameList.add(context.getString(R.string.metro_3_map));
        mapNameList.add(context.getString(R.string.metro_4_map));
        mapNameList.add(context.getString(R.string.rer_1_map));
        mapNameList.add(context.getString(R.string.rer_2_map));
        mapNameList.add(context.getString(R.string.rer_a_map));
        mapNameList.add(context.getString(R.string.rer_b_map));
        mapNameList.add(context.getString(R.string.rer_c_map));
        mapNameList.add(context.getString(R.string.rer_d_map));
        mapNameList.add(context.getString(R.string.rer_e_map));

        ArrayAdapter<String> mapNameAdapter = new ArrayAdapter<String>(this.context,
                android.R.layout.simple_spinner_item, mapNameList);
        mapNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        defaultBitmapSpinner.setAdapter(mapNameAdapter);
        // The listener is in place before setSelection, so when the spinner reports the restored
        // position the listener writes that same index back, which leaves the stored value
        // unchanged.
        defaultBitmapSpinner.setOnItemSelectedListener(defaultBitmapListener);

        SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        defaultBitmapSpinner.setSelection(settings.getInt(DEFAULT_BITMAP, 0));
        initOptionsValues(this.context);
    }

    /**
     * With init false, only the listener is attached to the spinner found in the view; the spinner
     * is then expected to already carry an adapter and selection from an earlier call with init
     * true.
     */
    public void loadThemeOptions(View view, boolean init) {

        defaultThemeSpinner = (Spinner) view.findViewById(R.id.defaultThemeSpinner);

        if (init) {
            List<String> mapNameList = new ArrayList<String>();
            // The position in this list is what gets stored as DEFAULT_THEME, so a stored 3
            // selects the fourth name here.
            mapNameList.add("Carbone");
            mapNameList.add("Aluminum");
            mapNameList.add("Forêt");
            mapNameList.add("Océan");
            mapNameList.add("Bleu nuit");
            mapNameList.add("Bleu");

            ArrayAdapter<String> mapNameAdapter = new ArrayAdapter<String>(this.context,
                    android.R.layout.simple_spinner_item, mapNameList);
            mapNameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            defaultThemeSpinner.setAdapter(mapNameAdapter);

            SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // The selection is restored before the listener is attached below. The first event
            // then reports the stored position, which equals storedTheme in the listener, so it
            // restarts nothing.
            defaultThemeSpinner.setSelection(settings.getInt(DEFAULT_THEME, DEFAULT_THEME_VALUE));
            initOptionsValues(this.context);
        }
        defaultThemeSpinner.setOnItemSelectedListener(defaultThemeListener);
    }

    /**
     * The spinner is disabled and holds one entry. The listener is attached before setSelection,
     * and initOptionsValues runs first. The first selection event compares the position with the
     * stored applicationLanguage, which is first brought within the list, so it restarts nothing.
     */
    public void loadLangageOptions(View view) {

        defaultLanguageSpinner = (Spinner) view.findViewById(R.id.languageSpinner);
        defaultLanguageSpinner.setEnabled(false);

        List<String> langageNameList = new ArrayList<String>();
        langageNameList.add("Français");

        ArrayAdapter<String> langageAdapter = new ArrayAdapter<String>(this.context,
                android.R.layout.simple_spinner_item, langageNameList);
        langageAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        defaultLanguageSpinner.setAdapter(langageAdapter);

        SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        defaultLanguageSpinner.setOnItemSelectedListener(defaultLanguageListener);
        initOptionsValues(this.context);
        // A stored language past the list's entries is shown, and stored, as its last entry.
        int language = Math.min(settings.getInt("applicationLanguage", getPhoneLocaleDefaultSettings()), langageAdapter.getCount() - 1);
        settings.edit().putInt("applicationLanguage", language).commit();
        defaultLanguageSpinner.setSelection(language);
    }

    /**
     * Returns 1 for a French locale and 0 otherwise. Locale.equals compares language, country and
     * variant, so fr and fr_FR match while fr_CA matches neither and gives 0. The private overload
     * further down returns the opposite values.
     */
    public int getPhoneLocaleDefaultSettings() {
        if (this.context.getResources().getConfiguration().locale.equals(Locale.FRENCH)
                || this.context.getResources().getConfiguration().locale.equals(Locale.FRANCE)) {
            return 1;
        }
        return 0;
    }

    /**
     * Binds eleven seek bars, six speeds and five waits, and their labels. Labels are written
     * before the bars, and the bars before their listeners, so restoring values fires no listener
     * code.
     */
    public void loadTimeParamOptions(View view) {

        // Kept before any listener is attached, because each listener looks up its label through
        // this view.
        speedParamview = view;
        
        averageSpeedMetroSeekBar = (SeekBar) view.findViewById(R.id.averageSpeedMetroSeekBar);
        averageSpeedRERSeekBar = (SeekBar) view.findViewById(R.id.averageSpeedRERSeekBar);
        averageSpeedTramwaySeekBar = (SeekBar) view.findViewById(R.id.averageSpeedTramwaySeekBar);
        averageSpeedWalkSeekBar = (SeekBar) view.findViewById(R.id.averageSpeedWalkSeekBar);
        averageSpeedVelibSeekBar = (SeekBar) view.findViewById(R.id.averageSpeedVelibSeekBar);
        averageSpeedAutolibSeekBar = (SeekBar) view.findViewById(R.id.averageSpeedAutolibSeekBar);

        averageWaitTimeMetroSeekBar = (SeekBar) view.findViewById(R.id.MetroWaitSeekBar);
        averageWaitTimeRERSeekBar = (SeekBar) view.findViewById(R.id.RERWaitSeekBar);
        averageWaitTimeTramwaySeekBar = (SeekBar) view.findViewById(R.id.TramwayWaitSeekBar);
        averageWaitTimeVelibSeekBar = (SeekBar) view.findViewById(R.id.VelibWaitSeekBar);
        averageWaitTimeAutolibSeekBar = (SeekBar) view.findViewById(R.id.AutolibWaitSeekBar);

        SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        
        
        ((TextView) view.findViewById(R.id.MetroSpeedTextView)).setText(String.valueOf(settings
                .getInt(AVERAGE_SPEED_METRO, DEFAULT_AVERAGE_SPEED_METRO)));
        ((TextView) view.findViewById(R.id.RERSpeedTextView)).setText(String.valueOf(settings
                .getInt(AVERAGE_SPEED_RER, DEFAULT_AVERAGE_SPEED_RER)));
        ((TextView) view.findViewById(R.id.TramwaySpeedTextView)).setText(String.valueOf(settings
                .getInt(AVERAGE_SPEED_TRAMWAY, DEFAULT_AVERAGE_SPEED_TRAMWAY)));
        ((TextView) view.findViewById(R.id.WalkSpeedTextView)).setText(String.valueOf(settings
                .getInt(AVERAGE_SPEED_WALK, DEFAULT_AVERAGE_SPEED_WALK)));
        ((TextView) view.findViewById(R.id.VelibSpeedTextView)).setText(String.valueOf(settings
                .getInt(AVERAGE_SPEED_VELIB, DEFAULT_AVERAGE_SPEED_VELIB)));
        ((TextView) view.findViewById(R.id.AutolibSpeedTextView)).setText(String.valueOf(settings
                .getInt(AVERAGE_SPEED_AUTOLIB, DEFAULT_AVERAGE_SPEED_AUTOLIB)));

        ((TextView) view.findViewById(R.id.MetroWaitTextView)).setText(String.valueOf(settings
                .getInt(AVERAGE_WAIT_TIME_METRO, DEFAULT_AVERAGE_WAIT_TIME_METRO)));
        ((TextView) view.findViewById(R.id.RERWaitTextView)).setText(String.valueOf(settings
                .getInt(AVERAGE_WAIT_TIME_RER, DEFAULT_AVERAGE_WAIT_TIME_RER)));
        ((TextView) view.findViewById(R.id.TramwayWaitTextView)).setText(String.valueOf(settings
                .getInt(AVERAGE_WAIT_TIME_TRAMWAY, DEFAULT_AVERAGE_WAIT_TIME_TRAMWAY)));
        ((TextView) view.findViewById(R.id.VelibWaitTextView)).setText(String.valueOf(settings
                .getInt(AVERAGE_WAIT_TIME_VELIB, DEFAULT_AVERAGE_WAIT_TIME_VELIB)));
        ((TextView) view.findViewById(R.id.AutolibWaitTextView)).setText(String.valueOf(settings
                .getInt(AVERAGE_WAIT_TIME_AUTOLIB, DEFAULT_AVERAGE_WAIT_TIME_AUTOLIB)));
        

        // Progress is set while no listener is attached; attaching later keeps the restore from
        // running the label and cache code a second time.
        averageSpeedMetroSeekBar.setProgress(settings
                .getInt(AVERAGE_SPEED_METRO, DEFAULT_AVERAGE_SPEED_METRO));
        averageSpeedRERSeekBar
                .setProgress(settings.getInt(AVERAGE_SPEED_RER, DEFAULT_AVERAGE_SPEED_RER));
        averageSpeedTramwaySeekBar.setProgress(settings.getInt(AVERAGE_SPEED_TRAMWAY, DEFAULT_AVERAGE_SPEED_TRAMWAY));
        averageSpeedWalkSeekBar.setProgress(settings.getInt(AVERAGE_SPEED_WALK, DEFAULT_AVERAGE_SPEED_WALK));
        averageSpeedVelibSeekBar.setProgress(settings
                .getInt(AVERAGE_SPEED_VELIB, DEFAULT_AVERAGE_SPEED_VELIB));
        averageSpeedAutolibSeekBar.setProgress(settings.getInt(AVERAGE_SPEED_AUTOLIB, DEFAULT_AVERAGE_SPEED_AUTOLIB));
        
        averageWaitTimeMetroSeekBar.setProgress(settings.getInt(AVERAGE_WAIT_TIME_METRO, DEFAULT_AVERAGE_WAIT_TIME_METRO));
        averageWaitTimeRERSeekBar.setProgress(settings.getInt(AVERAGE_WAIT_TIME_RER, DEFAULT_AVERAGE_WAIT_TIME_RER));
        averageWaitTimeTramwaySeekBar.setProgress(settings.getInt(AVERAGE_WAIT_TIME_TRAMWAY, DEFAULT_AVERAGE_WAIT_TIME_TRAMWAY));
        averageWaitTimeVelibSeekBar.setProgress(settings.getInt(AVERAGE_WAIT_TIME_VELIB, DEFAULT_AVERAGE_WAIT_TIME_VELIB));
        averageWaitTimeAutolibSeekBar.setProgress(settings.getInt(AVERAGE_WAIT_TIME_AUTOLIB, DEFAULT_AVERAGE_WAIT_TIME_AUTOLIB));
        

        // Each bar gets its own listener instance, since each listener keeps its own result and
        // writes its own key.
        averageSpeedMetroSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListenerMetro);
        averageSpeedRERSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListenerRER);
        averageSpeedTramwaySeekBar.setOnSeekBarChangeListener(onSeekBarChangeListenerTramway);
        averageSpeedWalkSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListenerWalk);
        averageSpeedVelibSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListenerVelib);
        averageSpeedAutolibSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListenerAutolib);
        averageWaitTimeMetroSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListenerWaitMetro);
        averageWaitTimeRERSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListenerWaitRER);
        averageWaitTimeTramwaySeekBar.setOnSeekBarChangeListener(onSeekBarChangeListenerWaitTramway);
        averageWaitTimeVelibSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListenerWaitVelib);
        averageWaitTimeAutolibSeekBar.setOnSeekBarChangeListener(onSeekBarChangeListenerWaitAutolib);
        
        // Refreshes the cache last, after all stored values have been read for display.
        initOptionsValues(this.context);
    }

    /**
     * Only wires the reset button; the reset itself and the restart happen on click.
     */
    public void loadResetOptions(View view) {

        Button resetButton = (Button) view.findViewById(R.id.resetButton);
        resetButton.setOnClickListener(resetButtonListener);
        initOptionsValues(this.context);
    }

    /**
     * Only wires the button; the work is done when it is clicked.
     */
    public void loadUserDataOptions(View view) {

        Button userGeoDataButton = (Button) view.findViewById(R.id.userGeoDataButton);
        userGeoDataButton.setOnClickListener(registerUserGeoDataButtonListener);
        initOptionsValues(this.context);
    }

    View.OnClickListener registerUserGeoDataButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A new UserGeoDataManager is built on each click from the Activity held in context,
            // with true passed as is.
            new UserGeoDataManager(context).createAndManageUserGeoData(true);
        }
    };

    View.OnClickListener resetButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // commit writes synchronously, so every default is on disk before reloadApplication
            // ends the process and the new start reads them.
            resetValues();

            reloadApplication();
        }

    };

    /**
     * Restores the transport, map, speed, wait and theme keys to their defaults. Rotation,
     * interactive advice, map choice, language, favorites and trial are not written and keep their
     * values.
     */
    private void resetValues() {

        SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(IS_METRO_ACTIVATED, true);
        editor.putBoolean(IS_RER_ACTIVATED, true);
        editor.putBoolean(IS_TRAMWAY_ACTIVATED, true);
        editor.putBoolean(IS_VELIB_ACTIVATED, true);
        editor.putBoolean(IS_AUTOLIB_ACTIVATED, true);
        editor.putBoolean(IS_BUS_ACTIVATED, true);
        editor.putBoolean(IS_WALK_ACTIVATED, true);
        editor.putBoolean(IS_CONNECTION_ACTIVATED, true);

        editor.putBoolean(IS_STATIONS_NAME_DISPLAYED, true);
        editor.putBoolean(IS_SWITCH_STATIONS_DISPLAYED, true);
        
        editor.putBoolean(IS_DIRECTIONS_DISPLAYED, true);
        
        editor.putBoolean(IS_NETWORK_DISPLAYED, false);
        editor.putBoolean(IS_LINE_NAME_DISPLAYED, true);

        editor.putInt(AVERAGE_SPEED_METRO, DEFAULT_AVERAGE_SPEED_METRO);
        editor.putInt(AVERAGE_SPEED_RER, DEFAULT_AVERAGE_SPEED_RER);
        editor.putInt(AVERAGE_SPEED_TRAMWAY, DEFAULT_AVERAGE_SPEED_TRAMWAY);
        editor.putInt(AVERAGE_SPEED_WALK, DEFAULT_AVERAGE_SPEED_WALK);
        editor.putInt(AVERAGE_SPEED_VELIB, DEFAULT_AVERAGE_SPEED_VELIB);
        editor.putInt(AVERAGE_SPEED_AUTOLIB, DEFAULT_AVERAGE_SPEED_AUTOLIB);
        
        editor.putInt(AVERAGE_WAIT_TIME_METRO, DEFAULT_AVERAGE_WAIT_TIME_METRO);
        editor.putInt(AVERAGE_WAIT_TIME_RER, DEFAULT_AVERAGE_WAIT_TIME_RER);
        editor.putInt(AVERAGE_WAIT_TIME_TRAMWAY, DEFAULT_AVERAGE_WAIT_TIME_TRAMWAY);
        editor.putInt(AVERAGE_WAIT_TIME_VELIB, DEFAULT_AVERAGE_WAIT_TIME_VELIB);
        editor.putInt(AVERAGE_WAIT_TIME_AUTOLIB, DEFAULT_AVERAGE_WAIT_TIME_AUTOLIB);
        
        editor.putInt(DEFAULT_THEME, DEFAULT_THEME_VALUE);

        editor.commit();
    }

    /**
     * Takes over the given Activity as context and reloads every cached field from preferences.
     * Callers that change preferences outside this class need to call it again before reading the
     * getters.
     */
    public void initOptionsValues(Activity main) {

        this.context = main;

        SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        isMetroActivated = settings.getBoolean(IS_METRO_ACTIVATED, true);
        isRERActivated = settings.getBoolean(IS_RER_ACTIVATED, true);
        isTramwayActivated = settings.getBoolean(IS_TRAMWAY_ACTIVATED, true);
        isVelibActivated = settings.getBoolean(IS_VELIB_ACTIVATED, true);
        isAutolibActivated = settings.getBoolean(IS_AUTOLIB_ACTIVATED, true);
        isBusActivated = settings.getBoolean(IS_BUS_ACTIVATED, true);
        isWalkActivated = settings.getBoolean(IS_WALK_ACTIVATED, true);
        isConnectionActivated = settings.getBoolean(IS_CONNECTION_ACTIVATED, true);

        isRotationActivated = settings.getBoolean(IS_ROTATION_ACTIVATED, false);
        isStationsNameDisplayed = settings.getBoolean(IS_STATIONS_NAME_DISPLAYED, true);
        isSwitchStationsDisplayed = settings.getBoolean(IS_SWITCH_STATIONS_DISPLAYED, true);
        isDirectionsDisplayed = settings.getBoolean(IS_DIRECTIONS_DISPLAYED, true);
        isNetworkDisplayed = settings.getBoolean(IS_NETWORK_DISPLAYED, false);
        isLineNameDisplayed = settings.getBoolean(IS_LINE_NAME_DISPLAYED, true);

        defaultTheme = settings.getInt(DEFAULT_THEME, DEFAULT_THEME_VALUE);
        defaultBitmap = settings.getInt(DEFAULT_BITMAP, 0);
        // Reads the DEFAULT_LANGUAGE key with default 1, while the language spinner stores its
        // choice under applicationLanguage; the spinner listener then replaces this field with its
        // own position.
        defaultLanguage = settings.getInt(DEFAULT_LANGUAGE, 1);

        averageSpeedMetro = settings.getInt(AVERAGE_SPEED_METRO, DEFAULT_AVERAGE_SPEED_METRO);
        averageSpeedRER = settings.getInt(AVERAGE_SPEED_RER, DEFAULT_AVERAGE_SPEED_RER);
        averageSpeedTramway = settings.getInt(AVERAGE_SPEED_TRAMWAY, DEFAULT_AVERAGE_SPEED_TRAMWAY);
        averageSpeedWalk = settings.getInt(AVERAGE_SPEED_WALK, DEFAULT_AVERAGE_SPEED_WALK);
        averageSpeedVelib = settings.getInt(AVERAGE_SPEED_VELIB, DEFAULT_AVERAGE_SPEED_VELIB);
        averageSpeedAutolib = settings.getInt(AVERAGE_SPEED_AUTOLIB, DEFAULT_AVERAGE_SPEED_AUTOLIB);

        averageWaitTimeMetro = settings.getInt(AVERAGE_WAIT_TIME_METRO, DEFAULT_AVERAGE_WAIT_TIME_METRO);
        averageWaitTimeRER = settings.getInt(AVERAGE_WAIT_TIME_RER, DEFAULT_AVERAGE_WAIT_TIME_RER);
        averageWaitTimeTramway = settings.getInt(AVERAGE_WAIT_TIME_TRAMWAY, DEFAULT_AVERAGE_WAIT_TIME_TRAMWAY);
        averageWaitTimeVelib = settings.getInt(AVERAGE_WAIT_TIME_VELIB, DEFAULT_AVERAGE_WAIT_TIME_VELIB);
        averageWaitTimeAutolib = settings.getInt(AVERAGE_WAIT_TIME_AUTOLIB, DEFAULT_AVERAGE_WAIT_TIME_AUTOLIB);

        // An empty string stands for no favorites; the readers below then return empty arrays.
        favoritesStations = settings.getString(FAVORITES_STATIONS, "");
    }

    /**
     * Sets context and reads only the theme index, so a theme can be chosen without loading every
     * other option.
     */
    public void preInitThemeValues(Activity main) {

        this.context = main;

        SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        defaultTheme = settings.getInt(DEFAULT_THEME, DEFAULT_THEME_VALUE);
    }

    /**
     * Saves all five map boxes together. The subOptions handling runs before the reads below, so
     * turning the stations switch off stores the line-name and directions options as false as
     * well.
     */
    private void saveGmapOptionsCheckBoxPreference() {

        SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        // Gmap
        editor.putBoolean(IS_STATIONS_NAME_DISPLAYED, isStationsNameDisplayedCheckBox.isChecked());
        // Clearing the two boxes here uses setChecked, which fires no click, so this listener does
        // not run again.
        if (!isSwitchStationsDisplayedCheckBox.isChecked()) {
            gmapParamview.findViewById(R.id.subOptions).setVisibility(View.GONE);

            isLineNameDisplayedCheckBox.setChecked(false);
            isDirectionsDisplayedCheckBox.setChecked(false);

        } else {

            gmapParamview.findViewById(R.id.subOptions).setVisibility(View.VISIBLE);
        }

        editor.putBoolean(IS_SWITCH_STATIONS_DISPLAYED, isSwitchStationsDisplayedCheckBox.isChecked());
        editor.putBoolean(IS_DIRECTIONS_DISPLAYED, isDirectionsDisplayedCheckBox.isChecked());
        editor.putBoolean(IS_LINE_NAME_DISPLAYED, isLineNameDisplayedCheckBox.isChecked());
        editor.putBoolean(IS_NETWORK_DISPLAYED, isNetworkDisplayedCheckBox.isChecked());

        // The cache is updated from the same box states that were just written, so cache and
        // preferences agree after commit.
        isStationsNameDisplayed = isStationsNameDisplayedCheckBox.isChecked();
        isSwitchStationsDisplayed = isSwitchStationsDisplayedCheckBox.isChecked();
        isDirectionsDisplayed = isDirectionsDisplayedCheckBox.isChecked();
        isLineNameDisplayed = isLineNameDisplayedCheckBox.isChecked();
        isNetworkDisplayed = isNetworkDisplayedCheckBox.isChecked();

        editor.commit();

    }

    /**
     * Copies the eight transport boxes into preferences and the cache. It needs
     * loadTransportOptions to have bound every box first, since each is read unchecked.
     */
    private void saveTransportOptionCheckBoxPreference() {

        SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(IS_METRO_ACTIVATED, isMetroActivatedCheckBox.isChecked());
        editor.putBoolean(IS_RER_ACTIVATED, isRERActivatedCheckBox.isChecked());
        editor.putBoolean(IS_TRAMWAY_ACTIVATED, isTramwayActivatedCheckBox.isChecked());
        editor.putBoolean(IS_VELIB_ACTIVATED, isVelibActivatedCheckBox.isChecked());
        editor.putBoolean(IS_AUTOLIB_ACTIVATED, isAutolibActivatedCheckBox.isChecked());
        editor.putBoolean(IS_BUS_ACTIVATED, isBusActivatedCheckBox.isChecked());
        editor.putBoolean(IS_WALK_ACTIVATED, isWalkActivatedCheckBox.isChecked());
        editor.putBoolean(IS_CONNECTION_ACTIVATED, isConnectionActivatedCheckBox.isChecked());

        isMetroActivated = isMetroActivatedCheckBox.isChecked();
        isRERActivated = isRERActivatedCheckBox.isChecked();
        isTramwayActivated = isTramwayActivatedCheckBox.isChecked();
        isVelibActivated = isVelibActivatedCheckBox.isChecked();
        isAutolibActivated = isAutolibActivatedCheckBox.isChecked();
        isBusActivated = isBusActivatedCheckBox.isChecked();
        isWalkActivated = isWalkActivatedCheckBox.isChecked();
        isConnectionActivated = isConnectionActivatedCheckBox.isChecked();

        editor.commit();

    }

    /**
     * Toggles the one option whose key equals target, flipping the stored and cached value from
     * the cache rather than from any checkbox, and toasts the new state. A target matching no key
     * changes nothing and commits an empty edit.
     */
    public void saveDeckOptionCheckBoxPreference(String target) {

        SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        if (IS_METRO_ACTIVATED.equals(target)) {
            editor.putBoolean(IS_METRO_ACTIVATED, !isMetroActivated);
            isMetroActivated = !isMetroActivated;
            if (isMetroActivated) {
                Tools.toast("Trajets en métro - activés");
            } else {
                Tools.toast("Trajets en métro - désactivés");
            }
        }
        if (IS_RER_ACTIVATED.equals(target)) {
            editor.putBoolean(IS_RER_ACTIVATED, !isRERActivated);
            isRERActivated = !isRERActivated;
            if (isRERActivated) {
                Tools.toast("Trajets en RER - activés");
            } else {
                Tools.toast("Trajets en RER - désactivés");
            }
        }
        if (IS_TRAMWAY_ACTIVATED.equals(target)) {
            editor.putBoolean(IS_TRAMWAY_ACTIVATED, !isTramwayActivated);
            isTramwayActivated = !isTramwayActivated;
            if (isTramwayActivated) {
                Tools.toast("Trajets en tramway - activés");
            } else {
                Tools.toast("Trajets en tramway - désactivés");
            }
        }
        if (IS_VELIB_ACTIVATED.equals(target)) {
            editor.putBoolean(IS_VELIB_ACTIVATED, !isVelibActivated);
            isVelibActivated = !isVelibActivated;
            if (isVelibActivated) {
                Tools.toast("Trajets en vélib - activés");
            } else {
                Tools.toast("Trajets en vélib - désactivés");
            }
        }
        if (IS_AUTOLIB_ACTIVATED.equals(target)) {
            editor.putBoolean(IS_AUTOLIB_ACTIVATED, !isAutolibActivated);
            isAutolibActivated = !isAutolibActivated;
            if (isAutolibActivated) {
                Tools.toast("Trajets en autolib - activés");
            } else {
                Tools.toast("Trajets en autolib - désactivés");
            }
        }
        if (IS_BUS_ACTIVATED.equals(target)) {
            editor.putBoolean(IS_BUS_ACTIVATED, !isBusActivated);
            isBusActivated = !isBusActivated;
            if (isBusActivated) {
                Tools.toast("Trajets en bus - activés");
            } else {
                Tools.toast("Trajets en bus - désactivés");
            }
        }
        if (IS_WALK_ACTIVATED.equals(target)) {
            editor.putBoolean(IS_WALK_ACTIVATED, !isWalkActivated);
            isWalkActivated = !isWalkActivated;
            if (isWalkActivated) {
                Tools.toast("Trajets dédiés à la marche à pied - activés");
            } else {
                Tools.toast("Trajets dédiés à la marche à pied - désactivés");
            }
        }
        if (IS_CONNECTION_ACTIVATED.equals(target)) {
            editor.putBoolean(IS_CONNECTION_ACTIVATED, !isConnectionActivated);
            // Same result as a plain negation of the cached flag.
            isConnectionActivated = !isConnectionActivated ? true : false;
            if (isConnectionActivated) {
                Tools.toast("Mode online");
            } else {
                Tools.toast("Mode offline");

                // Turns RER, tramway and bus off through its own editor and commit. The connection
                // flag is written by this method's own commit below; the two edits touch different
                // keys, so neither overwrites the other.
                saveDeckOptionOfflineCheckBoxPreference();
            }
        }

        editor.commit();
    }

    /**
     * Stores and caches online mode. isOptionMenu true suppresses the toast, which is how the
     * options screen calls it.
     */
    public void forceAndSaveOnlineModeOption(boolean isOptionMenu) {
        SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(IS_CONNECTION_ACTIVATED, true);
        isConnectionActivated = true;

        if (!isOptionMenu) {
            Tools.toast("Mode online");
        }

        // findViewById on the Activity returns null when the transport options are not in the
        // current layout; then only the stored and cached values change.
        CheckBox connectionActivated = (CheckBox) this.context.findViewById(R.id.ConnectionActivated);
        if (connectionActivated != null) {
            connectionActivated.setChecked(true);
        }

        editor.commit();
    }

    /**
     * Offline mode turns RER, tramway and bus off in preferences and cache. Only the RER and bus
     * boxes are updated on screen, and only when present.
     */
    public void saveDeckOptionOfflineCheckBoxPreference() {

        SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean(IS_RER_ACTIVATED, false);
        isRERActivated = false;

        editor.putBoolean(IS_TRAMWAY_ACTIVATED, false);
        isTramwayActivated = false;

        editor.putBoolean(IS_BUS_ACTIVATED, false);
        isBusActivated = false;

        CheckBox RERActivated = (CheckBox) this.context.findViewById(R.id.RERActivated);
        if (RERActivated != null) {
            RERActivated.setChecked(false);
        }

        CheckBox BusActivated = (CheckBox) this.context.findViewById(R.id.BusActivated);
        if (BusActivated != null) {
            BusActivated.setChecked(false);
        }

        editor.commit();

    }

    /**
     * Stores and caches the rotation box; configureRotationAutoSensor then reads the stored value
     * back.
     */
    private void saveRotationCheckBoxPreference() {

        SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(IS_ROTATION_ACTIVATED, isRotationActivatedCheckBox.isChecked());

        isRotationActivated = isRotationActivatedCheckBox.isChecked();

        editor.commit();

    }

    /**
     * Reads the stored flag rather than the cache and applies it to the held Activity: SENSOR lets
     * the device orientation turn the screen, while NOSENSOR ignores it.
     */
    public void configureRotationAutoSensor() {

        SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        boolean checked = settings.getBoolean(IS_ROTATION_ACTIVATED, false);

        if (checked) {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }

    }
    
    /**
     * Shows or hides the three hint views together, with the stored flag defaulting to shown. Only
     * info is null-checked, so whenever info exists the two others must exist too.
     */
    public void configureInteractiveAdvice() {

        View info = this.context.findViewById(R.id.info);
        View info2 = this.context.findViewById(R.id.nextInfo);
        View info3 = this.context.findViewById(R.id.nextInfo2);
        
        if (info != null) {
            SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            boolean checked = settings.getBoolean(IS_INTERACTIVE_ADVICE_ACTIVATED, true);
            
            if (checked) {
                info.setVisibility(View.VISIBLE);
                info2.setVisibility(View.VISIBLE);
                info3.setVisibility(View.VISIBLE);
            } else {
                info.setVisibility(View.GONE);
                info2.setVisibility(View.GONE);
                info3.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Rebuilds the transport data from the Activity's base Context first, so the route search
     * below uses the modes just saved.
     */
    public void reloadTransport() {

        TransportNetworkDataProvider.getInstance().init(context.getBaseContext());

        resetRoute();
    }

    /**
     * A search needs both the start and destination fields non-empty; if either is empty, the
     * result list is cleared instead.
     */
    private void resetRoute() {

        if (Tools.isNullOrEmpty(RouteManager.getInstance().getStartPointMACT().getText().toString())
                || Tools.isNullOrEmpty(RouteManager.getInstance().getDestinationPointMACT()
                        .getText().toString())) {

            RouteManager.getInstance().clearList();

        } else {

            RouteManager.getInstance().searchRoute();
        }

    }

    View.OnClickListener rotationCheckBoxOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            saveRotationCheckBoxPreference();

            configureRotationAutoSensor();
        }
    };

    /**
     * Runs for the seven transport boxes: it saves all boxes, then forces online mode if RER or
     * bus is now on, and rebuilds the data.
     */
    View.OnClickListener transportOptionsCheckBoxOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            saveTransportOptionCheckBoxPreference();

            // RER and bus both imply online mode. With both on, the call runs twice and stores the
            // same true.
            if (isRERActivated) {
                forceAndSaveOnlineModeOption(true);
            }
            if (isBusActivated) {
                forceAndSaveOnlineModeOption(true);
            }

            reloadTransport();
        }
    };

    /**
     * Runs for the connection box. The cache is filled from the boxes first, so when the box is
     * now off the offline method then overrides the RER, tramway and bus values just saved.
     */
    View.OnClickListener transportConnectionOptionsCheckBoxOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            saveTransportOptionCheckBoxPreference();

            if (!isConnectionActivated) {

                saveDeckOptionOfflineCheckBoxPreference();
            }

            reloadTransport();
        }
    };
    
    View.OnClickListener gmapOptionscheckBoxOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {

            saveGmapOptionsCheckBoxPreference();
        }
    };

    /**
     * Compares the spinner's choice with the stored applicationLanguage, defaulting through the
     * private overload where French gives 0. On a difference it updates the terms state, switches
     * the locale, restarts Main and stores the new value.
     */
    private void checkAndSetApplicationLanguage() {

        SharedPreferences settings = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        
        int storedPref = settings.getInt("applicationLanguage", getPhoneLocaleDefaultSettings(this.context));
        
        if (this.defaultLanguage != storedPref) {

            // Update terms and condtions data
            TermsAndConditionsManager.getInstance().saveTermsAndConditions(false, this.context);

            // changeLanguage starts Main and finishes the Activity, but finish does not stop this
            // method, so the new value is still committed below.
            changeLanguage(this.defaultLanguage);

            SharedPreferences.Editor editor = settings.edit();
            editor.putInt("applicationLanguage", this.defaultLanguage);
            editor.commit();
        }
    }
    
    /**
     * Applies the stored language to the given Context's resources: 1 selects English and 0
     * French, and any other value keeps the current locale. With nothing stored, a French phone
     * gets 0 from the private overload, so French is applied and 0 is stored.
     */
    public void setApplicationLanguage(Context context) {

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        
        int storedPref = settings.getInt("applicationLanguage", getPhoneLocaleDefaultSettings(context));
        
        Configuration c = new Configuration(context.getResources().getConfiguration());

        if (storedPref == 1) {
            c.locale = Locale.ENGLISH;
        }
        if (storedPref == 0) {
            c.locale = Locale.FRENCH;
        }

        context.getResources().updateConfiguration(c, context.getResources().getDisplayMetrics());

        SharedPreferences.Editor editor = settings.edit();
        // Writing back turns a default derived from the phone locale into a stored value, so later
        // reads no longer depend on the locale.
        editor.putInt("applicationLanguage", storedPref);
        editor.commit();
    }
    
    /**
     * Returns 0 for fr or fr_FR and 1 otherwise, the reverse of the public overload. It is used by
     * the two language methods above.
     */
    private int getPhoneLocaleDefaultSettings(Context context) {
        if (context.getResources().getConfiguration().locale.equals(Locale.FRENCH)
                || context.getResources().getConfiguration().locale.equals(Locale.FRANCE)) {
            return 0;
        }
        return 1;
    }

    /**
     * Here 0 selects English and 1 French, and any other value keeps the current locale. The new
     * configuration is applied before Main is started, then the held Activity is finished.
     */
    public void changeLanguage(int selection) {

        Configuration c = new Configuration(context.getResources().getConfiguration());

        if (selection == 0) {
            c.locale = Locale.ENGLISH;
        }
        if (selection == 1) {
            c.locale = Locale.FRENCH;
        }

        context.getResources().updateConfiguration(c, context.getResources().getDisplayMetrics());

        Intent i = new Intent(context, Main.class);
        context.startActivity(i);
        context.finish();
    }

    /**
     * Starts Main with selectedActivity 3, finishes the current Activity and ends the process.
     * That drops every in-memory value, this singleton included, so the new start reads everything
     * afresh from preferences.
     */
    public void reloadApplication() {

        Intent i = new Intent(context, Main.class);
        i.putExtra("selectedActivity", 3);
        context.startActivity(i);
        context.finish();

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Fires whenever the spinner reports a selection, including the restored one; with a single
     * entry the position is always 0.
     */
    private AdapterView.OnItemSelectedListener defaultLanguageListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            defaultLanguage = defaultLanguageSpinner.getSelectedItemPosition();

            checkAndSetApplicationLanguage();
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
            // nothing
        }
    };

    /**
     * Stores each reported position right away, including the restored one, which rewrites the
     * same index without harm.
     */
    private AdapterView.OnItemSelectedListener defaultBitmapListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            defaultBitmap = defaultBitmapSpinner.getSelectedItemPosition();

            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(DEFAULT_BITMAP, defaultBitmap);
            editor.commit();

        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
            // nothing
        }
    };

    /**
     * Reads the stored theme before overwriting it, so the comparison below sees the old value.
     * Example: stored 1 and the user picks 3, so 3 is stored and the app restarts; the restore
     * event reporting 1 against a stored 1 restarts nothing.
     */
    private AdapterView.OnItemSelectedListener defaultThemeListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            int selection = defaultThemeSpinner.getSelectedItemPosition();
            defaultTheme = selection;

            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

            int storedTheme = settings.getInt(DEFAULT_THEME, DEFAULT_THEME_VALUE);

            SharedPreferences.Editor editor = settings.edit();

            editor.putInt(DEFAULT_THEME, defaultTheme);
            editor.commit();

            if (storedTheme != selection) {

                reloadApplication();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
            // nothing
        }
    };
    
 // Speed Seek Bar
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListenerMetro = new SeekBar.OnSeekBarChangeListener() {
        // Holds the last progress seen, from the touch's start on. The label follows every move,
        // but the value is cached and committed only when the touch ends, giving one write per
        // drag. The other speed and wait listeners follow the same pattern.
        int result;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            ((TextView)speedParamview.findViewById(R.id.MetroSpeedTextView)).setText(String.valueOf(progress));

            result=progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            result = seekBar.getProgress();
        }

        // Only a finished touch writes. A change from keys or setProgress updates the label and
        // result but leaves both the cache and preferences as they were.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            averageSpeedMetro = result;

            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(AVERAGE_SPEED_METRO, result);
            editor.commit();
        }
    };
    
    /**
     * Works like the metro listener, writing the RER speed under AVERAGE_SPEED_RER when a touch
     * ends.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListenerRER = new SeekBar.OnSeekBarChangeListener() {
        int result;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            ((TextView)speedParamview.findViewById(R.id.RERSpeedTextView)).setText(String.valueOf(progress));
            
            result=progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            result = seekBar.getProgress();
        }

        // The cached field and the stored key take the same value, so the getter matches
        // preferences without calling initOptionsValues again.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            averageSpeedRER = result;

            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(AVERAGE_SPEED_RER, result);
            editor.commit();
        }
    };
    
    /**
     * Tramway speed listener; it needs speedParamview set before any progress change, because the
     * label is looked up there on every move.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListenerTramway = new SeekBar.OnSeekBarChangeListener() {
        int result;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            ((TextView)speedParamview.findViewById(R.id.TramwaySpeedTextView)).setText(String.valueOf(progress));
            
            result=progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            result = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            averageSpeedTramway = result;

            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(AVERAGE_SPEED_TRAMWAY, result);
            editor.commit();
        }
    };
    
    /**
     * Walk speed listener, with the same touch-end write under AVERAGE_SPEED_WALK.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListenerWalk = new SeekBar.OnSeekBarChangeListener() {
        int result;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            ((TextView)speedParamview.findViewById(R.id.WalkSpeedTextView)).setText(String.valueOf(progress));
            
            result=progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            result = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            averageSpeedWalk = result;

            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(AVERAGE_SPEED_WALK, result);
            editor.commit();
        }
    };
    
    /**
     * Velib speed listener; result starts at zero in each instance until the first touch or
     * progress change sets it.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListenerVelib = new SeekBar.OnSeekBarChangeListener() {
        int result;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            ((TextView)speedParamview.findViewById(R.id.VelibSpeedTextView)).setText(String.valueOf(progress));
            
            result=progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            result = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            averageSpeedVelib = result;

            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(AVERAGE_SPEED_VELIB, result);
            editor.commit();
        }
    };
    
    /**
     * Autolib speed listener, writing under AVERAGE_SPEED_AUTOLIB when the touch ends.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListenerAutolib = new SeekBar.OnSeekBarChangeListener() {
        int result;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            ((TextView)speedParamview.findViewById(R.id.AutolibSpeedTextView)).setText(String.valueOf(progress));
            
            result=progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            result = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            averageSpeedAutolib = result;

            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(AVERAGE_SPEED_AUTOLIB, result);
            editor.commit();
        }
    };
    
 // Wait Seek Bar
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListenerWaitMetro = new SeekBar.OnSeekBarChangeListener() {
        // Wait-time listeners repeat the speed pattern but write the AVERAGE_WAIT_TIME_ keys and
        // update the matching wait fields.
        int result;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            ((TextView)speedParamview.findViewById(R.id.MetroWaitTextView)).setText(String.valueOf(progress));

            result=progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            result = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            averageWaitTimeMetro = result;

            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(AVERAGE_WAIT_TIME_METRO, result);
            editor.commit();
        }
    };
    
    /**
     * RER wait listener, whose label lives under RERWaitTextView in speedParamview.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListenerWaitRER = new SeekBar.OnSeekBarChangeListener() {
        int result;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            ((TextView)speedParamview.findViewById(R.id.RERWaitTextView)).setText(String.valueOf(progress));

            result=progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            result = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            averageWaitTimeRER = result;

            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(AVERAGE_WAIT_TIME_RER, result);
            editor.commit();
        }
    };
    
    /**
     * Tramway wait listener, which commits once per finished drag.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListenerWaitTramway = new SeekBar.OnSeekBarChangeListener() {
        int result;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            ((TextView)speedParamview.findViewById(R.id.TramwayWaitTextView)).setText(String.valueOf(progress));

            result=progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            result = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            averageWaitTimeTramway = result;

            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(AVERAGE_WAIT_TIME_TRAMWAY, result);
            editor.commit();
        }
    };
    
    /**
     * Velib wait listener, which commits once per finished drag under AVERAGE_WAIT_TIME_VELIB.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListenerWaitVelib = new SeekBar.OnSeekBarChangeListener() {
        int result;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            ((TextView)speedParamview.findViewById(R.id.VelibWaitTextView)).setText(String.valueOf(progress));

            result=progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            result = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            averageWaitTimeVelib = result;

            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(AVERAGE_WAIT_TIME_VELIB, result);
            editor.commit();
        }
    };
    
    /**
     * Autolib wait listener, the last of the eleven bars bound in loadTimeParamOptions.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListenerWaitAutolib = new SeekBar.OnSeekBarChangeListener() {
        int result;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            ((TextView)speedParamview.findViewById(R.id.AutolibWaitTextView)).setText(String.valueOf(progress));

            result=progress;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            result = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            averageWaitTimeAutolib = result;

            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putInt(AVERAGE_WAIT_TIME_AUTOLIB, result);
            editor.commit();
        }
    };

    /**
     * The getters below return cached values only; they are current after initOptionsValues or
     * after a change made through this class.
     */
    public boolean isMetroActivated() {
        return isMetroActivated;
    }

    public boolean isRERActivated() {
        return isRERActivated;
    }

    public boolean isTramwayActivated() {
        return isTramwayActivated;
    }

    public boolean isVelibActivated() {
        return isVelibActivated;
    }

    public boolean isAutolibActivated() {
        return isAutolibActivated;
    }

    /**
     * False after going offline through a checkbox or a deck toggle, and true again after
     * forceAndSaveOnlineModeOption.
     */
    public boolean isConnectionActivated() {
        return isConnectionActivated;
    }

    public boolean isStationsNameDisplayed() {
        return isStationsNameDisplayed;
    }

    public boolean isSwitchStationsDisplayed() {
        return isSwitchStationsDisplayed;
    }

    public boolean isDirectionsDisplayed() {
        return isDirectionsDisplayed;
    }

    public boolean isNetworkDisplayed() {
        return isNetworkDisplayed;
    }

    public boolean isLineNameDisplayed() {
        return isLineNameDisplayed;
    }

    /**
     * Changes only the cache; the stored IS_LINE_NAME_DISPLAYED keeps its value and comes back on
     * the next initOptionsValues.
     */
    public void setLineNameDisplayed(boolean isLineNameDisplayed) {
        this.isLineNameDisplayed = isLineNameDisplayed;
    }

    /**
     * An index into the six theme names, not a resource or style id.
     */
    public int getDefaultTheme() {
        return defaultTheme;
    }

    public int getDefaultBitmap() {
        return defaultBitmap;
    }

    public int getDefaultLanguage() {
        return defaultLanguage;
    }

    public int getAverageSpeedMetro() {
        return averageSpeedMetro;
    }

    public int getAverageSpeedRER() {
        return averageSpeedRER;
    }

    public int getAverageSpeedTramway() {
        return averageSpeedTramway;
    }

    public int getAverageSpeedWalk() {
        return averageSpeedWalk;
    }

    public int getAverageSpeedVelib() {
        return averageSpeedVelib;
    }

    public int getAverageSpeedAutolib() {
        return averageSpeedAutolib;
    }

    public int getAverageWaitTimeMetro() {
        return averageWaitTimeMetro;
    }

    public int getAverageWaitTimeRER() {
        return averageWaitTimeRER;
    }

    public int getAverageWaitTimeTramway() {
        return averageWaitTimeTramway;
    }

    public int getAverageWaitTimeVelib() {
        return averageWaitTimeVelib;
    }

    public int getAverageWaitTimeAutolib() {
        return averageWaitTimeAutolib;
    }

    /**
     * Station names in the order stored, which saveFavoriteStation adjusts by use count on every
     * save.
     */
    public CharSequence[] getFavoritesStations() {

        return readFavoritesStationsName(favoritesStations);
    }
    
    /**
     * One Favorite per triple, built from name and location; the use count is not passed on.
     */
    public Favorite[] getFavorites() {

        return readFavorites(favoritesStations);
    }

    /**
     * The index counts stations, as in getFavoritesStations, not raw fields.
     */
    public String getFavoritesStationsLocation(int index) {

        return readFavoritesStationsLocation(index);
    }

    /**
     * Records one use of a station. A known name has its count raised by one and keeps its first
     * location; a new name is appended with count 1 and the given location. Then one sort pass
     * runs and the list is saved to both preferences and the cache. A null or empty station
     * changes nothing.
     */
    public void saveFavoriteStation(String station, String gpsLocation) {

        if (!Tools.isNullOrEmpty(station)) {
            SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

            String registredSearch = settings.getString(FAVORITES_STATIONS, "");

            // Works on the stored string, not the cache, so a save cannot lose entries another
            // path already wrote.
            String[] registredSearchTab = readFavoritesStations(registredSearch);

            boolean foundPreviousResult = false;

            // Steps over whole triples; i is always a name, i + 1 a count and i + 2 a location.
            for (int i = 0; registredSearchTab.length > 0 && i < registredSearchTab.length; i += 3) {

                String name = registredSearchTab[i];
                String value = registredSearchTab[i + 1];

                if (station.equals(name)) {

                    // Example: a stored count of 2 becomes 3. parseInt throws if a count field is
                    // not a number.
                    registredSearchTab[i + 1] = String.valueOf(Integer.parseInt(value) + 1);

                    foundPreviousResult = true;
                }
            }

            // New stations go last with count 1, and the sort pass below can move them up by at
            // most one place.
            if (!foundPreviousResult) {

                List<String> newTab = new ArrayList<String>(Arrays.asList(registredSearchTab));
                newTab.add(station);
                newTab.add("1");
                newTab.add(gpsLocation);

                registredSearchTab = newTab.toArray(new String[0]);
            }

            // Names and locations must not contain ";#;", or the next split would shift every
            // following field.
            String toRecord = writeFavoritesStations(sortFavoritesStations(registredSearchTab));

            SharedPreferences.Editor editor = settings.edit();
            editor.putString(FAVORITES_STATIONS, toRecord);
            editor.commit();

            favoritesStations = toRecord;
        }

    }

    /**
     * The trailing separator written after the last field produces empty strings that String.split
     * drops, so a well-formed value splits into a multiple of three fields.
     */
    private String[] readFavoritesStations(String registredSearch) {

        if (Tools.isNullOrEmpty(registredSearch)) {
            return new String[0];
        } else {
            return registredSearch.split(";#;");
        }
    }

    /**
     * Returns each triple's name in stored order. An empty cache splits into a single empty
     * element, and the s.length > 1 guard then returns an empty array.
     */
    private CharSequence[] readFavoritesStationsName(String registredSearch) {

        String[] s = favoritesStations.split(";#;");

        List<CharSequence> result = new ArrayList<CharSequence>();

        for (int i = 0; s.length > 1 && i < s.length; i += 3) {

            result.add(s[i]);
        }

        return result.toArray(new CharSequence[0]);

    }
    
    
    /**
     * Splits the cached favoritesStations string; an empty cache splits into one empty element,
     * which the s.length > 1 guard turns into an empty result.
     */
    public Favorite[] readFavorites(String registredSearch) {

        String[] s = favoritesStations.split(";#;");

        List<Favorite> result = new ArrayList<Favorite>();

        for (int i = 0; s.length > 1 && i < s.length; i += 3) {

            result.add(new Favorite(s[i], s[i+2]));
        }

        return result.toArray(new Favorite[0]);

    }

    /**
     * Example: index 1 reads field 5, the second station's location. An index past the stored
     * stations throws ArrayIndexOutOfBoundsException, and an empty cache throws for every index.
     */
    private String readFavoritesStationsLocation(int index) {

        String[] s = favoritesStations.split(";#;");

        return (s[(index * 3) + 2]);

    }

    /**
     * Joins triples back into the stored format, with every field followed by the separator.
     * Example: {"A","2","L"} gives "A;#;2;#;L;#;". The array length must be a multiple of three,
     * or s[i + 2] is out of range.
     */
    public String writeFavoritesStations(String[] s) {

        String result = "";

        for (int i = 0; i < s.length; i = i + 3) {
            result = result + s[i] + ";#;" + s[i + 1] + ";#;" + s[i + 2] + ";#;";
        }

        return (result);

    }

    /**
     * Runs one bubble pass in place, moving a triple up one slot when its count beats the one
     * before it. Example: counts 1, 3, 2 become 3, 1, 2 at the second triple, then 3, 2, 1 at the
     * third. A single pass moves each triple up at most one slot.
     */
    public String[] sortFavoritesStations(String[] s) {

        String previousName = null;
        String previousValue = null;
        String previousLocation = null;

        for (int i = 0; i < s.length; i += 3) {
            if (previousValue != null
                    && Integer.parseInt(previousValue) < Integer.parseInt(s[i + 1])) {

                s[i - 3] = s[i];
                s[i - 2] = s[i + 1];
                s[i - 1] = s[i + 2];
                s[i] = previousName;
                s[i + 1] = previousValue;
                s[i + 2] = previousLocation;
            }
            // After a swap these take the triple that moved down, so it is compared again with the
            // next one and can keep sinking during this pass.
            previousName = s[i];
            previousValue = s[i + 1];
            previousLocation = s[i + 2];
        }

        return (s);

    }

    /**
     * Uses the Activity passed in rather than the held context, so it works before
     * initOptionsValues. Mode 0 is MODE_PRIVATE.
     */
    public void saveTrial(String trialTimeLeft, Activity context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(TRIAL, trialTimeLeft);
        editor.commit();
    }

    /**
     * Returns "0" when no trial value has been saved.
     */
    public String getTrial(Activity context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        return settings.getString(TRIAL, "0");
    }
}
