/*
 * Builds a geo: URI either from coordinates or from a free-text address, with a radio group
 * switching between the two modes. Coordinates reach the cached location by one of three paths: a
 * broadcast from GeoService while locating, a point picked in the map screen, or latitude and
 * longitude typed by hand and parsed in validate(). Any edit to the coordinate fields clears the
 * cache, so typed text gets reparsed. The mode, cached location and pending-permission flag are
 * marked to be kept across recreation. The broadcast receiver is registered only between onResume
 * and onPause.
 */
package com.norvevan.barcode.generator.ui.fragments.forms;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.norvevan.barcode.generator.R;
import com.norvevan.barcode.generator.tools.GeoService;
import com.norvevan.barcode.generator.ui.activities.MapActivity;
import com.norvevan.guiframework.Inject;
import com.norvevan.guiframework.KeepState;
import com.norvevan.guiframework.RootView;

@RootView(R.layout.fragment_geo)
public class GeoFragment extends BaseInputFragment implements RadioGroup.OnCheckedChangeListener, ContentSource {

    /**
     * Cached coordinates for lat/lng mode. While this is null, getContent emits nothing until
     * validate parses the fields.
     */
    @KeepState("EXTRA_LOCATION")
    private Location location;

    /**
     * Set when the location permission is requested, so that a later grant starts locating.
     */
    @KeepState("EXTRA_WAIT_LOC_RES")
    private boolean waitingForLocation = false;

    /**
     * True while waiting for a location broadcast; while true, the location button acts as a
     * cancel button.
     */
    private boolean locating = false;

    @Inject(R.id.geo_input_types)
    RadioGroup inputTypeGroup;

    @Inject(R.id.addr_field)
    EditText addressField;

    @Inject(R.id.lat_lng_container)
    View latLngContainer;

    @Inject(R.id.lat_field)
    EditText latField;

    @Inject(R.id.lon_field)
    EditText lonField;

    @Inject(value = R.id.take_my_location, setOnClick = true)
    Button takeLocationButton;

    @KeepState("EXTRA_CURR_LOC_MODE")
    private boolean latLngMode;

    @Inject(value = R.id.take_from_map, setOnClick = true)
    Button takeMapButton;

    @Inject(R.id.geo_wait_pb)
    ProgressBar waitProgressBar;

    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles only location updates. After the first one, updates are stopped whatever the
            // mode, so each request takes one fix.
            switch(intent.getAction()) {
                case GeoService.ACT_LOCATION_UPDATE: {
                    final Location location = intent.getParcelableExtra(GeoService.EXTRA_LOCATION);
                    // The fix is shown and cached only in lat/lng mode; in address mode it is
                    // dropped.
                    if (latLngMode) {
                        waitProgressBar.setVisibility(View.GONE);
                        latField.setVisibility(View.VISIBLE);
                        lonField.setVisibility(View.VISIBLE);
                        latField.setText(String.valueOf(location.getLatitude()));
                        lonField.setText(String.valueOf(location.getLongitude()));
                        takeLocationButton.setText(getString(R.string.btn_take_my_location));
                        locating = false;
                        // The cache is set after the setText calls because each setText fires
                        // clearLocationWatcher, which nulls location. In the other order the fix
                        // would be lost.
                        GeoFragment.this.location = location;
                    }
                    GeoService.stopUpdates(getContext());
                    break;
                }
            }
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        inputTypeGroup.setOnCheckedChangeListener(this);
        // Checking a button fires onCheckedChanged, which sets field visibility and latLngMode to
        // match the restored mode.
        if (latLngMode) {
            inputTypeGroup.check(R.id.type_lat_lng);
        } else {
            inputTypeGroup.check(R.id.type_address);
        }

        // From here on, every change to either field, typed or set in code, clears the cached
        // location.
        lonField.addTextChangedListener(clearLocationWatcher);
        latField.addTextChangedListener(clearLocationWatcher);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            // Result of the map picker started in onClick with request code 11. A cancelled pick
            // leaves the fields and the cache unchanged.
            case 11: {
                if(resultCode == Activity.RESULT_OK) {
                    final Location pickedLocation = data.getParcelableExtra("EXTRA_PICKED_LOCATION");
                    if (pickedLocation == null) {
                        throw new RuntimeException("Null location");
                    }
                    latField.setText(String.valueOf(pickedLocation.getLatitude()));
                    lonField.setText(String.valueOf(pickedLocation.getLongitude()));
                    // Assigned after setText for the same reason as in the receiver: the text
                    // watcher would otherwise clear it.
                    location = pickedLocation;
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter(GeoService.ACT_LOCATION_UPDATE);
        // Paired with the unregister in onPause, so broadcasts sent while paused are not received
        // here.
        getContext().registerReceiver(locationReceiver, filter);
    }

    @Override
    public void onPause() {
        getContext().unregisterReceiver(locationReceiver);
        super.onPause();
    }

    @Override
    public void onClick(View view) {
        if (view == takeLocationButton) {

            // The location button toggles: when idle it starts locating, and while locating it
            // cancels.
            if (!locating) {

                LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
                boolean gpsEnabled = false, networkEnabled = false;

                // A failure while querying a provider is treated as that provider being disabled.
                try {
                    gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                } catch (Throwable ignored) { }

                try {
                    networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                } catch (Throwable ignored) { }

                // Locating starts when the GPS or the network provider reports enabled.
                if (gpsEnabled || networkEnabled) {
                    int hasPerm = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
                    if (hasPerm == PackageManager.PERMISSION_GRANTED) {
                        startLocating();
                    } else {
                        // Without the permission, it is requested with code 10, and this flag lets
                        // onRequestPermissionsResult resume locating.
                        waitingForLocation = true;
                        ActivityCompat.requestPermissions(
                                getActivity(),
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                10
                        );
                    }
                } else {
                    Toast.makeText(getContext(), R.string.msg_location_disabled, Toast.LENGTH_SHORT).show();
                }
            } else {
                // Cancelling undoes what startLocating changed and stops location updates.
                takeLocationButton.setText(getString(R.string.btn_take_my_location));
                waitProgressBar.setVisibility(View.GONE);
                lonField.setVisibility(View.VISIBLE);
                latField.setVisibility(View.VISIBLE);
                GeoService.stopUpdates(getContext());
                locating = false;
            }

        } else if (view == takeMapButton) {
            Intent intent = new Intent(getActivity(), MapActivity.class);
            intent.setAction("ACT_PICK_LOCATION");
            // The picked point comes back in onActivityResult under request code 11.
            startActivityForResult(intent, 11);
        }
    }

    /**
     * Hides the coordinate fields behind a progress bar, asks GeoService to broadcast locations,
     * and relabels the button so the next tap cancels.
     */
    private void startLocating() {
        takeLocationButton.setText(R.string.cancel);
        lonField.setVisibility(View.INVISIBLE);
        latField.setVisibility(View.INVISIBLE);
        waitProgressBar.setVisibility(View.VISIBLE);
        GeoService.enableBroadcast(getContext());
        locating = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code is not checked, so any result that includes fine location is handled.
        // Locating resumes only if waitingForLocation was set.
        for (int i = 0; i < permissions.length; i++) {
            switch (permissions[i]) {
                case Manifest.permission.ACCESS_FINE_LOCATION: {
                    if(grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Log.d("PERM", "location permission granted");
                        if (waitingForLocation) {
                            startLocating();
                        }
                    } else {
                        Log.d("PERM", "location permission denied");
                    }
                    break;
                }
            }
        }
    }

    @Override
    public int validate() {
        int error = super.validate();
        if (0 == error) {
            if (latLngMode) {
                // A cached location from the receiver or the map is used as is. Otherwise the
                // typed text is parsed, so "1.5" and "2.5" become a location at latitude 1.5,
                // longitude 2.5.
                if (location == null) {
                    String latStr = latField.getText().toString();
                    String lonStr = lonField.getText().toString();
                    // Both fields must be non-empty; one blank field gives msg_lat_lng_empty.
                    if (!latStr.isEmpty() && !lonStr.isEmpty()) {
                        double lat, lng;
                        try {
                            lat = Double.parseDouble(latStr);
                            lng = Double.parseDouble(lonStr);
                        } catch (Throwable t) {
                            // An unparsable value in either field fails validation and leaves the
                            // cache null.
                            return R.string.msg_lat_lng_wrong;
                        }
                        Location loc = new Location("dummyProvider");
                        loc.setLatitude(lat);
                        loc.setLongitude(lng);
                        location = loc;
                    } else {
                        return R.string.msg_lat_lng_empty;
                    }
                }
            } else {
                if (addressField.getText().length() < 1) return R.string.msg_address_is_empty;
            }
            return 0;
        }
        return error;
    }

    private TextWatcher clearLocationWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) { }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // Any change clears the cache, so coordinates edited by hand are reparsed in
            // validate().
            GeoFragment.this.location = null;
        }

        @Override
        public void afterTextChanged(Editable editable) { }
    };

    @Override
    public String getContent() {
        StringBuilder builder = new StringBuilder("geo:");
        if (latLngMode) {
            // Without a cached location, lat/lng mode returns an empty string, so validate() must
            // run first for typed coordinates to be included.
            if (location == null) return "";
            builder.append(location.getLatitude());
            builder.append(",");
            builder.append(location.getLongitude());
        } else {
            // Address mode uses a zero point with the address as a query: "geo:0,0?q=" followed by
            // the field text as typed.
            builder.append("0,0?q=").append(addressField.getText().toString());
        }
        return builder.toString();
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int id) {
        switch(id) {
            case R.id.type_lat_lng: {
                addressField.setVisibility(View.GONE);
                latLngContainer.setVisibility(View.VISIBLE);
                latLngMode = true;
                break;
            }
            case R.id.type_address: {
                latLngContainer.setVisibility(View.GONE);
                addressField.setVisibility(View.VISIBLE);
                latLngMode = false;
                // Leaving lat/lng mode stops location updates; entering it does not start them.
                GeoService.stopUpdates(getContext());
                break;
            }
        }
    }
}
