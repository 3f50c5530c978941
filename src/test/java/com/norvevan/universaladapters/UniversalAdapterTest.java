/*
 * Drives the adapter built by iAdapter.Builder over a RecyclerView in a Robolectric activity, with
 * rows "a" to "e" and a multiselect listener that logs to events. The tests cover checking by long
 * click and click, select-all toggling, and removal of selected rows and single rows. They also
 * cover the list-widget getView path, header, footer and empty rows, and dropping an async result
 * that belongs to an earlier bind. row() must run before any row view is used, because holders
 * exist only after the list is laid out.
 */
package com.norvevan.universaladapters;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvevan.universaladapters.annotations.Binder;
import com.norvevan.universaladapters.annotations.LayoutContainer;
import com.norvevan.universaladapters.annotations.async.AsyncOperation;
import com.norvevan.universaladapters.annotations.async.AsyncPostCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

@RunWith(RobolectricTestRunner.class)
public class UniversalAdapterTest {

    /**
     * toString returns the name, so lists of rows print as "[b, e]".
     */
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

    @LayoutContainer(android.R.layout.simple_list_item_1)
    private static class SlowRow {
        /**
         * Shared by every SlowRow. load() for "slow" blocks on it until the async test counts it
         * down in its finally block.
         */
        static final CountDownLatch release = new CountDownLatch(1);
        final String name;

        SlowRow(String name) {
            this.name = name;
        }

        @Binder(android.R.id.text1)
        void bind(TextView text) {
            text.setText(name);
        }

        /**
         * For "fast" this returns "FAST" at once. For "slow" it waits on the latch, so the shown
         * text stays as bound.
         */
        @AsyncOperation(android.R.id.text1)
        String load() throws InterruptedException {
            if (name.equals("slow")) release.await();
            return name.toUpperCase();
        }

        @AsyncPostCallback(android.R.id.text1)
        void show(TextView text, String loaded) {
            text.setText(loaded);
        }
    }

    /**
     * Listener calls in order: "start", each checked count as a string, and "stop".
     */
    private final List<String> events = new ArrayList<>();
    private RecyclerView list;
    private iAdapter<Row> adapter;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        activity.setContentView(list);
        // The five rows sit at positions 0 to 4.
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
        // Trace: the long click on 1 starts multiselect (start, 1), on 3 gives 2, on 4 gives 3.
        // The plain click on 3 unchecks it and gives 2, leaving {1, 4}.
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
        // Each doItemRemove returns true, so all three checked rows go. The expected order e, c, a
        // shows they are removed from the highest index down.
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
        // Position 0 is rebound to "b" once "a" is gone.
        assertEquals("b", ((TextView) row(0)).getText().toString());
    }

    @Test
    public void removalShiftsTheCheckedRowsBehindIt() {
        row(3).performLongClick();
        // d and e are checked at 3 and 4. After b is removed with a null callback they sit at 2
        // and 3 and stay checked.
        row(4).performLongClick();
        ((UniversalAdapter<Row>) adapter).removeItemAt(1, null);
        assertEquals("[d, e]", adapter.getCheckedItems().toString());
        // Lays out the list so a holder for position 0 exists. Removing "a" through it moves d and
        // e to 1 and 2.
        row(0);
        adapter.handleRemoveEvent(list.findViewHolderForAdapterPosition(0), null);
        assertArrayEquals(new int[]{1, 2}, adapter.getCheckedIndexes());
        assertEquals("[d, e]", adapter.getCheckedItems().toString());
    }

    @Test
    public void listWidgetPathReturnsTheBoundRowAndEnablesIt() {
        // A null convertView makes the adapter create a row and bind it to item 1, "b".
        View view = adapter.getView(1, null, list);
        assertEquals("b", ((TextView) view).getText().toString());
        assertTrue(adapter.isEnabled(0));
    }

    @Test
    public void headerFooterAndEmptyRowsCountOnlyWhenShown() {
        // Not attached to any list, so only the observer below sees its changes.
        UniversalAdapter<Row> rows = new UniversalAdapter<>(Row.class, new ArrayList<Row>());
        final List<String> notified = new ArrayList<>();
        rows.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) {
                notified.add("+" + start);
            }

            @Override
            public void onItemRangeRemoved(int start, int count) {
                notified.add("-" + start);
            }
        });
        // an empty list without show-on-empty has no header or footer row
        rows.setHeaderView(new View(list.getContext()), false);
        rows.setFooterView(new View(list.getContext()), false);
        assertEquals("[]", notified.toString());
        rows.addAll(Arrays.asList(new Row("a"), new Row("b"), new Row("c")));
        // and a list with items has no empty row
        rows.setEmptyView(new View(list.getContext()));
        // Still empty: neither addAll nor setEmptyView reported a ranged insert or removal.
        assertEquals("[]", notified.toString());
        // With items present the header takes position 0, so item 0 is reported at 1.
        rows.remove(0);
        assertEquals("[-1]", notified.toString());

        rows.setHeaderShown(false);
        rows.setFooterShown(false);
        notified.clear();
        assertEquals(1, rows.getItemViewType(1));
        // With header and footer hidden, b and c sit at 0 and 1. The null callback still removes
        // both, c before b, giving "-1, -0".
        rows.selectAll();
        rows.removeSelectedItems(null);
        assertEquals("[-1, -0]", notified.toString());
    }

    @Test
    public void aResultOfAnEarlierBindIsDropped() throws Exception {
        UniversalAdapter<SlowRow> rows = new UniversalAdapter<>(SlowRow.class,
                Arrays.asList(new SlowRow("fast"), new SlowRow("slow")));
        // View type 1 creates a content row holder without attaching it.
        RecyclerView.ViewHolder holder = rows.onCreateViewHolder(list, 1);
        ShadowLooper.idleMainLooper();
        try {
            rows.onBindViewHolder(holder, 0);
            // Waits up to 250 × 20 ms = 5 s until the fast result has been posted to the main
            // looper.
            for (int i = 0; i < 250 && shadowMainLooper().isIdle(); i++) {
                Thread.sleep(20);
            }
            // rebound before the queued result of the first bind is handled
            rows.onBindViewHolder(holder, 1);
            ShadowLooper.idleMainLooper();
            assertEquals("slow", ((TextView) holder.itemView).getText().toString());
        } finally {
            // Releases the blocked "slow" load so its thread does not stay parked after the test.
            SlowRow.release.countDown();
        }
    }

    /**
     * Idles queued work, then measures and lays out the list at 480 × 1600, so RecyclerView
     * creates holders. A position that is not laid out has no holder and fails here.
     */
    private View row(int position) {
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
