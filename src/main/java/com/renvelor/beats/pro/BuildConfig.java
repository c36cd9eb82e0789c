package com.renvelor.beats.pro;

/* Application debug toggle */

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
