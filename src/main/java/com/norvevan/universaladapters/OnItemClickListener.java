/*
 * Receives a click on an item's view, with its data and position.
 */
package com.norvevan.universaladapters;

import android.view.View;

import proguard.annotation.Keep;

@Keep
public interface OnItemClickListener<X> {
    @Keep
    void onItemClick(View view, X wrappedData, int position);
}
