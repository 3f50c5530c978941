/*
 * Collects contact details and encodes them as a MECARD string. Each input field is mirrored by a
 * string marked to be kept across recreation. saveFields() copies the views into the strings, and
 * restoreFields() writes them back when the view is created. getContent() saves first, then
 * appends a KEY:value; pair for each non-empty field. The text of every field is escaped except
 * the birth date, which the date picker fills.
 */
package com.norvevan.barcode.generator.ui.fragments.forms;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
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

@RootView(R.layout.fragment_mecard)
public class MeCardFragment extends BaseInputFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * The backing strings start empty, so a fresh form restores blank fields and getContent emits
     * no pairs for them.
     */
    @KeepState("EXTRA_NAME")
    private String name = "";

    @KeepState("EXTRA_PRONUNCATION")
    private String pronunciation = "";

    @KeepState("EXTRA_NICKNAME")
    private String nickname = "";

    @KeepState("EXTRA_PHONE")
    private String phone = "";

    @KeepState("EXTRA_EMAIL")
    private String email = "";

    @KeepState("EXTRA_ORG_NOTE")
    private String note = "";

    @KeepState("EXTRA_ORG_WEB")
    private String webSite = "";

    @KeepState("EXTRA_ADDRESS")
    private String address = "";

    @KeepState("EXTRA_BIRTH_DATE")
    private String birthDate = "";

    @Inject(R.id.name_field)
    EditText nameField;

    @Inject(R.id.pronunciation_field)
    EditText pronunciationField;

    @Inject(R.id.nickname_field)
    EditText nicknameField;

    @Inject(R.id.phone_field)
    EditText phoneField;

    @Inject(R.id.email_field)
    EditText emailField;

    @Inject(R.id.org_note)
    EditText noteField;

    @Inject(R.id.org_web_site)
    EditText webSiteField;

    @Inject(R.id.addr_field)
    EditText addressField;

    @Inject(value = R.id.b_date, setOnClick = true)
    EditText birthDateField;

    @Inject(value = R.id.set_b_date, setOnClick = true)
    ImageButton birthDateButton;

    /**
     * Copies every field into its string. It is called on save and before building content, so the
     * strings hold what is on screen.
     */
    private void saveFields() {
        name = nameField.getText().toString();
        pronunciation = pronunciationField.getText().toString();
        nickname = nicknameField.getText().toString();
        phone = phoneField.getText().toString();
        email = emailField.getText().toString();
        note = noteField.getText().toString();
        webSite = webSiteField.getText().toString();
        address = addressField.getText().toString();
        birthDate = birthDateField.getText().toString();
    }

    /**
     * Called from onViewCreated after super, once the views exist.
     */
    private void restoreFields() {
        nameField.setText(name);
        pronunciationField.setText(pronunciation);
        nicknameField.setText(nickname);
        phoneField.setText(phone);
        emailField.setText(email);
        noteField.setText(note);
        webSiteField.setText(webSite);
        addressField.setText(address);
        birthDateField.setText(birthDate);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        restoreFields();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Fields are copied before the superclass call so the kept strings already hold the
        // current text.
        saveFields();
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        StringBuilder builder = new StringBuilder();
        // DatePicker months are zero-based
        builder.append(year).append(".")
                .append(String.format(Locale.getDefault(), "%02d", month + 1)).append(".")
                .append(String.format(Locale.getDefault(), "%02d", day));

        birthDate = builder.toString();
        birthDateField.setText(birthDate);
    }

    @Override
    public void onClick(View view) {
        // Both the date field and its button open the picker, preset to today in the default
        // locale.
        if (view.equals(birthDateButton) || view.equals(birthDateField)) {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            DatePickerDialog datePickerDialog = new DatePickerDialog(
                    getActivity(),
                    this,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)
            );
            datePickerDialog.show();
        }
    }

    @Override
    public String getContent() {
        // Refreshes the strings from the views first, so the content reflects the current text
        // rather than the last saved state.
        saveFields();
        StringBuilder builder = new StringBuilder();
        builder.append("MECARD:");
        // Empty fields are skipped; with every field empty the result is just "MECARD:".
        if (!name.isEmpty()) {
            builder.append("N:").append(escape(name)).append(";");
        }
        if (!pronunciation.isEmpty()) {
            builder.append("SOUND:").append(escape(pronunciation)).append(";");
        }
        if (!nickname.isEmpty()) {
            builder.append("NICKNAME:").append(escape(nickname)).append(";");
        }
        if (!phone.isEmpty()) {
            builder.append("TEL:").append(escape(phone)).append(";");
        }
        if (!email.isEmpty()) {
            builder.append("EMAIL:").append(escape(email)).append(";");
        }
        if (!note.isEmpty()) {
            builder.append("NOTE:").append(escape(note)).append(";");
        }
        if (!webSite.isEmpty()) {
            builder.append("URL:").append(escape(webSite)).append(";");
        }
        if (!address.isEmpty()) {
            builder.append("ADR:").append(escape(address)).append(";");
        }
        if (!birthDate.isEmpty()) {
            // The birth date is not escaped. Its dots are removed, so a value written by onDateSet
            // becomes its year, month and day digits run together.
            builder.append("BDAY:").append(birthDate.replaceAll("\\.", "")).append(";");
        }
        Log.d("MECARD", builder.toString());
        return builder.toString();
    }

    /**
     * A backslash goes before each backslash, semicolon, comma and colon of a field, so its text
     * can't end the field.
     */
    private static String escape(String field) {
        // The regex captures one special character and the replacement puts a backslash before it,
        // so "a;b" becomes "a\;b".
        return field.replaceAll("([\\\\;,:])", "\\\\$1");
    }
}
