/*
 * Stand-in for the RootTools root-access library, which no registry here serves: it looks for
 * su and busybox where a rooted phone keeps them, and remounts through the phone's mount.
 */
package com.stericson.RootTools;

import java.io.File;

public class RootTools {

	private static final String[] BINARY_PATHS = { "/sbin/", "/system/bin/", "/system/xbin/" };

	public static boolean isRootAvailable() {
		return findBinary("su");
	}

	public static boolean isBusyboxAvailable() {
		return findBinary("busybox");
	}

	private static boolean findBinary(String name) {
		for (String path : BINARY_PATHS) {
			if (new File(path + name).exists())
				return true;
		}
		return false;
	}

	public static boolean remount(String path, String mode) {
		try {
			return Runtime.getRuntime()
					.exec(new String[] { "mount", "-o", mode + ",remount", path })
					.waitFor() == 0;
		} catch (Exception e) {
			return false;
		}
	}
}
