/*
 * Each screen's decor view is walked depth first, printing only visible TextViews with non-empty
 * text, followed by the title and message of the latest alert dialog if it is showing.
 */
package com.renvelor.beats.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priravan.ads.test.FirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/* The start: launches both launcher entries as Robolectric does and prints what each screen shows */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		show(Robolectric.buildActivity(BeatsActivity.class).setup().get());
		// Clears the recorded dialog so that BeatsActivity's dialog, such as the no-root error,
		// isn't printed again for FirstActivity.
		ShadowAlertDialog.reset();
		show(Robolectric.buildActivity(FirstActivity.class).setup().get());
	}

	private static void show(Activity activity) {
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle());
			System.out.println("  " + shadowOf(dialog).getMessage());
		}
	}

	private static void print(View view) {
		// Hidden branches are skipped whole, since a view counts as shown only when it and all its
		// ancestors are visible.
		if (!view.isShown())
			return;
		// Empty labels are skipped to keep the printout to real content.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
