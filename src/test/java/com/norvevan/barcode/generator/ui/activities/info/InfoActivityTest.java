/*
 * Exercises the info screen and its two child screens, share and problem report, by clicking their
 * views and reading the intents they fire. next takes each started intent from the application's
 * shadow. infoOnPage moves the pager to a tab and idles the looper, so that page's views exist
 * before any lookup. shareText builds the expected share message. install registers a fake app for
 * a URI scheme, so that once activity checks are on, only intents with a handler succeed.
 */
package com.norvevan.barcode.generator.ui.activities.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.norvevan.barcode.generator.R;
import com.norvevan.barcode.generator.tools.StoreLinks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 13: info tabs, review choices, share intents and the problem report mail. */
@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    private static Intent next() {
        // Started intents are recorded for the whole application, so this sees those from any
        // activity built in the test, and each call removes the one it returns.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static InfoActivity infoOnPage(int page) {
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page);
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String shareText(Activity a) {
        // The expected text is the share text, the app name and the web link, each followed by a
        // line break, with a space before the final break.
        return a.getString(R.string.share_text) + "\n" + a.getString(R.string.app_name) + "\n"
                + StoreLinks.getWebLink() + " \n";
    }

    @Test
    public void tabsAndAboutPage() {
        InfoActivity activity = infoOnPage(2);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("How to use", tabs.getTabAt(0).getText().toString());
        assertEquals("Review", tabs.getTabAt(1).getText().toString());
        assertEquals("About", tabs.getTabAt(2).getText().toString());

        assertEquals(activity.getString(R.string.standart),
                ((TextView) activity.findViewById(R.id.currentVersion)).getText().toString());
        activity.findViewById(R.id.tvTermOfUse).performClick();
        Intent terms = next();
        // Terms and privacy open as plain VIEW intents whose data is the link resource itself.
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(activity.getString(R.string.link_term_of_use), terms.getDataString());
        activity.findViewById(R.id.tvConfidentiality).performClick();
        Intent privacy = next();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(activity.getString(R.string.link_confidentiality), privacy.getDataString());
    }

    @Test
    public void reviewOpensShareOrProblem() {
        InfoActivity activity = infoOnPage(1);
        activity.findViewById(R.id.iLike).performClick();
        // The two review choices lead to different screens, share for a good review and problem
        // for a bad one.
        assertEquals(ShareActivity.class.getName(), next().getComponent().getClassName());
        activity.findViewById(R.id.houstonWeHaveAProblem).performClick();
        assertEquals(ProblemActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void shareButtonsFireTwitterGooglePlusAndMail() {
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        String text = shareText(activity);

        // Both web shares carry the same text as a query parameter, named text for one service and
        // url for the other.
        activity.findViewById(R.id.btnShareInTwitter).performClick();
        Uri twitter = next().getData();
        assertEquals("twitter.com", twitter.getHost());
        assertEquals(text, twitter.getQueryParameter("text"));

        activity.findViewById(R.id.btnShareInGooglePlus).performClick();
        Uri plus = next().getData();
        assertEquals("plus.google.com", plus.getHost());
        assertEquals(text, plus.getQueryParameter("url"));

        activity.findViewById(R.id.btnShareInEmail).performClick();
        Intent mail = next();
        // Mail is sent as SENDTO with a mailto URI, with subject and body in extras.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals(activity.getString(R.string.mail_subject_text),
                mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));
        // Sharing by mail also stores false under key_feedback; the true default makes a missing
        // value fail the test.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity)
                .getBoolean(activity.getString(R.string.key_feedback), true));
    }

    private static void install(Activity activity, String scheme) {
        // The fake app's package and class names are built from the scheme, so each scheme gets
        // its own component.
        ComponentName app = new ComponentName(scheme + ".app", scheme + ".app.View");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        // The package manager needs both the activity and its filter to resolve VIEW intents with
        // this scheme.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    @Test
    public void storeButtonOpensMarketElseWebLink() {
        // With checks on, starting an intent that no installed activity can take throws, as on a
        // device, so the fallback paths run.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class).setup().get();
        install(activity, "https");

        // Only a browser: the market link fails and the https web link opens instead.
        activity.findViewById(R.id.btnShareInGooglePlay).performClick();
        // With only https handled, the market intent cannot resolve, so the web link is started
        // instead and a toast is shown.
        assertEquals(StoreLinks.getWebLink(), next().getDataString());
        assertTrue(ShadowToast.shownToastCount() > 0);

        install(activity, "market");
        activity.findViewById(R.id.btnShareInGooglePlay).performClick();
        // Once a market handler exists, the market link opens directly.
        assertEquals(StoreLinks.getMarketLink(), next().getDataString());

        // no mail app: the error is shown instead
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.btnShareInEmail).performClick();
        // No app takes mailto, so the click must add exactly one toast.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void problemReportMailsTypedText() {
        ProblemActivity activity = Robolectric.buildActivity(ProblemActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etProblemText)).setText("Crash on export");
        activity.findViewById(R.id.send_fab).performClick();

        Intent chooser = next();
        // The send intent is wrapped in a chooser and read back from the chooser's EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Crash on export", mail.getStringExtra(Intent.EXTRA_TEXT));
        // The subject is the prefix followed directly by the app name, with nothing added between
        // them.
        assertEquals(activity.getString(R.string.problem_in_app_prefix)
                + activity.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Exactly one recipient address is set.
        assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
    }
}
