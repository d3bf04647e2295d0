package com.obnotia.gotatra.geolocation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * One location fix: the constructor asks the location manager for a single update from the best
 * enabled provider and reports it to the listener. Without the location permission it asks the
 * activity for it and reports a failure.
 */
public class Geolocation implements LocationListener {

    private final LocationManager mLocationManager;
    private final GeolocationListener mListener;

    public Geolocation(LocationManager locationManager, GeolocationListener listener, Context context, Activity activity) {
        mLocationManager = locationManager;
        mListener = listener;

        // Only fine location is checked, so a grant of coarse location alone still counts as
        // missing.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (activity != null) {
                // Request code 0. The answer is not awaited here; after a grant, a new Geolocation
                // must be created.
                ActivityCompat.requestPermissions(activity, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
            }
            // The listener is called before the constructor returns, so a caller's field meant to
            // hold this object is not yet set.
            mListener.onGeolocationFail(this);
            return;
        }

        // GPS is preferred, then network. If neither is enabled, no update is requested.
        String provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                : locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : null;
        if (provider == null) {
            mListener.onGeolocationFail(this);
        } else {
            // The main looper puts onLocationChanged on the UI thread. A single update means at
            // most one callback per request.
            locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
        }
    }

    /**
     * Cancels the request; the listener hears nothing more from it.
     */
    public void stop() {
        mLocationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        mListener.onGeolocationRespond(this, location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
