/*
 * Holds a debug switch and the two React Native bundle paths: a local-server template and a
 * production path.
 */
package com.ctrip.jkcar;

/**
 * Constants
 */

public class Constants {

    public static boolean Debug = false;

    /**
     * %s is replaced with the configured local host.
     */
    public static final String IZUCHE_URL = "http://%s/index.android.bundle?CRNModuleName=jike&CRNType=1&inavbarhidden=1&ishidenavbar=yes";
    public static final String PRD_IZUCHE_URL = "/rn_dcs_jike/_crn_config?CRNModuleName=rn_dcs_jike&CRNType=1&inavbarhidden=1&ishidenavbar=yes";
}
