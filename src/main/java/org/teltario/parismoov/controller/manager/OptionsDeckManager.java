/*
 * Paints and wires a horizontal deck of transport-mode toggle buttons in an activity through one
 * shared instance. manageNetworkDeck finds the deck and sets each button's background to an on or
 * off drawable, read from GpsService for GPS and from OptionsManager flags for the rest. Its click
 * handlers save a toggle, call manageNetworkDeck again to repaint, then reload transport. The last
 * activity passed in is kept in a field that the touch listener and enableGPSStatus also read, so
 * enableGPSStatus does nothing until manageNetworkDeck has run once.
 */
package org.teltario.parismoov.controller.manager;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import org.teltario.parismoov.R;
import org.teltario.parismoov.controller.helper.MenuHelper;
import org.teltario.parismoov.services.gps.GpsService;

public class OptionsDeckManager {

    /**
     * Created eagerly when the class loads and handed out by getInstance; the field is
     * package-visible and not final.
     */
    static OptionsDeckManager optionsDeckManager = new OptionsDeckManager();
    /**
     * Last activity given to manageNetworkDeck, and null before the first call; the touch listener
     * and enableGPSStatus run later, outside that call, and read their views through it.
     */
    private Activity context;

    public static OptionsDeckManager getInstance() {
        return optionsDeckManager;
    }


    /**
     * Safe to call again and again, as every click handler does, because setOnClickListener and
     * setOnTouchListener replace the previous listener rather than adding one.
     */
    public void manageNetworkDeck(final Activity context) {
        // Stored before registerListener so the touch listener can look up the arrow and display
        // width through this field.
        this.context = context;
        final HorizontalScrollView horizontalScrollView = (HorizontalScrollView) context.findViewById(R.id.horizontalScrollViewOptionsDeck);
        // Only the scroll view is null-checked; if it exists, every button id below must also
        // resolve, since the buttons are used without checks.
        if (horizontalScrollView != null) {
            registerListener(horizontalScrollView);
            final Button deckbuttongps = (Button) context.findViewById(R.id.deckbuttongps);
            final Button deckbuttonconnection = (Button) context.findViewById(R.id.deckbuttonconnection);
            final Button deckbuttontram = (Button) context.findViewById(R.id.deckbuttontram);
            final Button deckbuttonbus = (Button) context.findViewById(R.id.deckbuttonbus);
            final Button deckbuttonrer = (Button) context.findViewById(R.id.deckbuttonrer);
            final Button deckbuttonmetro = (Button) context.findViewById(R.id.deckbuttonmetro);
            final Button deckbuttonautolib = (Button) context.findViewById(R.id.deckbuttonautolib);
            final Button deckbuttonvelib = (Button) context.findViewById(R.id.deckbuttonvelib);
            final Button deckbuttonwalk = (Button) context.findViewById(R.id.deckbuttonwalk);


            // GPS state is asked of GpsService each time rather than stored in OptionsManager, so
            // the icon follows the current device setting.
            if (GpsService.getInstance().isGPSactivated(context)) {
                deckbuttongps.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.deck_button_gps_on));
            } else {
                deckbuttongps.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.deck_button_gps_off));
            }

            // Each flag selects one of a pair of drawables, for example isAutolibActivated true
            // gives deck_button_autolib_on and false gives deck_button_autolib_off.
            if (OptionsManager.getInstance().isAutolibActivated) {
                deckbuttonautolib.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.deck_button_autolib_on));
            } else {
                deckbuttonautolib.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.deck_button_autolib_off));
            }

            if (OptionsManager.getInstance().isVelibActivated) {
                deckbuttonvelib.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.deck_button_velib_on));
            } else {
                deckbuttonvelib.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.deck_button_velib_off));
            }

            if (OptionsManager.getInstance().isWalkActivated) {
                deckbuttonwalk.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.deck_button_walk_on));
            } else {
                deckbuttonwalk.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.deck_button_walk_off));
            }

            if (OptionsManager.getInstance().isMetroActivated) {
                deckbuttonmetro.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.deck_button_metro_on));
            } else {
                deckbuttonmetro.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.deck_button_metro_off));
            }

            if (OptionsManager.getInstance().isRERActivated) {
                deckbuttonrer.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.deck_button_rer_on));
            } else {
                deckbuttonrer.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.deck_button_rer_off));
            }

            if (OptionsManager.getInstance().isTramwayActivated) {
                deckbuttontram.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.deck_button_tram_on));
            } else {
                deckbuttontram.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.deck_button_tram_off));
            }
            if (OptionsManager.getInstance().isConnectionActivated) {
                deckbuttonconnection.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.deck_button_connection_on));
            } else {
                deckbuttonconnection.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.deck_button_connection_off));
            }


            if (OptionsManager.getInstance().isAutolibActivated) {
                deckbuttonautolib.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.deck_button_autolib_on));
            } else {
                deckbuttonautolib.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.deck_button_autolib_off));
            }

            if (OptionsManager.getInstance().isBusActivated) {
                deckbuttonbus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.deck_button_bus_on));
            } else {
                deckbuttonbus.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.deck_button_bus_off));
            }


            // The GPS button saves no option; it opens the location settings through GpsService,
            // and enableGPSStatus can repaint this icon later once the setting has changed.
            deckbuttongps.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    GpsService.getInstance().openLocationPreference(context);
                    manageNetworkDeck(context);
                    OptionsManager.getInstance().reloadTransport();
                }
            });


            // The tram button only shows an informational dialog, so its icon keeps whatever
            // isTramwayActivated already holds.
            deckbuttontram.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MenuHelper.getInstance(context).showDialogOnUiThread("En cours de d\u00e9veloppement..",
                            "Le tramway n'est pas disponible dans cette version, surveillez les mises \u00e0 jour, nous sommes en train de prendre en compte ce r\u00e9seau..", true, null, null);
                }
            });


            // Order matters: the option is saved first so the repaint and the transport reload
            // both see the new value; the RER toggle also turns the online mode option off before
            // those steps.
            deckbuttonrer.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    OptionsManager.getInstance().saveDeckOptionCheckBoxPreference("isRERActivated");
                    OptionsManager.getInstance().forceAndSaveOnlineModeOption(false);
                    manageNetworkDeck(context);
                    OptionsManager.getInstance().reloadTransport();
                }
            });


            // Unlike RER and bus, the metro toggle leaves the online mode option as it is.
            deckbuttonmetro.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    OptionsManager.getInstance().saveDeckOptionCheckBoxPreference("isMetroActivated");
                    manageNetworkDeck(context);
                    OptionsManager.getInstance().reloadTransport();
                }
            });


            // Autolib follows the same save, repaint, reload order as metro.
            deckbuttonautolib.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    OptionsManager.getInstance().saveDeckOptionCheckBoxPreference("isAutolibActivated");
                    manageNetworkDeck(context);
                    OptionsManager.getInstance().reloadTransport();
                }
            });


            // Velib uses the same sequence, with its own option name passed as a string.
            deckbuttonvelib.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    OptionsManager.getInstance().saveDeckOptionCheckBoxPreference("isVelibActivated");
                    manageNetworkDeck(context);
                    OptionsManager.getInstance().reloadTransport();
                }
            });


            // Like RER, the bus toggle forces the online mode option off before repainting.
            deckbuttonbus.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    OptionsManager.getInstance().saveDeckOptionCheckBoxPreference("isBusActivated");
                    OptionsManager.getInstance().forceAndSaveOnlineModeOption(false);

                    manageNetworkDeck(context);
                    OptionsManager.getInstance().reloadTransport();
                }
            });


            // Walk is saved, repainted and reloaded the same way, with no online-mode change.
            deckbuttonwalk.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    OptionsManager.getInstance().saveDeckOptionCheckBoxPreference("isWalkActivated");
                    manageNetworkDeck(context);
                    OptionsManager.getInstance().reloadTransport();
                }
            });


            // The connection toggle also skips the online-mode change; its icon follows
            // isConnectionActivated.
            deckbuttonconnection.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    OptionsManager.getInstance().saveDeckOptionCheckBoxPreference("isConnectionActivated");
                    manageNetworkDeck(context);
                    OptionsManager.getInstance().reloadTransport();
                }
            });
        }
    }


    /**
     * Hides the right scroll arrow once the deck is scrolled to its end.
     */
    private void registerListener(final HorizontalScrollView horizontalScrollView) {
        // The arrow's visibility is recomputed only when the deck is touched, not on every scroll
        // change.
        horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {

            // Returns false so the scroll view still receives the event and scrolls as usual.
            public boolean onTouch(final View v, final MotionEvent event) {

                // The last scroll position is the content width minus the display width, for
                // example 1500 - 1080 = 420; if the content is narrower than the display the
                // result is negative, so the arrow stays hidden.
                final int maxScrollX = horizontalScrollView.getChildAt(0).getMeasuredWidth() - context.getWindowManager().getDefaultDisplay().getWidth();
                // Looked up on every touch; the activity's layout must contain this arrow, as it
                // is used without a null check.
                final RelativeLayout scrollArrowRight = (RelativeLayout) context.findViewById(R.id.scrollArrowRight);
                // With maxScrollX 420, a scrollX of 420 hides the arrow and 300 shows it; scrollX
                // is read when the touch arrives, before this event moves the deck.
                if (horizontalScrollView.getScrollX() >= maxScrollX) {
                    scrollArrowRight.setVisibility(View.GONE);
                } else {
                    scrollArrowRight.setVisibility(View.VISIBLE);
                }
                return false;
            }
        });

    }

    /**
     * Repaints only the GPS button; nothing happens before an activity has been stored or if that
     * activity's layout has no GPS button.
     */
    public void enableGPSStatus() {
        if (context != null) {
            final Button deckbuttongps = (Button) context.findViewById(R.id.deckbuttongps);

            if (deckbuttongps != null) {
                // Uses the same GpsService check and drawables as manageNetworkDeck, so both paths
                // show the same icon for the same setting.
                if (GpsService.getInstance().isGPSactivated(context)) {
                    deckbuttongps.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.deck_button_gps_on));
                } else {
                    deckbuttongps.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.deck_button_gps_off));
                }
            }

        }
    }
}
