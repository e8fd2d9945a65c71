package org.teltario.parismoov.utils;

import android.content.Context;
import android.view.View;

import org.teltario.parismoov.Main;
import org.teltario.parismoov.controller.GMapActivity;

@SuppressWarnings("ucd")
public class ApplicationContext {

    /**
     * Holds whatever context setContext last received. getGmapActivityReference casts it to Main,
     * so it must be a Main instance whenever that method is used.
     */
    private static Context context;

    /**
     * Only setInit changes this flag; setContext leaves it as it is.
     */
    private static boolean init = false;

    /**
     * The screen resolution factor, comparing to a 160 dpi screen resolution.
     */
    private static float RESOLUTION_FACTOR;

    /**
     * Factor used to size displayed strings. It's 0.6 * the resolution factor.
     */
    private static float POLICE_RESOLUTION_FACTOR;

    /**
     * Factor used to size drawings. It's 0.7 * the police resolution factor.
     */
    private static float DRAW_RESOLUTION_FACTOR;

    /**
     * Set the context and init application context
     */
    public static void setContext(Context pContext) {
        // Must run before the other members are used: until then the three factors stay 0 and
        // getString throws NullPointerException. With a density of 2.0 the factors become 2.0, 1.2
        // (2.0 * 0.6) and 0.84 (1.2 * 0.7).
        context = pContext;
        RESOLUTION_FACTOR = context.getResources().getDisplayMetrics().density;
        POLICE_RESOLUTION_FACTOR = RESOLUTION_FACTOR * .6f;
        DRAW_RESOLUTION_FACTOR = POLICE_RESOLUTION_FACTOR * .7f;
    }

    /**
     * @return the application context
     */
    public static Context getContext() {
        return context;
    }

    public static String getString(int id) {
        return context.getString(id);
    }

    /**
     * Return the GMapActivity reference.
     */
    public static GMapActivity getGmapActivityReference() {
        View mMapView;
        GMapActivity gma = null;
        // Returns null when no context is set or the map view is not available yet. The map is the
        // activity that Main hosts through its LocalActivityManager.
        if (getContext() != null) {
            mMapView = ((Main) getContext()).getMapViewReference();
            if (mMapView != null) {
                gma = (GMapActivity) ((Main) getContext()).getCurrentActivity();
            } else {
                gma = null;
            }
        }
        return gma;
    }

    /**
     * @return the policeResolutionFactor
     */
    public static float getPoliceResolutionFactor() {
        return POLICE_RESOLUTION_FACTOR;
    }

    /**
     * @return the drawResolutionFactor
     */
    public static float getDrawResolutionFactor() {
        return DRAW_RESOLUTION_FACTOR;
    }

    public static float getResolutionFactor() {
        return RESOLUTION_FACTOR;
    }

    /**
     * @return the init
     */
    public static boolean isInit() {
        return init;
    }

    /**
     * @param init
     *            the init to set
     */
    public static void setInit(boolean init) {
        ApplicationContext.init = init;
    }

}
