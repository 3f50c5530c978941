// Stand-in for the ads service's InterstitialAd (com.google.android.gms.ads.InterstitialAd):
// "loading" tells the listener at once, on the main thread, that the ad is loaded; show() only
// logs. Nothing is fetched from the network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "InterstitialAd";

    private String adUnitId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        final AdListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onAdLoaded();
                }
            });
        }
    }

    public void show() {
        Log.d(TAG, "show: placeholder interstitial for ad unit " + adUnitId);
    }
}
