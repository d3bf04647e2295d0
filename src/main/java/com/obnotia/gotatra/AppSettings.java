/*
 * Holds app-wide constants: server addresses built from one host, image filename prefixes, intent
 * and argument keys, and timing values.
 */
package com.obnotia.gotatra;

import java.util.Locale;

public class AppSettings {
    public static final String TAG = "GOTATRA";

    public static final String SERVICE_NAME = "GoTatra";
    /**
     * The service's address: the system property gotatra.host (e.g. "http://127.0.0.1:8089/")
     * where it is set, else the production host.
     */
    public static final String HOST = System.getProperty("gotatra.host", "https://api.trailguide.example/");
    /**
     * Built once at class load from the device language code, e.g. HOST followed by "en"; a later
     * locale change does not alter it while the process lives.
     */
    public static final String SERVICE_URL = HOST + Locale.getDefault().getLanguage();
    public static final String URL_IMAGE_FOLDER = HOST + "uploads/images/";
    public static final String URL_CATEGORY_FOLDER = HOST + "uploads/category/";

    public static final String IMAGE_MID = "mid_";
    public static final String IMAGE_THUMB = "thumb_";

    public static final String DIALOG_ABOUT = "about";

    public static final String EXTRA_AD_ID = "ad_id";
    public static final String EXTRA_POST_ID = "post_id";

    public static final String CATEGORY_ID = "category_id";
    public static final String CATEGORY_NAME = "category_name";

    // SPLASH SCREEN TIME
    public static final long SPLASH_TIME_OUT = 2000;

    // TIMER
    public static final long TIMER_DELAY = 10000;
}
