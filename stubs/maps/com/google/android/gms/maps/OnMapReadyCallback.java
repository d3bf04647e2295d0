// Stand-in for Google Maps (play-services-maps cannot run here): just the members the app calls.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
