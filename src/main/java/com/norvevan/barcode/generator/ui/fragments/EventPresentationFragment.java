/*
 * Displays one calendar event held as iCalendar text in eventData. onViewCreated calls
 * showEventDetails, which runs one lookaround regex per field so that each match is just the
 * value. It then reformats the dates and times and fills the text views, hiding the summary and
 * organizer rows when their data is missing.
 */
package com.norvevan.barcode.generator.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.norvevan.barcode.generator.R;
import com.norvevan.guiframework.Inject;
import com.norvevan.guiframework.KeepState;
import com.norvevan.guiframework.RootView;
import com.norvevan.guiframework.SmartFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RootView(R.layout.layout_event_presentation)
public class EventPresentationFragment extends SmartFragment {

    @Inject(R.id.organizer_name)
    TextView organizerName;

    @Inject(R.id.organizer_mail)
    TextView organizerMail;

    @Inject(R.id.start_date)
    TextView startDate;

    @Inject(R.id.start_time)
    TextView startTime;

    @Inject(R.id.end_date)
    TextView endDate;

    @Inject(R.id.end_time)
    TextView endTime;

    @Inject(R.id.summary)
    TextView summary;

    @Inject(R.id.org_name_container)
    View orgNameContainer;

    @Inject(R.id.org_mail_container)
    View orgMailContainer;

    @Inject(R.id.summary_container)
    View summaryContainer;

    @KeepState(value = "EXTRA_DATA")
    String eventData;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showEventDetails();
    }

    private void showEventDetails() {
        final Pattern startDatePattern = Pattern.compile("(?<=DTSTART:)[0-9]{8}(?=T)");
        // Times need six digits followed by a bare \n or by Z\n, so lines ending in \r\n leave the
        // time unmatched. The summary and organizer mail patterns depend on \n in the same way.
        final Pattern startTimePattern = Pattern.compile("(?<=DTSTART:[0-9]{8}T)[0-9]{6}(?=(\\n)|(Z\\n))");
        final Pattern endDatePattern = Pattern.compile("(?<=DTEND:)[0-9]{8}(?=T)");
        final Pattern endTimePattern = Pattern.compile("(?<=DTEND:[0-9]{8}T)[0-9]{6}(?=(\\n)|(Z\\n))");
        // Without DOTALL, .* stops at a line break, so the summary is found only when its line is
        // directly followed by END:VEVENT.
        final Pattern summaryPattern = Pattern.compile("(?<=SUMMARY:).*(?=\\nEND:VEVENT)");
        final Pattern organizerNamePattern = Pattern.compile("(?<=ORGANIZER;CN=).*(?=:MAILTO:)");
        final Pattern organizerMailPattern = Pattern.compile("(?<=MAILTO:).*(?=\\n)");

        Matcher matcher = startDatePattern.matcher(eventData);

        // Only the first match is used. A value of 12345678 is shown as 1234.56.78. If nothing
        // matches, the view keeps its layout text and stays visible.
        if (matcher.find()) {
            String date = matcher.group();
            startDate.setText(date.substring(0, 4) + "." +
                    date.substring(4, 6) + "." + date.substring(6, date.length()));
        }
        matcher = startTimePattern.matcher(eventData);

        if (matcher.find()) {
            String time = matcher.group();
            // Seconds are dropped: 123456 becomes 12:34.
            startTime.setText(time.substring(0, 2) + ":" + time.substring(2, 4));
        }

        matcher = endDatePattern.matcher(eventData);

        if (matcher.find()) {
            final String date = matcher.group();
            endDate.setText(date.substring(0, 4) + "." +
                    date.substring(4, 6) + "." + date.substring(6, date.length()));
        }

        matcher = endTimePattern.matcher(eventData);

        if (matcher.find()) {
            String time = matcher.group();
            endTime.setText(time.substring(0, 2) + ":" + time.substring(2, 4));
        }

        matcher = summaryPattern.matcher(eventData);

        if (matcher.find()) {
            String text = matcher.group();
            summary.setText(text);

            summaryContainer.setVisibility(View.VISIBLE);
        } else {
            summaryContainer.setVisibility(View.GONE);
        }

        final Matcher orgName = organizerNamePattern.matcher(eventData);
        final Matcher orgMail = organizerMailPattern.matcher(eventData);
        // The name is searched only if the mail was found. Both rows are hidden together when
        // either value is missing.
        if (orgMail.find() && orgName.find()) {
            organizerMail.setText(orgMail.group());
            organizerName.setText(orgName.group());
        } else {
            orgNameContainer.setVisibility(View.GONE);
            orgMailContainer.setVisibility(View.GONE);
        }
    }
}
