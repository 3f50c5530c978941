/*
 * Info tab that shows which edition is running and opens two external pages. onViewCreated sets
 * the edition text once the view exists. The two link fields use setOnClick = true, so their taps
 * arrive in onClick, which dispatches on the view id.
 */
package com.norvevan.barcode.generator.ui.activities.info;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.norvevan.barcode.generator.App;
import com.norvevan.barcode.generator.R;
import com.norvevan.guiframework.Inject;
import com.norvevan.guiframework.RootView;
import com.norvevan.guiframework.SmartFragment;
import com.norvevan.universaladapters.annotations.Title;

import proguard.annotation.Keep;

@RootView(R.layout.fragment_about_program)
@Title(textResID = R.string.fragment_about_program_title,
        iconResID = R.drawable.ic_assignment_late_white_48dp)
public class AboutProgramFragment extends SmartFragment {

    @Inject(R.id.currentVersion)
    TextView versionText;

    @Inject(value = R.id.tvTermOfUse, setOnClick = true)
    @Keep
    TextView terms;

    @Inject(value = R.id.tvConfidentiality, setOnClick = true)
    @Keep
    TextView conf;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // App.isExtendedVersion chooses between the extended and standart string resources. The
        // text is set again on every view creation, so it always matches the current edition.
        if (App.isExtendedVersion(getContext())) {
            versionText.setText(R.string.extended);
        }else{
            versionText.setText(R.string.standart);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvTermOfUse:
                // Each link is a string resource parsed into a Uri and passed to ACTION_VIEW, so
                // the system picks the app that opens it.
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.link_term_of_use))));
                break;
            case R.id.tvConfidentiality:
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.link_confidentiality))));
                break;
        }
    }
}
