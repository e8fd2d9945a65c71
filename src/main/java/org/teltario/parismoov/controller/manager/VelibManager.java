package org.teltario.parismoov.controller.manager;

/**
 * The Class VelibManager.
 */
public class VelibManager {

    /**
     * Instance of this singleton.
     */
    static VelibManager velibManager = new VelibManager();

    /**
     * Instantiates a new velib manager.
     * private constructor used to block creation of new instanced
     */
    private VelibManager() {
    }

    /**
     * Gets the single instance of VelibManager.
     *
     * @return single instance of VelibManager
     */
    public static VelibManager getInstance() {
        // Created eagerly when the class loads, so every call returns the same instance.
        return velibManager;
    }

}
