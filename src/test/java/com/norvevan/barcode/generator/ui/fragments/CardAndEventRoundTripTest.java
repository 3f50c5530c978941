/*
 * Fills the MeCard, vCard and event forms through their fields and their date and time pickers,
 * and checks the exact text each ContentSource produces. That text is then fed into the matching
 * presentation fragment to check what it displays. form builds a QR code creation activity for the
 * given type and keeps it in a field, so the typing and picker helpers act on its views. present
 * hosts a fragment in a fresh plain activity and keeps its root view for shown and visibility to
 * read. getLabel acts as the form's validation message: null when the content is ready, a message
 * string otherwise.
 */
package com.norvevan.barcode.generator.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.norvevan.barcode.generator.R;
import com.norvevan.barcode.generator.tools.formats.DataType;
import com.norvevan.barcode.generator.ui.activities.CreateBarcodeActivity;
import com.norvevan.barcode.generator.ui.fragments.forms.ContentSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * MeCard, vCard and event forms, filled through their views and pickers; their content is then
 * shown by the detail's presentation fragment, which takes it under "EXTRA_DATA".
 */
@RunWith(RobolectricTestRunner.class)
public class CardAndEventRoundTripTest {

    /**
     * Set by form and used by every field and picker helper; each form call replaces it.
     */
    private CreateBarcodeActivity activity;
    /**
     * Root view of the most recently presented fragment; each present call replaces it.
     */
    private View presentation;

    private ContentSource form(DataType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateBarcodeActivity.class)
                .putExtra("EXTRA_BARCODE_FORMAT", BarcodeFormat.QR_CODE)
                .putExtra("EXTRA_DATA_TYPE", type);
        activity = Robolectric.buildActivity(CreateBarcodeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The form fragment sits in form_container and is read through the ContentSource
        // interface.
        return (ContentSource) activity.getSupportFragmentManager().findFragmentById(R.id.form_container);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void pickDate(int viewId, int year, int month, int day) {
        activity.findViewById(viewId).performClick();
        // The click is expected to open a date picker, which is taken as the most recent dialog.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 2 is March: 1990, 2, 7 becomes
        // 19900307.
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the date set by the positive button reach the form's fields before content
        // is read.
        ShadowLooper.idleMainLooper();
    }

    private void present(Fragment fragment, String data) {
        Bundle arguments = new Bundle();
        arguments.putString("EXTRA_DATA", data);
        fragment.setArguments(arguments);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view exists on the next line; a
        // fresh host for each call keeps earlier fragments out of the way.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        presentation = fragment.getView();
    }

    private String shown(int id) {
        return ((TextView) presentation.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return presentation.findViewById(id).getVisibility();
    }

    @Test
    public void meCard() {
        ContentSource form = form(DataType.ME_CARD);
        // the form takes an empty card, and its detail must still open
        assertNull(form.getLabel());
        present(new MeCardFragment(), form.getContent());
        // With no name in the content, its row is hidden rather than shown empty.
        assertEquals(View.GONE, visibility(R.id.name_container));

        type(R.id.name_field, "Ann Lee");
        type(R.id.phone_field, "+15551234");
        type(R.id.email_field, "ann@x.org");
        type(R.id.org_web_site, "http://ann.example");
        // The note holds a semicolon, comma, colon and trailing backslash to exercise escaping.
        type(R.id.org_note, "Gate 3; ring, wait: 5 min \\");
        pickDate(R.id.set_b_date, 1990, 2, 7);
        assertNull(form.getLabel());
        String content = form.getContent();
        // Each of those characters gets a backslash in the content, as does the colon in the URL,
        // and the picked birthday is written as yyyyMMdd without separators.
        assertEquals("MECARD:N:Ann Lee;TEL:+15551234;EMAIL:ann@x.org;NOTE:Gate 3\\; ring\\, wait\\: 5 min \\\\;"
                + "URL:http\\://ann.example;BDAY:19900307;", content);

        present(new MeCardFragment(), content);
        assertEquals("Ann Lee", shown(R.id.name_field));
        assertEquals("+15551234", shown(R.id.phone_field));
        assertEquals("ann@x.org", shown(R.id.email_field));
        assertEquals("http://ann.example", shown(R.id.org_web_site));
        assertEquals("Gate 3; ring, wait: 5 min \\", shown(R.id.org_note));
        // The presentation undoes the escaping and shows the date as yyyy.MM.dd.
        assertEquals("1990.03.07", shown(R.id.b_date));
        assertEquals(View.VISIBLE, visibility(R.id.b_date_container));
        // Fields with no value in the content are hidden.
        assertEquals(View.GONE, visibility(R.id.nick_container));
        assertEquals(View.GONE, visibility(R.id.addr_container));

        // a birthday in another form is shown as it is
        present(new MeCardFragment(), "MECARD:N:Ann;BDAY:1990;");
        // A BDAY that is not eight digits is displayed unchanged instead of being reformatted.
        assertEquals("1990", shown(R.id.b_date));
    }

    @Test
    public void vCard() {
        ContentSource form = form(DataType.V_CARD);
        type(R.id.name_field, "Bob");
        type(R.id.work_phone_field, "+15550000");
        type(R.id.position_field, "Boss");
        type(R.id.addr_field, "Main St 1");
        // a position without an organization is left out
        assertEquals("BEGIN:VCARD\nVERSION:2.1\nN;CHARSET=UTF-8:Bob\nTEL;WORK;VOICE:+15550000\n"
                + "ADR;CHARSET=UTF-8:Main St 1\nEND:VCARD", form.getContent());
        type(R.id.organization_name, "ACME");
        // Month 11 is December, which gives BDAY 20011231.
        pickDate(R.id.b_date, 2001, 11, 31);
        String content = form.getContent();
        // With an organization, ORG and then TITLE follow the phone, then BDAY, then the address.
        assertEquals("BEGIN:VCARD\nVERSION:2.1\nN;CHARSET=UTF-8:Bob\nTEL;WORK;VOICE:+15550000\n"
                + "ORG;CHARSET=UTF-8:ACME\nTITLE;CHARSET=UTF-8:Boss\nBDAY:20011231\n"
                + "ADR;CHARSET=UTF-8:Main St 1\nEND:VCARD", content);

        present(new VCardFragment(), content);
        assertEquals("Bob", shown(R.id.name_field));
        assertEquals("+15550000", shown(R.id.work_phone_field));
        assertEquals("ACME", shown(R.id.organization_name));
        assertEquals("Boss", shown(R.id.position_field));
        assertEquals("2001.12.31", shown(R.id.b_date));
        assertEquals("Main St 1", shown(R.id.addr_field));
        // Sections with no value in the content are hidden.
        assertEquals(View.GONE, visibility(R.id.home_phone_container));
        assertEquals(View.GONE, visibility(R.id.email_container));
        assertEquals(View.GONE, visibility(R.id.web_site_container));
    }

    @Test
    public void event() {
        ContentSource form = form(DataType.EVENT);
        // The label names the first missing piece, the start date before the end date.
        assertEquals(activity.getString(R.string.msg_start_date_is_empty), form.getLabel());
        pickDate(R.id.set_start_date, 2024, 2, 1);
        assertEquals(activity.getString(R.string.msg_end_date_is_empty), form.getLabel());

        activity.findViewById(R.id.set_start_time).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 9:05 is written as 090500 after the start date, which gives DTSTART 20240301T090500.
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // a touch on the date field opens its picker as well; the end time stays empty
        long now = SystemClock.uptimeMillis();
        // A bare ACTION_DOWN at point (1,1) is expected to open the end date picker.
        activity.findViewById(R.id.end_date)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        DatePickerDialog end = (DatePickerDialog) ShadowDialog.getLatestDialog();
        end.updateDate(2024, 2, 2);
        end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the picked end date reach the form before the remaining fields are typed.
        ShadowLooper.idleMainLooper();
        type(R.id.organizer_name, "Ann");
        type(R.id.organizer_mail, "ann@x.org");
        type(R.id.summary, "Party");

        assertNull(form.getLabel());
        String content = form.getContent();
        // With no end time picked, the end falls back to 235959 on the end date, and DTSTAMP
        // matches the start; the UID line, whose digits the test does not fix, is removed before
        // comparing.
        assertEquals("BEGIN:VCALENDAR\nVERSION:2.0\nPRODID:-//hacksw/handcal//NONSGML v1.0//EN\n"
                + "BEGIN:VEVENT\nDTSTAMP:20240301T090500\nORGANIZER;CN=Ann:MAILTO:ann@x.org\n"
                + "DTSTART:20240301T090500\nDTEND:20240302T235959\nSUMMARY:Party\n"
                + "END:VEVENT\nEND:VCALENDAR", content.replaceFirst("UID:UID-\\d+\n", ""));

        present(new EventPresentationFragment(), content);
        assertEquals("2024.03.01", shown(R.id.start_date));
        assertEquals("09:05", shown(R.id.start_time));
        assertEquals("2024.03.02", shown(R.id.end_date));
        // The fallback end time is shown as 23:59, with the seconds dropped.
        assertEquals("23:59", shown(R.id.end_time));
        assertEquals("Party", shown(R.id.summary));
        assertEquals("Ann", shown(R.id.organizer_name));
        assertEquals("ann@x.org", shown(R.id.organizer_mail));
    }
}
