/*
 * Main screen. On creation it checks for root with two tests and shows a blocking dialog that ends
 * the app if both fail. It then reports the device's ANDROID_ID through a background Auth thread
 * and sets the state label and uninstall button by whether the mod is present. Clicks go through
 * onClick: install and uninstall go to BeatsHelper, settings opens PrefScreen, and any other view
 * opens a mail app.
 */
package com.renvelor.beats.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.stericson.RootTools.RootTools;

/* Main application activity */
public class BeatsActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.inc_opener);

		// Do we have ROOT access?
		warnUserIfNotRooted(new Root().isDeviceRooted()
				| RootTools.isRootAvailable());

		/*
		 * Report the device id to the auth server in the background.
		 */
		new Auth(Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID)).start();

		// is device beatified?
		if (!BeatsHelper.isBeatified()) {
			// Without the mod's library only installing is offered, so the uninstall button is
			// removed from the layout.
			findViewById(R.id.bUninstall).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.tState)).setText("BEATS 已安装");
		}
	}

	/**
	 * Shared click handler for the layout's buttons: the clicked view is compared by identity with
	 * each known button, and any other view falls through to the mailto intent.
	 */
	public void onClick(View targetView) {
		if (findViewById(R.id.bInstall) == targetView) {
			BeatsHelper.installBeats(this);
		} else if (findViewById(R.id.bUninstall) == targetView) {
			BeatsHelper.uninstallBeats(this);
		} else if (findViewById(R.id.bSettings) == targetView) {
			startActivity(new Intent(this, PrefScreen.class));
		} else {
			String uriS = "mailto:help@vendor.example";
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(uriS));
			// Starting the mail intent throws when no app handles mailto, so the failure shows a
			// short toast instead of crashing the activity.
			try {
				this.startActivity(i);
			} catch (Exception e) {
				Toast.makeText(this, "未找到可用的电子邮件客户端。", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/*
	 * Check and warn the user on missing root. The app cannot install files if
	 * root is missing. Exit the app if no root is available.
	 */
	private void warnUserIfNotRooted(boolean rooted) {
		if (!rooted) {
			// The dialog cannot be cancelled, so the user must pick a button, and both end the
			// process: cancel exits with -1, and the root info button opens a browser and exits
			// with -2.
			final AlertDialog.Builder dNoRootBuilder = new AlertDialog.Builder(
					this)
					.setCancelable(false)
					.setTitle("错误：设备未 ROOT")
					.setMessage(
							"您的设备似乎还未 ROOT，请选择“关于 ROOT”了解有关 ROOT 以及如何 ROOT 您的设备的详细介绍。多数情况下您需要一台计算机才能完成。")
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									System.exit(-1);
								}
							})
					.setPositiveButton("关于 ROOT",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									String uriS = "http://www.addictivetips.com/mobile/how-to-root-your-android-phone-device/";
									Intent i = new Intent(Intent.ACTION_VIEW);
									i.setData(Uri.parse(uriS));
									startActivity(i);
									System.exit(-2);
								}

							});
			dNoRootBuilder.create().show();

		}
	}
}
