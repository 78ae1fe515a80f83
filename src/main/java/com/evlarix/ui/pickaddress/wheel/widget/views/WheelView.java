/*
 * Vertical LinearLayout that rebuilds its children whenever the current item, the adapter, its
 * data or the visible count changes. rebuild shows visibleItems rows centred on currentItem and
 * pads past either end with empty rows. setCurrentItem clamps to the adapter's range and notifies
 * the changing listeners before rebuilding. Touch handling turns vertical drag distance into
 * whole-item steps and a tap into a picked row. Scroll listeners hear when a drag starts and
 * finishes, and click listeners hear taps.
 */
package com.evlarix.ui.pickaddress.wheel.widget.views;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.evlarix.ui.pickaddress.wheel.widget.adapters.WheelViewAdapter;

/**
 * A vertical picker: shows the current item of its adapter in the middle with visibleItems in all,
 * and moves one item per item height dragged; a tap on an item picks it.
 */
public class WheelView extends LinearLayout {

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private int visibleItems = 5;
	private float lastY;
	private boolean dragged;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

	/**
	 * Fires when the adapter's range changes. The current item is clamped to the new last index,
	 * then the rows are rebuilt even if the index did not move, so the new values appear.
	 */
	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			setCurrentItem(Math.min(currentItem, Math.max(0, viewAdapter.getItemsCount() - 1)));
			rebuild();
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public void setViewAdapter(WheelViewAdapter adapter) {
		if (viewAdapter != null) {
			viewAdapter.unregisterDataSetObserver(dataObserver);
		}
		viewAdapter = adapter;
		// The adapter must not be null, since it is used right away; the old adapter is
		// unregistered first so that it stops driving this wheel.
		viewAdapter.registerDataSetObserver(dataObserver);
		rebuild();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		rebuild();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * With no items the index stays as it was. With 12 items, 15 becomes 11 and -2 becomes 0.
	 * Setting the same index does nothing, not even a rebuild.
	 */
	public void setCurrentItem(int index) {
		int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
		if (count == 0) {
			return;
		}
		index = Math.max(0, Math.min(count - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			rebuild();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void addClickingListener(OnWheelClickedListener listener) {
		clickingListeners.add(listener);
	}

	private void rebuild() {
		removeAllViews();
		if (viewAdapter == null) {
			return;
		}
		// With visibleItems 5, half is 2, so rows currentItem-2 to currentItem+2 are shown. An
		// even count such as 4 also shows 5 rows, since half is 2 either way.
		int half = visibleItems / 2;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			// Positions before 0 or past the last item get empty rows, which keeps the current
			// item in the middle.
			View item = i >= 0 && i < viewAdapter.getItemsCount() ? viewAdapter.getItem(i, null, this)
					: viewAdapter.getEmptyItem(null, this);
			if (item != null) {
				item.setSelected(i == currentItem);
				addView(item);
			}
		}
	}

	private int itemHeight() {
		// Before layout getHeight is 0, so the result is never below 1; this keeps the step
		// division finite.
		return getChildCount() == 0 ? 1 : Math.max(1, getHeight() / getChildCount());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragged = false;
			// Returning true on down is what makes the view receive the following move and up
			// events.
			return true;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves up. Dragging up by 2.5 row heights gives 2 steps and
			// advances two items; the cast truncates toward zero, so smaller moves wait for more
			// distance.
			int steps = (int) ((lastY - event.getY()) / itemHeight());
			if (steps != 0) {
				if (!dragged) {
					dragged = true;
					for (OnWheelScrollListener listener : scrollingListeners) {
						listener.onScrollingStarted(this);
					}
				}
				// Only whole steps are taken off lastY, so the leftover half row carries into the
				// next move event.
				lastY -= steps * itemHeight();
				setCurrentItem(currentItem + steps);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (dragged) {
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingFinished(this);
				}
			} else {
				// The row index from the top, offset so that the middle row maps to currentItem.
				// With 5 visible rows and currentItem 7, a tap in row 0 gives 5. Click listeners
				// get this raw value, which may be out of range; setCurrentItem then clamps it.
				int tapped = currentItem - visibleItems / 2 + (int) (event.getY() / itemHeight());
				for (OnWheelClickedListener listener : clickingListeners) {
					listener.onItemClicked(this, tapped);
				}
				setCurrentItem(tapped);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
