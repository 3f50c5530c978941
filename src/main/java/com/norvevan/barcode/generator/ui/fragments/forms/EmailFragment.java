/*
 * Email form that turns recipient, subject and body into a mailto URI; it is invalid only when all
 * three fields are empty.
 */
package com.norvevan.barcode.generator.ui.fragments.forms;

import android.net.Uri;
import android.widget.EditText;

import com.norvevan.barcode.generator.R;
import com.norvevan.guiframework.Inject;
import com.norvevan.guiframework.RootView;

@RootView(R.layout.fragment_email)
public class EmailFragment extends BaseInputFragment{
    @Inject(R.id.mail_et) EditText recipientField;
    @Inject(R.id.subject_et) EditText subjectField;
    @Inject(R.id.mail_body_et) EditText bodyField;

    @Override
    public int validate() {
        int messageId = super.validate();
        if (messageId == 0) {
            if (recipientField.length() == 0 && subjectField.length() == 0 && bodyField.length() == 0) {
                messageId = R.string.all_fields_is_empty;
            }
        }
        return messageId;
    }

    @Override
    public String getContent() {
        StringBuilder builder = new StringBuilder();
        builder.append("mailto:");
        if (recipientField.length() > 0) {
            builder.append(recipientField.getText());
        }
        if (subjectField.length() > 0){
            builder.append("?subject=").append(Uri.encode(subjectField.getText().toString()));
        }
        if (bodyField.length() > 0){
            if (subjectField.length() > 0){
                builder.append("&");
            } else {
                builder.append("?");
            }
            builder.append("body=").append(Uri.encode(bodyField.getText().toString()));
        }
        return builder.toString();
    }
}
