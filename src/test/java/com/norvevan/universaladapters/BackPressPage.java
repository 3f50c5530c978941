package com.norvevan.universaladapters;

import android.support.v4.app.Fragment;

/** A pager page that takes Back, for MyPagerAdapterTest. */
public class BackPressPage extends Fragment implements MyPagerAdapter.BackPressHandler {
    @Override
    public boolean handleBackPress() {
        return true;
    }
}
