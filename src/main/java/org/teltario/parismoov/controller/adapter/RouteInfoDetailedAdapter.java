/*
 * Builds and toggles the detailed route panel: from the route held by RouteManager it writes a
 * title bar with total time and distance, fills up to eight step rows (walk start, transit lines,
 * Vélib or Autolib stations, walk finish), and swaps visibility between the route choice list and
 * this panel. The entry point is displayDetailedResult, which posts displayRouteResult to the UI
 * thread; that wires the buttons, fills the title, fills the rows and finally calls showResult.
 * One shared instance keeps the last Activity passed to hideResult, feedDetailedInfoLayout or
 * setContext in a field. Click listeners, map opening, theming and drawable lookups all read that
 * field, so one of those three methods must run before they are used. Rows are fixed view sets
 * found by id with indexes 0 to 7, and fillListElements decides per index which filler draws the
 * row or hides it.
 */
package org.teltario.parismoov.controller.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.List;

import org.teltario.parismoov.Main;
import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.GMapActivity;
import org.teltario.parismoov.controller.manager.AdviceManager;
import org.teltario.parismoov.controller.manager.MapInformationManager;
import org.teltario.parismoov.controller.manager.MapMenuManager;
import org.teltario.parismoov.controller.manager.MapPositionAndZoomManager;
import org.teltario.parismoov.controller.manager.RouteManager;
import org.teltario.parismoov.controller.manager.SearchAddressManager;
import org.teltario.parismoov.controller.manager.ThemeManager;
import org.teltario.parismoov.controller.manager.async.AutolibAsyncDataManager;
import org.teltario.parismoov.controller.manager.async.VelibAsyncDataManager;
import org.teltario.parismoov.model.result.LineResultEntity;
import org.teltario.parismoov.model.result.SearchResultEntity;
import org.teltario.parismoov.model.transport.AutolibStation;
import org.teltario.parismoov.model.transport.VelibStation;
import org.teltario.parismoov.services.net.NetworkConnectionService;
import org.teltario.parismoov.services.transport.MeasureCalculationServices;
import org.teltario.parismoov.services.transport.TravelTimeService;

/**
 * The same object serves every screen that shows the detail panel. Its state is the Activity field
 * plus the listener objects, which are created once and reattached to new buttons on each display.
 */
public class RouteInfoDetailedAdapter {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and all callers
     * share the same listeners and context.
     */
    private static RouteInfoDetailedAdapter routeInfoDetailedAdapter = new RouteInfoDetailedAdapter();

    List<LinearLayout> attractiveOfferLayouts;

    /**
     * Last Activity recorded by hideResult, feedDetailedInfoLayout or setContext. Listeners,
     * openGmap, configureTheme, the row fillers and the drawable helpers read it rather than
     * taking a parameter, so it must point at the Activity whose views are being filled.
     */
    private Activity context;

    public static RouteInfoDetailedAdapter getInstance() {
        return routeInfoDetailedAdapter;
    }

    /**
     * Switches from route details back to the help advice. The interactive advice is turned off
     * and the checkbox preference is saved as true before the panel is hidden. Then the main
     * advice is shown and its click handling is registered.
     */
    View.OnClickListener showHelpButtonOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AdviceManager.getInstance().setInteractiveAdviceActivated(false);
            AdviceManager.getInstance().saveInteractiveAdviceCheckBoxPreference(true);
            // The cast requires the stored context to be a Main here; hideResult then hides the
            // interactive advice before displayMainAdvice shows the main one.
            getInstance().hideResult((Main) context);
            AdviceManager.getInstance().displayMainAdvice();
            AdviceManager.getInstance().registerClickListener();
        }
    };

    /**
     * Asks RouteManager to show nearby attractive offers on its side, then opens a fixed web page
     * through NetworkConnectionService using the stored Activity.
     */
    View.OnClickListener showAttractiveOffersButtonOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            RouteManager.getInstance().showNearbyAttractiveOffers();
            String url = "http://quefaire.paris.fr/articles";
            NetworkConnectionService.getInstance().openUrl(url, context);
        }
    };

    /**
     * Going back to the choice list makes RouteManager's result list visible first, then
     * hideResult collapses the detail panel and restores the choice layout and its buttons.
     */
    View.OnClickListener backToRouteChoiceButtonOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            RouteManager.getInstance().getResultListView().setVisibility(View.VISIBLE);
            hideResult(context);
        }
    };

    View.OnClickListener gmapButtonOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Ouverture de la carte sans critère de zoom
            openGmap(null);
        }
    };

    /**
     * Starts turn-by-turn navigation to the current route's destination. The destination location
     * string is appended to a "google.navigation:q=" URI and launched with ACTION_VIEW; when
     * RouteManager has no current route the click does nothing.
     */
    View.OnClickListener navigationButtonOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SearchResultEntity searchResultEntity = RouteManager.getInstance().getCurrentRouteEntity();
            if (searchResultEntity != null) {
                String location = searchResultEntity.getDestinationLocation();
                Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + location));
                context.startActivity(i);
            }
        }
    };

    /**
     * Safe entry point from a background thread: the work is posted with runOnUiThread, which runs
     * it at once if the caller is already on the UI thread. The flag is passed on unchanged as
     * displayRouteResult's isDestinationSearch.
     */
    public void displayDetailedResult(final Activity context, final boolean isRouteSearch) {
        context.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // getInstance() is the same singleton object as this, so the call simply runs
                // displayRouteResult on the UI thread.
                getInstance().displayRouteResult(context, isRouteSearch);

            }
        });
    }

    /**
     * Does nothing unless the current layout contains the back-to-choice button, which serves as
     * the marker that this Activity hosts the detail panel. Steps run in a fixed order: wire
     * listeners, fill the title, fill the rows (which also stores context), set up the title bar,
     * copy station names, feed attractive offers, and swap the panels last.
     */
    public void displayRouteResult(Activity context, boolean isDestinationSearch) {
        SearchResultEntity searchResultEntity = RouteManager.getInstance().getCurrentRouteEntity();
        if (context.findViewById(R.id.backToRouteChoiceButton) != null) {
            // Must come before the rows are filled, because the back and map buttons are looked up
            // here without a null check; the enclosing test only guarantees the back button
            // exists.
            manageDetailButtonListener(context);

            feedTitleInfoLayout(searchResultEntity, context);

            feedDetailedInfoLayout(searchResultEntity, context);

            // Requesting focus and turning on horizontal scrolling stops a long route summary in
            // the title bar from wrapping over several lines.
            TextView textView = (TextView) context.findViewById(R.id.titleBar);
            textView.requestFocus();
            textView.setHorizontallyScrolling(true);

            // Only when the input came from the "LaunchGMapThread" source, the first switch
            // station's name goes into the start field and the last one's into the destination
            // field. With one station only the start field is set; with three, start is station 0
            // and destination is station 2. The route entity is dereferenced here without a null
            // check, so a current route must exist on this path.
            if ("LaunchGMapThread".equals(RouteManager.getInstance().getUserInputSource())) {
                int switchStationSize = searchResultEntity.getSwitchStation().size();
                if (switchStationSize > 0) {
                    RouteManager.getInstance().getStartPointMACT().setText(searchResultEntity.getSwitchStation(0).getName());
                }
                if (switchStationSize > 1) {
                    RouteManager.getInstance().getDestinationPointMACT().setText(searchResultEntity.getSwitchStation(switchStationSize - 1).getName());
                }
            }

            // Attractive offers are fed after the rows so they use the same Activity; the
            // destination-search flag decides what that adapter shows.
            RouteInfoDetailedAttractiveOfferAdapter.getInstance().feedAttractiveOffer(context, isDestinationSearch);

            // Runs last so the panel becomes visible only once its content is filled. With a null
            // route, the help and offers buttons stay shown and the route-only controls are not
            // revealed.
            showResult(context, searchResultEntity);
        }
    }

    /**
     * The back and map buttons are required and used without checks. The navigation, help and
     * offers buttons are optional in a layout and get listeners only when present. The same
     * listener instances are reused on every call.
     */
    private void manageDetailButtonListener(Activity context) {
        Button backToRouteChoiceButton = (Button) context.findViewById(R.id.backToRouteChoiceButton);
        backToRouteChoiceButton.setOnClickListener(backToRouteChoiceButtonOnClickListener);

        Button gmapButton = (Button) context.findViewById(R.id.showGmapButton);
        gmapButton.setOnClickListener(gmapButtonOnClickListener);

        Button navigationButton = (Button) context.findViewById(R.id.navigationButton);
        if (navigationButton != null) {
            navigationButton.setOnClickListener(navigationButtonOnClickListener);
        }

        Button showHelp = (Button) context.findViewById(R.id.showHelp);
        if (showHelp != null) {
            showHelp.setOnClickListener(showHelpButtonOnClickListener);
        }

        Button showAttractiveOffers = (Button) context.findViewById(R.id.showAttractiveOffers);
        if (showAttractiveOffers != null) {
            showAttractiveOffers.setOnClickListener(showAttractiveOffersButtonOnClickListener);
        }
    }

    /**
     * The zoom criteria is stored first because the map creation step reads it. Null means open
     * without focusing a span; a row index focuses that span. When the stored Activity is not a
     * Main, its parent Activity is used instead and must itself be a Main.
     */
    private void openGmap(Integer zoomCriteria) {
        MapPositionAndZoomManager.getInstance().setZoomCriteria(zoomCriteria);
        if (context instanceof Main) {
            ((Main) context).createAndManageGMap();
        } else {
            ((Main) context.getParent()).createAndManageGMap();
        }
    }

    /**
     * Reverses showResult, and records the Activity for later listener calls. Nothing changes
     * unless the detail layout exists. When it does, the choice layout, back button, title bar,
     * time title and map button are assumed present and are used without null checks. The help,
     * offers and navigation buttons are optional.
     */
    public void hideResult(Activity context) {
        this.context = context;
        RelativeLayout detailedInfoRelativeLayout = (RelativeLayout) context.findViewById(R.id.detailedInfoRelativeLayout2);
        if (detailedInfoRelativeLayout != null) {
            // Both zero-size params and GONE are applied so the collapsed panel takes no space.
            // LinearLayout params are used, so the parent of these layouts must be a LinearLayout.
            detailedInfoRelativeLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            detailedInfoRelativeLayout.setVisibility(View.GONE);

            RelativeLayout routeChoiceResultLayout = (RelativeLayout) context.findViewById(R.id.routeChoiceResultLayout2);
            // The choice list is restored to full width and content height, the reverse of the
            // zero size given to it in showResult.
            routeChoiceResultLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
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
            // Any interactive advice bubble tied to the detail view is hidden along with the
            // panel.
            AdviceManager.getInstance().hideInteractiveAdvice();
        }
    }

    /**
     * Collapses the choice list and expands the detail panel to fill its parent, guarded by the
     * presence of the choice layout. Controls that only make sense with a route (back, title,
     * time, map) are made visible only when the entity is non-null; with null they keep their
     * current state rather than being hidden. Help and offers are the other way round: hidden with
     * a route, shown without one.
     */
    public void showResult(Activity context, SearchResultEntity searchResultEntity) {
        RelativeLayout routeChoiceResultLayout = (RelativeLayout) context.findViewById(R.id.routeChoiceResultLayout2);
        if (routeChoiceResultLayout != null) {
            routeChoiceResultLayout.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            routeChoiceResultLayout.setVisibility(View.GONE);

            RelativeLayout detailedInfoRelativeLayout = (RelativeLayout) context.findViewById(R.id.detailedInfoRelativeLayout2);
            detailedInfoRelativeLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
            // Padding is reset to zero so the expanded panel fills its parent edge to edge.
            detailedInfoRelativeLayout.setPadding(0, 0, 0, 0);
            detailedInfoRelativeLayout.setVisibility(View.VISIBLE);

            Button backToRouteChoiceButton = (Button) context.findViewById(R.id.backToRouteChoiceButton);
            if (backToRouteChoiceButton != null && searchResultEntity != null) {
                backToRouteChoiceButton.setVisibility(View.VISIBLE);
            }

            TextView titleBarLayout = (TextView) context.findViewById(R.id.titleBar);
            if (titleBarLayout != null && searchResultEntity != null) {
                titleBarLayout.setVisibility(View.VISIBLE);
            }

            TextView timeTitle = (TextView) context.findViewById(R.id.timeTitle);
            if (timeTitle != null && searchResultEntity != null) {
                timeTitle.setVisibility(View.VISIBLE);
            }

            Button gmapButton = (Button) context.findViewById(R.id.showGmapButton);
            if (gmapButton != null && searchResultEntity != null) {
                gmapButton.setVisibility(View.VISIBLE);
            }

            Button showHelpButton = (Button) context.findViewById(R.id.showHelp);
            if (showHelpButton != null) {
                if (searchResultEntity != null) {
                    showHelpButton.setVisibility(View.GONE);
                } else {
                    showHelpButton.setVisibility(View.VISIBLE);
                }
            }

            Button showAttractiveOffersButton = (Button) context.findViewById(R.id.showAttractiveOffers);
            if (showAttractiveOffersButton != null) {
                if (searchResultEntity != null) {
                    showAttractiveOffersButton.setVisibility(View.GONE);
                } else {
                    showAttractiveOffersButton.setVisibility(View.VISIBLE);
                }
            }

            Button navigationButton = (Button) context.findViewById(R.id.navigationButton);
            // Navigation is offered only for route types "VELIB" and "AUTOLIB", where the
            // destination can be reached directly. For any other type the button is left as it
            // was, which is GONE after hideResult.
            if (navigationButton != null && searchResultEntity != null && ("VELIB".equals(searchResultEntity.getRouteType()) || "AUTOLIB".equals(searchResultEntity.getRouteType()))) {
                navigationButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Records the Activity, resets the async station managers, looks up eight sets of row views,
     * then labels the row buttons and applies theme colours. After that it either hides every row
     * (null route) or lets fillListElements draw each row from its index. It ends with showResult
     * when a route is given.
     */
    public void feedDetailedInfoLayout(SearchResultEntity searchResultEntity, Activity context) {
        this.context = context;

        // Initialisation des listes d'attente des informations Velib et Autolib
        VelibAsyncDataManager.getInstance().clearLayout();
        // Cleared before any row is filled because the station fillers below register fresh views
        // with these managers; otherwise views from an earlier route could still be queued for
        // updates.
        AutolibAsyncDataManager.getInstance().clearLayout();

        // Textview pour les temps de parcours
        TextView textL0ATime = (TextView) context.findViewById(R.id.textL0AT);
        // Each group repeats one id pattern with the digit changed; that digit is the row index
        // later passed to fillListElements, so row N always uses views with digit N.
        TextView textL1ATime = (TextView) context.findViewById(R.id.textL1AT);
        TextView textL2ATime = (TextView) context.findViewById(R.id.textL2AT);
        TextView textL3ATime = (TextView) context.findViewById(R.id.textL3AT);
        TextView textL4ATime = (TextView) context.findViewById(R.id.textL4AT);
        TextView textL5ATime = (TextView) context.findViewById(R.id.textL5AT);
        TextView textL6ATime = (TextView) context.findViewById(R.id.textL6AT);
        TextView textL7ATime = (TextView) context.findViewById(R.id.textL7AT);

        // Textview les informations de trajet
        TextView textL0A = (TextView) context.findViewById(R.id.textL0A);
        TextView textL1A = (TextView) context.findViewById(R.id.textL1A);
        TextView textL2A = (TextView) context.findViewById(R.id.textL2A);
        TextView textL3A = (TextView) context.findViewById(R.id.textL3A);
        TextView textL4A = (TextView) context.findViewById(R.id.textL4A);
        TextView textL5A = (TextView) context.findViewById(R.id.textL5A);
        TextView textL6A = (TextView) context.findViewById(R.id.textL6A);
        TextView textL7A = (TextView) context.findViewById(R.id.textL7A);

        // Textview pour les informations précises (ligne, périphérie, etc)
        TextView textL0B = (TextView) context.findViewById(R.id.textL0B);
        TextView textL1B = (TextView) context.findViewById(R.id.textL1B);
        TextView textL2B = (TextView) context.findViewById(R.id.textL2B);
        TextView textL3B = (TextView) context.findViewById(R.id.textL3B);
        TextView textL4B = (TextView) context.findViewById(R.id.textL4B);
        TextView textL5B = (TextView) context.findViewById(R.id.textL5B);
        TextView textL6B = (TextView) context.findViewById(R.id.textL6B);
        TextView textL7B = (TextView) context.findViewById(R.id.textL7B);

        // Textview affichant les adresses de départ/arrivée
        TextView textL0C = (TextView) context.findViewById(R.id.textL0C);
        TextView textL1C = (TextView) context.findViewById(R.id.textL1C);
        TextView textL2C = (TextView) context.findViewById(R.id.textL2C);
        TextView textL3C = (TextView) context.findViewById(R.id.textL3C);
        TextView textL4C = (TextView) context.findViewById(R.id.textL4C);
        TextView textL5C = (TextView) context.findViewById(R.id.textL5C);
        TextView textL6C = (TextView) context.findViewById(R.id.textL6C);
        TextView textL7C = (TextView) context.findViewById(R.id.textL7C);

        // ID des lignes de métro/RER
        ImageView listResultLineId0 = (ImageView) context.findViewById(R.id.listResultLineId0);
        // Line-number icons are shown only on transit rows; walk rows hide them and show only the
        // type icon.
        ImageView listResultLineId1 = (ImageView) context.findViewById(R.id.listResultLineId1);
        ImageView listResultLineId2 = (ImageView) context.findViewById(R.id.listResultLineId2);
        ImageView listResultLineId3 = (ImageView) context.findViewById(R.id.listResultLineId3);
        ImageView listResultLineId4 = (ImageView) context.findViewById(R.id.listResultLineId4);
        ImageView listResultLineId5 = (ImageView) context.findViewById(R.id.listResultLineId5);
        ImageView listResultLineId6 = (ImageView) context.findViewById(R.id.listResultLineId6);
        ImageView listResultLineId7 = (ImageView) context.findViewById(R.id.listResultLineId7);

        // Type de lignes (RER ou Métro) sur une table row
        ImageView listResultLineType0 = (ImageView) context.findViewById(R.id.listResultLineType0);
        ImageView listResultLineType1 = (ImageView) context.findViewById(R.id.listResultLineType1);
        ImageView listResultLineType2 = (ImageView) context.findViewById(R.id.listResultLineType2);
        ImageView listResultLineType3 = (ImageView) context.findViewById(R.id.listResultLineType3);
        ImageView listResultLineType4 = (ImageView) context.findViewById(R.id.listResultLineType4);
        ImageView listResultLineType5 = (ImageView) context.findViewById(R.id.listResultLineType5);
        ImageView listResultLineType6 = (ImageView) context.findViewById(R.id.listResultLineType6);
        ImageView listResultLineType7 = (ImageView) context.findViewById(R.id.listResultLineType7);

        // Table row de détail
        TableRow tableRow0 = (TableRow) context.findViewById(R.id.tableRow0DetailAdapter);
        // Table rows and the colour layouts below are later used without null checks in the colour
        // setters, so all sixteen must exist in any layout that reaches this method.
        TableRow tableRow1 = (TableRow) context.findViewById(R.id.tableRow1DetailAdapter);
        TableRow tableRow2 = (TableRow) context.findViewById(R.id.tableRow2DetailAdapter);
        TableRow tableRow3 = (TableRow) context.findViewById(R.id.tableRow3DetailAdapter);
        TableRow tableRow4 = (TableRow) context.findViewById(R.id.tableRow4DetailAdapter);
        TableRow tableRow5 = (TableRow) context.findViewById(R.id.tableRow5DetailAdapter);
        TableRow tableRow6 = (TableRow) context.findViewById(R.id.tableRow6DetailAdapter);
        TableRow tableRow7 = (TableRow) context.findViewById(R.id.tableRow7DetailAdapter);

        // Layout de couleur de détail
        LinearLayout linearLayout0 = (LinearLayout) context.findViewById(R.id.LinearLayoutD0);
        LinearLayout linearLayout1 = (LinearLayout) context.findViewById(R.id.LinearLayoutD1);
        LinearLayout linearLayout2 = (LinearLayout) context.findViewById(R.id.LinearLayoutD2);
        LinearLayout linearLayout3 = (LinearLayout) context.findViewById(R.id.LinearLayoutD3);
        LinearLayout linearLayout4 = (LinearLayout) context.findViewById(R.id.LinearLayoutD4);
        LinearLayout linearLayout5 = (LinearLayout) context.findViewById(R.id.LinearLayoutD5);
        LinearLayout linearLayout6 = (LinearLayout) context.findViewById(R.id.LinearLayoutD6);
        LinearLayout linearLayout7 = (LinearLayout) context.findViewById(R.id.LinearLayoutD7);

        // Icones de tronçons et lignes
        RelativeLayout arrow0 = (RelativeLayout) context.findViewById(R.id.arrowLayout0);
        RelativeLayout arrow1 = (RelativeLayout) context.findViewById(R.id.arrowLayout1);
        RelativeLayout arrow2 = (RelativeLayout) context.findViewById(R.id.arrowLayout2);
        RelativeLayout arrow3 = (RelativeLayout) context.findViewById(R.id.arrowLayout3);
        RelativeLayout arrow4 = (RelativeLayout) context.findViewById(R.id.arrowLayout4);
        RelativeLayout arrow5 = (RelativeLayout) context.findViewById(R.id.arrowLayout5);
        RelativeLayout arrow6 = (RelativeLayout) context.findViewById(R.id.arrowLayout6);
        RelativeLayout arrow7 = (RelativeLayout) context.findViewById(R.id.arrowLayout7);

        // Boutons de passage sur gmap
        Button button0 = (Button) context.findViewById(R.id.Button00);
        Button button1 = (Button) context.findViewById(R.id.Button01);
        Button button2 = (Button) context.findViewById(R.id.Button02);
        Button button3 = (Button) context.findViewById(R.id.Button03);
        Button button4 = (Button) context.findViewById(R.id.Button04);
        Button button5 = (Button) context.findViewById(R.id.Button05);
        Button button6 = (Button) context.findViewById(R.id.Button06);
        Button button7 = (Button) context.findViewById(R.id.Button07);

        // Lignes de séparation
        View view0c = context.findViewById(R.id.view0c);
        // Separator viewNc sits under row N. When row N is hidden, separator N-1 is hidden as
        // well, so the last visible row never shows a trailing separator.
        View view1c = context.findViewById(R.id.view1c);
        View view2c = context.findViewById(R.id.view2c);
        View view3c = context.findViewById(R.id.view3c);
        View view4c = context.findViewById(R.id.view4c);
        View view5c = context.findViewById(R.id.view5c);
        View view6c = context.findViewById(R.id.view6c);
        View view7c = context.findViewById(R.id.view7c);

        // Labels depend on where the panel is shown: on the map Activity the row buttons zoom to a
        // span, elsewhere they open the map.
        changeButtonTextContext(context, button0, button1, button2, button3, button4, button5, button6, button7);

        // Runs before the rows are filled and reads the context field, which was assigned at the
        // top of this method.
        configureTheme(tableRow0, tableRow1, tableRow2, tableRow3, tableRow4, tableRow5, tableRow6, tableRow7, linearLayout0, linearLayout1, linearLayout2, linearLayout3, linearLayout4, linearLayout5, linearLayout6, linearLayout7, textL0A,
                textL1A, textL2A, textL3A, textL4A, textL5A, textL6A, textL7A, textL0ATime, textL1ATime, textL2ATime, textL3ATime, textL4ATime, textL5ATime, textL6ATime, textL7ATime, textL0B, textL1B, textL2B, textL3B, textL4B, textL5B, textL6B, textL7B);

        // Without a route every row is hidden, each one also hiding the row above's separator. Row
        // 0 passes null because nothing lies above it.
        if (searchResultEntity == null) {
            hideUnusedList(textL0ATime, textL0A, textL0B, textL0C, listResultLineId0, listResultLineType0, tableRow0, textL0B, textL0C, view0c, null, arrow0);
            hideUnusedList(textL1ATime, textL1A, textL1B, textL1C, listResultLineId1, listResultLineType1, tableRow1, textL1B, textL1C, view1c, view0c, arrow1);
            hideUnusedList(textL2ATime, textL2A, textL2B, textL2C, listResultLineId2, listResultLineType2, tableRow2, textL2B, textL2C, view2c, view1c, arrow2);
            hideUnusedList(textL3ATime, textL3A, textL3B, textL3C, listResultLineId3, listResultLineType3, tableRow3, textL3B, textL3C, view3c, view2c, arrow3);
            hideUnusedList(textL4ATime, textL4A, textL4B, textL4C, listResultLineId4, listResultLineType4, tableRow4, textL4B, textL4C, view4c, view3c, arrow4);
            hideUnusedList(textL5ATime, textL5A, textL5B, textL5C, listResultLineId5, listResultLineType5, tableRow5, textL5B, textL5C, view5c, view4c, arrow5);
            hideUnusedList(textL6ATime, textL6A, textL6B, textL6C, listResultLineId6, listResultLineType6, tableRow6, textL6B, textL6C, view6c, view5c, arrow6);
            hideUnusedList(textL7ATime, textL7A, textL7B, textL7C, listResultLineId7, listResultLineType7, tableRow7, textL7B, textL7C, view7c, view6c, arrow7);
        } else {
            // One entry per transit line, entry i describing line i. Position 0 holds the distance
            // and position 1 the time, as the row fillers read them.
            List<double[]> travelTimesAndDistances = searchResultEntity.getTravelTimeAndDistance();

            // Defaults stay empty when an address is missing. Row 0 is then never drawn as a walk,
            // and the walk finish row is skipped without an end address, so the empty strings are
            // not shown there.
            String staWalkDistanceStr = "";
            String staWalkTimeStr = "";
            String endWalkDistanceStr = "";
            String endWalkTimeStr = "";

            // Start walk figures are formatted only with a start address: distance in meters via
            // the METER_UNIT formatter and time as short minutes with unit.
            if (searchResultEntity.getStartAddress() != null) {
                staWalkDistanceStr = MeasureCalculationServices.getInstance().formatDistance(searchResultEntity.getStartWalkDistance(), MeasureCalculationServices.METER_UNIT);
                staWalkTimeStr = TravelTimeService.getInstance().formatShortTimeInMinutesWithUnit(searchResultEntity.getStartWalkTime());
            }
            if (searchResultEntity.getEndAddress() != null) {
                endWalkDistanceStr = MeasureCalculationServices.getInstance().formatDistance(searchResultEntity.getEndWalkDistance(), MeasureCalculationServices.METER_UNIT);
                endWalkTimeStr = TravelTimeService.getInstance().formatShortTimeInMinutesWithUnit(searchResultEntity.getEndWalkTime());
            }
            // Row 0 gets the start walk strings and no previous separator. Without a start address
            // every branch in fillListElements fails for index 0, so the row is hidden.
            fillListElements(searchResultEntity, travelTimesAndDistances, staWalkDistanceStr, staWalkTimeStr, textL0ATime, textL0A, textL0B, textL0C, listResultLineId0, listResultLineType0, tableRow0, view0c, null, button0, arrow0, 0);
            // Rows 1 to 7 all get the end walk strings, but only the row at index routeLineCount +
            // 1 uses them. Example: two lines with an end address and at least one switch station
            // give rows 1 and 2 as lines, row 3 as the walk finish, and rows 4 to 7 hidden. With
            // seven lines there is no eighth row for the finish walk.
            fillListElements(searchResultEntity, travelTimesAndDistances, endWalkDistanceStr, endWalkTimeStr, textL1ATime, textL1A, textL1B, textL1C, listResultLineId1, listResultLineType1, tableRow1, view1c, view0c, button1, arrow1, 1);
            fillListElements(searchResultEntity, travelTimesAndDistances, endWalkDistanceStr, endWalkTimeStr, textL2ATime, textL2A, textL2B, textL2C, listResultLineId2, listResultLineType2, tableRow2, view2c, view1c, button2, arrow2, 2);
            fillListElements(searchResultEntity, travelTimesAndDistances, endWalkDistanceStr, endWalkTimeStr, textL3ATime, textL3A, textL3B, textL3C, listResultLineId3, listResultLineType3, tableRow3, view3c, view2c, button3, arrow3, 3);
            fillListElements(searchResultEntity, travelTimesAndDistances, endWalkDistanceStr, endWalkTimeStr, textL4ATime, textL4A, textL4B, textL4C, listResultLineId4, listResultLineType4, tableRow4, view4c, view3c, button4, arrow4, 4);
            fillListElements(searchResultEntity, travelTimesAndDistances, endWalkDistanceStr, endWalkTimeStr, textL5ATime, textL5A, textL5B, textL5C, listResultLineId5, listResultLineType5, tableRow5, view5c, view4c, button5, arrow5, 5);
            fillListElements(searchResultEntity, travelTimesAndDistances, endWalkDistanceStr, endWalkTimeStr, textL6ATime, textL6A, textL6B, textL6C, listResultLineId6, listResultLineType6, tableRow6, view6c, view5c, button6, arrow6, 6);
            fillListElements(searchResultEntity, travelTimesAndDistances, endWalkDistanceStr, endWalkTimeStr, textL7ATime, textL7A, textL7B, textL7C, listResultLineId7, listResultLineType7, tableRow7, view7c, view6c, button7, arrow7, 7);

            // Swapping panels here means a direct call also reveals the detail view; through
            // displayRouteResult it runs again afterwards with the same entity and sets the same
            // states.
            showResult(context, searchResultEntity);
        }

    }

    /**
     * In the map Activity all eight buttons are relabelled without null checks, so that layout
     * must contain them all. In other Activities each button is optional and only present ones are
     * labelled.
     */
    private void changeButtonTextContext(Activity context, Button button0, Button button1, Button button2, Button button3, Button button4, Button button5, Button button6, Button button7) {
        if (context instanceof GMapActivity) {
            button0.setText(R.string.zoom);
            button1.setText(R.string.zoom);
            button2.setText(R.string.zoom);
            button3.setText(R.string.zoom);
            button4.setText(R.string.zoom);
            button5.setText(R.string.zoom);
            button6.setText(R.string.zoom);
            button7.setText(R.string.zoom);
        } else {
            if (button0 != null) {
                button0.setText(R.string.map);
            }
            if (button1 != null) {
                button1.setText(R.string.map);
            }
            if (button2 != null) {
                button2.setText(R.string.map);
            }
            if (button3 != null) {
                button3.setText(R.string.map);
            }
            if (button4 != null) {
                button4.setText(R.string.map);
            }
            if (button5 != null) {
                button5.setText(R.string.map);
            }
            if (button6 != null) {
                button6.setText(R.string.map);
            }
            if (button7 != null) {
                button7.setText(R.string.map);
            }
        }
    }

    /**
     * Does nothing for a null route. The totals array holds distance at 0 and time at 1; time uses
     * the long format, which needs the Activity for its strings. With formatted time T, header H
     * and distance D: when the time view exists it shows "T : " and the title bar shows "H, D", or
     * just "D" for a "VELIB" route. Otherwise the text "T, H, D" is handed to MapMenuManager as
     * the initial title text.
     */
    public void feedTitleInfoLayout(SearchResultEntity searchResultEntity, Activity context) {
        if (searchResultEntity != null) {
            // **********************
            // Remplissage de la barre de titre des infos de trajet
            // **********************

            // Read first position of array : totalDistance
            double[] totalTravelTimeAndDistance = searchResultEntity.getTotalTimeAndDistance();
            String distance = MeasureCalculationServices.getInstance().formatDistance(totalTravelTimeAndDistance[0], MeasureCalculationServices.METER_UNIT);

            // Read second position of array : totalTime
            String time = TravelTimeService.getInstance().formatLongTimeInMinutesWithUnit(totalTravelTimeAndDistance[1], context);

            // Recherche de la vue timeTitle en mode détail et écriture du
            // temps si la vue est trouvée
            TextView timeBar = (TextView) context.findViewById(R.id.timeTitle);
            if (timeBar != null) {
                timeBar.setText(time + " : ");
                StringBuilder s = new StringBuilder();
                if (!"VELIB".equals(searchResultEntity.getRouteType())) {
                    s.append(searchResultEntity.getTextResultHeader()).append(", ");
                }
                s.append(distance);
                // The title bar view is assumed present whenever the time view is found, because
                // it is used without a null check.
                TextView titleBar = (TextView) context.findViewById(R.id.titleBar);
                titleBar.setText(s.toString());
            } else { // Initialisation de la donnée visible dans la zone de
                // titre à l'emplacement des infos de trajet afin d'éviter
                // qu'un titre s'affiche par défaut
                String textResultHeader = searchResultEntity.getTextResultHeader();
                MapMenuManager.getInstance().setTitleBarInfoInitText(time + ", " + textResultHeader + ", " + distance);
            }
        }
    }

    /**
     * Colours are taken from the stored Activity rather than a parameter. The two side strips of
     * the detail bar get a fixed colour, rows and inner layouts get theme colours, and the A, time
     * and B texts get the theme's primary text colour. The C text views are not recoloured here.
     */
    private void configureTheme(TableRow tableRow0, TableRow tableRow1, TableRow tableRow2, TableRow tableRow3, TableRow tableRow4, TableRow tableRow5, TableRow tableRow6, TableRow tableRow7, LinearLayout linearLayout0, LinearLayout linearLayout1,
            LinearLayout linearLayout2, LinearLayout linearLayout3, LinearLayout linearLayout4, LinearLayout linearLayout5, LinearLayout linearLayout6, LinearLayout linearLayout7, TextView textL0A, TextView textL1A, TextView textL2A, TextView textL3A,
            TextView textL4A, TextView textL5A, TextView textL6A, TextView textL7A, TextView textL0ATime, TextView textL1ATime, TextView textL2ATime, TextView textL3ATime, TextView textL4ATime, TextView textL5ATime, TextView textL6ATime, TextView textL7ATime,
            TextView textL0B, TextView textL1B, TextView textL2B, TextView textL3B, TextView textL4B, TextView textL5B, TextView textL6B, TextView textL7B) {
        // Change the detail bar background color
        View gmapDetailLeftSide = context.findViewById(R.id.GmapDetailLeftSide);
        // The same fixed colour goes on both sides and is not read from ThemeManager, so it stays
        // the same whatever the current theme is.
        gmapDetailLeftSide.setBackgroundColor(Color.parseColor("#FF909090"));
        View gmapDetailRightSide = context.findViewById(R.id.GmapDetailRightSide);
        gmapDetailRightSide.setBackgroundColor(Color.parseColor("#FF909090"));

        // Couleur TableRow de détail de trajet.
        setRouteDetailColor(tableRow0, tableRow1, tableRow2, tableRow3, tableRow4, tableRow5, tableRow6, tableRow7);

        // background layout de methode de résultat détaillé
        setRouteDetailSecondColor(linearLayout0, linearLayout1, linearLayout2, linearLayout3, linearLayout4, linearLayout5, linearLayout6, linearLayout7);

        // Récupération de la couleur de texte définie dans le thème courant
        if (textL0A != null) {
            // Each text view is optional and null-checked. The primary colour is fetched from
            // ThemeManager for every view and depends on the stored Activity.
            textL0A.setTextColor(ThemeManager.getInstance().getTextPrimaryColor(context));
        }
        if (textL1A != null) {
            textL1A.setTextColor(ThemeManager.getInstance().getTextPrimaryColor(context));
        }
        if (textL2A != null) {
            textL2A.setTextColor(ThemeManager.getInstance().getTextPrimaryColor(context));
        }
        if (textL3A != null) {
            textL3A.setTextColor(ThemeManager.getInstance().getTextPrimaryColor(context));
        }
        if (textL4A != null) {
            textL4A.setTextColor(ThemeManager.getInstance().getTextPrimaryColor(context));
        }
        if (textL5A != null) {
            textL5A.setTextColor(ThemeManager.getInstance().getTextPrimaryColor(context));
        }
        if (textL6A != null) {
            textL6A.setTextColor(ThemeManager.getInstance().getTextPrimaryColor(context));
        }
        if (textL7A != null) {
            textL7A.setTextColor(ThemeManager.getInstance().getTextPrimaryColor(context));
        }
        if (textL0ATime != null) {
            textL0ATime.setTextColor(ThemeManager.getInstance().getTextPrimaryColor(context));
        }
        if (textL1ATime != null) {
            textL1ATime.setTextColor(ThemeManager.getInstance().getTextPrimaryColor(context));
        }
        if (textL2ATime != null) {
            textL2ATime.setTextColor(ThemeManager.getInstance().getTextPrimaryColor(context));
        }
        if (textL3ATime != null) {
            textL3ATime.setTextColor(ThemeManager.getInstance().getTextPrimaryColor(context));
        }
        if (textL4ATime != null) {
            textL4ATime.setTextColor(ThemeManager.getInstance().getTextPrimaryColor(context));
        }
        if (textL5ATime != null) {
            textL5ATime.setTextColor(ThemeManager.getInstance().getTextPrimaryColor(context));
        }
        if (textL6ATime != null) {
            textL6ATime.setTextColor(ThemeManager.getInstance().getTextPrimaryColor(context));
        }
        if (textL7ATime != null) {
            textL7ATime.setTextColor(ThemeManager.getInstance().getTextPrimaryColor(context));
        }

        if (textL0B != null) {
            textL0B.setTextColor(ThemeManager.getInstance().getTextPrimaryColor(context));
        }
        if (textL1B != null) {
            textL1B.setTextColor(ThemeManager.getInstance().getTextPrimaryColor(context));
        }
        if (textL2B != null) {
            textL2B.setTextColor(ThemeManager.getInstance().getTextPrimaryColor(context));
        }
        if (textL3B != null) {
            textL3B.setTextColor(ThemeManager.getInstance().getTextPrimaryColor(context));
        }
        if (textL4B != null) {
            textL4B.setTextColor(ThemeManager.getInstance().getTextPrimaryColor(context));
        }
        if (textL5B != null) {
            textL5B.setTextColor(ThemeManager.getInstance().getTextPrimaryColor(context));
        }
        if (textL6B != null) {
            textL6B.setTextColor(ThemeManager.getInstance().getTextPrimaryColor(context));
        }
        if (textL7B != null) {
            textL7B.setTextColor(ThemeManager.getInstance().getTextPrimaryColor(context));
        }

        // Fin de changement de la couleur de texte définie dans le thème
        // courant
    }

    /**
     * The theme colour is read once and applied to all eight rows; every row must exist because
     * none are null-checked.
     */
    private void setRouteDetailColor(TableRow tableRow0, TableRow tableRow1, TableRow tableRow2, TableRow tableRow3, TableRow tableRow4, TableRow tableRow5, TableRow tableRow6, TableRow tableRow7) {
        int color = ThemeManager.getInstance().getRouteDetailColorTheme();

        tableRow0.setBackgroundColor(color);
        tableRow1.setBackgroundColor(color);
        tableRow2.setBackgroundColor(color);
        tableRow3.setBackgroundColor(color);
        tableRow4.setBackgroundColor(color);
        tableRow5.setBackgroundColor(color);
        tableRow6.setBackgroundColor(color);
        tableRow7.setBackgroundColor(color);
    }

    /**
     * Same pattern for the inner colour layouts, using the theme's second route detail colour; all
     * eight must exist.
     */
    private void setRouteDetailSecondColor(LinearLayout linearLayout0, LinearLayout linearLayout1, LinearLayout linearLayout2, LinearLayout linearLayout3, LinearLayout linearLayout4, LinearLayout linearLayout5, LinearLayout linearLayout6, LinearLayout linearLayout7) {
        int color = ThemeManager.getInstance().getRouteDetailSecondColorTheme();

        linearLayout0.setBackgroundColor(color);
        linearLayout1.setBackgroundColor(color);
        linearLayout2.setBackgroundColor(color);
        linearLayout3.setBackgroundColor(color);
        linearLayout4.setBackgroundColor(color);
        linearLayout5.setBackgroundColor(color);
        linearLayout6.setBackgroundColor(color);
        linearLayout7.setBackgroundColor(color);
    }

    /**
     * Chooses a filler from the row index; the order of tests matters. Index 0 is a start row only
     * with a start address: Vélib start, Autolib start, or plain walk, by route type. Indexes 1 to
     * routeLineCount are line rows, and for "AUTOLIB" and "VELIB" routes every such row uses the
     * station variant, not only the last. Index routeLineCount + 1 is the walk finish. Anything
     * else is hidden. Example: three lines, no start address, with an end address and stations
     * give row 0 hidden, rows 1 to 3 as lines, row 4 as walk, and rows 5 to 7 hidden.
     */
    private void fillListElements(SearchResultEntity searchResultEntity, List<double[]> travelTimesAndDistances, String distanceStr, String timeStr, TextView timeTextView, TextView textViewA, TextView textViewB, TextView textViewC, ImageView lineId, ImageView lineType,
            TableRow tableRow, View currentSeparator, View previousSeparator, Button button, RelativeLayout arrow, int index) {
        // Affichage départ Velib
        if (index == 0 && searchResultEntity.getStartAddress() != null && "VELIB".equals(searchResultEntity.getRouteType())) {
            fillStartVelibRouteList(searchResultEntity, distanceStr, timeStr, timeTextView, textViewA, textViewB, textViewC, lineId, lineType, tableRow, textViewB, textViewC, index, currentSeparator, arrow);

        }
        // Affichage départ Autolib
        else if (index == 0 && searchResultEntity.getStartAddress() != null && "AUTOLIB".equals(searchResultEntity.getRouteType())) {
            fillStartAutolibRouteList(searchResultEntity, distanceStr, timeStr, timeTextView, textViewA, textViewB, textViewC, lineId, lineType, tableRow, textViewB, textViewC, index, currentSeparator, arrow);
        }
        // Affichage départ piéton
        else if (index == 0 && searchResultEntity.getStartAddress() != null) {
            fillWalkStartList(searchResultEntity, distanceStr, timeStr, timeTextView, textViewA, textViewB, textViewC, lineId, lineType, tableRow, textViewB, textViewC, index, currentSeparator, arrow);
        }
        // Affichage station d'arrivée AUTOLIB
        else if (index > 0 && searchResultEntity.getRouteLineCount() >= index && "AUTOLIB".equals(searchResultEntity.getRouteType())) {
            fillDestinationAutolibRouteList(searchResultEntity, travelTimesAndDistances, timeTextView, textViewA, textViewB, textViewC, lineId, lineType, tableRow, textViewB, textViewC, index, currentSeparator, arrow);
        }
        // Affichage station d'arrivée VELIB
        else if (index > 0 && searchResultEntity.getRouteLineCount() >= index && "VELIB".equals(searchResultEntity.getRouteType())) {
            fillDestinationVelibRouteList(searchResultEntity, travelTimesAndDistances, timeTextView, textViewA, textViewB, textViewC, lineId, lineType, tableRow, textViewB, textViewC, index, currentSeparator, arrow);
        }
        // Affichage tronçon d'une ligne classique
        else if (index > 0 && searchResultEntity.getRouteLineCount() >= index) {
            fillLinesRouteList(searchResultEntity, travelTimesAndDistances, timeTextView, textViewA, textViewB, textViewC, lineId, lineType, tableRow, textViewB, textViewC, index, currentSeparator, arrow);
        }
        // Remplissage d'un arrivée piéton des listes remplies par les lignes
        else if (searchResultEntity.getRouteLineCount() + 1 == index && searchResultEntity.getEndAddress() != null && searchResultEntity.getSwitchStation().size() > 0) {
            fillWalkFinishList(searchResultEntity, distanceStr, timeStr, timeTextView, textViewA, textViewB, textViewC, lineId, lineType, tableRow, textViewB, textViewC, currentSeparator, arrow);
        } else // Ne remplit pas la ligne dans les autres cas
        {
            hideUnusedList(timeTextView, textViewA, textViewB, textViewC, lineId, lineType, tableRow, textViewB, textViewC, currentSeparator, previousSeparator, arrow);
        }
        // A listener is attached even to hidden rows; it captures the row index so a click focuses
        // the map on that span.
        if (button != null) {
            button.setOnClickListener(new ZoomInListener(index));
        }
    }

    /**
     * Hides every view of one row. Callers pass the B and C views twice, as textViewB/textView0b
     * and textViewC/textView0c, so those are simply set GONE twice. previousSeparator is null only
     * for row 0.
     */
    private void hideUnusedList(TextView timeTextView, TextView textViewA, TextView textViewB, TextView textViewC, ImageView lineId, ImageView lineType, TableRow tableRow, TextView textView0b, TextView textView0c, View viewC, View previousSeparator, RelativeLayout arrow) {
        lineId.setVisibility(View.GONE);
        lineType.setVisibility(View.GONE);
        timeTextView.setVisibility(View.GONE);
        textViewA.setVisibility(View.GONE);
        textViewB.setVisibility(View.GONE);
        textViewC.setVisibility(View.GONE);
        tableRow.setVisibility(View.GONE);
        textView0b.setVisibility(View.GONE);
        textView0c.setVisibility(View.GONE);
        viewC.setVisibility(View.GONE);
        arrow.setVisibility(View.GONE);
        if (previousSeparator != null) {
            previousSeparator.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the row as a normal line first, then replaces B and C with the arrival station taken
     * from switch station number index, which must be a VelibStation. The time text becomes
     * "distance in time" from the line's entry index - 1, where distance uses automatic unit
     * conversion. The row's text views are then registered with VelibAsyncDataManager, and an
     * asynchronous data update is started for them; false marks an arrival station, true is used
     * on the start side.
     */
    private void fillDestinationVelibRouteList(SearchResultEntity searchResultEntity, List<double[]> travelTimesAndDistances, TextView timeTextView, TextView textViewA, TextView textViewB, TextView textViewC, ImageView lineId, ImageView lineType, TableRow tableRow,
            TextView tableRow0b, TextView tableRow0c, int index, View viewC, RelativeLayout arrow) {

        fillLinesRouteList(searchResultEntity, travelTimesAndDistances, timeTextView, textViewA, textViewB, textViewC, lineId, lineType, tableRow, textViewB, textViewC, index, viewC, arrow);
        textViewB.setVisibility(View.VISIBLE);
        textViewB.setText("Direction station Vélib " + searchResultEntity.getSwitchStation(index).getName());
        textViewC.setVisibility(View.VISIBLE);
        textViewC.setText(((VelibStation) searchResultEntity.getSwitchStation(index)).getAddress());

        String time = TravelTimeService.getInstance().formatShortTimeInMinutesWithUnit(travelTimesAndDistances.get(index - 1)[1]);
        String distance = MeasureCalculationServices.getInstance().convertAndFormatAuto(travelTimesAndDistances.get(index - 1)[0]);
        timeTextView.setVisibility(View.VISIBLE);
        timeTextView.setText(distance + context.getString(R.string.in) + time);
        View velibStationView = VelibAsyncDataManager.getInstance().initVelibView(searchResultEntity, textViewB, textViewC, index, context, false);
        VelibAsyncDataManager.getInstance().asyncVelibDataUpdate(context, searchResultEntity, velibStationView, false);
    }

    /**
     * Same override as the Vélib version, but station number index must be an AutolibStation. Only
     * initAutolibView is called here; no separate asynchronous update call follows, unlike the
     * Vélib variant.
     */
    private void fillDestinationAutolibRouteList(SearchResultEntity searchResultEntity, List<double[]> travelTimesAndDistances, TextView timeTextView, TextView textViewA, TextView textViewB, TextView textViewC, ImageView lineId, ImageView lineType, TableRow tableRow,
            TextView tableRow0b, TextView tableRow0c, int index, View viewC, RelativeLayout arrow) {

        fillLinesRouteList(searchResultEntity, travelTimesAndDistances, timeTextView, textViewA, textViewB, textViewC, lineId, lineType, tableRow, textViewB, textViewC, index, viewC, arrow);
        textViewB.setVisibility(View.VISIBLE);
        textViewB.setText("Direction station Autolib " + searchResultEntity.getSwitchStation(index).getName());
        textViewC.setVisibility(View.VISIBLE);
        textViewC.setText(((AutolibStation) searchResultEntity.getSwitchStation(index)).getAddress());

        String time = TravelTimeService.getInstance().formatShortTimeInMinutesWithUnit(travelTimesAndDistances.get(index - 1)[1]);
        String distance = MeasureCalculationServices.getInstance().convertAndFormatAuto(travelTimesAndDistances.get(index - 1)[0]);
        timeTextView.setVisibility(View.VISIBLE);
        timeTextView.setText(distance + context.getString(R.string.in) + time);
        AutolibAsyncDataManager.getInstance().initAutolibView(searchResultEntity, textViewB, textViewC, index, context, false);
    }

    /**
     * Row index N shows line N - 1, because row 0 is the start walk; the travel time, the three
     * text parts and both icons come from position N - 1. The finish arrow is drawn only on the
     * last line when there is no end address, since no walk row follows. Example: two lines
     * without an end address give row 1 a line arrow and row 2 the finish arrow.
     */
    private void fillLinesRouteList(SearchResultEntity searchResultEntity, List<double[]> travelTimesAndDistances, TextView timeTextView, TextView textViewA, TextView textViewB, TextView textViewC, ImageView lineId, ImageView lineType, TableRow tableRow, TextView tableRow0b,
            TextView tableRow0c, int index, View viewC, RelativeLayout arrow) {
        // Récupération du temps de trajet (index-1 des liens car le
        // premier index du tableau représente la marche)
        String time = TravelTimeService.getInstance().formatShortTimeInMinutesWithUnit(travelTimesAndDistances.get(index - 1)[1]);
        textViewA.setVisibility(View.VISIBLE);
        textViewA.setText(searchResultEntity.getTextResultPart1(index - 1));
        timeTextView.setVisibility(View.VISIBLE);
        timeTextView.setText(time);
        textViewB.setVisibility(View.VISIBLE);
        textViewB.setText(searchResultEntity.getTextResultPart2(index - 1));
        textViewC.setVisibility(View.VISIBLE);
        textViewC.setText(searchResultEntity.getTextResultPart3(index - 1));

        lineId.setVisibility(View.VISIBLE);
        lineType.setVisibility(View.VISIBLE);
        tableRow.setVisibility(View.VISIBLE);
        tableRow0b.setVisibility(View.VISIBLE);
        tableRow0c.setVisibility(View.VISIBLE);
        // Padding on the C text is cleared whenever the row is drawn as a line row.
        tableRow0c.setPadding(0, 0, 0, 0);
        viewC.setVisibility(View.VISIBLE);

        // Set up arrow
        if (searchResultEntity.getRouteLineCount() == index && searchResultEntity.getEndAddress() == null) {
            arrow.setVisibility(View.VISIBLE);
            // Stroke arrow
            arrow.setBackgroundDrawable(ThemeManager.getInstance().getRouteDetailFinishArrowTheme(context));
        }
        // Line arrow
        else {
            arrow.setVisibility(View.VISIBLE);
            arrow.setBackgroundDrawable(ThemeManager.getInstance().getRouteDetailArrowTheme(context));
        }

        // Display line icon
        lineId.setBackgroundDrawable(getLineDrawableFromLineResultEntity(searchResultEntity.getLine(index - 1)));
        lineType.setBackgroundDrawable(getLineTypeDrawableFromLine(searchResultEntity.getLine(index - 1)));
    }

    /**
     * Last walking leg from the final station to the end address. Distance and time are the end
     * walk strings, and C shows the shortened end address followed by a note that more detail is
     * on the map. The number icon is hidden, the type icon shows the walk picture, and the finish
     * arrow marks the end of the route.
     */
    private void fillWalkFinishList(SearchResultEntity searchResultEntity, String distanceStr, String timeStr, TextView timeTextView, TextView textViewA, TextView textViewB, TextView textViewC, ImageView lineId, ImageView lineType, TableRow tableRow, TextView tableRow0b,
            TextView tableRow0c, View viewC, RelativeLayout arrow) {
        textViewA.setVisibility(View.VISIBLE);
        textViewA.setText(R.string.walk);
        timeTextView.setVisibility(View.VISIBLE);
        timeTextView.setText(distanceStr + context.getString(R.string.in) + timeStr);
        textViewB.setVisibility(View.GONE);
        textViewB.setText(R.string.reach_destination);
        textViewC.setVisibility(View.VISIBLE);
        textViewC.setText(SearchAddressManager.getInstance().getAddressShortWithLineBreakString(searchResultEntity.getEndAddress()) + context.getString(R.string.details_available_on_map));
        lineId.setVisibility(View.GONE);
        lineType.setVisibility(View.VISIBLE);
        tableRow.setVisibility(View.VISIBLE);
        tableRow0b.setVisibility(View.VISIBLE);
        tableRow0c.setVisibility(View.VISIBLE);
        viewC.setVisibility(View.VISIBLE);

        // Configure layout
        arrow.setBackgroundDrawable(ThemeManager.getInstance().getRouteDetailFinishArrowTheme(context));
        arrow.setVisibility(View.VISIBLE);
        lineType.setBackgroundDrawable(MapInformationManager.getInstance().getWalkDrawable(context));
    }

    /**
     * Starts from the plain walk row and then specialises it with station 0, which must be a
     * VelibStation. If the start address's first line equals "Station vélib : " plus that
     * station's address, the search began at the station itself, so the row becomes a "start at
     * station" row with the time hidden. Otherwise the walk text stays, but B and C are rewritten
     * to name the station and its address. In both cases the view is registered and an
     * asynchronous data update is started with the start flag true.
     */
    private void fillStartVelibRouteList(SearchResultEntity searchResultEntity, String distanceStr, String timeStr, TextView timeTextView, TextView textViewA, TextView textViewB, TextView textViewC, ImageView lineId, ImageView lineType, TableRow tableRow, TextView tableRow0b,
            TextView tableRow0c, int index, View viewC, RelativeLayout arrow) {
        fillWalkStartList(searchResultEntity, distanceStr, timeStr, timeTextView, textViewA, textViewB, textViewC, lineId, lineType, tableRow, tableRow0b, tableRow0c, index, viewC, arrow);
        if (searchResultEntity.getStartAddress().getAddressLine(0).equals("Station vélib : " + ((VelibStation) searchResultEntity.getSwitchStation(0)).getAddress())) {
            textViewA.setVisibility(View.VISIBLE);
            textViewA.setText("Départ station vélib");
            timeTextView.setVisibility(View.GONE);
            textViewB.setVisibility(View.VISIBLE);
            textViewB.setText("Station : " + ((VelibStation) searchResultEntity.getSwitchStation(0)).getName());
            textViewC.setVisibility(View.VISIBLE);
            textViewC.setText(((VelibStation) searchResultEntity.getSwitchStation(0)).getAddress());
        } else {
            textViewB.setVisibility(View.VISIBLE);
            textViewB.setText("Jusqu'à la station Vélib : " + ((VelibStation) searchResultEntity.getSwitchStation(0)).getName());
            textViewC.setText(((VelibStation) searchResultEntity.getSwitchStation(0)).getAddress());
        }
        View velibStationView = VelibAsyncDataManager.getInstance().initVelibView(searchResultEntity, textViewB, textViewC, index, context, true);
        VelibAsyncDataManager.getInstance().asyncVelibDataUpdate(context, searchResultEntity, velibStationView, true);

    }

    /**
     * Mirror of the Vélib start row with the "Station Autolib : " prefix and an AutolibStation at
     * position 0. Only initAutolibView is called afterwards, with true for the start side.
     */
    private void fillStartAutolibRouteList(SearchResultEntity searchResultEntity, String distanceStr, String timeStr, TextView timeTextView, TextView textViewA, TextView textViewB, TextView textViewC, ImageView lineId, ImageView lineType, TableRow tableRow, TextView tableRow0b,
            TextView tableRow0c, int index, View viewC, RelativeLayout arrow) {
        fillWalkStartList(searchResultEntity, distanceStr, timeStr, timeTextView, textViewA, textViewB, textViewC, lineId, lineType, tableRow, tableRow0b, tableRow0c, index, viewC, arrow);
        if (searchResultEntity.getStartAddress().getAddressLine(0).equals("Station Autolib : " + ((AutolibStation) searchResultEntity.getSwitchStation(0)).getAddress())) {
            textViewA.setVisibility(View.VISIBLE);
            textViewA.setText("Départ station Autolib");
            timeTextView.setVisibility(View.GONE);
            textViewB.setVisibility(View.VISIBLE);
            textViewB.setText("Station : " + ((AutolibStation) searchResultEntity.getSwitchStation(0)).getName());
            textViewC.setVisibility(View.VISIBLE);
            textViewC.setText(((AutolibStation) searchResultEntity.getSwitchStation(0)).getAddress());
        } else {
            textViewB.setVisibility(View.VISIBLE);
            textViewB.setText("Jusqu'à la station Autolib : " + ((AutolibStation) searchResultEntity.getSwitchStation(0)).getName());
            textViewC.setText(((AutolibStation) searchResultEntity.getSwitchStation(0)).getAddress());
        }

        AutolibAsyncDataManager.getInstance().initAutolibView(searchResultEntity, textViewB, textViewC, index, context, true);
    }

    /**
     * Plain walking start. A shows the walk label, the time text is "distance in time", and B is
     * the start point with the shortened start address. With switch stations, C names the station
     * for this index and a normal arrow follows. With none, the route is walk-only, so C names the
     * end address and the finish arrow ends the route here.
     */
    private void fillWalkStartList(SearchResultEntity searchResultEntity, String distanceStr, String timeStr, TextView timeTextView, TextView textViewA, TextView textViewB, TextView textViewC, ImageView lineId, ImageView lineType, TableRow tableRow, TextView tableRow0b,
            TextView tableRow0c, int index, View viewC, RelativeLayout arrow) {
        textViewA.setVisibility(View.VISIBLE);
        textViewA.setText(R.string.walk);
        timeTextView.setVisibility(View.VISIBLE);
        timeTextView.setText(distanceStr + context.getString(R.string.in) + timeStr);

        // Add start address
        textViewB.setVisibility(View.VISIBLE);
        textViewB.setText(context.getString(R.string.start_point) + SearchAddressManager.getInstance().getAddressShortWithLineBreakString(searchResultEntity.getStartAddress()));
        textViewC.setVisibility(View.VISIBLE);
        if (searchResultEntity.getSwitchStation().size() > 0) {
            textViewC.setText(context.getString(R.string.to_station) + searchResultEntity.getSwitchStationName(index));
            arrow.setBackgroundDrawable(ThemeManager.getInstance().getRouteDetailArrowTheme(context));
        } else {
            textViewC.setText(context.getString(R.string.to_point) + SearchAddressManager.getInstance().getAddressShortWithLineBreakString(searchResultEntity.getEndAddress()));
            arrow.setBackgroundDrawable(ThemeManager.getInstance().getRouteDetailFinishArrowTheme(context));
        }

        // Set up arrow
        arrow.setVisibility(View.VISIBLE);

        // Remove line icon id
        lineId.setVisibility(View.GONE);

        lineType.setVisibility(View.VISIBLE);
        tableRow.setVisibility(View.VISIBLE);
        tableRow0b.setVisibility(View.VISIBLE);
        tableRow0c.setVisibility(View.VISIBLE);
        // Padding on the C text is cleared the same way as on line rows, so start and line rows
        // line up.
        tableRow0c.setPadding(0, 0, 0, 0);
        viewC.setVisibility(View.VISIBLE);

        // Add walk picture
        lineType.setBackgroundDrawable(MapInformationManager.getInstance().getWalkDrawable(context));
    }

    /**
     * Détermine l'icone du type de ligne (RER ou métro)
     * 
     * @param line
     *            l'objet tronçon fournissant le label
     * @return Drawable le Drawable correspondant au type de ligne, ou null
     */
    private Drawable getLineTypeDrawableFromLine(LineResultEntity line) {
        // Stays null when neither rule matches. The caller passes it to setBackgroundDrawable,
        // which then leaves the type icon with no background.
        Drawable resultDrawable = null;
        // Si le nom contient RER c'est un RER
        if (line.getName().contains("RER")) {
            resultDrawable = context.getResources().getDrawable(R.drawable.rer);
        }
        // Si le nom contient ligne c'est un métro
        else if (line.getName().contains("ligne")) {
            resultDrawable = context.getResources().getDrawable(R.drawable.m);
        }
        return resultDrawable;
    }

    /**
     * Détermine l'icone de chaque ligne de métro RATP ou SNCF
     * 
     * @param line
     *            l'objet tronçon fournissant l'Id ainsi que le label
     * @return Drawable le Drawable correspond à la ligne
     */
    private Drawable getLineDrawableFromLineResultEntity(LineResultEntity line) {
        // Delegates to MapInformationManager with the stored Activity, which supplies the
        // resources for the icon.
        return MapInformationManager.getInstance().getDrawableFromLine(line, context);
    }

    /**
     * Lets a caller record the Activity without filling or hiding anything, so listeners and
     * openGmap have a target before a click arrives.
     */
    public void setContext(Activity context) {
        this.context = context;
    }

    /**
     * Inner class so it can read the adapter's current context when clicked, not the one that
     * existed when the listener was created.
     */
    class ZoomInListener implements View.OnClickListener {

        public ZoomInListener(int index) {
            this.index = index;
        }

        /**
         * Row index captured at creation; it is used both as the zoom criteria and as the span to
         * focus.
         */
        int index;

        @Override
        public void onClick(View v) {
            // Outside the map Activity the map is opened with this row's index as zoom criteria.
            // Inside it, MapPositionAndZoomManager focuses the existing map view on that span
            // instead.
            if (!(context instanceof GMapActivity)) {
                // Ouverture de la carte centrée sur le tronçon
                openGmap(index);
            } else {
                MapPositionAndZoomManager.getInstance().focusOnSelectedSpan(index, true, ((GMapActivity) context).getMapView());
            }
        }
    }

}
