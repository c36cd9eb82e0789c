/*
 * Installs the mod on a worker thread. It picks an asset set by maker and API level and copies
 * those assets into a cache folder on external storage. Commands then go into one su shell that
 * remounts /system, removes old files, copies each cached file into /system with cat and chmod,
 * deletes the cache and reboots. Progress reaches the UI through a Handler that updates or closes
 * the given ProgressDialog.
 */
package com.renvelor.beats.pro;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.stericson.RootTools.RootTools;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class InstallationHelper extends Thread {

    private final Runtime runtime = Runtime.getRuntime();
    private String prefixPath = "";
    /**
     * Built on the constructing thread, which is the UI thread for the dialog click in
     * BeatsHelper. arg2 33 dismisses the dialog and arg2 66 cancels it and shows an alert. Any
     * other message sets the text and progress from arg1, and arg1 defaults to 0; for example,
     * arg1 10 fills 10 of 100.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg2 == 33)
                dialog.dismiss();
            else if (msg.arg2 == 66) {
                dialog.cancel();
                AlertDialog.Builder build = new AlertDialog.Builder(dialog
                        .getContext())
                        .setTitle("抱歉")
                        .setMessage(
                                "重启失败，请手动进行。Beats 已经安装成功。");
                build.create().show();
            } else {
                dialog.setMessage(String.valueOf(msg.obj));
                dialog.setProgress(msg.arg1);
            }
        }
    };
    /**
     * Root of the cache folder that copyPath fills and suCopy reads from.
     */
    final String SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();
    private ProgressDialog dialog;

    public InstallationHelper(ProgressDialog dialog) {
        this.dialog = dialog;

        // Picks the asset folder: a Samsung on API 16 or above uses sjb, other devices on API 16
        // or above use jb, and older ones use ics.
        if (Build.MANUFACTURER.equals("samsung")
                && android.os.Build.VERSION.SDK_INT > 15) {
            this.prefixPath = "sjb";
        } else if (android.os.Build.VERSION.SDK_INT > 15) {
            this.prefixPath = "jb";
        } else
            this.prefixPath = "ics";

        // Progress values are percentages, and the dialog stays non-cancellable until an error
        // path turns that back on.
        dialog.setMax(100);
        dialog.setCancelable(false);
    }

    @Override
    public void run() {
        Message msg = new Message();
        try {
            RootTools.remount("/system", "rw");

            // All later commands are written to this one su process's stdin. If su cannot be
            // started, the IOException is caught below and its text decides which message is
            // shown.
            Process proc = this.runtime.exec("su");
            final DataOutputStream os = new DataOutputStream(proc.getOutputStream());

            // Log the shell's error output
            new Thread() {
                // Drains the shell's stderr into the log, so error output does not fill the pipe
                // and stall the shell.
                public void run() {
                    BufferedReader br = new BufferedReader(new InputStreamReader(proc
                            .getErrorStream()));
                    try {
                        while (true) {
                            String n = br.readLine();
                            if (n == null)
                                break;
                            Log.e("PROC", ":->" + n);
                        }

                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();

            // all commands go through the one su shell
            os.writeBytes("chmod 0755 /system\n");
            os.writeBytes("busybox mount -o rw,remount /system\n");
            os.writeBytes("mount -o rw,remount /system\n");

            msg = new Message();
            msg.obj = "正在删除可能存在的旧碎片";
            handler.sendMessage(msg);

            // Remove existing fragments from system partition
            UninstallationHelper helper = new UninstallationHelper(null);
            // Reuses the uninstaller's removal step through the same shell, with no dialog
            // attached.
            helper.deleteFromOutside(os);

            msg = new Message();
            msg.obj = "正在创建目录";
            handler.sendMessage(msg);
            // create the cache directory
            new File(this.SDCARD + "/.beats_cache").mkdir();

            // Cache folders use flattened names, for example system/etc/audio becomes
            // systemetcaudio. mkdir just returns false if a folder exists.
            new File(this.SDCARD + "/.beats_cache/system").mkdir();
            new File(this.SDCARD + "/.beats_cache/systemetc").mkdir();
            new File(this.SDCARD + "/.beats_cache/systemetcaudio").mkdir();
            new File(this.SDCARD + "/.beats_cache/systemetcsoundimage").mkdir();
            new File(this.SDCARD + "/.beats_cache/systemetcpermissions").mkdir();
            new File(this.SDCARD + "/.beats_cache/systemetctfa").mkdir();
            new File(this.SDCARD + "/.beats_cache/systembin").mkdir();
            new File(this.SDCARD + "/.beats_cache/systemframework").mkdir();
            new File(this.SDCARD + "/.beats_cache/systemlib").mkdir();
            new File(this.SDCARD + "/.beats_cache/systemlibhw").mkdir();
            new File(this.SDCARD + "/.beats_cache/systemlibsoundfx").mkdir();

            msg = new Message();
            msg.obj = "正在将缓存移动到 SD 卡";
            msg.arg1 = 10;
            handler.sendMessage(msg);

            // copies the fragments
            copyPath("system/bin", "/systembin");
            copyPath("system/etc", "/systemetc");
            copyPath("system/etc/audio", "/systemetcaudio");
            copyPath("system/etc/permissions", "/systemetcpermissions");
            copyPath("system/etc/soundimage", "/systemetcsoundimage");
            // tfa assets are copied only for the ics set; on other sets the cache folder stays
            // empty, so suCopy for it runs only its mkdir.
            if (this.prefixPath.equals("ics"))
                copyPath("system/etc/tfa", "/systemetctfa");
            copyPath("system/framework", "/systemframework");
            copyPath("system/lib", "/systemlib");
            copyPath("system/lib/hw", "/systemlibhw");
            copyPath("system/lib/soundfx", "/systemlibsoundfx");

            msg = new Message();
            msg.obj = "正在移动到 /system";
            msg.arg1 = 33;
            handler.sendMessage(msg);

            // Copy files from the SD card cache to /system using cat
            suCopy(this.SDCARD + "/.beats_cache/systembin/", "/system/bin/", os);
            suCopy(this.SDCARD + "/.beats_cache/systemlib/", "/system/lib/", os);
            suCopy(this.SDCARD + "/.beats_cache/systemetc/", "/system/etc/", os);
            suCopy(this.SDCARD + "/.beats_cache/systemetcpermissions/",
                    "/system/etc/permissions/", os);
            suCopy(this.SDCARD + "/.beats_cache/systemetcaudio/", "/system/etc/audio/", os);
            suCopy(this.SDCARD + "/.beats_cache/systemetcsoundimage/",
                    "/system/etc/soundimage/", os);
            suCopy(this.SDCARD + "/.beats_cache/systemetctfa/", "/system/etc/tfa/", os);
            suCopy(this.SDCARD + "/.beats_cache/systemlibsoundfx/", "/system/lib/soundfx/", os);
            suCopy(this.SDCARD + "/.beats_cache/systemlibhw/", "/system/lib/hw/", os);
            suCopy(this.SDCARD + "/.beats_cache/systemframework/", "/system/framework/", os);

            msg = new Message();
            msg.obj = "正在清理";
            msg.arg1 = 95;
            handler.sendMessage(msg);

            // Flush so every queued command reaches the shell before the countdown.
            os.writeBytes("rm -r " + shellQuote(this.SDCARD + "/.beats_cache") + "\n");
            os.flush();

            // Counts down from 5 to 1, one second per step, with the bar held at 100.
            for (int i = 5; i >= 1; i--) {
                msg = new Message();
                msg.obj = "Beats 安装成功，正在重启 (" + i + ")";
                msg.arg1 = 100;
                handler.sendMessage(msg);
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                }
            }

            // Assure beats.
            if (BeatsHelper.isBeatified())
                os.writeBytes("reboot\n");
            else {
                msg = new Message();
                msg.obj = "无法验证 Beats 文件。";
                handler.sendMessage(msg);
            }

            // Sent unconditionally after the reboot command is written. If the shell has not
            // rebooted the device, the handler cancels the progress dialog and shows a fixed
            // alert.
            msg = new Message();
            msg.obj = "重启失败，请手动重启。";
            msg.arg2 = 66;
            handler.sendMessage(msg);

            // Ends the su shell once all commands have been queued.
            os.writeBytes("exit\n");
            os.flush();
        } catch (IOException e) {
            // Permission was not grant
            msg = new Message();
            // The exception text is searched for "[su]" to tell a refused or missing su apart from
            // other I/O errors.
            if (e.toString().contains("[su]"))
                msg.obj = "您的设备未授予超级用户权限，正在取消。";
            else
                msg.obj = "错误，请联系我们的 VIP 技术支持。错误代码：" + e;
            handler.sendMessage(msg);
            // Makes the dialog cancellable again so the user can close it after an error.
            dialog.setCancelable(true);
        } catch (Exception e) {
            Log.e("安装器", e + "：" + e.getMessage());
            msg = new Message();
            msg.obj = "错误，请联系我们的 VIP 技术支持。错误代码：" + e;
            handler.sendMessage(msg);
            dialog.setCancelable(true);
        }
    }

    /**
     * Emits mkdir for the target, then for every regular file in the cache folder a cat redirect
     * into the target and a chmod 0755. For example, a.so in the systemlib cache becomes a cat
     * into /system/lib/a.so.
     */
    private void suCopy(String frompath, String topath, DataOutputStream os)
            throws IOException {
        os.writeBytes("mkdir " + shellQuote(topath) + "\n");
        String[] list = new File(frompath).list();

        for (String f : list) {
            if (new File(frompath + f).isFile()) {
                os.writeBytes("cat " + shellQuote(frompath + f) + " > "
                        + shellQuote(topath + f) + "\n");
                os.writeBytes("chmod 0755 " + shellQuote(topath + f) + "\n");
            }
        }
    }

    /**
     * Wraps the text in single quotes and turns each embedded quote into '\'', so a path with a
     * quote, such as it's, becomes 'it'\''s'.
     */
    static String shellQuote(String s) {
        return "'" + s.replace("'", "'\\''") + "'";
    }

    /**
     * Copies one asset folder, taken under the chosen prefix, into its flat cache folder. For
     * example, jb with system/lib reads jb/system/lib and writes into the systemlib cache.
     */
    public void copyPath(String from, String to) throws IOException {
        String fromAssets = this.prefixPath + "/" + from;
        String toDirectory = this.SDCARD + "/.beats_cache" + to;

        AssetManager assetManager = this.dialog.getContext().getAssets();

        String[] files = null;
        try {
            files = assetManager.list(fromAssets);
        } catch (IOException e1) {
            Log.e(getClass().toString(), "list " + e1.toString());
        }

        // We have to exclude these cause they are directories wich can't be
        // handel by this method
        // (some hosts list the files in them by path)
        for (String filename : files) {
            // Skips empty names, names with a slash and the known subfolder names, since asset
            // listings include subfolders and those are copied by their own calls.
            if (filename.length() < 1
                    || filename.contains("/")
                    || filename.equals("soundfx")
                    || filename.equals("audio")
                    || filename.equals("soundimage")
                    || filename.equals("framework")
                    || filename.equals("hw")
                    || filename.equals("permissions")
                    || filename.equals("tfa")
                    ) {
                continue;
            }

            Log.i("tag", "delete(\"" + (fromAssets.substring(3)) + "/" + filename + "\");");
            // try-with-resources closes both streams even when copying fails.
            try (InputStream in = assetManager.open(fromAssets + "/" + filename);
                    OutputStream out = new FileOutputStream(toDirectory + "/" + filename)) {
                copyFile(in, out);
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; closing the streams is left to the caller.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
