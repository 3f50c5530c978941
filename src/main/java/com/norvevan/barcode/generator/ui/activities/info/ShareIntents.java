package com.norvevan.barcode.generator.ui.activities.info;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Share links that open in a browser when the social app is not installed, so the intents always
 * resolve.
 */
public class ShareIntents {

    public static Intent createTwitterIntent(Context context, String text) {
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text)));
    }

    public static Intent createGooglePlusIntent(Context context, String text) {
        return new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://plus.google.com/share?url=" + Uri.encode(text)));
    }
}
