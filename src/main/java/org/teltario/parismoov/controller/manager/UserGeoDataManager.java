/*
 * Keeps the user's saved addresses and frequently used transport lines, showing them in a
 * full-screen dialog that cannot be cancelled and storing them as two string sets in private
 * shared preferences. createAndManageUserGeoData must be called first: it inflates the layout into
 * this view, wires the four buttons, finds the two row containers, then loads the stored sets and
 * draws one row per entry. A line is added by picking from TransportEnumeres; an address is added
 * by opening a search dialog whose search runs SearchAddressManager on a background thread, and
 * registerAddress turns a found Address into a row. The two in-memory lists are the shared state
 * and reach storage only through saveUserData.
 */
package org.teltario.parismoov.controller.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.teltario.parismoov.Main;
import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.processhandler.SearchContext;
import org.teltario.parismoov.utils.ApplicationContext;
import org.teltario.parismoov.utils.TransportEnumeres;

public class UserGeoDataManager extends LinearLayout {
    /**
     * Name of the preferences file; the two keys below each hold one list as a string set, so
     * order is not kept and duplicates collapse when saved.
     */
    private static final String USER_GEO_DATA = "USER_GEO_DATA";
    private static final String USER_GEO_DATA_FRENQUENTLY_USED_LINES = "USER_GEO_DATA_FRENQUENTLY_USED_LINES";
    private static final String USER_GEO_DATA_LOCATIONS = "USER_GEO_DATA_LOCATIONS";

    /**
     * Hosting activity, used for inflating, dialogs, resources and preferences, and finished when
     * leaving outside options mode.
     */
    Activity context;
    /**
     * True when opened from the options menu; save and exit then only dismiss the dialog instead
     * of restarting Main and ending the process.
     */
    boolean isOptionsActivity;
    Dialog mainDialog;
    Dialog searchDialog;
    /**
     * Self-reference set in createAndManageUserGeoData so the anonymous listeners can use this
     * view as inflation parent and pass it to the address search; null before that call.
     */
    UserGeoDataManager userGeoDataManager;
    /**
     * Replaced each time the address search dialog is built, so the search listener always reads
     * the field of the most recent dialog.
     */
    EditText searchEditText;

    /**
     * In-memory lists mirrored by the row views; add and remove actions change them directly, and
     * only saveUserData writes them out.
     */
    List<String> userGeoDataSavedLocation = new ArrayList<String>();
    List<String> userGeoDataSavedFrenquentlyUsedLines = new ArrayList<String>();
    /**
     * Row containers found in createAndManageUserGeoData; every method that draws or clears rows
     * needs them set first.
     */
    LinearLayout userLocationsContainer;
    LinearLayout userFrenquentlyUsedLineContainer;

    /**
     * Instantiates a new user geo data manager.
     *
     * @param context the context
     */
    public UserGeoDataManager(Activity context) {
        super(context);
        // Only stores the activity; no layout or data is loaded until createAndManageUserGeoData
        // runs.
        this.context = context;
    }

    /**
     * Initialize user geo data.
     */
    private void initializeUserGeoData() {
        // Uses the same file and keys that saveUserData writes; missing keys give empty sets, so a
        // first run shows two empty lists.
        SharedPreferences settings = context.getSharedPreferences(USER_GEO_DATA, Context.MODE_PRIVATE);

        // Copies into new lists because the set returned by SharedPreferences must not be
        // modified, while these lists are edited freely afterwards.
        userGeoDataSavedLocation = new ArrayList<String>(settings.getStringSet(USER_GEO_DATA_LOCATIONS, new HashSet<String>()));
        userGeoDataSavedFrenquentlyUsedLines = new ArrayList<String>(settings.getStringSet(USER_GEO_DATA_FRENQUENTLY_USED_LINES, new HashSet<String>()));

        // Drawing needs the containers, which is why this whole load runs as the last step of
        // createAndManageUserGeoData.
        initUserData();
    }

    /**
     * Initialize the content of the UserGeoData popup box and add listener. If the parameter is true,
     * we come from the option menu so we do not exit the application.
     */
    public void createAndManageUserGeoData(boolean isOptionsActivity) {
        this.isOptionsActivity = isOptionsActivity;
        userGeoDataManager = this;
        /** Inflate the view content **/
        final LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the layout is placed inside this LinearLayout, so the dialog
        // shows this manager and the findViewById calls below search its children.
        final View view = layoutInflater.inflate(R.layout.register_user_geodata, userGeoDataManager, true);
        /** Configure the popup and show it **/
        final AlertDialog.Builder adb = new AlertDialog.Builder(context);
        mainDialog = adb.setView(view).create();
        // Back press and outside touches cannot close it; only the save and exit buttons do.
        mainDialog.setCancelable(false);
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(mainDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // The full-screen size is applied to the window after show(), replacing the dialog's
        // default width and height.
        mainDialog.show();
        mainDialog.getWindow().setAttributes(lp);

        final Button exitUserGeoData = (Button) view.findViewById(R.id.exitUserGeoData);
        if (isOptionsActivity) {
            // In options mode exit only closes the dialog, so the button reads as a cancel: edits
            // stay unsaved and the next open reloads from preferences.
            exitUserGeoData.setText("Annuler");
        }
        final Button saveUserGeoData = (Button) view.findViewById(R.id.saveUserGeoData);
        final Button buttonUserDataAddLine = (Button) view.findViewById(R.id.buttonUserDataAddLine);
        final Button buttonUserDataAddLocalisation = (Button) view.findViewById(R.id.buttonUserDataAddLocalisation);

        saveUserGeoData.setOnClickListener(userGeoDataListener);
        exitUserGeoData.setOnClickListener(userGeoDataExitListener);
        buttonUserDataAddLine.setOnClickListener(buttonUserDataAddLineListener);
        buttonUserDataAddLocalisation.setOnClickListener(buttonUserDataAddLocalisationListener);

        userFrenquentlyUsedLineContainer = (LinearLayout) view.findViewById(R.id.userDataAddLine);
        userLocationsContainer = (LinearLayout) view.findViewById(R.id.userDataAddLocation);

        initializeUserGeoData();
    }

    /**
     * Add a new user data element (address or transport line).
     *
     * @param locationsContainer       the location container
     * @param addressStr               the address str
     * @param savedListResult the saved
     */
    private void addUserDataElement(LinearLayout locationsContainer, String addressStr, List<String> savedListResult) {
        // The row is drawn before the string is appended; adding an existing value gives a second
        // row and list entry, which collapse into one on save.
        showUserDataElement(locationsContainer, addressStr, savedListResult);
        savedListResult.add(addressStr);
    }

    /**
     * Show a user data element (address or transport line).
     *
     * @param locationsContainer       the location container
     * @param addressStr               the address str
     * @param savedListResult the saved
     */
    private void showUserDataElement(LinearLayout locationsContainer, final String addressStr, final List<String> savedListResult) {
        // Scales the remove icon, e.g. a factor of 1.5 gives 18 * 1.5 = 27 px square, and 1.33
        // gives 23.94, truncated to 23.
        float resolutionFactor = ApplicationContext.getResolutionFactor();

        LinearLayout lineLayout = new LinearLayout(context);
        lineLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView addressText = new TextView(context);
        addressText.setText(addressStr);
        addressText.setTextSize(17);

        Button removeButton = new Button(context);

        Drawable koDrawable = context.getResources().getDrawable(R.drawable.ko_grey);
        // The cast requires the resource to be a bitmap drawable; any other drawable type throws
        // ClassCastException here.
        Bitmap bitmap = ((BitmapDrawable) koDrawable).getBitmap();
        int size = (int) (18 * resolutionFactor);
        Drawable resultDrawable = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap, size, size, true));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
        // Margins are raw pixels and are not scaled by the resolution factor, unlike the icon
        // size.
        layoutParams.setMargins(7, 16, 10, 0);
        removeButton.setLayoutParams(layoutParams);

        removeButton.setBackgroundDrawable(resultDrawable);
        removeButton.setText("");

        removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the first equal string from the list, then clears both containers and
                // redraws every row from the lists, whichever list changed.
                savedListResult.remove(addressStr);
                userFrenquentlyUsedLineContainer.removeAllViews();
                userLocationsContainer.removeAllViews();
                initUserData();
            }

        });
        // Icon is added before the text so it sits on the left of the row.
        lineLayout.addView(removeButton);
        lineLayout.addView(addressText);

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.setMargins(30, 10, 0, 30);
        lineLayout.setLayoutParams(layoutParams2);
        locationsContainer.addView(lineLayout);
    }

    /**
     * Init user saved element.
     */
    private void initUserData() {

        // Loops run over copies while each row receives the live list, so its remove button edits
        // the real data and not the copy.
        List<String> userGeoDataSavedFrenquentlyUsedLinesIterator = new ArrayList<String>(userGeoDataSavedFrenquentlyUsedLines);
        List<String> userGeoDataSavedLocationIterator = new ArrayList<String>(userGeoDataSavedLocation);
        for (String addressStr : userGeoDataSavedFrenquentlyUsedLinesIterator) {
            showUserDataElement(userFrenquentlyUsedLineContainer, addressStr, userGeoDataSavedFrenquentlyUsedLines);
        }

        for (String addressStr : userGeoDataSavedLocationIterator) {
            showUserDataElement(userLocationsContainer, addressStr, userGeoDataSavedLocation);
        }
    }

    /**
     * Converting to sets drops order and duplicates, e.g. lines A, B, A are stored as {A, B};
     * commit() writes synchronously, here on the UI thread when called from the save button.
     */
    public void saveUserData(Activity context) {
        Set<String> userGeoDataSavedLocationSet = new HashSet<String>(userGeoDataSavedLocation);
        Set<String> userGeoDataFrenquentlyUsedLineSet = new HashSet<String>(userGeoDataSavedFrenquentlyUsedLines);
        SharedPreferences settings = context.getSharedPreferences(USER_GEO_DATA, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putStringSet(USER_GEO_DATA_LOCATIONS, userGeoDataSavedLocationSet);
        editor.putStringSet(USER_GEO_DATA_FRENQUENTLY_USED_LINES, userGeoDataFrenquentlyUsedLineSet);
        editor.commit();
    }


    /**
     * Excute a user address research
     */
    View.OnClickListener userGeoSearchAddress = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The text is read on the UI thread before the thread starts, since views must not be
            // touched from a background thread.
            final String search = searchEditText.getText().toString();
            Thread addressResearcherThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The search runs off the UI thread with the typed text, a new SearchContext
                    // and this manager.
                    SearchAddressManager.getInstance().searchAddress(search, new SearchContext(context), userGeoDataManager);
                }
            });
            addressResearcherThread.start();
            // The dialog closes at once without waiting for the search to finish.
            searchDialog.dismiss();
        }
    };

    /**
     * Cancel address search
     */
    View.OnClickListener userCancelSearchAddress = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            searchDialog.dismiss();
        }
    };

    /**
     * Listener by the UserGeoData validation button
     */
    View.OnClickListener userGeoDataListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Writes the lists first, so both branches below keep the user's edits.
            saveUserData(context);
            if (isOptionsActivity) {
                mainDialog.dismiss();
            } else {
                // Outside options mode it starts Main, finishes this activity and then ends the
                // current process.
                Intent intent = new Intent(context, Main.class);
                context.startActivity(intent);
                context.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }

    };
    /**
     * Listener by the UserGeoData exit button
     */
    View.OnClickListener userGeoDataExitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same exits as the save button but without saveUserData, so the in-memory edits are
            // not written.
            if (isOptionsActivity) {
                mainDialog.dismiss();
            } else {
                Intent intent = new Intent(context, Main.class);
                context.startActivity(intent);
                context.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }

    };

    /**
     * Display an popup to allow address input.
     */
    View.OnClickListener buttonUserDataAddLocalisationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            /** Initialize the content of the alert pop up box **/
            final LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With attachToRoot false this manager only supplies layout parameters; the view goes
            // into the search dialog, not into this layout.
            final View view = layoutInflater.inflate(R.layout.search_address, userGeoDataManager, false);
            /** Assign popup parameters **/
            final AlertDialog.Builder adb = new AlertDialog.Builder(context);
            searchDialog = adb.setView(view).create();
            // Unlike the main dialog, this one can be dismissed with back or an outside touch.
            searchDialog.setCancelable(true);
            final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(searchDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            searchDialog.show();
            searchDialog.getWindow().setAttributes(lp);

            final Button dialogSearchAddressButton = (Button) view.findViewById(R.id.dialogSearchAddressButton);
            final Button dialogCancelSearchAddressButton = (Button) view.findViewById(R.id.dialogCancelSearchAddressButton);

            dialogSearchAddressButton.setOnClickListener(userGeoSearchAddress);

            dialogCancelSearchAddressButton.setOnClickListener(userCancelSearchAddress);

            searchEditText = ((EditText) view.findViewById(R.id.searchAdressDialogEditText));

            // Set on every open of the dialog, whether the search is later run or cancelled.
            OptionsManager.getInstance().isConnectionActivated = true;
        }

    };

    /**
     * Display an popup to allow transport line input.
     */
    View.OnClickListener buttonUserDataAddLineListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The chosen index in the dialog callback maps back into this same array.
            final CharSequence[] items = TransportEnumeres.getTransportLine();

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("Ajouter un moyen de transport");
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    CharSequence selectedLine = items[item];
                    // The picked line is added immediately with its row; picking it again adds a
                    // duplicate row.
                    addUserDataElement(userFrenquentlyUsedLineContainer, selectedLine.toString(), userGeoDataSavedFrenquentlyUsedLines);
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }

    };

    /**
     * Register an address of the UserGeoData popup.
     *
     * @param resultAddress the result address
     */
    public void registerAddress(Address resultAddress) {
        // Adds a row, so it touches views and must run on the UI thread; the stored value is the
        // short string, not the Address itself.
        String addressStr = SearchAddressManager.getInstance().getAddressShortString(resultAddress);
        addUserDataElement(userLocationsContainer, addressStr, userGeoDataSavedLocation);
    }
}
