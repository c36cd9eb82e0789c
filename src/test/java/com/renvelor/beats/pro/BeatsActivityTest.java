/*
 * Robolectric tests of what BeatsActivity does on launch, with a PhoneSystem rule planting root
 * markers and the Beats library under /system. They check the status label, the uninstall button's
 * visibility and the non-cancelable no-root dialog. One test aims the HTTP proxy at a local server
 * to catch the device-id request, and the last drives the support button with and without a mail
 * app.
 */
package com.renvelor.beats.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BeatsActivityTest {

	/**
	 * PhoneSystem deletes what it made after each test, so planted root markers and libraries
	 * don't leak into other tests.
	 */
	@Rule
	public final PhoneSystem system = new PhoneSystem();

	private static BeatsActivity launch() {
		return Robolectric.buildActivity(BeatsActivity.class).setup().get();
	}

	@Test
	public void launchOnRootedPhoneWithBeatsShowsItInstalled() throws Exception {
		system.create("/system/xbin/su");
		system.create("/system/lib/soundfx/libbeatsbass.so");
		BeatsActivity activity = launch();

		assertEquals("BEATS 已安装", ((TextView) activity.findViewById(R.id.tState)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bUninstall).getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void launchWithRootManagerAppButNoBeatsHidesUninstall() throws Exception {
		// Only the APK that Root.isDeviceRooted looks for is planted, yet no error dialog may
		// appear.
		system.create("/system/app/Superuser.apk");
		BeatsActivity activity = launch();

		assertEquals(View.GONE, activity.findViewById(R.id.bUninstall).getVisibility());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void launchWithoutRootShowsNonCancelableError() {
		// A launch without root only tests something if the host machine has neither marker.
		assertFalse(new File("/system/xbin/su").exists() || new File("/system/app/Superuser.apk").exists());
		launch();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("错误：设备未 ROOT", shadowOf(dialog).getTitle().toString());
		assertFalse(shadowOf(dialog).isCancelable());
	}

	@Test
	public void launchReportsDeviceIdToAuthServer() throws Exception {
		BlockingQueue<String> requests = new ArrayBlockingQueue<>(10);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().getPath() + "?" + exchange.getRequestURI().getQuery());
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		// As a proxy, the local server receives every plain HTTP request whatever its host, and
		// the handler records each request's path and query.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		try {
			Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
					Settings.Secure.ANDROID_ID, "d3v1c3");
			launch();

			String expected = "/api/auth.php?app=com.renvelor.beats.pro&aid=d3v1c3";
			String request;
			// Unrelated requests are skipped; if ten seconds pass with none, poll returns null and
			// the assertion fails instead of hanging.
			do {
				request = requests.poll(10, TimeUnit.SECONDS);
			} while (request != null && !request.equals(expected));
			assertEquals(expected, request);
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
			server.stop(0);
		}
	}

	@Test
	public void supportButtonMailsSupportOrToastsWithoutMailApp() {
		BeatsActivity activity = launch();
		// The support button is reached by position, as the fifth child of the layout that holds
		// the status label.
		View support = ((ViewGroup) activity.findViewById(R.id.tState).getParent()).getChildAt(4);

		support.performClick();
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		assertEquals("mailto:help@vendor.example", mail.getDataString());

		// With activity checking on, starting the unresolvable mail intent throws
		// ActivityNotFoundException, which the activity must turn into a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		support.performClick();
		assertEquals("未找到可用的电子邮件客户端。", ShadowToast.getTextOfLatestToast());
	}
}
