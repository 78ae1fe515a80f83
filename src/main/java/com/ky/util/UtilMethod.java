package com.ky.util;

import android.content.Context;

import com.evlarix.utils.DialogUtil;

public class UtilMethod {
	
	/**
	 * Holds only the latest dialog; an earlier one still open is closed before a new one shows.
	 */
	private static DialogUtil mProgressDialog = null;

	public static void showProgressDialog(Context context){
		showProgressDialog(context, "waiting");
	}
	
	public static void showProgressDialog(Context context, String content){
		if (mProgressDialog != null) {
			mProgressDialog.closeDialog();
		}
		mProgressDialog = new DialogUtil(context);
		mProgressDialog.showDialog(content);
	}
	
	/**
	 * Throws NullPointerException if no dialog was shown first.
	 */
	public static void dismissProgressDialog(Context context){
		mProgressDialog.closeDialog();
	}
}
