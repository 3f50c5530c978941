/*
 * Builds a QR_CODE Wi-Fi form in CreateBarcodeActivity and checks the WIFI: string it produces for
 * each security type, along with whether the password block is visible and how separators are
 * escaped. A second test stubs the WifiManager with a current connection and scan results. It then
 * follows the fill button: first a permission request, then the fill once the activity is told
 * both permissions were granted.
 */
package com.norvevan.barcode.generator.ui.fragments.forms;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_WIFI_STATE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.zxing.BarcodeFormat;
import com.norvevan.barcode.generator.R;
import com.norvevan.barcode.generator.tools.WifiSecurity;
import com.norvevan.barcode.generator.tools.formats.DataType;
import com.norvevan.barcode.generator.ui.activities.CreateBarcodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WifiFragmentTest {

    /**
     * Replaced on each form() call; field() and select() read their views from it.
     */
    private CreateBarcodeActivity activity;

    /**
     * Starts the host activity with the Wi-Fi data type and returns the fragment in the form
     * container; idling the main looper lets tasks posted during setup finish first.
     */
    private ContentSource form() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateBarcodeActivity.class)
                .putExtra("EXTRA_BARCODE_FORMAT", BarcodeFormat.QR_CODE)
                .putExtra("EXTRA_DATA_TYPE", DataType.WIFI);
        activity = Robolectric.buildActivity(CreateBarcodeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return (ContentSource) activity.getSupportFragmentManager().findFragmentById(R.id.form_container);
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    /**
     * Selects by ordinal, which relies on the spinner listing WifiSecurity values in declaration
     * order. The looper is idled so that selection work queued on the main thread has run before
     * the form is read.
     */
    private void select(WifiSecurity security) {
        ((Spinner) activity.findViewById(R.id.auth_types)).setSelection(security.ordinal());
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void contentPerSecurity() {
        ContentSource form = form();
        // Until the SSID is set, the form reports it as empty; choosing WPA2 then shows the
        // password block and the label moves to the empty password.
        assertEquals(activity.getString(R.string.msg_ssid_field_is_empty), form.getLabel());
        field(R.id.ssid_et).setText("Home");
        select(WifiSecurity.WPA2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pass_container).getVisibility());
        assertEquals(activity.getString(R.string.msg_pass_field_is_empty), form.getLabel());
        field(R.id.pass_et).setText("secret");
        assertTrue(form.isComplete());
        // WPA2 is written as T:WPA; switching to WEP keeps the name and password and changes only
        // the type.
        assertEquals("WIFI:T:WPA;S:Home;P:secret;;", form.getContent());
        select(WifiSecurity.WEP);
        assertEquals("WIFI:T:WEP;S:Home;P:secret;;", form.getContent());

        // With OPEN the password block is hidden as INVISIBLE, the type becomes nopass, and an
        // empty P field is still written.
        select(WifiSecurity.OPEN);
        field(R.id.pass_et).setText("");
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.pass_container).getVisibility());
        assertTrue(form.isComplete());
        assertEquals("WIFI:T:nopass;S:Home;P:;;", form.getContent());
        // a separator in the name or password is escaped
        field(R.id.ssid_et).setText("Cafe;Bar");
        field(R.id.pass_et).setText("a:b");
        // Each ; and : gets a backslash in front of it, and the P field is still written while
        // OPEN is chosen.
        assertEquals("WIFI:T:nopass;S:Cafe\\;Bar;P:a\\:b;;", form.getContent());
    }

    /** The button asks for both permissions; once they are granted the current network fills the form. */
    @Test
    public void fillFromCurrentConnection() {
        // Prepares the state the form reads: Wi-Fi on, a connection to Home, and a scan list in
        // which Home advertises WPA2-PSK, which is the security the test expects the spinner to
        // end on.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("Other", "00:00:00:00:00:01", "[ESS]", -50, 2412),
                ShadowScanResult.newInstance("Home", "00:00:00:00:00:02", "[WPA2-PSK-CCMP][ESS]", -40, 2437)));
        form();
        View button = activity.findViewById(R.id.from_curr_conn);
        assertTrue(button.isEnabled());

        // Clicking only requests the permissions; the SSID stays empty until the result arrives.
        button.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        String[] permissions = {ACCESS_WIFI_STATE, ACCESS_COARSE_LOCATION};
        assertArrayEquals(permissions, request.requestedPermissions);
        assertEquals("", field(R.id.ssid_et).getText().toString());

        // The grants are recorded in the shadow application and also passed to
        // onRequestPermissionsResult. That method is called by hand with the recorded request code
        // because Robolectric shows no permission dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        int granted = PackageManager.PERMISSION_GRANTED;
        activity.onRequestPermissionsResult(request.requestCode, permissions, new int[]{granted, granted});
        assertEquals("Home", field(R.id.ssid_et).getText().toString());
        assertEquals(WifiSecurity.WPA2, ((Spinner) activity.findViewById(R.id.auth_types)).getSelectedItem());
    }
}
