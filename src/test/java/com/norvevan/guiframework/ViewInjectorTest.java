/*
 * Binds Inject-annotated fields of ViewFinder implementations to views looked up through byId, and
 * wires onClick when setOnClick is set. Finder builds a FrameLayout holding one TextView with id
 * TEXT. An id with no view leaves its field null, while two fields on one id, or a field whose
 * type does not match the view, make injectViews throw.
 */
package com.norvevan.guiframework;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Binding of Inject fields to views, and the id clash / wrong type that stop it. */
@RunWith(RobolectricTestRunner.class)
public class ViewInjectorTest {

    /**
     * Small ids set by hand on the test views; OTHER is never added to the tree.
     */
    private static final int TEXT = 1;
    private static final int OTHER = 2;

    /**
     * Its constructor builds the view tree before injectViews runs, so byId can find TEXT.
     */
    private abstract static class Finder implements ViewFinder {
        final FrameLayout root = new FrameLayout(RuntimeEnvironment.getApplication());
        View clicked;

        Finder() {
            TextView text = new TextView(root.getContext());
            text.setId(TEXT);
            root.addView(text);
        }

        @Override
        public <T extends View> T byId(int id) {
            return root.findViewById(id);
        }

        @Override
        public void onClick(View v) {
            // Records which view was clicked, so the test can check that the click reached this
            // finder.
            clicked = v;
        }
    }

    private static class Good extends Finder {
        @Inject(value = TEXT, setOnClick = true)
        private TextView text;
        @Inject(OTHER)
        TextView missing;
    }

    private static class Clash extends Finder {
        @Inject(TEXT)
        TextView first;
        @Inject(TEXT)
        TextView second;
    }

    private static class WrongType extends Finder {
        @Inject(TEXT)
        Button button;
    }

    @Test
    public void bindsFieldsAndClicks() {
        Good good = new Good();
        ViewInjector.injectViews(good);
        assertSame(good.root.findViewById(TEXT), good.text);
        // A missing view leaves its field null instead of throwing.
        assertSame(null, good.missing);
        good.text.performClick();
        assertSame(good.text, good.clicked);
    }

    @Test
    public void sameIdTwiceOrWrongViewTypeThrows() {
        try {
            // Two fields bound to TEXT fail with a message starting "Unique identifier constraint
            // failed".
            ViewInjector.injectViews(new Clash());
            fail("two fields bound to one id");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Unique identifier constraint failed"));
        }
        try {
            // Binding the TextView to a Button field fails with IllegalArgumentException.
            ViewInjector.injectViews(new WrongType());
            fail("a TextView was bound to a Button field");
        } catch (IllegalArgumentException expected) {
        }
    }
}
