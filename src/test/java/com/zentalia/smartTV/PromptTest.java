/*
 * Checks the two prompts that leave the player: the leave prompt opened by Back or by a pause, and
 * the end screen near the end of the last clip. Each opens once while it is up, and its first
 * button returns to the player while its second goes to the title screen.
 */
package com.zentalia.smartTV;

import static com.zentalia.smartTV.ChoiceTest.assertClip;
import static com.zentalia.smartTV.ChoiceTest.assertPictures;
import static com.zentalia.smartTV.ChoiceTest.choose;
import static com.zentalia.smartTV.ChoiceTest.tick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

/** Jobs 11 and 12: the prompt that leaves the player, and the end screen. */
public class PromptTest extends HostTest {
	@Test
	public void backOrPausingOpensOneLeavePromptThatResumesOrGoesHome() {
		playerActivity p = player(false, false);
		key(p, KeyEvent.KEYCODE_BACK);
		assertEquals(ShadowVideoView.PAUSE, shadowOf(p.vv).getCurrentVideoState());
		dialogActivity prompt = follow(p, dialogActivity.class);
		// The player pausing behind the open prompt must not open a second one.
		controller(p).pause();
		idle();
		assertNull(shadowOf(p).getNextStartedActivity());

		key(prompt, KeyEvent.KEYCODE_BACK);
		close(prompt);
		assertFalse(dialogActivity.pop);
		controller(p).resume();
		assertEquals(ShadowVideoView.START, shadowOf(p.vv).getCurrentVideoState());

		// A lifecycle pause with no Back also opens the prompt.
		controller(p).pause();
		idle();
		prompt = follow(p, dialogActivity.class);
		key(prompt, KeyEvent.KEYCODE_ENTER);
		close(prompt);
		assertFalse(p.isFinishing());

		key(p, KeyEvent.KEYCODE_BACK);
		prompt = follow(p, dialogActivity.class);
		prompt.button1.requestFocus();
		key(prompt, KeyEvent.KEYCODE_ENTER);
		assertTrue(prompt.isFinishing());
		assertTrue(p.isFinishing());
		follow(prompt, starActivity.class);
	}

	@Test
	public void aTapActsOnTheTappedButtonWhileFocusStaysOnTheFirst() {
		playerActivity p = player(false, false);
		key(p, KeyEvent.KEYCODE_BACK);
		dialogActivity prompt = follow(p, dialogActivity.class);
		assertTrue(prompt.button0.isFocused());
		prompt.button1.performClick();
		assertTrue(p.isFinishing());
		follow(prompt, starActivity.class);
	}

	@Test
	public void endScreenOpensOnceAtTheEndOfTheLastClipToReplayOrGoHome() {
		for (int way = 0; way < 3; way++) {
			boolean replay = way == 0;
			playerActivity p = player(false, false);
			// Near the end of clip 0, which is not the last clip, no end screen opens.
			tick(p, 9900);
			assertNull(shadowOf(p).getNextStartedActivity());
			choose(p, true);
			choose(p, true);
			// Two choose2 picks reach clip 4, where 9600 of 10000 ms opens nothing and 9700 ms
			// opens the end screen, with the bar hidden and the clip paused.
			tick(p, 9600);
			assertNull(shadowOf(p).getNextStartedActivity());
			tick(p, 9700);
			assertEquals(View.INVISIBLE, p.rl.getVisibility());
			assertEquals(ShadowVideoView.PAUSE, shadowOf(p.vv).getCurrentVideoState());
			endActivity end = follow(p, endActivity.class);
			controller(p).pause();
			// A later tick while the end screen is up opens no second one.
			tick(p, 9800);
			assertNull(shadowOf(p).getNextStartedActivity());

			if (way == 1) {
				end.button1.requestFocus();
			}
			// Way 0 presses Enter on the focused first button, way 1 presses Enter on the second,
			// and way 2 clicks the second while the first keeps focus.
			if (way == 2) {
				end.button1.performClick();
			} else {
				key(end, KeyEvent.KEYCODE_ENTER);
			}
			close(end);
			assertFalse(endActivity.pop);
			if (replay) {
				// Replay restarts at clip 0 with the first picture pair and the clip playing.
				assertEquals(0, p.playerNum);
				assertClip(p, "tr00");
				assertPictures(p, "selector01a", "selector01b");
				assertEquals(ShadowVideoView.START, shadowOf(p.vv).getCurrentVideoState());
			} else {
				close(p);
				follow(end, starActivity.class);
			}
		}
	}
}
