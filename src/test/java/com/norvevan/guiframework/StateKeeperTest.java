/*
 * Saves annotated fields of a plain object into a Bundle with StateKeeper and restores them into a
 * new instance, using the field list collectKeepStateFields builds for the class. The fields cover
 * a Parcelable, a Serializable and a primitive, two of them private. A field of plain Object type
 * is refused with IllegalArgumentException.
 */
package com.norvevan.guiframework;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** KeepState fields saved into and restored from a Bundle, as the Smart screens do. */
@RunWith(RobolectricTestRunner.class)
public class StateKeeperTest {

    /**
     * Each KeepState value is the Bundle key its field is stored under.
     */
    private static class Screen {
        @KeepState("RECT")
        private Rect rect;
        @KeepState("NAME")
        String name;
        @KeepState("COUNT")
        private int count;
    }

    private static class Unsaveable {
        @KeepState("OBJ")
        Object value = new Object();
    }

    @Test
    public void parcelableSerializableAndPrimitiveFieldsComeBack() {
        Screen before = new Screen();
        before.rect = new Rect(1, 2, 3, 4);
        before.name = "EAN_13";
        before.count = 42;
        Bundle state = new Bundle();
        StateKeeper.saveState(before, state, StateKeeper.collectKeepStateFields(Screen.class));

        // A separate instance shows that the values come from the Bundle, not from the saved
        // object.
        Screen after = new Screen();
        StateKeeper.restoreState(after, state, StateKeeper.collectKeepStateFields(Screen.class));
        assertEquals(new Rect(1, 2, 3, 4), after.rect);
        assertEquals("EAN_13", after.name);
        assertEquals(42, after.count);
    }

    @Test(expected = IllegalArgumentException.class)
    public void fieldNeitherParcelableNorSerializableIsRefused() {
        // Object is neither Parcelable nor Serializable, so saving it throws.
        StateKeeper.saveState(new Unsaveable(), new Bundle(),
                StateKeeper.collectKeepStateFields(Unsaveable.class));
    }
}
