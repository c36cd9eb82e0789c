/*
 * Static helpers used by the activity. isBeatified detects the mod by the presence of one library
 * file. The install and uninstall methods each show a confirmation dialog whose positive button
 * opens a ProgressDialog and starts a worker thread that owns it.
 */
package com.renvelor.beats.pro;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.stericson.RootTools.RootTools;

import java.io.File;
import java.io.IOException;

public class BeatsHelper {

	// is device beatified?
	protected static boolean isBeatified() {
		//beats is beatified by creating this lib, so...
		String fileName = "/system/lib/soundfx/libbeatsbass.so";
		// Before the file test, this tries to remount /system writable through RootTools and then
		// through separate shell processes. An IOException from any exec is logged and the check
		// still goes on, so it runs on every call, including from the headset receiver.
		RootTools.remount("/system", "rw");
		try {
			Runtime.getRuntime().exec("mount -o rw,remount /system");
			if (RootTools.isBusyboxAvailable())
				Runtime.getRuntime().exec("busybox mount -o rw,remount /system");
			Runtime.getRuntime().exec("chmod 0755 /system");
		} catch (IOException e) {
			Log.e("BeatsHelper", "Running su cmd failed. " + e);
		}

		// The result depends only on whether this one library file exists; the remount steps never
		// change the return value.
		File file = new File(fileName);
		return file.exists();
	}

	/**
     * Installs Beats Audio mod. Files are installed from within the application
     * assets folder. They are copied to SDCARD before getting copied to the
     * system partition using (r00t) shell commands.
     */
    protected static void installBeats(final Context context) {
        // Nothing is installed until the user confirms. The dialog is not cancellable, and the
        // negative button just closes it.
        AlertDialog.Builder alert = new AlertDialog.Builder(context)
                .setTitle("您确定吗？").setCancelable(false)
                .setMessage("此应用可能在少数设备上导致声音出现问题。"
                        + "如果您有任何问题，请联系我们的 VIP 技术支持，我们将会尝试修复此问题，并在 12 小时内予以退款。")
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface confirmDialog, int which) {
                        // The progress dialog is created and shown on the UI thread, then handed
                        // to the installer thread, which reports into it through its own Handler.
                        ProgressDialog dialog = new ProgressDialog(context);
                        dialog.setTitle("正在安装");
                        dialog.setMessage("");
                        dialog.show();
                        new InstallationHelper(dialog).start();
                    }
                }).setNegativeButton("取消", null);
        alert.create().show();
    }

    /**
     * Removes Beats from the system partition.
     */
    protected static void uninstallBeats(final Context context) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context)
                .setTitle("您确定吗？").setCancelable(false)
                .setMessage("您确定要卸载 Beats 吗？")
                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface confirmDialog, int which) {
                        // Same flow as installation: the uninstall thread receives the shown
                        // dialog and is started only after the user confirms.
                        ProgressDialog dialog = new ProgressDialog(context);
                        dialog.setTitle("正在卸载");
                        dialog.setMessage("这可能需要几分钟。");
                        dialog.show();
                        // and uninstall!
                        new UninstallationHelper(dialog).start();
                    }
                }).setNegativeButton("取消", null);
        alert.create().show();
    }
}
