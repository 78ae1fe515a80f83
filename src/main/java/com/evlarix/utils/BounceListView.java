/*
 * ListView that lets the user pull beyond the first or last row. Over-scroll is always enabled,
 * and every over-scroll call gets a vertical limit of MAX_OVERSCROLL pixels in place of the value
 * the list would pass.
 */
package com.evlarix.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A ListView that springs back when pulled past its ends. */
public class BounceListView extends ListView {

	private static final int MAX_OVERSCROLL = 100;

	public BounceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_ALWAYS);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Only the vertical maximum is replaced; the horizontal maximum keeps the caller's value.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				MAX_OVERSCROLL, isTouchEvent);
	}
}
