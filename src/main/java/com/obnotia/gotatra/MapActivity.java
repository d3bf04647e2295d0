/*
 * newIntent packs a place's id, coordinates and name into the intent as extras. onCreate shows the
 * name as the title and asks the layout's map fragment for its map asynchronously. onMapReady then
 * reads the coordinates back, adds a marker and moves the camera to it at a fixed zoom. The up
 * arrow finishes the screen.
 */
package com.obnotia.gotatra;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows one place on a map: a marker titled with its name, the map centred on it.
 */
public class MapActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * These extra keys are written by newIntent and read by onCreate and onMapReady, so they must
     * stay in step. The tests read latitude, longitude and name under these literal keys.
     */
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_LATITUDE = "latitude";
    private static final String EXTRA_LONGITUDE = "longitude";
    private static final String EXTRA_NAME = "name";
    /**
     * Zoom level for the camera; a higher value shows a smaller area.
     */
    private static final float ZOOM = 14;

    public static Intent newIntent(Context context, long id, double latitude, double longitude, String name) {
        Intent intent = new Intent(context, MapActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_LATITUDE, latitude);
        intent.putExtra(EXTRA_LONGITUDE, longitude);
        intent.putExtra(EXTRA_NAME, name);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The name is parsed as HTML, so its entities and tags are rendered rather than shown
        // literally.
        setTitle(Html.fromHtml(getIntent().getStringExtra(EXTRA_NAME)));

        // The cast assumes activity_map holds a SupportMapFragment with the id map. getMapAsync
        // later calls onMapReady with the map.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        Intent intent = getIntent();
        // A missing coordinate extra falls back to 0.
        LatLng position = new LatLng(intent.getDoubleExtra(EXTRA_LATITUDE, 0), intent.getDoubleExtra(EXTRA_LONGITUDE, 0));
        // A marker title takes plain text, so the HTML name is reduced to its text with the markup
        // dropped.
        map.addMarker(new MarkerOptions().position(position).title(Html.fromHtml(intent.getStringExtra(EXTRA_NAME)).toString()));
        // The camera jumps straight to the marker, without animation.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, ZOOM));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
