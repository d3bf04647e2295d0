package com.obnotia.gotatra.utility;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

/**
 * Distances between points and their display text.
 */
public class LocationUtility {

    /**
     * The international mile, in metres.
     */
    private static final float METRES_IN_MILE = 1609.344f;

    /**
     * The distance in metres between two points.
     */
    public static float getDistance(LatLng from, LatLng to) {
        float[] results = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        // With a one-element array, distanceBetween fills in only the distance, not the bearings.
        return results[0];
    }

    /**
     * For example "850 m" and "1.2 km", or "0.5 mi" when not metric.
     */
    public static String getDistanceString(float distance, boolean metric) {
        if (!metric) {
            // For example, 800 m gives 0.497 mi and shows as "0.5 mi". Locale.US keeps the decimal
            // point a dot on every device.
            return String.format(Locale.US, "%.1f mi", distance / METRES_IN_MILE);
        }
        if (distance < 1000) {
            // For example, 853.6 gives "854 m". Values from 999.5 up to 1000 round to "1000 m".
            return String.format(Locale.US, "%d m", Math.round(distance));
        }
        // For example, 2600 gives "2.6 km", and exactly 1000 gives "1.0 km".
        return String.format(Locale.US, "%.1f km", distance / 1000);
    }

    /**
     * False only in the countries that measure in miles.
     */
    public static boolean isMetricSystem() {
        String country = Locale.getDefault().getCountry();
        // An empty country code counts as metric.
        return !("US".equals(country) || "LR".equals(country) || "MM".equals(country));
    }
}
