// Stand-in for the ads service's AdRequest (com.google.android.gms.ads.AdRequest): an empty
// request built with new AdRequest.Builder().build(); no ads are fetched.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
