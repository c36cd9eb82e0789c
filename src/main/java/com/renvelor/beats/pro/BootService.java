/*
 * Keeps a HeadsetStateReceiver registered for headset plug broadcasts while the service lives. It
 * registers on the application context in onCreate and unregisters the same instance in onDestroy.
 * Binding is not supported, so onBind returns null.
 */
package com.renvelor.beats.pro;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

public class BootService extends Service {
	
	private HeadsetStateReceiver receiver = new HeadsetStateReceiver();
	
	public BootService() {
		Log.i("BootService", "const");
	}

	@Override
	public void onCreate() {
		Log.i("BootService", "oncreate");

		IntentFilter receiverFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
		getApplicationContext().registerReceiver(receiver, receiverFilter);
		super.onCreate();
	}

	@Override
	public void onDestroy() {		
		getApplicationContext().unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
