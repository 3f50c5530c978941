/*
 * Builds the info screen with Robolectric and checks its pager's adapter: three pages in a fixed
 * order with titles and an icon, no second copy of a page class, and removal by canonical class
 * name. Removal shifts the remaining pages down, and a removed page stops handling Back.
 */
package com.norvevan.universaladapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.norvevan.barcode.generator.R;
import com.norvevan.barcode.generator.ui.activities.info.AboutProgramFragment;
import com.norvevan.barcode.generator.ui.activities.info.HowToUseFragment;
import com.norvevan.barcode.generator.ui.activities.info.InfoActivity;
import com.norvevan.barcode.generator.ui.activities.info.ReviewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Pages of the info screen's pager: order, titles, adding twice and removal. */
@RunWith(RobolectricTestRunner.class)
public class MyPagerAdapterTest {

    @Test
    public void pagesKeepOrderAndTitlesAndFirstCanBeRemoved() {
        // setup() drives the activity to the resumed state, so the pager and its adapter exist
        // before they are read.
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        MyPagerAdapter adapter = (MyPagerAdapter) pager.getAdapter();

        assertEquals(3, adapter.getCount());
        assertEquals("How to use", adapter.getPageTitle(0));
        assertEquals("About", adapter.getPageTitle(2));
        assertEquals(R.drawable.ic_favorite_white_48dp, adapter.getIconResId(1));
        assertTrue(adapter.getItem(1) instanceof ReviewFragment);
        // ReviewFragment is already a page, so setFragment returns false and the count stays at 3.
        assertFalse(adapter.setFragment(ReviewFragment.class));
        assertTrue(adapter.setFragment(Fragment.class)); // no @Title: the index is the title
        // The added page lands at index 3, so its title is "3".
        assertEquals("3", adapter.getPageTitle(3));
        assertEquals(4, adapter.getCount());

        adapter.removeFragment(HowToUseFragment.class.getCanonicalName());
        // An unknown name removes nothing; the count goes from 4 to 3 only through the removal
        // above.
        adapter.removeFragment("no.such.Page");
        // Runs queued main-thread work so the fragment manager reflects the removal before the
        // checks below.
        ShadowLooper.idleMainLooper();
        assertEquals(3, adapter.getCount());
        // Every page moved down by one: Review from 1 to 0, About from 2 to 1.
        assertEquals("Review", adapter.getPageTitle(0));
        assertTrue(adapter.getItem(1) instanceof AboutProgramFragment);
        assertEquals(ReviewFragment.class, activity.getSupportFragmentManager()
                .getFragments().get(0).getClass());

        // a removed page no longer takes Back
        adapter.setFragment(BackPressPage.class);
        assertTrue(adapter.getItem(3) instanceof BackPressPage);
        assertTrue(adapter.handleBackPressedEvent());
        adapter.removeFragment(BackPressPage.class.getCanonicalName());
        // The same call that returned true above now returns false, because the page that answered
        // it is gone.
        assertFalse(adapter.handleBackPressedEvent());
    }
}
