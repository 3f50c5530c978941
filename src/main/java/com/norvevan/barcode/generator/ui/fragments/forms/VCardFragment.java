/*
 * Builds vCard 2.1 text from nine input fields. saveFields copies the views' text into the string
 * fields and runs before the parent's save and at the start of getContent; restoreFields copies
 * the strings back into the views when the view is created. A date picker, opened from the birth
 * date field or its button, writes the date as year.month.day, and getContent drops the dots.
 * Empty fields are left out of the card.
 */
package com.norvevan.barcode.generator.ui.fragments.forms;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;

import com.norvevan.barcode.generator.R;
import com.norvevan.guiframework.Inject;
import com.norvevan.guiframework.KeepState;
import com.norvevan.guiframework.RootView;

import java.util.Calendar;
import java.util.Locale;

@RootView(R.layout.fragment_vcard)
public class VCardFragment extends BaseInputFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * These strings mirror the inputs; each starts empty, so a first display fills every view with
     * empty text.
     */
    @KeepState("EXTRA_NAME")
    private String name = "";
    @KeepState("EXTRA_PHONE")
    private String phone = "";
    @KeepState("EXTRA_WORK_PHONE")
    private String workPhone = "";
    @KeepState("EXTRA_EMAIL")
    private String email = "";
    @KeepState("EXTRA_ORGANIZATION")
    private String organization = "";
    @KeepState("EXTRA_POSITION_HELD")
    private String position = "";
    @KeepState("EXTRA_B_DATE")
    private String birthDate = "";
    @KeepState("EXTRA_ADDR")
    private String address = "";
    @KeepState("EXTRA_WEB_SITE")
    private String website = "";

    @Inject(R.id.name_field)
    EditText nameField;

    @Inject(R.id.phone_field)
    EditText phoneField;

    @Inject(R.id.work_phone_field)
    EditText workPhoneField;

    @Inject(R.id.email_field)
    EditText emailField;

    @Inject(R.id.organization_name)
    EditText organizationField;

    @Inject(R.id.position_field)
    EditText positionField;

    @Inject(setOnClick = true, value = R.id.b_date)
    EditText birthDateField;

    @Inject(R.id.addr_field)
    EditText addressField;

    @Inject(R.id.web_site_field)
    EditText websiteField;

    @Inject(setOnClick = true, value = R.id.set_b_date)
    ImageButton birthDateButton;

    /**
     * Reads every view, so it must only run while the view exists.
     */
    private void saveFields() {
        name = nameField.getText().toString();
        phone = phoneField.getText().toString();
        workPhone = workPhoneField.getText().toString();
        email = emailField.getText().toString();
        organization = organizationField.getText().toString();
        position = positionField.getText().toString();
        birthDate = birthDateField.getText().toString();
        address = addressField.getText().toString();
        website = websiteField.getText().toString();
    }

    private void restoreFields() {
        nameField.setText(name);
        phoneField.setText(phone);
        workPhoneField.setText(workPhone);
        emailField.setText(email);
        organizationField.setText(organization);
        positionField.setText(position);
        birthDateField.setText(birthDate);
        addressField.setText(address);
        websiteField.setText(website);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Puts the saved strings back into the views after the parent's own setup.
        restoreFields();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Copies the current text into the fields before the parent's save runs.
        saveFields();
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View view) {
        // Both the date field and its button open the same picker.
        if (view.equals(birthDateButton) || view.equals(birthDateField)) {
            // The picker always opens on today's date, not on a date already chosen.
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            DatePickerDialog dialog
                    = new DatePickerDialog(getActivity(),
                    this,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        }
    }

    @Override
    public String getContent() {
        // Reads the views fresh so the card matches what is on screen now.
        saveFields();
        StringBuilder cardData = new StringBuilder();
        cardData.append("BEGIN:VCARD").append('\n');
        cardData.append("VERSION:2.1").append('\n');
        // Each non-empty field adds one property line ending in '\n'.
        if (!name.isEmpty()) {
            cardData.append("N;CHARSET=UTF-8:").append(name).append('\n');
        }
        if (!phone.isEmpty()) {
            cardData.append("TEL;HOME;VOICE:").append(phone).append('\n');
        }
        if (!workPhone.isEmpty()) {
            cardData.append("TEL;WORK;VOICE:").append(workPhone).append('\n');
        }
        if (!email.isEmpty()) {
            cardData.append("EMAIL;CHARSET=UTF-8:").append(email).append('\n');
        }
        if (!organization.isEmpty()) {
            cardData.append("ORG;CHARSET=UTF-8:").append(organization).append('\n');
            // A title is written only when an organization is also given; a position on its own is
            // dropped.
            if (!position.isEmpty()) {
                cardData.append("TITLE;CHARSET=UTF-8:").append(position).append('\n');
            }
        }
        if (!birthDate.isEmpty()) {
            // A picked date such as "1990.03.07" becomes "19900307".
            cardData.append("BDAY:").append(birthDate.replaceAll("\\.", "")).append('\n');
        }
        if (!address.isEmpty()) {
            cardData.append("ADR;CHARSET=UTF-8:").append(address).append('\n');
        }
        if (!website.isEmpty()) {
            cardData.append("URL;CHARSET=UTF-8:").append(website).append('\n');
        }
        // The last line has no trailing newline.
        return cardData.append("END:VCARD").toString();
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        // Builds a zero-padded date from the picker; year 2000, month 0, day 5 gives "2000.01.05".
        // The field and birthDate are set together so a later saveFields reads the same value.
        StringBuilder builder = new StringBuilder();
        // DatePicker months are zero-based
        builder.append(year)
                .append(".")
                .append(String.format(Locale.getDefault(), "%02d", month + 1))
                .append(".")
                .append(String.format(Locale.getDefault(), "%02d", day));
        birthDate = builder.toString();
        birthDateField.setText(birthDate);
    }
}
