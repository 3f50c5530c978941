/*
 * Builds an SMSTO barcode payload from a phone number and the message typed in the inherited text
 * field. The phone field can also be filled by picking a contact: onClick starts a picker for
 * phone entries, and onActivityResult reads the number column from the returned URI. validate runs
 * the parent's checks first and adds phone, message and Data Matrix checks only if those pass,
 * returning the first error string resource or 0. Both fields are saved and restored under their
 * own bundle keys, after the parent's own save and restore.
 */
package com.norvevan.barcode.generator.ui.fragments.forms;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.annotation.Nullable;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.norvevan.barcode.generator.R;
import com.norvevan.guiframework.Inject;
import com.norvevan.guiframework.RootView;

import java.nio.charset.Charset;

import proguard.annotation.Keep;

@RootView(R.layout.fragment_sms)
public class SmsFragment extends TextFragment {

    /**
     * Passed to startActivityForResult and matched in onActivityResult so that only the contact
     * picker's result fills the phone field.
     */
    private static final int REQUEST_CODE_CONTANTS = 1;

    @Inject(R.id.phone_field)
    @Keep
    private EditText phone;

    @Inject(value = R.id.open_contancts, setOnClick = true)
    @Keep
    private Button openContactsButton;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The parent also saves this text under its own key; this copy is what onViewCreated
        // restores.
        outState.putString("EXTRA_MESSAGE", editText.getText().toString());
        outState.putString("EXTRA_PHONE", phone.getText().toString());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            phone.setText(savedInstanceState.getString("EXTRA_PHONE", ""));
            // Overwrites what the parent just restored; a missing key gives an empty string rather
            // than null.
            editText.setText(savedInstanceState.getString("EXTRA_MESSAGE", ""));
        }
    }

    @Override
    public String getContent() {
        // For phone "12345" and message "Hi" this gives "SMSTO:12345:Hi".
        return "SMSTO:" + phone.getText().toString() + ":" + editText.getText().toString();
    }

    @Override
    public int validate() {
        // A nonzero error from the parent wins; otherwise checks run in order and the first
        // failure is returned.
        int error = super.validate();

        if (error == 0) {
            String phoneText = phone.getText().toString();

            if (phoneText.length() == 0) {
                error = R.string.phone_field_is_empty_msg;
            } else if (!Patterns.PHONE.matcher(phoneText).matches()) {
                error = R.string.invalid_phone_number_msg;
            } else if (editText.getText().length() == 0) {
                error = R.string.message_field_is_empty_msg;
            } else if (barcodeFormat == BarcodeFormat.DATA_MATRIX && !isAsciiPrintable(getContent())) {
                error = R.string.data_matrix_only_latin_msg;
            }
        }
        return error;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CONTANTS:
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    String[] projection = {
                            Phone.NUMBER
                    };
                    // Only the number column of the picked phone row is requested.
                    Cursor phoneCursor = getActivity().getContentResolver().query(
                            contactData,
                            projection, null, null, null);
                    if (phoneCursor != null) {

                        phoneCursor.moveToFirst();
                        int phoneIndex = phoneCursor
                                .getColumnIndex(Phone.NUMBER);
                        String phNumber = phoneCursor
                                .getString(phoneIndex);
                        phoneCursor.close();
                        phone.setText(phNumber);
                    }
                }
        }
    }

    // Characters that ISO-8859-1 cannot represent are encoded as '?'
    private boolean isAsciiPrintable(String string) {
        // ISO-8859-1 gives one byte per char here, so byte i lines up with char i.
        byte[] bytes = string.getBytes(Charset.forName("ISO-8859-1"));
        for (int i = 0, length = bytes.length; i < length; i++) {
            // A '?' byte whose source char is not '?' marks a char the charset could not encode;
            // "é" passes, "€" fails. An empty string returns true.
            if ((((char) (bytes[i] & 0xFF)) == '?') && (string.charAt(i) != '?')) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.open_contancts:
                // Restricting the type to phone entries makes the returned URI point at a phone
                // row, which the number query above relies on.
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, Uri.parse("content://contacts"));
                contactPickerIntent.setType(Phone.CONTENT_TYPE);
                startActivityForResult(contactPickerIntent, REQUEST_CODE_CONTANTS);
                break;
        }
    }
}
