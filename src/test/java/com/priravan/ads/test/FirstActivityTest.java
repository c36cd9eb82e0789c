/*
 * Robolectric test of the ad screen. It checks that the window has no title bar and that the ad
 * area holding the text and image views starts hidden. It also checks that the banner and pop
 * buttons each start SecActivity, which must then come up without finishing.
 */
package com.priravan.ads.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.Window;

import com.renvelor.beats.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

	@Test
	public void adScreenHidesAdAreaAndButtonsOpenSecActivity() {
		FirstActivity activity = Robolectric.buildActivity(FirstActivity.class).setup().get();
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		View adArea = activity.findViewById(R.id.layout_activitymain);
		assertEquals(View.GONE, adArea.getVisibility());
		// Both views must be direct children of the ad area, because hiding that layout is what
		// hides them.
		assertSame(adArea, activity.findViewById(R.id.text_activitymain).getParent());
		assertSame(adArea, activity.findViewById(R.id.image_activitymain).getParent());

		for (int button : new int[] { R.id.btn_banner, R.id.btn_pop }) {
			activity.findViewById(button).performClick();
			Intent opened = shadowOf(activity).getNextStartedActivity();
			assertEquals(SecActivity.class.getName(), opened.getComponent().getClassName());
			assertFalse(Robolectric.buildActivity(SecActivity.class, opened).setup().get().isFinishing());
		}
	}
}
