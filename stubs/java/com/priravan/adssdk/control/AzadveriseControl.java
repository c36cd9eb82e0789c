/*
 * Stand-in for the ad network's SDK, which can't be had here: it serves no ad, so the ad area
 * handed to it stays hidden.
 */
package com.priravan.adssdk.control;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AzadveriseControl {

	private static AzadveriseControl instance;

	public static AzadveriseControl getInstance() {
		if (instance == null)
			instance = new AzadveriseControl();
		return instance;
	}

	public void azInitTextLink(Activity activity, LinearLayout layout, TextView textView,
			ImageView imageView) {
	}
}
