/*
 * Shows an optional banner and on-demand interstitial ads for activities built on
 * SmartInternalActivity. The banner is looked up once in onCreate, then loaded or hidden depending
 * on isNeedAd. The pause, resume and destroy steps forward to the banner. On each resume, isNeedAd
 * and connectivity are checked again. An interstitial is created per call and shown as soon as it
 * finishes loading.
 */
package com.norvevan.guiframework;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

@Keep
public abstract class AdActivity extends SmartInternalActivity {
    @Nullable
    protected AdView adView;

    protected abstract boolean isNeedAd();

    /**
     * Used both by onResume and by showInterstrictialAd to skip ad work while offline.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when there is no active network, so that case counts as
        // offline.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    @CallSuper
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id lookup runs after super.onCreate has set the content view; without a matching
        // view, adView stays null and every banner step below is skipped.
        if (adView == null) {
            adView = byId(R.id.ad_view);
        }

        if (adView != null) {
            if (!isNeedAd()) {
                adView.setVisibility(View.GONE);
            } else {
                adView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.loadAd(adRequest);
            }
        }
    }

    @Override
    @CallSuper
    protected void onDestroy() {
        // The banner is destroyed before the activity itself is torn down.
        if (adView != null)
            adView.destroy();

        super.onDestroy();
    }

    @Override
    @CallSuper
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adView != null) {
            // A banner hidden here while offline shows again on a later resume with network.
            if (isNeedAd() && isNetworkAvailable()) {
                adView.setVisibility(View.VISIBLE);
                adView.resume();
            } else {
                adView.setVisibility(View.GONE);
            }
        }
    }


    public void showInterstrictialAd(@StringRes int adUnitId) {
        // Resolves the string resource to the unit id, then takes the same path as the String
        // overload.
        showInterstrictialAd(getString(adUnitId));
    }

    /**
     * @see com.google.android.gms.ads.InterstitialAd
     *
     * @param adUnitId
     *          The Ad Unit Id of the intertrictial ad
     */
    public void showInterstrictialAd(String adUnitId) {
        // Returns silently, with no ad, when the id is null, ads are not needed, or the device is
        // offline.
        if (adUnitId == null || !isNeedAd() || !isNetworkAvailable()) {
            return;
        }

        // A new interstitial per call; the listener shows it the moment loading succeeds, which
        // may be well after this method returns.
        final InterstitialAd interstitialAd = new InterstitialAd(this);

        interstitialAd.setAdUnitId(adUnitId);
        // The listener is attached before loadAd so that the load callback reaches it.
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                interstitialAd.show();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

}
