/*
 * Wraps a progress dialog for one context: showDialog creates and shows a new non-cancelable
 * dialog with the message and keeps only the latest reference, which closeDialog dismisses.
 */
package com.evlarix.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class DialogUtil {
	private final Context context;
	private ProgressDialog progressDialog;

	public DialogUtil(Context context) {
		this.context = context;
	}

	public void closeDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes a second closeDialog call do nothing.
			progressDialog = null;
		}
	}

	public void showDialog(String s) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(s);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
}
