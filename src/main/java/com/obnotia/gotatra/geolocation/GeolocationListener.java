package com.obnotia.gotatra.geolocation;

import android.location.Location;

/**
 * Receives the outcome of one Geolocation request.
 */
public interface GeolocationListener {

    void onGeolocationRespond(Geolocation geolocation, Location location);

    /**
     * It may be called synchronously from Geolocation's constructor.
     */
    void onGeolocationFail(Geolocation geolocation);
}
