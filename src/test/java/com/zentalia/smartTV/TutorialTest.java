/*
 * Starts the player with the tutorial flag set. It checks that the pages cover the paused clip
 * with the bar hidden, and that each way of ending them removes the pager, plays the clip, shows
 * the bar and saves isJiaoXue as false.
 */
package com.zentalia.smartTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/** Job 5: the first-run tutorial over the paused clip. */
public class TutorialTest extends HostTest {
	@Test
	public void pagesTurnUntilTheThirdThenTheClipPlaysAndTheTutorialIsNotShownAgain() {
		playerActivity p = player(true, false);
		ViewPager pager = (ViewPager) p.viewpager.findViewById(R.id.vPager);
		assertSame(p.playerLayout, p.viewpager.getParent());
		assertEquals(ShadowVideoView.PAUSE, shadowOf(p.vv).getCurrentVideoState());
		assertEquals(View.INVISIBLE, p.rl.getVisibility());
		// Left on the first page does not turn it; right turns to the second page, and a further
		// right ends the tutorial.
		key(p, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(0, pager.getCurrentItem());
		key(p, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(1, pager.getCurrentItem());
		assertSame(p.playerLayout, p.viewpager.getParent());
		key(p, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEnded(p);

		playerActivity next = start(playerActivity.class, new Intent());
		// The next start reads the saved flag, so no pager is made at all.
		assertNull(next.viewpager);
		assertEquals(View.VISIBLE, next.rl.getVisibility());
	}

	@Test
	public void enterBackOrATapOnAPageEndTheTutorial() {
		playerActivity p = player(true, false);
		key(p, KeyEvent.KEYCODE_ENTER);
		assertEnded(p);
		p = player(true, false);
		key(p, KeyEvent.KEYCODE_BACK);
		assertEnded(p);
		// Back that ends the tutorial does not also open the leave prompt.
		assertNull(shadowOf(p).getNextStartedActivity());
		p = player(true, false);
		((ViewPager) p.viewpager.findViewById(R.id.vPager)).getChildAt(0).performClick();
		idle();
		assertEnded(p);
	}

	private static void assertEnded(playerActivity p) {
		// A null parent shows that the pager view was taken off the layout.
		assertNull(p.viewpager.getParent());
		assertEquals(ShadowVideoView.START, shadowOf(p.vv).getCurrentVideoState());
		assertEquals(View.VISIBLE, p.rl.getVisibility());
		assertFalse(ConstData.isJiaoXue);
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("ThunderAndRain", 0).getBoolean("isJiaoXue", true));
	}
}
