// Stand-in for Google Maps (play-services-maps cannot run here): a "map" that lists its camera
// position and its markers as text in a plain TextView.
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final TextView mView;
    private final List<Marker> mMarkers = new ArrayList<>();
    private CameraUpdate mCamera;

    GoogleMap(TextView view) {
        mView = view;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition(), options.getTitle());
        mMarkers.add(marker);
        render();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update;
        render();
    }

    /**
     * Unlike Google Maps, which draws a map, this stub only rewrites its TextView with the camera
     * line and one line per marker.
     */
    private void render() {
        StringBuilder text = new StringBuilder();
        if (mCamera != null) {
            text.append("Widok: ").append(format(mCamera.target)).append(", zoom ").append(mCamera.zoom).append('\n');
        }
        for (Marker marker : mMarkers) {
            text.append(marker.getTitle()).append(" @ ").append(format(marker.getPosition())).append('\n');
        }
        mView.setText(text);
    }

    private static String format(LatLng latLng) {
        return latLng.latitude + ", " + latLng.longitude;
    }
}
