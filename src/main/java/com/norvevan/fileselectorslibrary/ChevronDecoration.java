/*
 * Adds spacing and draws a right-pointing chevron between the items of a horizontal RecyclerView,
 * which here is the breadcrumb row. getItemOffsets reserves a gap after each item, and onDraw
 * fills that gap with the drawable. Both methods scale the chevron's intrinsic size by 0.7.
 */
package com.norvevan.fileselectorslibrary;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ChevronDecoration
        extends RecyclerView.ItemDecoration {

    private static final int CHEVRON_RES = R.drawable.ic_chevron_right_black_36dp;
    /**
     * Screen density is read once from the system resources. For example, at density 2 the first
     * item gets a 20 px left inset.
     */
    private static final float density = Resources.getSystem().getDisplayMetrics().density;
    private Drawable chevron;

    public ChevronDecoration(Context context) {
        this.chevron = ContextCompat.getDrawable(context, CHEVRON_RES);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        // The first item gets a left inset as well as the chevron gap. When the list holds only
        // one item, this branch wins over the last-item case.
        if (position == 0) {
            outRect.set((int) (10 * density), 0, (int) (chevron.getIntrinsicWidth() * .7), 0);
            return;
        }
        if (state.getItemCount() - 1 == position) {
            outRect.set(0, 0, (int) (3 * density), 0);
            return;
        }
        outRect.set(0, 0, (int) (chevron.getIntrinsicWidth() * .7), 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int top = parent.getPaddingTop();
        int left, right;
        final int bottom = parent.getHeight() - parent.getPaddingBottom();
        final int childCount = parent.getChildCount();
        // The loop stops one short of the child count, so no chevron follows the last visible
        // child.
        for (int i = 0; i < childCount - 1; i++) {
            left = parent.getChildAt(i).getRight();
            right = (int) (left + chevron.getIntrinsicHeight() * .7);
            chevron.setBounds(left, top, right, bottom);
            chevron.draw(c);
        }
    }
}
