/*
 * Checks that a SmartFragment declaring a menu through RootView shows its options menu again after
 * detach destroys its view and attach rebuilds it. Each commitNow runs its transaction at once, so
 * the state can be read straight after.
 */
package com.norvevan.guiframework;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.norvevan.barcode.generator.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The options menu of a screen fragment follows its view. */
@RunWith(RobolectricTestRunner.class)
public class SmartFragmentTest {

    /**
     * The layout and menu are existing resources, used only so the fragment has a view and a menu
     * to toggle.
     */
    @RootView(value = R.layout.fragment_how_to_use, menuResource = R.menu.history_action_menu)
    public static class MenuPage extends SmartFragment {
    }

    @Test
    public void menuShowsAgainWhenTheViewComesBack() {
        FragmentManager fragments = Robolectric.buildActivity(AppCompatActivity.class).setup().get()
                .getSupportFragmentManager();
        MenuPage page = new MenuPage();
        fragments.beginTransaction().add(android.R.id.content, page).commitNow();
        fragments.beginTransaction().detach(page).commitNow();
        // Detach hides the menu; attach must bring it back.
        assertFalse(page.isMenuVisible());
        fragments.beginTransaction().attach(page).commitNow();
        assertTrue(page.isMenuVisible());
    }
}
