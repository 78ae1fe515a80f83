/*
 * Shows a two-button confirmation dialog built from a fixed layout and style. Callers can set its
 * title, prompt and button labels, and it reports which button was pressed through a
 * PriorityListener before closing itself. The views are looked up once in the constructor, so the
 * text setters can be called right after construction.
 */
package com.ky.business.club.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlarix.R;

public class ConfirmDialog extends Dialog implements DialogInterface {
	LinearLayout linearOk, linearCancel;
	TextView tv_title, tv_sure, tv_cancel, tv_content;
	/**
	 * May stay null; both click handlers check it and then just dismiss the dialog.
	 */
	private PriorityListener listener;
	public ConfirmDialog(Context context) {
		super(context, R.style.widget_dialog_confim);
		this.setContentView(R.layout.widget_dialog_confirm);
		initView();
		initListener();
	}
	/**
	 * Delegates to the one-argument constructor first, so the views and click handlers exist
	 * before the listener is stored; the handlers read this field at click time, so setting it
	 * later through setPriorityListener also works.
	 */
	public ConfirmDialog(Context context,PriorityListener listener) {
		this(context);
		this.listener = listener;
	}

	public void setPromptContext(String contentText) {
		tv_content.setText(contentText);
	}
	
	public void setTitleAndBtns(String titleText, String sureText, String cancleText){
		tv_title.setText(titleText);
		tv_sure.setText(sureText);
		tv_cancel.setText(cancleText);
	}

	private void initView() {
		linearOk = (LinearLayout) findViewById(R.id.ll_button_ok);
		linearCancel = (LinearLayout) findViewById(R.id.ll_button_cancel);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_sure  = (TextView) findViewById(R.id.tv_sure);
		tv_cancel= (TextView) findViewById(R.id.tv_cancel);
		tv_content = (TextView) findViewById(R.id.tv_content);
	}

	public void setPriorityListener(PriorityListener listener) {
		this.listener = listener;
	}

	private void initListener() {
		linearOk
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The listener is called before dismiss(), so the callback's work starts
						// before the dialog is closed.
						if (listener != null) {
							listener.refreshPriorityUI();
						}
						dismiss();
					}
				});
		linearCancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel mirrors the confirm path: notify if a listener is set, then dismiss in
				// every case.
				if (listener != null){
					listener.cancelPriority();
				}
				dismiss();
			}
		});
	}

	/**
	 * Confirm area maps to refreshPriorityUI and cancel area to cancelPriority; an implementer
	 * must provide both.
	 */
	public interface PriorityListener {
		public void refreshPriorityUI();
		public void cancelPriority();
	}
}
