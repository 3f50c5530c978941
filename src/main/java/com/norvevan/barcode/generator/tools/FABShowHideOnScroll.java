/*
 * A CoordinatorLayout behavior that hides the floating action button when scrolled content
 * consumes a downward drag and shows it on an upward one. A four-value state field follows the
 * button through its hide and show animations. Each nested scroll starts by resyncing that field
 * with the button's real visibility.
 */
package com.norvevan.barcode.generator.tools;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

/**
 * Behavior for FAB.
 * Hides the FAB while the content scrolls down and shows it again while it scrolls up.
 */
public class FABShowHideOnScroll extends FloatingActionButton.Behavior
{

	public FABShowHideOnScroll()
	{
		super();
	}

	public FABShowHideOnScroll(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes)
	{
		return handleStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
	}

	@Override
	public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed)
	{
		handleNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
	}

	/**
	 * Re-reading visibility here corrects the state if something else hid or showed the button.
	 * Returning true for vertical scrolls is what makes onNestedScroll reach this behavior.
	 */
	public boolean handleStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes)
	{
		if (child.getVisibility() == View.VISIBLE)
			state = FabState.VISIBLE;
		else
			state = FabState.NOT_VISIBLE;
		return (nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL) ||
				super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
	}

	public void handleNestedScroll(final CoordinatorLayout coordinatorLayout, final FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed)
	{
		super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
		// While the state is HIDING or SHOWING neither branch matches, so repeated scroll events
		// during an animation do not start another one.
		if (dyConsumed > 0 && state == FabState.VISIBLE)
		{ //scroll down == view is going up
			// hide fab button
			state = FabState.HIDING;
			Log.d("FAB", "call hide()");
			child.hide(new FloatingActionButton.OnVisibilityChangedListener()
			{
				@Override
				public void onHidden(FloatingActionButton fab)
				{
					super.onHidden(fab);
					// The button is left INVISIBLE, and NOT_VISIBLE lets the next upward scroll
					// show it.
					fab.setVisibility(View.INVISIBLE);
					state = FabState.NOT_VISIBLE;
					Log.d("FAB", "view is hidden");

				}
			});
		}
		else if (dyConsumed < 0 && state == FabState.NOT_VISIBLE)
		{
			// show fab button
			state = FabState.SHOWING;
			Log.d("FAB", "call show()");
			child.show(new FloatingActionButton.OnVisibilityChangedListener()
			{
				@Override
				public void onShown(FloatingActionButton fab)
				{
					super.onShown(fab);
					state = FabState.VISIBLE;
					Log.d("FAB", "view is showed");
				}
			});
		}
	}

	private FabState state;

	private enum FabState
	{
		SHOWING, HIDING, VISIBLE, NOT_VISIBLE
	}
}
