/*
 * Shows a vCard contact string as labelled rows, one tag per line. populateFields hides every row
 * container, drops the ";CHARSET=UTF-8" parameter and splits the text at newlines. For each line
 * whose tag equals a known name, the matching text view gets the value and its container becomes
 * visible. Lines with other tags or parameters, and lines without a tag, are ignored;
 * onViewCreated calls this each time the view is created.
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

@RootView(R.layout.layout_vcard_presentation)
public class VCardFragment extends SmartFragment {

    @Inject(R.id.name_container) private View nameContainer;
    @Inject(R.id.home_phone_container) private View homePhoneContainer;
    @Inject(R.id.work_phone_container) private View workPhoneContainer;
    @Inject(R.id.email_container) private View emailContainer;
    @Inject(R.id.org_name_container) private View orgNameContainer;
    @Inject(R.id.pos_held_container) private View posHeldContainer;
    @Inject(R.id.b_date_container) private View bDateContainer;
    @Inject(R.id.addr_container) private View addrContainer;
    @Inject(R.id.web_site_container) private View webSiteContainer;

    @Inject(R.id.name_field) private TextView nameField;
    @Inject(R.id.phone_field) private TextView phoneField;
    @Inject(R.id.work_phone_field) private TextView workPhoneField;
    @Inject(R.id.email_field) private TextView emailField;
    @Inject(R.id.organization_name) private TextView organizationField;
    @Inject(R.id.position_field) private TextView positionField;
    @Inject(R.id.b_date) private TextView bDateField;
    @Inject(R.id.addr_field) private TextView addrField;
    @Inject(R.id.web_site_field) private TextView webSiteField;

    @KeepState("EXTRA_DATA")
    private String data = "";

    /**
     * Matches from the line start up to, but not including, the first ':', and nothing for a line
     * that has no ':' or starts with one. For example, "TEL;HOME;VOICE:123" yields
     * "TEL;HOME;VOICE".
     */
    private Pattern linePattern = Pattern.compile("^[^:]+(?=:)");

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every view creation, so a recreated view is rebuilt from data.
        populateFields();
    }

    // Each vCard line holds one tag; the text after the first ':' is its value
    private void populateFields() {
        // All rows start hidden so only tags found below become visible.
        nameContainer.setVisibility(View.GONE);
        homePhoneContainer.setVisibility(View.GONE);
        workPhoneContainer.setVisibility(View.GONE);
        emailContainer.setVisibility(View.GONE);
        orgNameContainer.setVisibility(View.GONE);
        posHeldContainer.setVisibility(View.GONE);
        bDateContainer.setVisibility(View.GONE);
        addrContainer.setVisibility(View.GONE);
        webSiteContainer.setVisibility(View.GONE);

        // Removing the charset parameter turns "N;CHARSET=UTF-8:Doe;John" into "N:Doe;John", so
        // the tag compares equal to "N".
        String[] lines = data.replaceAll(";CHARSET=UTF-8", "").split("\n");
        for (String line : lines) {
            Matcher matcher = linePattern.matcher(line);

            String contentTag;
            String content;
            if (matcher.find()){

                contentTag = matcher.group();
                content = line.substring(line.indexOf(":") + 1, line.length());

                // Only exact tag strings match; "TEL;TYPE=CELL" or "TEL;HOME" fall through and
                // show nothing.
                switch (contentTag) {
                    case "N":
                        nameContainer.setVisibility(View.VISIBLE);
                        nameField.setText(content);
                        break;
                    case "ORG":
                        orgNameContainer.setVisibility(View.VISIBLE);
                        organizationField.setText(content);
                        break;
                    case "TITLE":
                        posHeldContainer.setVisibility(View.VISIBLE);
                        positionField.setText(content);
                        break;
                    case "TEL;HOME;VOICE":
                        homePhoneContainer.setVisibility(View.VISIBLE);
                        phoneField.setText(content);
                        break;
                    case "TEL;WORK;VOICE":
                        workPhoneContainer.setVisibility(View.VISIBLE);
                        workPhoneField.setText(content);
                        break;
                    case "EMAIL":
                        emailContainer.setVisibility(View.VISIBLE);
                        emailField.setText(content);
                        break;
                    case "BDAY":
                        bDateContainer.setVisibility(View.VISIBLE);
                        // The first four characters are the year, the next two the month and the
                        // rest the day: "19900521" shows as "1990.05.21".
                        String year = content.substring(0, 4);
                        String month = content.substring(4, 6);
                        String day = content.substring(6, content.length());
                        bDateField.setText(year + "." + month + "." + day);
                        break;
                    case "URL":
                        webSiteContainer.setVisibility(View.VISIBLE);
                        webSiteField.setText(content);
                        break;
                    case "ADR":
                        addrContainer.setVisibility(View.VISIBLE);
                        addrField.setText(content);
                        break;
                }
            }
        }
    }
}
