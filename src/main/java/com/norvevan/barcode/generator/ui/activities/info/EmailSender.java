/*
 * Builds and launches an email intent for problem reports. sendProblemReport assembles the subject
 * and the fixed recipient, and the private sendEmail packs them with the body into an ACTION_SEND
 * intent shown through a chooser.
 */
package com.norvevan.barcode.generator.ui.activities.info;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.norvevan.barcode.generator.R;

public class EmailSender {

    public static void sendProblemReport(Context context, String text) {
        // Prefix and app name are joined with no separator, so any spacing must already be in
        // problem_in_app_prefix.
        final String subject = context.getString(R.string.problem_in_app_prefix)
                + context.getString(R.string.app_name);

        final String to = "support@mail.example";

        sendEmail(context, subject, to, text);
    }

    private static void sendEmail(Context context,
                                  String subject,
                                  @Nullable String to,
                                  String text) {
        Intent email = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type limits the chooser to apps that accept mail.
        email.setType("message/rfc822");
        if (to != null && !to.isEmpty()) {
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        }
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        email.putExtra(Intent.EXTRA_TEXT, text);
        // No new-task flag is added, so the context should be an Activity, as ProblemActivity
        // passes.
        context.startActivity(Intent.createChooser(email,
                context.getString(R.string.send_email_chooser_title)));
    }
}
