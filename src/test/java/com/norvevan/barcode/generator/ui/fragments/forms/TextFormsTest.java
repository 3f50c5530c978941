/*
 * Drives each single-field barcode form through a real CreateBarcodeActivity started with a format
 * extra and a data-type extra, then reads the fragment in the form container back as a
 * ContentSource. Each test types into the form's views and checks three things: the label (the
 * validation message, null when none applies), isComplete, and the content string the form builds.
 * Typing goes through setText, so the field's text afterwards shows the effect of any input
 * filter. The SMS and app tests also run the activity-result paths: a stub contacts provider
 * answers the phone pick, and a real AppSeletorActivity is started and its result is handed back
 * by hand.
 */
package com.norvevan.barcode.generator.ui.fragments.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.norvevan.barcode.generator.R;
import com.norvevan.barcode.generator.tools.formats.DataType;
import com.norvevan.barcode.generator.ui.activities.AppSeletorActivity;
import com.norvevan.barcode.generator.ui.activities.CreateBarcodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

/** The one-field forms, hosted by CreateBarcodeActivity as the app hosts them. */
@RunWith(RobolectricTestRunner.class)
public class TextFormsTest {

    /**
     * Reassigned by every call to form(), so field() and msg() always act on the most recently
     * built activity; the tests that build several forms in turn depend on this.
     */
    private CreateBarcodeActivity activity;

    /**
     * Builds the host activity through create, start and resume, then idles the main looper so
     * work posted during setup has run before the fragment is fetched from R.id.form_container.
     * The cast fails if that fragment is not a ContentSource.
     */
    private ContentSource form(BarcodeFormat format, DataType type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateBarcodeActivity.class)
                .putExtra("EXTRA_BARCODE_FORMAT", format)
                .putExtra("EXTRA_DATA_TYPE", type);
        activity = Robolectric.buildActivity(CreateBarcodeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return (ContentSource) activity.getSupportFragmentManager().findFragmentById(R.id.form_container);
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    /**
     * Returns what the field holds after setText rather than the text passed in, so the result
     * shows what the field's input filters removed or cut off.
     */
    private String type(int id, CharSequence text) {
        field(id).setText(text);
        return field(id).getText().toString();
    }

    /**
     * Resolves the expected message from the same activity's resources, with format arguments such
     * as a length.
     */
    private String msg(int resId, Object... args) {
        return activity.getString(resId, args);
    }

    @Test
    public void textForm() {
        ContentSource form = form(BarcodeFormat.QR_CODE, DataType.TEXT);
        // A fresh text form is labelled as empty before anything is typed.
        assertEquals(msg(R.string.text_is_empty_msg), form.getLabel());
        type(R.id.typed_data, "Hello, world");
        assertTrue(form.isComplete());
        assertEquals("Hello, world", form.getContent());
    }

    @Test
    public void urlFormStartsWithPrefixAndRejectsInvalidLink() {
        ContentSource form = form(BarcodeFormat.QR_CODE, DataType.URL);
        // The URL field starts filled with the scheme, and that prefix alone still counts as an
        // invalid link.
        assertEquals("http://", field(R.id.typed_data).getText().toString());
        assertEquals(msg(R.string.url_is_invalid), form.getLabel());
        type(R.id.typed_data, "https://example.com/a?b=1");
        // Once the link is valid the label is null and the content is the typed text unchanged.
        assertNull(form.getLabel());
        assertEquals("https://example.com/a?b=1", form.getContent());
    }

    @Test
    public void emailForm() {
        ContentSource form = form(BarcodeFormat.QR_CODE, DataType.EMAIL);
        // Before any field is filled, the form reports every field as empty.
        assertEquals(msg(R.string.all_fields_is_empty), form.getLabel());
        type(R.id.mail_et, "a@b.org");
        type(R.id.mail_body_et, "Hi");
        // The subject is optional: while it is empty the mailto URI carries only the body
        // parameter, and once it is set it is placed before body.
        assertTrue(form.isComplete());
        assertEquals("mailto:a@b.org?body=Hi", form.getContent());
        type(R.id.subject_et, "Re");
        assertEquals("mailto:a@b.org?subject=Re&body=Hi", form.getContent());
    }

    @Test
    public void smsFormChecksPhoneAndTakesNumberFromPickedContact() {
        ContentSource form = form(BarcodeFormat.QR_CODE, DataType.SMS);
        // TextFragment's empty-text check on the message comes first
        assertEquals(msg(R.string.text_is_empty_msg), form.getLabel());
        type(R.id.typed_data, "See you");
        // The labels come in a fixed order: an empty message first, then an empty phone, then a
        // phone that is not a number, so each step here clears one problem to reach the next; free
        // text such as "call me" is refused as invalid.
        assertEquals(msg(R.string.phone_field_is_empty_msg), form.getLabel());
        type(R.id.phone_field, "call me");
        assertEquals(msg(R.string.invalid_phone_number_msg), form.getLabel());

        // Registers the stub provider under the authority t2.contacts, so the content URI handed
        // back by the pick below resolves to Contacts.query.
        Robolectric.buildContentProvider(Contacts.class).create("t2.contacts");
        activity.findViewById(R.id.open_contancts).performClick();
        // Robolectric starts no real picker; the shadow records the started intent so the test can
        // check it and then deliver a result for it itself.
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(Phone.CONTENT_TYPE, pick.getType());
        // Handing back a URI on t2.contacts makes the form query the stub, whose single row fills
        // the phone field with +15551234.
        shadow.receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://t2.contacts/phones/1")));
        assertEquals("+15551234", field(R.id.phone_field).getText().toString());

        assertTrue(form.isComplete());
        // SMS content is SMSTO, the number and the message joined by colons.
        assertEquals("SMSTO:+15551234:See you", form.getContent());
    }

    @Test
    public void phoneNumberForm() {
        ContentSource form = form(BarcodeFormat.QR_CODE, DataType.PHONE_NUMBER);
        assertEquals(msg(R.string.phone_field_is_empty_msg), form.getLabel());
        // Letters in the number are refused; spaces and a leading plus are accepted and kept as
        // typed in the tel URI.
        type(R.id.typed_data, "12ab");
        assertEquals(msg(R.string.invalid_phone_number_msg), form.getLabel());
        type(R.id.typed_data, "+1 555 123 4567");
        assertTrue(form.isComplete());
        assertEquals("tel:+1 555 123 4567", form.getContent());
    }

    @Test
    public void appFormTakesPackagePickedInAppSelector() {
        ContentSource form = form(BarcodeFormat.QR_CODE, DataType.APP);
        // A hyphen is not allowed in a package name, so typing one sets the forbidden-symbols
        // label.
        type(R.id.typed_data, "com.bad-name");
        assertEquals(msg(R.string.msg_pkg_name_forbidden_symbols), form.getLabel());

        activity.findViewById(R.id.select_app).performClick();
        // The select button starts AppSeletorActivity for a result; the test builds that activity
        // itself from the recorded intent.
        Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AppSeletorActivity.class.getName(), open.getComponent().getClassName());
        AppSeletorActivity selector = Robolectric.buildActivity(AppSeletorActivity.class, open).setup().get();
        RecyclerView list = selector.findViewById(R.id.items_rv);
        // Measuring and laying out the list at 480 by 800 pixels makes the RecyclerView bind its
        // first rows; without a layout pass it has no children and getChildAt(0) would return
        // null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.getChildAt(0).performClick();
        // Clicking a row finishes the selector. Its result code and intent are then passed to the
        // form's activity by hand, since the two activities are not linked in the test.
        assertTrue(selector.isFinishing());
        shadowOf(activity).receiveResult(open, shadowOf(selector).getResultCode(),
                shadowOf(selector).getResultIntent());

        assertEquals(activity.getPackageName(), field(R.id.typed_data).getText().toString());
        assertTrue(form.isComplete());
        // The picked package ends up in a market search URI, where the colon after pname is
        // percent-encoded as %3A.
        assertEquals("market://search?q=pname%3A" + activity.getPackageName(), form.getContent());
    }

    @Test
    public void digitsForm() {
        // ITF with the DIGITS type accepts a ten-digit string and returns it as typed.
        ContentSource form = form(BarcodeFormat.ITF, DataType.DIGITS);
        type(R.id.typed_data, "0123456789");
        assertTrue(form.isComplete());
        assertEquals("0123456789", form.getContent());
    }

    /** EAN-8, EAN-13 and UPC-A: the user types all digits but the last, the form adds the check digit. */
    @Test
    public void checkDigitForms() {
        // Each row holds a format, a data type, the digits without the check digit, and the
        // expected content. EAN-8 weights the digits 3,1,3,… from the left: 9·3+6+3·3+8+5·3+0+7·3
        // = 86, and 10 − 6 = 4 gives 96385074. The EAN-13 row 400638133393 is weighted 1,3,1,… to
        // 89, giving 1; swapping its last 3 for 0 drops the sum to 80.
        Object[][] cases = {
                {BarcodeFormat.EAN_8, DataType.DIGITS8, "9638507", "96385074"},
                {BarcodeFormat.EAN_13, DataType.DIGITS13, "400638133393", "4006381333931"},
                {BarcodeFormat.UPC_A, DataType.DIGITS12, "03600029145", "036000291452"},
                // a weighted sum of 0 gives the check digit 0, not 10
                {BarcodeFormat.EAN_13, DataType.DIGITS13, "400638133390", "4006381333900"},
        };
        for (Object[] c : cases) {
            ContentSource form = form((BarcodeFormat) c[0], (DataType) c[1]);
            String typed = (String) c[2];
            // length is the number of digits the user types, one fewer than the barcode holds. It
            // is the figure shown by both the checksum hint and the fixed-length label.
            int length = typed.length();
            assertEquals(msg(R.string.code_autochecksum_msg, length),
                    ((TextView) activity.findViewById(R.id.checksum_msg)).getText().toString());
            // Typing one digit fewer than length brings up the fixed-length label.
            type(R.id.typed_data, typed.substring(1));
            assertEquals(msg(R.string.fixed_length_msg, length), form.getLabel());
            // one digit too many is cut off by the length filter
            assertEquals(typed, type(R.id.typed_data, typed + "9"));
            assertTrue(form.isComplete());
            assertEquals(c[3], form.getContent());
        }
    }

    @Test
    public void codabarFormFiltersCharsAndNeedsGuards() {
        // The Codabar filter drops x and E but keeps the lowercase a and b, and the result counts
        // as complete when it starts and ends with a guard letter.
        ContentSource form = form(BarcodeFormat.CODABAR, DataType.DIGITS_AND_SOME_SMB);
        assertEquals("a12-3b", type(R.id.typed_data, "a1x2-3Eb"));
        assertTrue(form.isComplete());
        assertEquals("a12-3b", form.getContent());
        // A digit in first place with a guard only at the end fails the start-guard check; a guard
        // first but a digit last fails the end-guard check.
        type(R.id.typed_data, "123B");
        assertEquals(msg(R.string.codabar_wrong_start_guards_msg), form.getLabel());
        type(R.id.typed_data, "C123");
        assertEquals(msg(R.string.codabar_wrong_end_guards_msg), form.getLabel());
    }

    @Test
    public void digitsAndCapsFormKeepsCode39Chars() {
        ContentSource form = form(BarcodeFormat.CODE_39, DataType.DIGITS_AND_CAPS);
        // Lowercase letters, # and é are removed; capitals, digits, space and - . $ / + % survive.
        assertEquals("AB 1-.$/+%", type(R.id.typed_data, "aAB 1-.$/+%#é"));
        // typed input arrives as a SpannableStringBuilder and is filtered in place
        field(R.id.typed_data).getText().append(new SpannableStringBuilder("z9Z"));
        assertEquals("AB 1-.$/+%9Z", form.getContent());
    }

    @Test
    public void digitsAndCharsFormKeepsPrintableAscii() {
        ContentSource form = form(BarcodeFormat.CODE_128, DataType.DIGITS_AND_CHARS);
        // Tab, newline and é are dropped; space, ~, { and letters of either case stay.
        assertEquals(" a~Z{", type(R.id.typed_data, " a\t~Zé{\n"));
        assertTrue(form.isComplete());
    }

    /** BaseInputFragment: Code 128 takes printable ASCII (and ñ ò ó ô), Data Matrix ISO-8859-1. */
    @Test
    public void charsetChecksOfCode128AndDataMatrix() {
        ContentSource form = form(BarcodeFormat.CODE_128, DataType.TEXT);
        String code128 = msg(R.string.code128_characters_limitations_msg);
        // é is outside the Code 128 set and the tab is a control character, so both are refused;
        // ñ, space, ~ and % pass and the label clears.
        type(R.id.typed_data, "café");
        assertEquals(code128, form.getLabel());
        type(R.id.typed_data, "a\tb");
        assertEquals(code128, form.getLabel());
        type(R.id.typed_data, "Señor ~ 100%");
        assertNull(form.getLabel());

        // Data Matrix takes é, ? and ÿ from ISO-8859-1 but not the euro sign, and while that label
        // is set the form is not complete.
        form = form(BarcodeFormat.DATA_MATRIX, DataType.TEXT);
        type(R.id.typed_data, "café? ÿ");
        assertNull(form.getLabel());
        type(R.id.typed_data, "a€");
        assertEquals(msg(R.string.datamatrix_characters_limitations_msg), form.getLabel());
        assertFalse(form.isComplete());
    }

    /** Stands for the contacts provider: answers the picked phone number. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"+15551234"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
