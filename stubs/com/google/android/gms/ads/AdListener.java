// Stand-in for the ads service's AdListener (com.google.android.gms.ads.AdListener): callbacks of
// an ad; override the ones needed.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
