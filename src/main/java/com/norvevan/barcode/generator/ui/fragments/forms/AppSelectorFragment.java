/*
 * Input form whose text is an app package name, either typed or picked from AppSeletorActivity.
 * The content is a market search URI for that name, and validate adds a character check after the
 * base checks.
 */
package com.norvevan.barcode.generator.ui.fragments.forms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.norvevan.barcode.generator.R;
import com.norvevan.barcode.generator.ui.activities.AppSeletorActivity;
import com.norvevan.guiframework.Inject;
import com.norvevan.guiframework.RootView;

import java.util.regex.Pattern;

import proguard.annotation.Keep;

@RootView(R.layout.fragment_app_selector)
public class AppSelectorFragment extends TextFragment implements ContentSource {
    @Inject(value = R.id.select_app, setOnClick = true) @Keep ImageButton openAppListBtn;

    /**
     * find reports any single character outside letters, digits, '_' and '.'. So "com.example"
     * passes and "com example" fails on the space.
     */
    private Pattern forbiddenPattern = Pattern.compile("[^a-zA-Z0-9_.]");

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        if (v == openAppListBtn){
            Intent i = new Intent(getActivity(), AppSeletorActivity.class);
            // Request code 1 pairs with the check in onActivityResult.
            startActivityForResult(i, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an accepted result from that request writes the returned "EXTRA_SELECTED_PKG_NAME"
        // into the text field, replacing what was typed.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK){
            String pkgName = data.getStringExtra("EXTRA_SELECTED_PKG_NAME");
            editText.setText(pkgName);
        }
    }

    @Override
    public int validate() {
        int messageId = super.validate();
        // The base message takes priority; the character check runs only when the base checks
        // found nothing.
        if (messageId == 0){
            messageId = forbiddenPattern.matcher(editText.getText().toString()).find() ?
                    R.string.msg_pkg_name_forbidden_symbols : 0;
        }
        return messageId;
    }

    @Override
    public String getContent() {
        StringBuilder builder = new StringBuilder();
        builder.append("market://search?q=")
                .append("pname%3A")
                .append(editText.getText().toString());
        return builder.toString();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
