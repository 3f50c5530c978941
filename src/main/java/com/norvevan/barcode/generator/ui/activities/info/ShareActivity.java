/*
 * onClick dispatches by button id to one of three things: a store link from StoreLinks, an intent
 * from ShareIntents, or a mailto intent. The social and mail choices share the body built by
 * getShareText, and dismissFeedbackPrompt records the outcome in the default SharedPreferences.
 */
package com.norvevan.barcode.generator.ui.activities.info;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.norvevan.barcode.generator.R;
import com.norvevan.barcode.generator.tools.StoreLinks;
import com.norvevan.barcode.generator.ui.activities.AbsAdActivitiy;
import com.norvevan.guiframework.Inject;
import com.norvevan.guiframework.RootView;

import proguard.annotation.Keep;

/**
 * Offers store, social and email sharing; every choice that opens also turns off the feedback
 * prompt.
 */
@RootView(R.layout.activity_share)
public class ShareActivity extends AbsAdActivitiy {

    @Inject(R.id.toolbar)
    Toolbar toolbar;

    @Inject(value = R.id.btnShareInGooglePlay, setOnClick = true)
    @Keep
    Button gPlay;

    @Inject(value = R.id.btnShareInGooglePlus, setOnClick = true)
    @Keep
    Button gPlus;

    @Inject(value = R.id.btnShareInTwitter, setOnClick = true)
    @Keep
    Button twitter;

    @Inject(value = R.id.btnShareInEmail, setOnClick = true)
    @Keep
    Button mail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSupportActionBar(toolbar);
        // The toolbar must be installed with setSupportActionBar first, because
        // getSupportActionBar() is non-null only after that call.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnShareInGooglePlay:

                // If no app handles the store link, the error is shown and the web link is opened
                // instead.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    final String url = StoreLinks.getLink(StoreLinks.TYPE_MARKET);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ShareActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(
                            StoreLinks.getLink(StoreLinks.TYPE_WEB))));
                }
                // This runs after either branch of the try, so the prompt is dismissed whether the
                // store app or the web link handled the tap.
                dismissFeedbackPrompt();
                break;

            case R.id.btnShareInTwitter:
                // The shared text is passed to ShareIntents, and the prompt flag is cleared right
                // after startActivity returns.
                Intent twitterIntent = ShareIntents.createTwitterIntent(this, getShareText());
                startActivity(twitterIntent);
                dismissFeedbackPrompt();
                break;

            case R.id.btnShareInGooglePlus:
                Intent gPlusIntent = ShareIntents.createGooglePlusIntent(this, getShareText());
                startActivity(gPlusIntent);
                dismissFeedbackPrompt();
                break;

            case R.id.btnShareInEmail:
                // A mailto scheme with an empty address gives a bare mailto: Uri. Only mail apps
                // answer ACTION_SENDTO for it, and the user fills in the recipient.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",
                        "", null));
                // The subject comes from mail_subject_text, while the body reuses getShareText,
                // the same text the social buttons send.
                emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                        getString(R.string.mail_subject_text));
                emailIntent.putExtra(Intent.EXTRA_TEXT, getShareText());
                // Without a mail app the error is shown and the prompt flag is kept.
                try {
                    startActivity(emailIntent);
                    dismissFeedbackPrompt();
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(ShareActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * Result is share_text, the app name and the web link on separate lines, with the link followed
     * by a space and a trailing newline.
     */
    private String getShareText() {
        final String APP_NAME = getString(R.string.app_name);
        // The share text always carries the TYPE_WEB link; only the store button uses TYPE_MARKET.
        final String APP_SITE = StoreLinks.getLink(StoreLinks.TYPE_WEB);
        return getResources().getString(R.string.share_text) + "\n" +
                APP_NAME + "\n" + APP_SITE + " \n";
    }

    /**
     * This only ever writes false under key_feedback; nothing in this class sets it back to true.
     * apply() updates the in-memory value at once and writes to disk in the background.
     */
    private void dismissFeedbackPrompt() {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(getString(R.string.key_feedback), false)
                .apply();
    }
}
