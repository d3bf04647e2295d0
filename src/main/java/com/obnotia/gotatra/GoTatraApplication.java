package com.obnotia.gotatra;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Keeps the application context for code that has no other, and sets up the image loader before
 * any screen shows an image.
 */
public class GoTatraApplication extends Application {

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else in the app runs; getContext returns null until this line.
        sContext = getApplicationContext();
        // The image loader must be initialised once before any display call, and
        // Application.onCreate runs before any activity.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
    }
}
