/*
 * Starts StartActivity whenever any broadcast reaches it, whatever the intent's action.
 */
package com.evlarix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evlarix.ui.StartActivity;

public class SwitchReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent it = new Intent(context, StartActivity.class);
		// Needed because a receiver's context is not an activity; starting one from it without
		// this flag throws.
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(it);
	}
}
