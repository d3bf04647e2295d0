// Stand-in for Google Maps (play-services-maps cannot run here): a support Fragment whose view is a
// plain TextView that a GoogleMap stand-in writes its markers into.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private GoogleMap mMap;
    private final List<OnMapReadyCallback> mPending = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is a TextView; Google Maps gives a map view.
        TextView view = new TextView(inflater.getContext());
        mMap = new GoogleMap(view);
        for (OnMapReadyCallback callback : mPending) {
            callback.onMapReady(mMap);
        }
        mPending.clear();
        return view;
    }

    /** Hands the map to the callback once the fragment's view exists. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (mMap != null) {
            callback.onMapReady(mMap);
        } else {
            mPending.add(callback);
        }
    }
}
