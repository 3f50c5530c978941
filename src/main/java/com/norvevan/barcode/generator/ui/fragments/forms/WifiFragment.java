/*
 * Builds a WIFI: barcode payload from an SSID, a security type chosen in a spinner and a password.
 * The spinner lists every WifiSecurity value in declaration order, so spinner positions, enum
 * ordinals and adapter items line up, which onItemSelected and fillFromCurrentConnection rely on.
 * The "from current connection" button fills the SSID and security type from WifiManager, first
 * requesting wifi-state and coarse-location permissions if either is missing;
 * waitingForWifiPermission ties that request to onRequestPermissionsResult. Password visibility is
 * held in a stored preference that onViewCreated reads and the show/hide click flips.
 */
package com.norvevan.barcode.generator.ui.fragments.forms;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_WIFI_STATE;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.norvevan.barcode.generator.R;
import com.norvevan.barcode.generator.tools.WifiSecurity;
import com.norvevan.guiframework.Inject;
import com.norvevan.guiframework.KeepState;
import com.norvevan.guiframework.RootView;

import java.util.List;

@RootView(R.layout.fragment_wifi)
public class WifiFragment extends BaseInputFragment implements AdapterView.OnItemSelectedListener, ContentSource {

    @Inject(R.id.ssid_et)
    private EditText ssidField;
    @Inject(R.id.pass_et)
    private EditText passwordField;
    @Inject(R.id.auth_types)
    private Spinner authSpinner;
    @Inject(R.id.show_hide_pass)
    private ImageButton showHidePassButton;
    @Inject(R.id.from_curr_conn)
    private Button fromCurrentConnButton;
    @Inject(R.id.pass_container)
    private View passwordContainer;
    /**
     * Set when the permission request goes out and cleared when the fill runs; grant results are
     * only acted on while it is true.
     */
    @KeepState("WAIT_WIFI_PERM_RES")
    private boolean waitingForWifiPermission = false;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These two buttons get their click listener set here, and onClick tells them apart by
        // view id.
        showHidePassButton.setOnClickListener(this);
        fromCurrentConnButton.setOnClickListener(this);
        authSpinner.setAdapter(new AuthTypeAdapter());
        authSpinner.setOnItemSelectedListener(this);
        // the password shows as the stored preference last left it
        if (getPref(R.string.key_visible_password, false)) {
            passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            showHidePassButton.setImageResource(R.drawable.ic_eye_off_outline_black_36dp);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.show_hide_pass:
                int inputType;
                // Flips the stored state: the current preference picks the opposite input type and
                // icon, and the new state is saved.
                if (getPref(R.string.key_visible_password, false)) {
                    inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                    showHidePassButton.setImageResource(R.drawable.ic_eye_outline_black_36dp);
                    savePref(R.string.key_visible_password, false);
                } else {
                    inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
                    showHidePassButton.setImageResource(R.drawable.ic_eye_off_outline_black_36dp);
                    savePref(R.string.key_visible_password, true);
                }
                passwordField.setInputType(inputType);
                // Puts the cursor back at the end of the password after the type change.
                passwordField.setSelection(passwordField.length());
                break;
            case R.id.from_curr_conn:
                // Both permissions are needed before the connection is read.
                if (hasPermission(ACCESS_WIFI_STATE)
                        && hasPermission(ACCESS_COARSE_LOCATION)) {
                    fillFromCurrentConnection();
                } else {
                    waitingForWifiPermission = true;
                    // The request code is not checked in onRequestPermissionsResult; the flag
                    // above links the request and its result instead.
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{ACCESS_WIFI_STATE, ACCESS_COARSE_LOCATION}, 12345);
                }
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Checked again on every resume, so the button follows wifi being switched on or off while
        // the form is away.
        WifiManager wifiManager = (WifiManager) getContext()
                .getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            fromCurrentConnButton.setEnabled(true);
        } else {
            fromCurrentConnButton.setEnabled(false);
        }
    }

    private void fillFromCurrentConnection() {
        waitingForWifiPermission = false;
        WifiManager wifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                String ssid = wifiInfo.getSSID();
                // An empty SSID leaves every field unchanged.
                if (ssid.length() > 0) {
                    // Strip the surrounding quotes the system adds to UTF-8 SSIDs
                    if (ssid.charAt(0) == '"'
                            && ssid.charAt(ssid.length() - 1) == '"'
                            && ssid.length() - 2 > 0) {
                        ssid = ssid.substring(1, ssid.length() - 1);
                    }
                    ssidField.setText(ssid);
                    List<ScanResult> foundNetworks = wifiManager.getScanResults();
                    if (foundNetworks != null) {
                        // Every scan result with this SSID sets the spinner, so the last match
                        // decides.
                        for (ScanResult result : foundNetworks) {
                            if (ssid.equals(result.SSID)) {
                                String capabilities = result.capabilities;
                                Log.d("SSID", result.SSID + " capabilities : " + capabilities);
                                // WPA2 is tested first because "WPA" is also found inside "WPA2",
                                // so the WPA branch would otherwise catch WPA2 networks too.
                                if (capabilities.contains("WPA2")) {
                                    // An ordinal serves as a spinner position because the adapter
                                    // lists values() in order.
                                    authSpinner.setSelection(WifiSecurity.WPA2.ordinal());
                                } else if (capabilities.contains("WPA")) {
                                    authSpinner.setSelection(WifiSecurity.WPA.ordinal());
                                } else {
                                    authSpinner.setSelection(WifiSecurity.OPEN.ordinal());
                                }
                            }
                        }
                    }
                    passwordField.requestFocus();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Bit 1: wifi state granted, bit 2: coarse location granted
        int grantedPermissions = 0;
        // For example, both permissions granted gives 1 | 2 = 3.
        for (int i = 0; i < permissions.length; i++) {
            switch (permissions[i]) {
                case ACCESS_WIFI_STATE:
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        grantedPermissions |= 1;
                    }
                    break;
                case ACCESS_COARSE_LOCATION:
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        grantedPermissions |= 2;
                    }
                    break;
            }

        }

        if (waitingForWifiPermission) {

            // 1 means only wifi state was granted, so the location message shows; 2 means only
            // location, so the wifi message shows; 0 does nothing; 3 fills the form.
            switch (grantedPermissions) {
                case 1:
                    Toast.makeText(getContext(), R.string.msg_coarse_loc_permission, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(getContext(), R.string.msg_wifi_permission, Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    fillFromCurrentConnection();
                    break;
            }
        }
    }

    @Override
    public int validate() {
        int error = super.validate();
        if (error == 0) {
            if (ssidField.getText().length() == 0) {
                error = R.string.msg_ssid_field_is_empty;
            } else if (authSpinner.getSelectedItem() != WifiSecurity.OPEN && passwordField.getText().length() == 0) {
                error = R.string.msg_pass_field_is_empty;
            }
        }
        return error;
    }

    @Override
    public String getContent() {
        WifiSecurity authType = (WifiSecurity) authSpinner.getSelectedItem();
        StringBuilder sb = new StringBuilder();
        // A WPA network named "a;b" with password "x" gives "WIFI:T:" + the type's code string +
        // ";S:a\;b;P:x;;". An OPEN network still gets a P: field holding whatever the hidden
        // password field contains.
        sb.append("WIFI:")
                .append("T:").append(WifiSecurity.toCodeString(authType)).append(";")
                .append("S:").append(escape(ssidField.getText().toString())).append(";")
                .append("P:").append(escape(passwordField.getText().toString())).append(";")
                .append(";");
        return sb.toString();
    }

    /**
     * A backslash goes before each backslash, semicolon, comma, colon and double quote, so the
     * text can't end its field.
     */
    private static String escape(String field) {
        // The replacement puts a backslash before the captured char, so "a:b" becomes "a\:b".
        return field.replaceAll("([\\\\;,:\"])", "\\\\$1");
    }

    @Override
    public void onItemSelected(AdapterView<?> adapter, View view, int position, long id) {
        // The position indexes values() directly, matching the adapter's order.
        WifiSecurity type = WifiSecurity.values()[position];
        if (type == WifiSecurity.OPEN) {
            // INVISIBLE hides the password but keeps its space in the layout, so the form does not
            // shift.
            passwordContainer.setVisibility(View.INVISIBLE);
        } else {
            passwordContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Lists every WifiSecurity value in declaration order and shows each by its constant name.
     */
    private class AuthTypeAdapter extends BaseAdapter {

        private WifiSecurity[] authTypes = WifiSecurity.values();

        @Override
        public int getCount() {
            return authTypes.length;
        }

        @Override
        public Object getItem(int position) {
            return getAuthType(position);
        }

        public WifiSecurity getAuthType(int position) {
            return authTypes[position];
        }

        @Override
        public long getItemId(int position) {
            // The id equals the ordinal and so also equals the position.
            return getAuthType(position).ordinal();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WifiSecurity type = getAuthType(position);
            ViewHolder holder;
            // A new row is inflated only when none is recycled; a recycled row carries its holder
            // as a tag, which saves a findViewById call on each bind.
            if (convertView == null) {
                convertView = LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_auth_type, parent, false);
                holder = new ViewHolder();
                holder.label = convertView.findViewById(android.R.id.text1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            // The label is the enum constant's name, not a localized string.
            holder.label.setText(type.name());
            return convertView;
        }

        private class ViewHolder {
            private TextView label;
        }
    }
}
