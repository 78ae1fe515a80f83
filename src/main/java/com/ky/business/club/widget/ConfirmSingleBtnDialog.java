/*
 * Shows a one-button confirmation dialog with the same style as the two-button dialog but its own
 * layout. Callers can set a title, a prompt and a confirm label. Pressing the confirm area
 * notifies the optional PriorityListener and then dismisses the dialog.
 */
package com.ky.business.club.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlarix.R;

public class ConfirmSingleBtnDialog extends Dialog implements DialogInterface {
	LinearLayout linearOk;
	TextView tv_title, tv_sure, tv_content;
	private PriorityListener listener;
	public ConfirmSingleBtnDialog(Context context) {
		super(context, R.style.widget_dialog_confim);
		this.setContentView(R.layout.widget_dialog_single_confirm);
		initView();
		initListener();
	}
	/**
	 * Calls the one-argument constructor first so the views and the click handler are ready before
	 * the listener is stored; the handler reads the field at click time.
	 */
	public ConfirmSingleBtnDialog(Context context,PriorityListener listener) {
		this(context);
		this.listener = listener;
	}

	public void setPromptContext(String contentText) {
		tv_content.setText(contentText);
	}
	
	public void setTitleAndBtns(String titleText, String sureText, String cancleText){
		tv_title.setText(titleText);
		tv_sure.setText(sureText);
	}

	private void initView() {
		linearOk = (LinearLayout) findViewById(R.id.ll_button_ok);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_sure  = (TextView) findViewById(R.id.tv_sure);
		tv_content = (TextView) findViewById(R.id.tv_content);
	}

	public void setPriorityListener(PriorityListener listener) {
		this.listener = listener;
	}

	/**
	 * Only the confirm area gets a handler, because this layout has no cancel area.
	 */
	private void initListener() {
		linearOk
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// With no listener set, the tap just closes the dialog.
						if (listener != null) {
							listener.refreshPriorityUI();
						}
						dismiss();
					}
				});
	}

	/**
	 * A separate nested type with only the confirm callback, so a ConfirmDialog.PriorityListener
	 * can't be passed here unless the same class implements both.
	 */
	public interface PriorityListener {
		public void refreshPriorityUI();
	}
}
