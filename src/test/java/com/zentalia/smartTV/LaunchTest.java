/*
 * Resolves the launcher activity as Android does, from a MAIN/LAUNCHER intent for the app's
 * package. It expects a logoActivity that plays the logo clip full screen, ignores Back, and at
 * the clip's end finishes and opens the title screen.
 */
package com.zentalia.smartTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.view.WindowManager;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/** Job 1: Android starts the launcher activity, which plays the logo clip and opens the title. */
public class LaunchTest extends HostTest {
	@Test
	public void launcherPlaysLogoFullScreenThenOpensTitle() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ActivityInfo info = app.getPackageManager().resolveActivity(launch, 0).activityInfo;
		launch.setClassName(info.packageName, info.name);
		// asSubclass throws ClassCastException, failing the test, if the launcher is not a
		// logoActivity.
		logoActivity logo = start(Class.forName(info.name).asSubclass(logoActivity.class), launch);

		ShadowVideoView video = shadowOf(logo.vv);
		// The expected path is the android.resource URI built from the package and the raw id.
		assertEquals("android.resource://com.zentalia.Fireworks_WX/" + R.raw.logo, video.getVideoPath());
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertTrue((logo.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		key(logo, KeyEvent.KEYCODE_BACK);
		assertFalse(logo.isFinishing());

		// Firing the completion listener ends the clip at once.
		video.getOnCompletionListener().onCompletion(null);
		assertTrue(logo.isFinishing());
		follow(logo, starActivity.class);
	}
}
