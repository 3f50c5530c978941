/*
 * Host screen for three info tabs. onCreate installs the toolbar as the action bar with an up
 * arrow, registers HowToUseFragment, ReviewFragment and AboutProgramFragment with a
 * MyPagerAdapter, and links the pager to the tab strip.
 */
package com.norvevan.barcode.generator.ui.activities.info;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.norvevan.barcode.generator.R;
import com.norvevan.barcode.generator.ui.activities.AbsAdActivitiy;
import com.norvevan.guiframework.Inject;
import com.norvevan.guiframework.RootView;
import com.norvevan.universaladapters.MyPagerAdapter;

@RootView(R.layout.activity_info)
public class InfoActivity extends AbsAdActivitiy {

    @Inject(R.id.tabs)
    TabLayout tabLayout;
    @Inject(R.id.toolbar)
    Toolbar toolbar;
    @Inject(R.id.pager)
    ViewPager pager;

    private MyPagerAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle(R.string.info_activity_title);
        setSupportActionBar(toolbar);
        // getSupportActionBar() returns the toolbar only after setSupportActionBar, so these two
        // lines must keep their order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        adapter = new MyPagerAdapter(InfoActivity.this);

        adapter.setFragment(HowToUseFragment.class);
        adapter.setFragment(ReviewFragment.class);
        adapter.setFragment(AboutProgramFragment.class);

        pager.setAdapter(adapter);
        // Tabs are created from the pager's adapter, so setAdapter must come first and
        // setupTabIcons last, once the tabs exist.
        tabLayout.setupWithViewPager(pager);
        adapter.setupTabIcons(tabLayout);
    }
}
