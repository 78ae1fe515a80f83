/*
 * Single-wheel number picker. Call setDate before the dialog is first shown, since onCreate reads
 * title, unit, min, max and current. The wheel index is the offset from min, so current 170 with
 * min 100 starts at index 70. Confirm reports min plus the index as text.
 */
package com.evlarix.ui.pickaddress;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evlarix.R;
import com.evlarix.ui.pickaddress.wheel.widget.adapters.NumericWheelAdapter;
import com.evlarix.ui.pickaddress.wheel.widget.views.WheelView;

/** Picks a whole number between min and max on one wheel, under a title and beside its unit. */
public class ChangehighDialog extends Dialog implements View.OnClickListener {

	public interface OnHeighListener {
		void onClick(String heigh);
	}

	private WheelView wvNum;
	private int current, max, min;
	private String title, unit;
	private OnHeighListener heighListener;

	public ChangehighDialog(Context context) {
		super(context, R.style.Theme_CustomDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_myinfo_changeheigh);
		((TextView) findViewById(R.id.wv_title)).setText(title);
		((TextView) findViewById(R.id.wv_setnum_unit)).setText(unit);
		wvNum = (WheelView) findViewById(R.id.wv_setnum);
		wvNum.setViewAdapter(new NumericWheelAdapter(getContext(), min, max));
		// A current value outside min to max is clamped by setCurrentItem to the nearest end.
		wvNum.setCurrentItem(current - min);
		findViewById(R.id.btn_myinfo_sure).setOnClickListener(this);
		findViewById(R.id.btn_myinfo_cancel).setOnClickListener(this);
	}

	/**
	 * The argument order is current, max, min. If max ends up below min, the adapter's item count
	 * is zero or less.
	 */
	public void setDate(int current, int max, int min, String title, String unit) {
		this.current = current;
		this.max = max;
		this.min = min;
		this.title = title;
		this.unit = unit;
	}

	public void setHeighListener(OnHeighListener listener) {
		heighListener = listener;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_myinfo_sure && heighListener != null) {
			// Converts the index back to a value, so with min 100 and index 70 the listener gets
			// "170".
			heighListener.onClick(String.valueOf(min + wvNum.getCurrentItem()));
		}
		dismiss();
	}
}
