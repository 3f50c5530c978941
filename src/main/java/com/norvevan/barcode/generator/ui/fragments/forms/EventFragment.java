/*
 * Form that gathers an event's start, end, organizer and summary and turns them into iCalendar
 * VEVENT text. Tapping a date or time field, or its button, opens a picker preset to the current
 * date or time. The picked value is written back into the field as text. validate() requires both
 * dates. Times, organizer and summary are optional, and missing times fall back to the start and
 * end of the day.
 */
package com.norvevan.barcode.generator.ui.fragments.forms;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;

import com.norvevan.barcode.generator.R;
import com.norvevan.guiframework.Inject;
import com.norvevan.guiframework.RootView;

import java.util.Calendar;
import java.util.Locale;

@RootView(R.layout.fragment_event)
public class EventFragment extends BaseInputFragment implements View.OnTouchListener {

    @Inject(R.id.start_date)
    EditText startDateField;

    @Inject(value = R.id.set_start_date, setOnClick = true)
    View startDateButton;

    @Inject(R.id.start_time)
    EditText startTimeField;

    @Inject(value = R.id.set_start_time, setOnClick = true)
    View startTimeButton;

    @Inject(value = R.id.set_end_date, setOnClick = true)
    View endDateButton;

    @Inject(R.id.end_date)
    EditText endDateField;

    @Inject(value = R.id.set_end_time, setOnClick = true)
    View endTimeButton;

    @Inject(R.id.end_time)
    EditText endTimeField;

    @Inject(R.id.organizer_name)
    EditText organizerNameField;

    @Inject(R.id.organizer_mail)
    EditText organizerMailField;

    @Inject(R.id.summary)
    EditText summaryField;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Touches on the four fields go to onTouch, which opens the matching picker instead of
        // letting the field be typed into.
        startDateField.setOnTouchListener(this);
        startTimeField.setOnTouchListener(this);
        endDateField.setOnTouchListener(this);
        endTimeField.setOnTouchListener(this);
    }

    @Override
    public void onClick(View view) {
        // The calendar's locale comes from the stored language preference, with English as the
        // default. The pickers open at the current date and time.
        Calendar calendar = Calendar.getInstance(new Locale(getPref(R.string.key_language, getString(R.string.lang_en))));

        // A tap on either the field or its button opens the same picker. The checks are separate
        // ifs, but a view matches only one of them.
        if (view == startDateField || view == startDateButton) {
            new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // DatePicker months are zero-based
                    startDateField.setText(getString(R.string.date_placeholder, year, month + 1, day));
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        }

        if (view == startTimeField || view == startTimeButton) {
            // The picker is opened in 24-hour mode, so the hour passed back runs from 0 to 23.
            new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hour, int min) {
                    startTimeField.setText(getString(R.string.time_placeholder, hour, min));
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
        }

        if (view == endDateButton || view == endDateField) {
            new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // DatePicker months are zero-based
                    endDateField.setText(getString(R.string.date_placeholder, year, month + 1, day));
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        }

        if (view == endTimeButton || view == endTimeField) {
            new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker timePicker, int hour, int min) {
                    endTimeField.setText(getString(R.string.time_placeholder, hour, min));
                }
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
        }
    }

    @Override
    public int validate() {
        // Only the two dates are required; empty time fields are allowed because getContent
        // supplies defaults.
        int error = super.validate();
        if (0 == error) {
            if (startDateField.length() == 0) {
                return R.string.msg_start_date_is_empty;
            }
            if (endDateField.length() == 0) {
                return R.string.msg_end_date_is_empty;
            }
        }
        return error;
    }

    @Override
    public String getContent() {
        StringBuilder builder = new StringBuilder();
        builder.append("BEGIN:VCALENDAR\n");
        builder.append("VERSION:2.0\n");
        builder.append("PRODID:-//hacksw/handcal//NONSGML v1.0//EN\n");
        builder.append("BEGIN:VEVENT\n");
        // The UID embeds the current time in milliseconds, so each call produces a different UID
        // even for the same input.
        builder.append("UID:UID-" + System.currentTimeMillis() + "\n");

        // Dots are stripped from the date text and "T" is appended. The time loses its colons and
        // gains "00" seconds, so "14:30" becomes "143000".
        String startDate = startDateField.getText().toString().replaceAll("\\.", "") + 'T';
        // With no start time the event starts at 000000.
        String startStr = startTimeField.length() == 0 ? startDate + "000000" : startDate + startTimeField.getText().toString().replaceAll("\\:", "") + "00";

        String endDate = endDateField.getText().toString().replaceAll("\\.", "") + 'T';
        // With no end time the event ends at 235959, the last second of the end date.
        String endStr = endTimeField.length() == 0 ? endDate + "235959" : endDate + endTimeField.getText().toString().replaceAll("\\:", "") + "00";

        // DTSTAMP reuses the start value rather than the current time.
        builder.append("DTSTAMP:").append(startStr).append("\n");

        // The ORGANIZER line needs both a name and a mail; with only one of them it is left out.
        if (organizerNameField.length() > 0 && organizerMailField.length() > 0) {
            builder.append("ORGANIZER;CN=").append(organizerNameField.getText()).append(":MAILTO:").append(organizerMailField.getText()).append("\n");
        }

        builder.append("DTSTART:").append(startStr).append("\n");
        builder.append("DTEND:").append(endStr).append("\n");
        if (summaryField.length() > 0) {
            builder.append("SUMMARY:").append(summaryField.getText()).append("\n");
        }
        builder.append("END:VEVENT\nEND:VCALENDAR");
        return builder.toString();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true for the four fields consumes the touch, so their own touch handling
        // (focus, cursor, keyboard) does not run. Other views keep their default handling.
        boolean consume = true;
        switch (v.getId()) {
            case R.id.start_date:
            case R.id.start_time:
            case R.id.end_date:
            case R.id.end_time: {
                switch (event.getAction()) {
                    // Only ACTION_DOWN opens the picker, so one gesture opens one dialog even
                    // though its move and up events are consumed too.
                    case MotionEvent.ACTION_DOWN:
                        onClick(v);
                }
                break;
            }
            default:
                consume = false;
        }

        return consume;
    }
}
