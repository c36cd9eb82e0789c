/*
 * Robolectric tests that drive install and uninstall end to end against a host-side /system made
 * by PhoneSystem, with su planted before each test. confirm opens BeatsActivity, presses a button
 * and then an answer in the confirmation dialog, and returns the progress dialog if one appeared.
 * waitFor then lets the helper thread finish while pumping the main looper. The checks cover the
 * copied library bytes, file permissions, the dismissed progress dialog, the reboot request and
 * the uninstall's deletion.
 */
package com.renvelor.beats.pro;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;

@RunWith(RobolectricTestRunner.class)
public class InstallTest {

	private static final File BEATS = new File("/system/lib/soundfx/libbeatsbass.so");

	@Rule
	public final PhoneSystem system = new PhoneSystem();
	private BeatsActivity activity;

	@Before
	public void rootedPhone() throws Exception {
		system.create("/system/xbin/su");
	}

	/* Presses the button, then the confirmation's button, and returns the progress dialog if one opened */
	private ProgressDialog confirm(int buttonId, int answer) {
		activity = Robolectric.buildActivity(BeatsActivity.class).setup().get();
		activity.findViewById(buttonId).performClick();
		AlertDialog confirmation = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定吗？", shadowOf(confirmation).getTitle().toString());
		confirmation.getButton(answer).performClick();
		// Idling runs the click's posted work, so a progress dialog opened in response becomes the
		// latest dialog.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog() instanceof ProgressDialog
				? (ProgressDialog) ShadowDialog.getLatestDialog() : null;
	}

	private static void waitFor(Class<? extends Thread> helper) throws Exception {
		// Helper threads are found by type among all live threads, since the test holds no
		// reference to the one the activity started.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			while (helper.isInstance(thread) && thread.isAlive()) {
				// Pumping the main looper between short joins lets work the helper posts to it run
				// instead of stalling.
				shadowOf(Looper.getMainLooper()).idle();
				thread.join(50);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void installCopiesAssetsIntoSystemAndAsksForReboot() throws Exception {
		ProgressDialog progress = confirm(R.id.bInstall, AlertDialog.BUTTON_POSITIVE);
		assertEquals("正在安装", shadowOf(progress).getTitle().toString());
		waitFor(InstallationHelper.class);

		// the set for this device: Android 4.1 or later, not Samsung
		try (InputStream asset = activity.getAssets().open("jb/system/lib/soundfx/libbeatsbass.so")) {
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(BEATS.toPath()));
		}
		// No .beats_cache folder may remain on external storage after the install.
		assertFalse(new File(Environment.getExternalStorageDirectory(), ".beats_cache").exists());
		for (File file : new File[] {new File("/system"), BEATS})
			assertFalse(file + " writable by all",
					Files.getPosixFilePermissions(file.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
		assertFalse(progress.isShowing());
		assertEquals("重启失败，请手动进行。Beats 已经安装成功。",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The reboot command may be logged after the dialog appears, so the test polls the PROC
		// log for up to ten seconds.
		long deadline = System.currentTimeMillis() + 10000;
		while (ShadowLog.getLogsForTag("PROC").stream().noneMatch(log -> log.msg.equals(":->reboot"))) {
			assertTrue("no reboot asked", System.currentTimeMillis() < deadline);
			Thread.sleep(50);
		}
	}

	@Test
	public void cancelInstallsNothing() {
		// Cancelling opens no progress dialog, so confirm returns null.
		assertNull(confirm(R.id.bInstall, AlertDialog.BUTTON_NEGATIVE));
		assertFalse(BEATS.exists());
	}

	@Test
	public void uninstallRemovesBeatsFromSystem() throws Exception {
		system.create(BEATS.getPath());
		ProgressDialog progress = confirm(R.id.bUninstall, AlertDialog.BUTTON_POSITIVE);
		assertEquals("正在卸载", shadowOf(progress).getTitle().toString());
		waitFor(UninstallationHelper.class);

		assertFalse(BEATS.exists());
		assertFalse(progress.isShowing());
	}
}
