/*
 * Sends the given id as a query parameter in one HTTP GET on a background thread. The response is
 * closed unread, and any failure is only logged.
 */
package com.renvelor.beats.pro;

import android.util.Log;

import java.io.InputStream;
import java.net.URL;

public class Auth extends Thread {

	private String aid = "n/v";

	public Auth(String aid) {
		this.aid = aid;
	}

	public void run() {

		InputStream is = null;

		try {
			is = new URL("http://www.auth-service.example/api/auth.php"
					+ "?app=com.renvelor.beats.pro" + "&aid=" + aid)
					.openStream();
			is.close();
		} catch (Exception e) {
			Log.e("beats audio installer",
					"(don't care internal only) error in authentificationmgr: "
							+ e.getMessage());
		}
	}
}
