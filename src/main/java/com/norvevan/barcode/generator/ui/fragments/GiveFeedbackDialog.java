/*
 * Shows a three-button feedback prompt and reports which button the user pressed as a
 * FeedbackAction. The callback comes from newInstance or, if none was set there, from the hosting
 * activity, and it is resolved in onCreateView before any click can arrive. onClick then maps the
 * clicked view's id to an action and forwards it together with the dialog itself.
 */
package com.norvevan.barcode.generator.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.norvevan.barcode.generator.R;

public class GiveFeedbackDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Set by newInstance, or else taken from the activity in onCreateView; it is held only in this
     * field and is not stored in the fragment arguments.
     */
    private FeedbackActionListener listener;

    public static GiveFeedbackDialog newInstance(FeedbackActionListener listener) {
        GiveFeedbackDialog dialog = new GiveFeedbackDialog();
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_give_feedback, container, false);
        giveFeedbackButton = root.findViewById(R.id.giveFeedbackButton);
        doItLaterButton = root.findViewById(R.id.doItLaterButton);
        neverShowButton = root.findViewById(R.id.neverShowButton);

        giveFeedbackButton.setOnClickListener(this);
        doItLaterButton.setOnClickListener(this);
        neverShowButton.setOnClickListener(this);

        FragmentActivity activity = getActivity();
        // A null listener means the dialog was built without newInstance, for example through the
        // no-arg constructor when the system recreates it. The host activity must then implement
        // FeedbackActionListener, or creating the view fails with a RuntimeException.
        if (listener == null) {
            if (activity != null && activity instanceof FeedbackActionListener) {
                listener = (FeedbackActionListener) activity;
            } else {
                throw new RuntimeException("Calling activity must implement OnActionSelectedListener callback");
            }
        }

        return root;
    }

    private Button giveFeedbackButton, doItLaterButton, neverShowButton;


    @Override
    public void onClick(View v) {
        // Stays null for any id other than the three buttons, so such clicks are ignored. The
        // dialog never dismisses itself here; the listener receives the dialog instance and
        // decides what to do with it.
        FeedbackAction action = null;
        switch (v.getId()) {
            case R.id.giveFeedbackButton:
                action = FeedbackAction.GIVE_FEEDBACK;
                break;
            case R.id.doItLaterButton:
                action = FeedbackAction.DO_IT_LATER;
                break;
            case R.id.neverShowButton:
                action = FeedbackAction.NEVER_SHOW;
                break;
        }
        if (action != null) {
            listener.onFeedbackAction(this, action);
        }
    }

    public interface FeedbackActionListener {
        void onFeedbackAction(GiveFeedbackDialog dialog, FeedbackAction action);
    }

    public enum FeedbackAction {
        GIVE_FEEDBACK,
        DO_IT_LATER,
        NEVER_SHOW
    }
}
