/*
 * Handles a long click on an item view, given its data and position.
 */
package com.norvevan.universaladapters;

import android.view.View;

import proguard.annotation.Keep;

@Keep
public interface OnItemLongClickListener<X> {
	@Keep
	boolean onItemLongClick(View view, X what, int position);
}
