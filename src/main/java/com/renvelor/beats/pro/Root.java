package com.renvelor.beats.pro;

import java.io.File;

/* Root check: rooting a device installs the root manager app */
public class Root {

	public boolean isDeviceRooted() {
		return new File("/system/app/Superuser.apk").exists();
	}
}
