/*
 * Robolectric tests of the settings and headset paths. The settings button must open PrefScreen
 * with a checked notifications box that one click clears. A boot broadcast must start BootService,
 * and the service must hold a headset-plug receiver only while it is alive. With the Beats library
 * present, plugging a headset must post notification 780821 pointing at PrefScreen and unplugging
 * must clear it, unless settingsNotifications is off.
 */
package com.renvelor.beats.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class BootTest {

	/**
	 * Used both to send plug events and, without extras, to ask whether any receiver matches the
	 * action.
	 */
	private static final Intent HEADSET_PLUG = new Intent(Intent.ACTION_HEADSET_PLUG);

	private final Application app = RuntimeEnvironment.getApplication();
	@Rule
	public final PhoneSystem system = new PhoneSystem();

	@Test
	public void settingsButtonOpensCheckedNotificationSetting() {
		BeatsActivity activity = Robolectric.buildActivity(BeatsActivity.class).setup().get();
		activity.findViewById(R.id.bSettings).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(PrefScreen.class.getName(), opened.getComponent().getClassName());

		PrefScreen settings = Robolectric.buildActivity(PrefScreen.class, opened).setup().get();
		CheckBoxPreference notifications = (CheckBoxPreference) settings.findPreference("settingsNotifications");
		assertTrue(notifications.isChecked());
		// Clicking the first list item toggles the checkbox, which saves false under that key in
		// the default shared preferences.
		shadowOf(settings.getListView()).performItemClick(0);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("settingsNotifications", true));
	}

	@Test
	public void bootStartsServiceThatListensForHeadsetsUntilDestroyed() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Broadcasts are delivered on the main looper, so it must be idled before the started
		// service can be read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BootService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Created directly because Robolectric records, but does not run, the service the boot
		// receiver started.
		ServiceController<BootService> service = Robolectric.buildService(BootService.class).create();
		assertTrue(shadowOf(app).hasReceiverForIntent(HEADSET_PLUG));
		service.destroy();
		assertFalse(shadowOf(app).hasReceiverForIntent(HEADSET_PLUG));
	}

	private ShadowNotificationManager plug(int state) {
		app.sendBroadcast(new Intent(HEADSET_PLUG).putExtra("state", state));
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf((NotificationManager) app.getSystemService(NotificationManager.class));
	}

	@Test
	public void headsetNotificationOpensSettingsUntilUnplugged() throws Exception {
		system.create("/system/lib/soundfx/libbeatsbass.so");
		Robolectric.buildService(BootService.class).create();

		// In ACTION_HEADSET_PLUG extras, a state of 1 means plugged and 0 means unplugged.
		Notification notification = plug(1).getNotification(780821);
		assertEquals("Beats Audio", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(PrefScreen.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertNull(plug(0).getNotification(780821));
	}

	@Test
	public void headsetNotificationStaysOffWhenSettingIsOff() throws Exception {
		system.create("/system/lib/soundfx/libbeatsbass.so");
		// commit writes at once, so the setting is already off before the service starts.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("settingsNotifications", false).commit();
		Robolectric.buildService(BootService.class).create();

		assertNull(plug(1).getNotification(780821));
	}
}
