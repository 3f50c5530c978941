/*
 * Registers itself as the map view's point listener. The first pick builds a Location from the
 * latitude and longitude, returns it with RESULT_OK and finishes. Leaving by back returns
 * RESULT_CANCELED with no location.
 */
package com.norvevan.barcode.generator.ui.activities;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.norvevan.barcode.generator.R;
import com.norvevan.barcode.generator.map.PlaceholderMapView;
import com.norvevan.guiframework.Inject;
import com.norvevan.guiframework.RootView;
import com.norvevan.guiframework.SmartActivity;

/**
 * Opened by GeoFragment with the action ACT_PICK_LOCATION: the point picked on the map goes back
 * as a Location under EXTRA_PICKED_LOCATION.
 */
@RootView(value = R.layout.activity_map, title = R.string.map_activity_title)
public class MapActivity extends SmartActivity implements PlaceholderMapView.OnPointPickedListener {

    @Inject(R.id.map_view)
    PlaceholderMapView mapView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView.setOnPointPickedListener(this);
    }

    @Override
    public void onPointPicked(double latitude, double longitude) {
        // "map" is only the provider name stored in the Location; no accuracy or time is set.
        Location location = new Location("map");
        location.setLatitude(latitude);
        location.setLongitude(longitude);

        Intent result = new Intent();
        result.putExtra("EXTRA_PICKED_LOCATION", location);
        setResult(RESULT_OK, result);
        finish();
    }
}
