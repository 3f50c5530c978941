package com.norvevan.universaladapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvevan.universaladapters.annotations.Binder;
import com.norvevan.universaladapters.annotations.LayoutContainer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UniversalAdapterTest {

    @LayoutContainer(android.R.layout.simple_list_item_1)
    private static class Row {
        final String name;

        Row(String name) {
            this.name = name;
        }

        @Binder(android.R.id.text1)
        void bind(TextView text) {
            text.setText(name);
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private final List<String> events = new ArrayList<>();
    private RecyclerView list;
    private iAdapter<Row> adapter;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        activity.setContentView(list);
        adapter = iAdapter.Builder.createBuilder(Row.class, list)
                .withItems(Arrays.asList(new Row("a"), new Row("b"), new Row("c"), new Row("d"), new Row("e")))
                .withMultichoiseModeListener(new MultiChoiseListener() {
                    @Override
                    public void onStartMultiselect() {
                        events.add("start");
                    }

                    @Override
                    public void onStopMultiselect() {
                        events.add("stop");
                    }

                    @Override
                    public void onCheckedCountChanged(int count) {
                        events.add(String.valueOf(count));
                    }
                })
                .build();
    }

    @Test
    public void checkedIndexesFollowChecksAndSelectAllToggles() {
        row(1).performLongClick();
        row(3).performLongClick();
        row(4).performLongClick();
        row(3).performClick();
        assertArrayEquals(new int[]{1, 4}, adapter.getCheckedIndexes());
        assertEquals("[b, e]", adapter.getCheckedItems().toString());
        assertEquals("[start, 1, 2, 3, 2]", events.toString());

        // Four of five checked, with an unchecked entry left behind by row 3.
        row(0).performClick();
        row(2).performClick();
        adapter.selectAll();
        assertArrayEquals(new int[]{0, 1, 2, 3, 4}, adapter.getCheckedIndexes());
        assertEquals("5", events.get(events.size() - 1));
        adapter.selectAll();
        assertArrayEquals(new int[0], adapter.getCheckedIndexes());
        assertEquals("stop", events.get(events.size() - 1));
    }

    @Test
    public void removeSelectedItemsReportsEachRemovedItem() {
        row(0).performLongClick();
        row(2).performLongClick();
        row(4).performLongClick();
        final List<Row> removed = new ArrayList<>();
        adapter.removeSelectedItems(new ItemRemovingCallback<Row>() {
            @Override
            public boolean doItemRemove(int where, Row what) {
                return true;
            }

            @Override
            public void onItemWasRemoved(Row what) {
                removed.add(what);
            }
        });
        assertEquals("[e, c, a]", removed.toString());
        assertEquals("[b, d]", adapter.getItems().toString());
        assertEquals(0, adapter.getCheckedCount());
        assertEquals("stop", events.get(events.size() - 1));
        assertEquals("b", ((TextView) row(0)).getText().toString());
    }

    private View row(int position) {
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
