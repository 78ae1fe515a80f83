package com.ky.util;

import android.content.Context;

import com.evlarix.utils.DialogUtil;

public class UtilMethod {
	
	/**
	 * Holds only the latest dialog; showing twice loses the first, which can then no longer be
	 * closed here.
	 */
	private static DialogUtil mProgressDialog = null;

	public static void showProgressDialog(Context context){
		mProgressDialog = new DialogUtil(context);
		mProgressDialog.showDialog("waiting");
	}
	
	public static void showProgressDialog(Context context, String content){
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
