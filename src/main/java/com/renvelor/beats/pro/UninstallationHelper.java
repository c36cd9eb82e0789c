/*
 * Background thread that removes the Beats bass library from /system through a root shell and then
 * dismisses the progress dialog it was given. run remounts /system writable, writes the commands
 * to su's stdin, ends them with exit and waits for the shell; deleteFromOutside can write the same
 * rm lines into any open root shell stream.
 */
package com.renvelor.beats.pro;

import android.app.ProgressDialog;
import android.util.Log;

import com.stericson.RootTools.RootTools;

import java.io.DataOutputStream;
import java.io.IOException;

/* Removes the files that InstallationHelper puts into /system */
public class UninstallationHelper extends Thread {

	private ProgressDialog dialog;
	private DataOutputStream os;

	public UninstallationHelper(ProgressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		try {
			RootTools.remount("/system", "rw");

			Process proc = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(proc.getOutputStream());
			os.writeBytes("mount -o rw,remount /system\n");

			deleteFromOutside(os);

			os.writeBytes("exit\n");
			os.flush();
			proc.waitFor();
		} catch (Exception e) {
			Log.e("UninstallationHelper", e + ": " + e.getMessage());
		}
		// Reached after success or after a logged failure, so the dialog closes whether or not the
		// commands ran.
		dialog.dismiss();
	}

	/* One line per asset file, as InstallationHelper.copyPath logs them */
	public void deleteFromOutside(DataOutputStream os) throws IOException {
		this.os = os;
		delete("/system/lib/soundfx/libbeatsbass.so");
	}

	private void delete(String file) throws IOException {
		os.writeBytes("rm -f " + InstallationHelper.shellQuote(file) + "\n");
	}
}
