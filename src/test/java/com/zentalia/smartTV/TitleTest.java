/*
 * Starts the title screen and checks its layout, Play, and the exit prompt. Sizes come from
 * numbers the screen reads with getInt, scaled to the display. The exit prompt opens once; its
 * first button closes it, and its second finishes the title and ends the process, which
 * assertEndsProcess catches through a SecurityManager.
 */
package com.zentalia.smartTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Process;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import java.security.Permission;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

/** Jobs 2 to 4: the title screen, Play, and the exit prompt. */
public class TitleTest extends HostTest {
	@Test
	public void titlePlacesAnimatedPiecesFromStringsAndFocusesPlay() {
		// isPay is read from the SmartTV preferences at start, so it is written first.
		RuntimeEnvironment.getApplication().getSharedPreferences("SmartTV", 0).edit().putBoolean("isPay", true).commit();
		starActivity star = start(starActivity.class, new Intent());

		assertTrue(((AnimationDrawable) star.animation0.getBackground()).isRunning());
		assertTrue(((AnimationDrawable) star.animation1.getBackground()).isRunning());
		DisplayMetrics dm = new DisplayMetrics();
		star.getWindowManager().getDefaultDisplay().getMetrics(dm);
		RelativeLayout.LayoutParams daji = (RelativeLayout.LayoutParams) star.animation1.getLayoutParams();
		// The width scales dajiWidth from a 1024-pixel-wide design: on a 1920-wide display, 200
		// gives 200 * 1920 / 1024 = 375, and multiplying first keeps the integer division from
		// losing more.
		assertEquals(star.getInt("dajiWidth") * dm.widthPixels / 1024, daji.width);
		// The top margin is dajiMarginsY percent of the display height, and the play height scales
		// from a 576-pixel-high design.
		assertEquals(dm.heightPixels * star.getInt("dajiMarginsY") / 100, daji.topMargin);
		assertEquals(star.getInt("playHeight") * dm.heightPixels / 576, star.playButton.getLayoutParams().height);
		assertEquals(View.VISIBLE, star.findViewById(MResource.getIdByName(star, "id", "starfonts")).getVisibility());
		assertEquals(View.VISIBLE, star.channel.getVisibility());
		assertTrue(star.playButton.isFocused());
		assertTrue(star.isPay);
	}

	@Test
	public void playOpensThePlayerWhichClosesTheTitle() {
		starActivity star = start(starActivity.class, new Intent());
		key(star, KeyEvent.KEYCODE_ENTER);
		follow(star, playerActivity.class);
		assertTrue(star.isFinishing());
	}

	@Test
	public void backOpensOneExitPromptWhoseButtonsCloseItOrEndTheProcess() {
		starActivity star = start(starActivity.class, new Intent());
		key(star, KeyEvent.KEYCODE_BACK);
		exitActivity exit = follow(star, exitActivity.class);
		// Back on the title while the prompt is up opens no second prompt.
		key(star, KeyEvent.KEYCODE_BACK);
		assertNull(shadowOf(star).getNextStartedActivity());

		key(exit, KeyEvent.KEYCODE_BACK);
		close(exit);
		assertFalse(exitActivity.pop);
		key(star, KeyEvent.KEYCODE_BACK);
		exit = follow(star, exitActivity.class);
		// Enter on the focused first button only closes the prompt.
		key(exit, KeyEvent.KEYCODE_ENTER);
		close(exit);
		assertFalse(star.isFinishing());

		key(star, KeyEvent.KEYCODE_BACK);
		exit = follow(star, exitActivity.class);
		exit.button1.requestFocus();
		// exit is reassigned above, so the lambda needs this effectively final copy.
		exitActivity last = exit;
		assertEndsProcess(() -> key(last, KeyEvent.KEYCODE_ENTER));
		assertTrue(star.isFinishing());
		assertTrue(exit.isFinishing());
		// Besides the exit with status 0, the process is expected to be killed by its own pid.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void tappingQuitEndsTheProcessWhileFocusStaysOnTheFirstButton() {
		starActivity star = start(starActivity.class, new Intent());
		key(star, KeyEvent.KEYCODE_BACK);
		exitActivity exit = follow(star, exitActivity.class);
		assertTrue(exit.button0.isFocused());
		assertEndsProcess(exit.button1::performClick);
		assertTrue(star.isFinishing());
	}

	/** Runs what ends the process, which the host reports here as a SecurityException. */
	static void assertEndsProcess(Runnable action) {
		// checkPermission allows everything, so only exit is refused and the reset in finally is
		// not refused as well.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			action.run();
			org.junit.Assert.fail("the process goes on");
		} catch (SecurityException expected) {
			// The status must be 0, and any other exit still fails here.
			assertEquals("exit 0", expected.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
	}
}
