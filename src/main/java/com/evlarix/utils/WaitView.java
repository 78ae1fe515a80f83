/*
 * Builds a dialog from the layout resource and style given at construction, then shows and hides
 * it on demand. showWaitPop creates the dialog on first use and shows it unless it is already
 * visible. dismiss hides it but keeps the instance, so later shows reuse it.
 */
package com.evlarix.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public class WaitView {
	private static final String TAG = WaitView.class.getName();
	private final Context context;
	private int mStyle;
	private int mLayout;
	private Dialog waitPop;
	private boolean cancelAble = true;

	public WaitView(Context context, boolean cancelAble, int layout, int style,
			int string) {
		this.context = context;
		this.cancelAble = cancelAble;
		mLayout = layout;
		mStyle = style;
	}

	private void createWaitPop() {
		if (waitPop == null) {
			waitPop = new Dialog(context, mStyle);
		}

		LayoutInflater inflater = LayoutInflater.from(context);

		// The layout's root view must be a LinearLayout because of this cast.
		LinearLayout layout = (LinearLayout) inflater.inflate(mLayout, null);

		waitPop.setContentView(layout);

		// Touches outside never close the dialog, and cancelling, as with the back key, works only
		// when cancelAble was true at construction.
		waitPop.setCanceledOnTouchOutside(false);
		if (cancelAble) {
			waitPop.setCancelable(true);
		} else {
			waitPop.setCancelable(false);
		}
		waitPop.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
	}

	public void showWaitPop() {
		try {
			// Only the first call builds the dialog; later calls reuse the same instance even
			// after a dismiss.
			if (waitPop == null) {
				createWaitPop();
			}
			if (!waitPop.isShowing())
				waitPop.show();
		} catch (Exception e) {
		}
	}

	public boolean isShowing() {
		return waitPop != null ? waitPop.isShowing() : false;
	}

	public void dismiss() {
		if (waitPop == null)
			return;
		try {
			// Dismisses only while the dialog is showing; an IllegalArgumentException from dismiss
			// is printed and otherwise ignored.
			if ((waitPop.isShowing()) && (context != null))
				waitPop.dismiss();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
}
