/*
 * Adapter that works out its rows from min and max instead of storing them: index i shows min + i,
 * and the count is max - min + 1. setRange changes the bounds and notifies every registered
 * observer; this is how a WheelView rebuilds and clamps its position. The row views are TextViews
 * that recolour themselves when selected.
 */
package com.evlarix.ui.pickaddress.wheel.widget.adapters;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The whole numbers from min to max, as text rows for a WheelView; the current one is darker. */
public class NumericWheelAdapter implements WheelViewAdapter {

	private final Context context;
	private int min;
	private int max;
	private final List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

	public NumericWheelAdapter(Context context, int min, int max) {
		this.context = context;
		this.min = min;
		this.max = max;
	}

	public void setRange(int min, int max) {
		this.min = min;
		this.max = max;
		for (DataSetObserver observer : observers) {
			observer.onChanged();
		}
	}

	public int getItemValue(int index) {
		return min + index;
	}

	@Override
	public int getItemsCount() {
		// For example, 1 to 12 gives 12 items; a max one below min gives 0.
		return max - min + 1;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView text = (TextView) getEmptyItem(convertView, parent);
		text.setText(String.valueOf(getItemValue(index)));
		return text;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// A recycled TextView is reused as it is, and only a newly made one gets the colour
		// override. WheelView always passes null here, so its rows are always new ones.
		TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context) {
			@Override
			public void setSelected(boolean selected) {
				super.setSelected(selected);
				// Selected rows are black and the others grey; WheelView.rebuild marks only the
				// middle row as selected.
				setTextColor(selected ? Color.BLACK : Color.GRAY);
			}
		};
		text.setGravity(Gravity.CENTER);
		text.setTextSize(18);
		text.setPadding(0, 8, 0, 8);
		return text;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
}
