/*
 * Shows a MECARD contact string as labelled rows. populateFields first hides every row container,
 * then splits the stored card text into fields. For each recognised tag it fills the matching text
 * view and makes its container visible, so the layout reflects only the tags present. Unknown tags
 * are ignored, and when a tag repeats, the last value wins.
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

@RootView(R.layout.layout_mecard_presentation)
public class MeCardFragment extends SmartFragment {

    @Inject(R.id.name_container) View nameContainer;
    @Inject(R.id.sound_container) View soundContainer;
    @Inject(R.id.nick_container) View nickContainer;
    @Inject(R.id.b_date_container) View bDateContainer;
    @Inject(R.id.home_phone_container) View homePhoneContainer;
    @Inject(R.id.email_container) View emailContainer;
    @Inject(R.id.org_note_container) View orgNoteContainer;
    @Inject(R.id.org_web_container) View orgWebContainer;
    @Inject(R.id.addr_container) View addrContainer;

    @Inject(R.id.name_field) TextView nameField;
    @Inject(R.id.souns_like_tv) TextView soundsLikeField;
    @Inject(R.id.nickname_field) TextView nicknameField;
    @Inject(R.id.b_date) TextView bDateField;

    @Inject(R.id.phone_field) TextView phoneField;
    @Inject(R.id.email_field) TextView emailField;
    @Inject(R.id.org_note) TextView orgNoteField;
    @Inject(R.id.org_web_site) TextView orgWebField;
    @Inject(R.id.addr_field) TextView addrField;

    @KeepState("EXTRA_DATA")
    private String data = "";

    private void populateFields() {
        // Everything starts hidden so that a row appears only for a tag found below, also when the
        // view is rebuilt.
        nameContainer.setVisibility(View.GONE);
        soundContainer.setVisibility(View.GONE);
        nickContainer.setVisibility(View.GONE);
        bDateContainer.setVisibility(View.GONE);
        homePhoneContainer.setVisibility(View.GONE);
        emailContainer.setVisibility(View.GONE);
        orgNoteContainer.setVisibility(View.GONE);
        orgWebContainer.setVisibility(View.GONE);
        addrContainer.setVisibility(View.GONE);

        // fields end at a ';' that no backslash escapes
        Matcher lines = Pattern.compile("[^;\\\\]*(?:\\\\.[^;\\\\]*)*").matcher(data.replace("MECARD:", ""));
        // The prefix is removed so the first field begins with its own tag. The pattern also
        // yields zero-length matches at each ';' and at the end: "N:Doe\;J;TEL:1;" gives
        // "N:Doe\;J", empty matches and "TEL:1", and the colon check drops the empty ones.
        while (lines.find()) {
            String line = lines.group();
            // an empty card leaves one empty line, which holds no tag
            if (!line.contains(":")) continue;
            String contentTag = line.substring(0, line.indexOf(":"));
            String content = line.substring(line.indexOf(":") + 1, line.length())
                    .replaceAll("\\\\(.)", "$1");

            switch (contentTag) {
                case "N":
                    nameContainer.setVisibility(View.VISIBLE);
                    nameField.setText(content);
                    break;
                case "SOUND":
                    soundContainer.setVisibility(View.VISIBLE);
                    soundsLikeField.setText(content);
                    break;
                case "NICKNAME":
                    nickContainer.setVisibility(View.VISIBLE);
                    nicknameField.setText(content);
                    break;
                case "BDAY":
                    bDateContainer.setVisibility(View.VISIBLE);
                    // only digits (yyyyMMdd) are split into a date; anything else is shown as it is
                    if (!content.matches("\\d{6,}")) {
                        bDateField.setText(content);
                        break;
                    }
                    // At least six digits are guaranteed here: the first four are the year, the
                    // next two the month and the rest the day. So "19900521" shows as "1990.05.21"
                    // and "199005" as "1990.05.".
                    String year = content.substring(0, 4);
                    String month = content.substring(4, 6);
                    String day = content.substring(6, content.length());
                    bDateField.setText(year + "." + month + "." + day);
                    break;
                case "TEL":
                    homePhoneContainer.setVisibility(View.VISIBLE);
                    phoneField.setText(content);
                    break;
                case "EMAIL":
                    emailContainer.setVisibility(View.VISIBLE);
                    emailField.setText(content);
                    break;
                case "NOTE":
                    orgNoteContainer.setVisibility(View.VISIBLE);
                    orgNoteField.setText(content);
                    break;
                case "URL":
                    orgWebContainer.setVisibility(View.VISIBLE);
                    orgWebField.setText(content);
                    break;
                case "ADR":
                    addrContainer.setVisibility(View.VISIBLE);
                    addrField.setText(content);
                    break;
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so a recreated view is rebuilt from data.
        populateFields();
    }
}
