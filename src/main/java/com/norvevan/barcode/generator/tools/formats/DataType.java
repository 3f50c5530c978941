/*
 * Lists the kinds of content a user can encode, each tied to the input fragment class that
 * collects it and to the barcode formats that can carry it. A screen can start from a format and
 * ask typesSupporting for the matching content types, or start from a type and call createFragment
 * to get an input form initialised for the chosen format. The static lookups turn a type into
 * name, description and icon resource ids for display. Format lists are fixed and sorted once,
 * when the enum constants are built.
 */
package com.norvevan.barcode.generator.tools.formats;

import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;

import com.google.zxing.BarcodeFormat;
import com.norvevan.barcode.generator.R;
import com.norvevan.barcode.generator.ui.fragments.forms.AppSelectorFragment;
import com.norvevan.barcode.generator.ui.fragments.forms.CodabarFragment;
import com.norvevan.barcode.generator.ui.fragments.forms.ContentSource;
import com.norvevan.barcode.generator.ui.fragments.forms.DigitsAndCapsFragment;
import com.norvevan.barcode.generator.ui.fragments.forms.DigitsAndCharsFragment;
import com.norvevan.barcode.generator.ui.fragments.forms.EmailFragment;
import com.norvevan.barcode.generator.ui.fragments.forms.Ean13Fragment;
import com.norvevan.barcode.generator.ui.fragments.forms.Ean8Fragment;
import com.norvevan.barcode.generator.ui.fragments.forms.EventFragment;
import com.norvevan.barcode.generator.ui.fragments.forms.FixedLengthFragment;
import com.norvevan.barcode.generator.ui.fragments.forms.GeoFragment;
import com.norvevan.barcode.generator.ui.fragments.forms.MeCardFragment;
import com.norvevan.barcode.generator.ui.fragments.forms.NumericFragment;
import com.norvevan.barcode.generator.ui.fragments.forms.PhoneNumberFragment;
import com.norvevan.barcode.generator.ui.fragments.forms.SmsFragment;
import com.norvevan.barcode.generator.ui.fragments.forms.TextFragment;
import com.norvevan.barcode.generator.ui.fragments.forms.UrlFragment;
import com.norvevan.barcode.generator.ui.fragments.forms.VCardFragment;
import com.norvevan.barcode.generator.ui.fragments.forms.WifiFragment;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The first eleven constants pass no format list and get the five general-purpose formats from the
 * constructor; the numeric and character-set types name their own formats, and a format such as
 * CODABAR may appear in several types.
 */
public enum DataType implements Serializable {
    TEXT(TextFragment.class),
    URL(UrlFragment.class),
    SMS(SmsFragment.class),
    PHONE_NUMBER(PhoneNumberFragment.class),
    ME_CARD(MeCardFragment.class),
    V_CARD(VCardFragment.class),
    LOCATION(GeoFragment.class),
    APP(AppSelectorFragment.class),
    WIFI(WifiFragment.class),
    EMAIL(EmailFragment.class),
    EVENT(EventFragment.class),
    DIGITS(NumericFragment.class,
            BarcodeFormat.DATA_MATRIX,
            BarcodeFormat.AZTEC,
            BarcodeFormat.QR_CODE,
            BarcodeFormat.CODE_128,
            BarcodeFormat.CODE_39,
            BarcodeFormat.CODABAR,
            BarcodeFormat.ITF,
            BarcodeFormat.PDF_417
    ),
    /**
     * EAN_8, UPC_A and EAN_13 each appear in exactly one type, so typesSupporting for any of them
     * returns a single-element list.
     */
    DIGITS8(Ean8Fragment.class, BarcodeFormat.EAN_8),
    DIGITS12(FixedLengthFragment.class, BarcodeFormat.UPC_A),
    DIGITS13(Ean13Fragment.class, BarcodeFormat.EAN_13),
    DIGITS_AND_SOME_SMB(CodabarFragment.class, BarcodeFormat.CODABAR,
            BarcodeFormat.DATA_MATRIX,
            BarcodeFormat.AZTEC,
            BarcodeFormat.QR_CODE,
            BarcodeFormat.CODE_128,
            BarcodeFormat.PDF_417
    ),
    DIGITS_AND_CAPS(DigitsAndCapsFragment.class, BarcodeFormat.DATA_MATRIX,
            BarcodeFormat.AZTEC,
            BarcodeFormat.QR_CODE,
            BarcodeFormat.CODE_128,
            BarcodeFormat.CODE_39,
            BarcodeFormat.PDF_417
    ),
    DIGITS_AND_CHARS(DigitsAndCharsFragment.class, BarcodeFormat.DATA_MATRIX,
            BarcodeFormat.AZTEC,
            BarcodeFormat.QR_CODE,
            BarcodeFormat.CODE_128,
            BarcodeFormat.PDF_417
    ),
    ;

    /**
     * Sorted by name during construction; supports and typesSupporting read it, and none of the
     * lists given by the constants holds null.
     */
    public final BarcodeFormat[] formats;
    /**
     * Must be a concrete ContentSource with a no-argument constructor that reflection can call,
     * since createFragment builds instances through newInstance.
     */
    public final Class<? extends ContentSource> fragmentClass;

    /**
     * With varargs and no formats passed, formats arrives as an empty array, so the default branch
     * applies. The sort uses the default-locale Collator on enum names, so the order follows that
     * locale's collation rules. For the default list, whose names all start with different
     * letters, the result is AZTEC, CODE_128, DATA_MATRIX, PDF_417, QR_CODE.
     */
    DataType(Class<? extends ContentSource> fragmentClass, BarcodeFormat... formats) {
        final Collator collator = Collator.getInstance();
        // without explicit formats the type fits the common general-purpose formats
        this.formats = (formats == null || formats.length == 0) ? (new BarcodeFormat[] {
                BarcodeFormat.DATA_MATRIX,
                BarcodeFormat.QR_CODE,
                BarcodeFormat.AZTEC,
                BarcodeFormat.PDF_417,
                BarcodeFormat.CODE_128
        }) : formats;
        // keep the formats ordered by their names
        Arrays.sort(this.formats, new Comparator<BarcodeFormat>() {
            @Override
            public int compare(BarcodeFormat obj1, BarcodeFormat obj2) {
                return compareNames(obj1, obj2);
            }

            public int compareNames(BarcodeFormat obj1, BarcodeFormat obj2) {
                return collator.compare(obj1.name(), obj2.name());
            }
        });
        this.fragmentClass = fragmentClass;

    }

    /**
     * Creates a new fragment on every call and calls init with the output format and this type
     * before returning it. Any failure to instantiate, including a missing public no-argument
     * constructor, is rethrown as RuntimeException with the cause attached.
     */
    public ContentSource createFragment(BarcodeFormat outputFormat) {
        final ContentSource creatorFragment;
        try {
            creatorFragment = fragmentClass.newInstance();
        } catch (Throwable throwable) {
            throw new RuntimeException("Unable to instantiate creator fragment because of " + throwable.toString(), throwable);
        }
        creatorFragment.init(outputFormat, this);

        return creatorFragment;
    }

    /**
     * Linear scan with identity comparison, which is correct for enum constants; a null or
     * unlisted format returns false. For example DIGITS supports CODE_39, while TEXT, holding only
     * the default five, does not.
     */
    public boolean supports(BarcodeFormat outputFormat) {
        boolean res = false;
        for (BarcodeFormat item: formats) {
            if (item == outputFormat) {
                res = true;
                break;
            }
        }
        return res;
    }

    @NonNull
    public static List<DataType> typesSupporting(BarcodeFormat outputFormat) {
        final List<DataType> res = new ArrayList<>();
        for (DataType dt: values()) {
            if (dt.supports(outputFormat)) {
                res.add(dt);
            }
        }
        return res;
    }

    /**
     * Has a case for all eighteen constants, so the IllegalStateException after the switch is
     * reached only if a constant is added without a case here.
     */
    public static int getDescriptionResId(DataType type) {
        if (type == null) throw new NullPointerException("data type is null");

        switch (type) {
            case DIGITS:
                return R.string.d_digits;
            case DIGITS8:
                return R.string.d_8_digits;
            case DIGITS12:
                return R.string.d_12_digits;
            case DIGITS13:
                return R.string.d_13_digits;
            case DIGITS_AND_CAPS:
                return R.string.d_digits_and_caps;
            case DIGITS_AND_CHARS:
                return R.string.d_digits_and_symbols;
            case DIGITS_AND_SOME_SMB:
                return R.string.d_digits_some_symb;
            case SMS:
                return R.string.d_sms;
            case TEXT:
                return R.string.d_text;
            case URL:
                return R.string.d_url;
            case PHONE_NUMBER:
                return R.string.phone_number_descr;
            case V_CARD:
                return R.string.v_card_descr;
            case ME_CARD:
                return R.string.me_card_descr;
            case APP:
                return R.string.app_data_type_descr;
            case LOCATION:
                return R.string.location_type_descr;
            case WIFI:
                return R.string.wifi_type_descr;
            case EMAIL:
                return R.string.email_type_descr;
            case EVENT:
                return R.string.event_type_descr;
        }
        throw new IllegalStateException("wtf?");
    }

    /**
     * Mirrors getDescriptionResId: every constant needs a case, or the lookup throws
     * IllegalStateException for it.
     */
    public static int getNameResId(DataType type) {
        if (type == null) throw new NullPointerException("data type is null");

        switch (type) {
            case DIGITS:
                return R.string.n_digits;
            case DIGITS8:
                return R.string.n_8_digits;
            case DIGITS12:
                return R.string.n_12_digits;
            case DIGITS13:
                return R.string.n_13_digits;
            case DIGITS_AND_CAPS:
                return R.string.n_digits_and_caps;
            case DIGITS_AND_CHARS:
                return R.string.n_digits_and_symbols;
            case DIGITS_AND_SOME_SMB:
                return R.string.n_digits_some_symb;
            case SMS:
                return R.string.n_sms;
            case TEXT:
                return R.string.n_text;
            case URL:
                return R.string.n_url;
            case PHONE_NUMBER:
                return R.string.phone_number;
            case V_CARD:
                return R.string.v_card;
            case ME_CARD:
                return R.string.me_card;
            case APP:
                return R.string.app_data_type_name;
            case LOCATION:
                return R.string.location_type_name;
            case WIFI:
                return R.string.wifi_type_name;
            case EMAIL:
                return R.string.email_type_name;
            case EVENT:
                return R.string.event_type_name;
        }
        throw new IllegalStateException("wtf?");
    }


    /**
     * Groups constants by kind: all four digit types share the numeric icon, and text plus the
     * three character-set types share the alphabetical one. The default branch is not reached by
     * the current constants and would give a new constant the launcher icon; a null argument
     * throws NullPointerException from the switch.
     */
    @DrawableRes
    public static int getIconResId(DataType dataType) {
        switch (dataType) {
            case APP:
                return R.drawable.ic_android_white_24dp;
            case DIGITS12:
            case DIGITS8:
            case DIGITS13:
            case DIGITS:
                return R.drawable.ic_numeric;
            case TEXT:
            case DIGITS_AND_CAPS:
            case DIGITS_AND_SOME_SMB:
            case DIGITS_AND_CHARS:
                return R.drawable.ic_alphabetical;
            case EMAIL:
                return R.drawable.ic_email_white_24dp;
            case LOCATION:
                return R.drawable.ic_place_white_24dp;
            case SMS:
                return R.drawable.ic_sms_white_24dp;
            case V_CARD:
            case ME_CARD:
                return R.drawable.ic_contact_phone_white_24dp;
            case EVENT:
                return R.drawable.ic_event_white_24dp;
            case PHONE_NUMBER:
                return R.drawable.ic_phone_white_24dp;
            case WIFI:
                return R.drawable.ic_wifi_white_24dp;
            case URL:
                return R.drawable.ic_link;
            default:
                return R.mipmap.ic_launcher;
        }
    }
}
