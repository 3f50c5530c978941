/*
 * Robolectric tests of the location form that CreateBarcodeActivity hosts, used through the
 * ContentSource that form() returns. The form has an address mode and a latitude/longitude mode.
 * Its label names what is missing or wrong, and its content is a geo URI. One test picks a point
 * by touching MapActivity, which is opened for a result that the test hands back by hand. Another
 * starts GeoService from the location button, runs the service itself, simulates a GPS fix and
 * expects the broadcast to fill in the fields. The last sends the service its security-error
 * action and expects a toast.
 */
package com.norvevan.barcode.generator.ui.fragments.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.norvevan.barcode.generator.R;
import com.norvevan.barcode.generator.tools.GeoService;
import com.norvevan.barcode.generator.tools.formats.DataType;
import com.norvevan.barcode.generator.ui.activities.CreateBarcodeActivity;
import com.norvevan.barcode.generator.ui.activities.MapActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Location form in both modes, with a point picked on the map and a fix from GeoService. */
@RunWith(RobolectricTestRunner.class)
public class GeoFragmentTest {

    /**
     * Assigned by form(); the field helpers read views from it.
     */
    private CreateBarcodeActivity activity;

    private ContentSource form() {
        // The extras choose a QR code of the location data type, so the form container holds the
        // location form.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateBarcodeActivity.class)
                .putExtra("EXTRA_BARCODE_FORMAT", BarcodeFormat.QR_CODE)
                .putExtra("EXTRA_DATA_TYPE", DataType.LOCATION);
        activity = Robolectric.buildActivity(CreateBarcodeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return (ContentSource) activity.getSupportFragmentManager().findFragmentById(R.id.form_container);
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    @Test
    public void addressAndLatLngModes() {
        ContentSource form = form();
        // Address mode is the default, so the latitude/longitude fields start hidden and the label
        // asks for an address.
        assertEquals(View.GONE, activity.findViewById(R.id.lat_lng_container).getVisibility());
        assertEquals(activity.getString(R.string.msg_address_is_empty), form.getLabel());
        field(R.id.addr_field).setText("Main St 1, Springfield");
        assertTrue(form.isComplete());
        // The address text goes after "q=" exactly as typed.
        assertEquals("geo:0,0?q=Main St 1, Springfield", form.getContent());

        // Switching to latitude/longitude mode hides the address field.
        activity.findViewById(R.id.type_lat_lng).performClick();
        assertEquals(View.GONE, field(R.id.addr_field).getVisibility());
        assertEquals(activity.getString(R.string.msg_lat_lng_empty), form.getLabel());
        field(R.id.lat_field).setText("12.5");
        field(R.id.lon_field).setText("north");
        // A longitude that doesn't parse as a number turns the label to the wrong-value message.
        assertEquals(activity.getString(R.string.msg_lat_lng_wrong), form.getLabel());
        field(R.id.lon_field).setText("-3.25");
        assertTrue(form.isComplete());
        assertEquals("geo:12.5,-3.25", form.getContent());
        // new text drops the parsed point
        field(R.id.lat_field).setText("7");
        assertTrue(form.isComplete());
        // "7" comes back as "7.0", so the content is built from parsed numbers, not the raw field
        // text.
        assertEquals("geo:7.0,-3.25", form.getContent());
    }

    @Test
    public void pointPickedOnMap() {
        ContentSource form = form();
        activity.findViewById(R.id.type_lat_lng).performClick();
        activity.findViewById(R.id.take_from_map).performClick();
        // The map is started for a result, so the answer comes back through the activity result.
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MapActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("ACT_PICK_LOCATION", open.getAction());

        MapActivity map = Robolectric.buildActivity(MapActivity.class, open).setup().get();
        View mapView = map.findViewById(R.id.map_view);
        // The 400 by 200 layout sets the size used to turn touch coordinates into a point.
        mapView.layout(0, 0, 400, 200);
        long now = SystemClock.uptimeMillis();
        // three quarters across and a quarter down: longitude 90, latitude 45
        mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 300, 50, 0));
        assertTrue(map.isFinishing());
        // Robolectric doesn't return results between activities, so the map's result is handed to
        // the form by hand.
        shadowOf(activity).receiveResult(open, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

        assertEquals("45.0", field(R.id.lat_field).getText().toString());
        assertEquals("90.0", field(R.id.lon_field).getText().toString());
        assertEquals("geo:45.0,90.0", form.getContent());
        assertTrue(form.isComplete());
    }

    @Test
    public void fixBroadcastByGeoService() {
        Context app = RuntimeEnvironment.getApplication();
        // Granted up front so the service may request location updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadowLocation = shadowOf(locationManager);
        // GPS alone is enough to locate
        shadowLocation.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Network is off, leaving GPS as the only enabled provider.
        shadowLocation.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ContentSource form = form();
        activity.findViewById(R.id.type_lat_lng).performClick();
        // Clears earlier service starts, so the next started service is the one the button sends.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();

        activity.findViewById(R.id.take_my_location).performClick();
        // While waiting for a fix, the progress bar shows and the latitude field is invisible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.geo_wait_pb).getVisibility());
        assertEquals(View.INVISIBLE, field(R.id.lat_field).getVisibility());
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GeoService.ACT_ENABLE_BROADCAST, start.getAction());

        // Robolectric doesn't run started services, so the test builds one from the captured
        // intent.
        ServiceController<GeoService> service = Robolectric.buildService(GeoService.class, start).create();
        service.startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5);
        fix.setLongitude(-0.125);
        fix.setTime(System.currentTimeMillis());
        shadowLocation.simulateLocation(fix);
        // The fix reaches the form through a broadcast delivered on the main looper.
        ShadowLooper.idleMainLooper();

        assertEquals(View.GONE, activity.findViewById(R.id.geo_wait_pb).getVisibility());
        assertEquals("51.5", field(R.id.lat_field).getText().toString());
        assertEquals("-0.125", field(R.id.lon_field).getText().toString());
        assertEquals("geo:51.5,-0.125", form.getContent());
        // A second command with the unsubscribe action stops the location updates the service
        // started.
        service.withIntent(new Intent(app, GeoService.class).setAction("ACT_UNSUBSCRIBE_LOCATION_UPDATES"))
                .startCommand(0, 2);
    }

    /** Updates that can't be requested for want of permission end the tracking, and are shown. */
    @Test
    public void securityErrorIsShown() {
        Context app = RuntimeEnvironment.getApplication();
        // No permission is granted in this test, and no activity is needed for the toast.
        ServiceController<GeoService> service = Robolectric.buildService(GeoService.class,
                new Intent(app, GeoService.class).setAction(GeoService.ACT_ENABLE_BROADCAST)).create();
        service.startCommand(0, 1);
        // The security-error action arrives as a second command to the running service.
        service.withIntent(new Intent(app, GeoService.class).setAction(GeoService.ACT_GEO_SECURITY_ERROR))
                .startCommand(0, 2);
        assertEquals("Unable to request location updates", ShadowToast.getTextOfLatestToast());
    }
}
