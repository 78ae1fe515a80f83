/*
 * Dialog with three WheelViews whose positions are indices: index 0 on the year wheel is
 * FIRST_YEAR, and index 0 on the month and day wheels is 1. Call setDate before the dialog is
 * first shown, because onCreate reads year, month and day to place the wheels; the defaults are 1
 * January 1990. Changing the year or month resets the range of the day adapter. The confirm button
 * reports the three values as strings.
 */
package com.evlarix.ui.pickaddress;

import java.util.Calendar;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.evlarix.R;
import com.evlarix.ui.pickaddress.wheel.widget.adapters.NumericWheelAdapter;
import com.evlarix.ui.pickaddress.wheel.widget.views.OnWheelChangedListener;
import com.evlarix.ui.pickaddress.wheel.widget.views.WheelView;

/** Picks a birthday on year, month and day wheels; the day wheel follows the month's length. */
public class ChangeBirthDialog extends Dialog implements View.OnClickListener {

	public interface OnBirthListener {
		void onClick(String year, String month, String day);
	}

	private static final int FIRST_YEAR = 1900;
	private WheelView wvYear, wvMonth, wvDay;
	private NumericWheelAdapter dayAdapter;
	private int year = 1990, month = 1, day = 1;
	private OnBirthListener birthListener;

	public ChangeBirthDialog(Context context) {
		super(context, R.style.Theme_CustomDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_myinfo_changebirth);
		wvYear = (WheelView) findViewById(R.id.wv_birth_year);
		wvMonth = (WheelView) findViewById(R.id.wv_birth_month);
		wvDay = (WheelView) findViewById(R.id.wv_birth_day);
		wvYear.setViewAdapter(new NumericWheelAdapter(getContext(), FIRST_YEAR, Calendar.getInstance().get(Calendar.YEAR)));
		wvMonth.setViewAdapter(new NumericWheelAdapter(getContext(), 1, 12));
		// The first day range uses the preset year and month. For February 1990 that is 1 to 28,
		// so a preset day of 30 is clamped to index 27.
		dayAdapter = new NumericWheelAdapter(getContext(), 1, daysIn(year, month));
		wvDay.setViewAdapter(dayAdapter);
		wvYear.setCurrentItem(year - FIRST_YEAR);
		wvMonth.setCurrentItem(month - 1);
		wvDay.setCurrentItem(day - 1);
		// One listener serves both wheels and rereads both current items, so it works whichever
		// wheel changed. setRange notifies the day wheel, which clamps its position: going from 31
		// March to February 2000 leaves day index 28, the 29th. The listeners are added after the
		// initial setCurrentItem calls, so the starting placement triggers no update.
		OnWheelChangedListener monthChanged = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				dayAdapter.setRange(1, daysIn(FIRST_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem() + 1));
			}
		};
		wvYear.addChangingListener(monthChanged);
		wvMonth.addChangingListener(monthChanged);
		findViewById(R.id.btn_myinfo_sure).setOnClickListener(this);
		findViewById(R.id.btn_myinfo_cancel).setOnClickListener(this);
	}

	public void setDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public void setBirthdayListener(OnBirthListener listener) {
		birthListener = listener;
	}

	/**
	 * Calendar months are zero-based, hence month - 1. The day is set to 1 so that today's date,
	 * such as the 31st, cannot roll into the next month before the maximum is read. For example,
	 * daysIn(2001, 2) is 28.
	 */
	private static int daysIn(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_myinfo_sure && birthListener != null) {
			birthListener.onClick(String.valueOf(FIRST_YEAR + wvYear.getCurrentItem()),
					String.valueOf(wvMonth.getCurrentItem() + 1), String.valueOf(wvDay.getCurrentItem() + 1));
		}
		// Both buttons close the dialog; only the confirm button, and only when a listener is set,
		// reports a value.
		dismiss();
	}
}
