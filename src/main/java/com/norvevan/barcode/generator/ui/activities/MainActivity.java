/*
 * Sets up a pager whose adapter holds StartFragment and then HistoryFragment, links the pager to
 * the tab layout and gives the tabs icons. On a fresh start, if the feedback preference still
 * reads true, it shows GiveFeedbackDialog. The user's choice comes back through onFeedbackAction.
 * Choosing never-show writes false to that preference, which stops the prompt at later starts.
 */
package com.norvevan.barcode.generator.ui.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.norvevan.barcode.generator.R;
import com.norvevan.barcode.generator.ui.activities.info.InfoActivity;
import com.norvevan.barcode.generator.ui.activities.info.ShareActivity;
import com.norvevan.barcode.generator.ui.fragments.GiveFeedbackDialog;
import com.norvevan.barcode.generator.ui.fragments.HistoryFragment;
import com.norvevan.barcode.generator.ui.fragments.StartFragment;
import com.norvevan.guiframework.Inject;
import com.norvevan.guiframework.RootView;
import com.norvevan.universaladapters.MyPagerAdapter;

/**
 * Launcher: the create and history tabs, the menu to settings and info, and the feedback prompt.
 */
@RootView(value = R.layout.activity_main, menuResource = R.menu.menu_main,
        displayHomeAsUpEnabled = false)
public class MainActivity extends AbsAdActivitiy implements GiveFeedbackDialog.FeedbackActionListener {

    /**
     * Tag under which the dialog is added to the support fragment manager.
     */
    private static final String FEEDBACK_DIALOG_TAG = "GiveFeedbackDialog";

    @Inject(R.id.tabs)
    TabLayout tabLayout;
    @Inject(R.id.pager)
    ViewPager pager;

    private MyPagerAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new MyPagerAdapter(MainActivity.this);

        // Tabs appear in the order the fragments are added.
        adapter.setFragment(StartFragment.class);
        adapter.setFragment(HistoryFragment.class);

        pager.setAdapter(adapter);
        // setupWithViewPager creates the tabs from the adapter, so setupTabIcons has to run after
        // it to find tabs to decorate.
        tabLayout.setupWithViewPager(pager);
        adapter.setupTabIcons(tabLayout);

        // Only on a fresh start; a recreated dialog comes back with the fragment manager's state.
        if (savedInstanceState == null && getPref(R.string.key_feedback, true)) {
            // The default is true: with nothing stored, the dialog shows. Only the NEVER_SHOW
            // branch below stores false.
            GiveFeedbackDialog.newInstance(this)
                    .show(getSupportFragmentManager(), FEEDBACK_DIALOG_TAG);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                startActivity(SettingsActivity.class);
                return true;
            case R.id.action_info:
                startActivity(InfoActivity.class);
                return true;
            default:
                // Menu items other than settings and info go to the base class.
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onFeedbackAction(GiveFeedbackDialog dialog, GiveFeedbackDialog.FeedbackAction action) {
        switch (action) {
            case GIVE_FEEDBACK:
                startActivity(ShareActivity.class);
                break;
            case NEVER_SHOW:
                savePref(R.string.key_feedback, false);
                break;
            case DO_IT_LATER:
                // DO_IT_LATER stores nothing, so the dialog returns on the next fresh start.
                break;
        }
        // Every action ends by dismissing the dialog, including GIVE_FEEDBACK after ShareActivity
        // has been started.
        dialog.dismiss();
    }
}
