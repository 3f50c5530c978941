// Stand-in for the Play in-app billing helper: no billing service can be reached, so it answers
// unpaid. Setup succeeds, the inventory holds no purchase and every purchase flow ends unsuccessful.
// Callbacks are posted to the main thread.
package com.norvevan.barcode.generator.billing.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class BillingHelper {
    private static final String TAG = "BillingHelper";

    public interface OnInventoryQueryListener {
        void onInventoryQueried(BillingResult result, Inventory inv);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase info);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean setupDone;
    private boolean asyncInProgress;

    public BillingHelper(Context context) {
    }

    /**
     * Connects to the billing service; here it only marks the setup done.
     */
    public void startSetup() {
        setupDone = true;
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    /**
     * Nothing disposes this helper.
     */
    public boolean isDisposed() {
        return false;
    }

    public boolean isAsyncInProgress() {
        return asyncInProgress;
    }

    public void queryInventoryAsync(final OnInventoryQueryListener listener) {
        asyncInProgress = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                asyncInProgress = false;
                listener.onInventoryQueried(
                        new BillingResult(BillingResult.RESPONSE_OK, "Inventory refresh successful"),
                        new Inventory());
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final OnPurchaseFinishedListener listener) {
        Log.d(TAG, "purchase of " + sku + " requested; no billing service is available");
        asyncInProgress = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                asyncInProgress = false;
                listener.onPurchaseFinished(
                        new BillingResult(BillingResult.RESPONSE_BILLING_UNAVAILABLE,
                                "Billing service unavailable"),
                        null);
            }
        });
    }
}
