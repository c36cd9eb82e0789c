/*
 * Headset plug listener that keeps a persistent notification, which opens PrefScreen, while a
 * headset is plugged in. This needs the notifications preference to be on and the mod to be
 * installed. Its fields persist across broadcasts, so the manager stored when posting is what
 * later lets an unplug cancel the notification.
 */
package com.renvelor.beats.pro;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

public class HeadsetStateReceiver extends BroadcastReceiver{
	
	NotificationManager mNotificationManager;
	Notification notification;
	SharedPreferences sharedPrefs;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("HeadsetStateReceiver", "onReceive");

		sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		boolean showNotification = sharedPrefs.getBoolean(
				"settingsNotifications", true);
		
		// The preference defaults to true when unset; if it is off or the mod is missing, any
		// notification posted earlier through this instance is cancelled.
		if(showNotification && BeatsHelper.isBeatified()){

			/* a broadcast receiver can fire differently,
			 * we're only interested when headsets state changes
			 */
			if (intent.getExtras().getInt("state") !=0) {
				// A nonzero state extra in a headset plug broadcast means plugged in, and only
				// then is a notification built.
				mNotificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);

				notification = new Notification(
						R.drawable.stat_notify_beats_red, "Beats Audio", 0L);

				// Send the notification
				Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
				notificationIntent.setClass(context,
						PrefScreen.class);
				// FLAG_NO_CLEAR keeps the notification from being removed by clear all, so it
				// stays until the unplug cancel.
				notification.flags |= Notification.FLAG_NO_CLEAR;

				notification.contentIntent = PendingIntent.getActivity(
						context
								.getApplicationContext(), 0,
						notificationIntent, 0);

				notification.setLatestEventInfo(context,
						"Beats Audio", "触摸可访问设置。",
						notification.contentIntent);

				// The fixed id lets the cancel calls below remove exactly this notification.
				mNotificationManager.notify(780821, notification);
			} else if (mNotificationManager != null)
				mNotificationManager.cancel(780821);
		} else if (mNotificationManager != null)
			mNotificationManager.cancel(780821);
	}
}
