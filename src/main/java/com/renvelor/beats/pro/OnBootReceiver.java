/*
 * Starts BootService each time this receiver gets a broadcast, logging first; the intent's action
 * is not checked.
 */
package com.renvelor.beats.pro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class OnBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("OnBootReceiver", "log");
		context.startService(new Intent(context, BootService.class));
	}
}
