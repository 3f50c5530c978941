package com.norvevan.barcode.generator;

import android.app.Application;
import android.content.Context;
import android.preference.PreferenceManager;

import com.norvevan.barcode.generator.billing.util.BillingHelper;
import com.norvevan.barcode.generator.db.BarcodeAdapter;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * Sets up billing and the barcode database at start, and tells the free edition from the paid one.
 */
public class App extends Application {

    public BillingHelper billingHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        new BarcodeAdapter(new DatabaseHolder(), new DatabaseDefinition(this));

        billingHelper = new BillingHelper(this);
        billingHelper.startSetup();
    }

    /**
     * True only once BuyPreference has stored the finished purchase under the product id.
     */
    public static boolean isPurchased(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(context.getString(R.string.key_pro_version), false);
    }

    public static boolean isProVersion(Context context) {
        return isPurchased(context);
    }

    public static boolean isExtendedVersion(Context context) {
        return isPurchased(context);
    }
}
