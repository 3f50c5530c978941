/*
 * Problem-report screen. The user types into etProblemText, and the send button passes that text,
 * with this activity as the context, to EmailSender.sendProblemReport.
 */
package com.norvevan.barcode.generator.ui.activities.info;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.EditText;

import com.norvevan.barcode.generator.R;
import com.norvevan.guiframework.Inject;
import com.norvevan.guiframework.RootView;
import com.norvevan.guiframework.SmartActivity;

import proguard.annotation.Keep;

@RootView(value = R.layout.activity_problem, title = R.string.problem_activity_title)
public class ProblemActivity extends SmartActivity {

    @Inject(value = R.id.etProblemText)
    EditText problemText;

    @Keep
    @Inject(value = R.id.send_fab, setOnClick = true)
    FloatingActionButton sendFab;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_fab:
                // The text is sent exactly as typed; an empty field still opens the mail chooser,
                // with an empty body.
                EmailSender.sendProblemReport(ProblemActivity.this,
                        problemText.getText().toString());
                break;
        }
    }
}
