/*
 * Draws a divider drawable below each attached child of a RecyclerView, spanning the width between
 * the parent's left and right padding. The drawable comes from the theme's list divider attribute
 * or from a given drawable resource.
 */
package com.norvevan.universaladapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import proguard.annotation.Keep;

@Keep
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] dividerAttrs = new int[] { android.R.attr.listDivider };
    private Drawable divider;

    @Keep
    public DividerItemDecoration(Context context) {

        TypedArray a = context.obtainStyledAttributes(dividerAttrs);
        divider = a.getDrawable(0);
        // The TypedArray is a pooled object, so it is recycled once the drawable has been read.
        a.recycle();
    }

    @Keep
    public DividerItemDecoration(Context context, int resId) {
        divider = ContextCompat.getDrawable(context, resId);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        View child;
        RecyclerView.LayoutParams params;
        int top, bottom;
        for (int i = 0; i < childCount; i++) {
            child = parent.getChildAt(i);
            params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider starts below the child's bottom margin. With a bottom of 200 and a
            // margin of 8, it spans from 208 to 208 plus the drawable's intrinsic height.
            top = child.getBottom() + params.bottomMargin;
            bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
