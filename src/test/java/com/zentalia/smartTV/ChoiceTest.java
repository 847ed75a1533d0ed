/*
 * Drives the choice screen that follows each clip. Completion is fired by hand, keys or clicks
 * pick an answer, and tick seeks a 10 s clip and sends handler2 message 1. The tests expect which
 * clip and which answer pictures follow, and that watch mode goes through clips 0 to 4 alone
 * before opening the end screen.
 */
package com.zentalia.smartTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.KeyEvent;
import android.widget.ImageButton;
import java.lang.reflect.Field;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** Jobs 9 and 10: the choice screen after each clip, in interact and in watch mode. */
public class ChoiceTest extends HostTest {
	@Test
	public void theAnswerPickedDecidesTheNextClipAndItsPictures() throws Exception {
		playerActivity p = player(false, false);
		shadowOf(p.vv).getOnCompletionListener().onCompletion(null);
		idle();
		assertSame(p.chooseLayout, p.findViewById(R.id.choose1).getParent());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(p.mediaPlayer).getState());
		assertEquals(DataSource.toDataSource("android.resource://com.zentalia.Fireworks_WX/" + MResource.getIdByName(p, "raw", "tr11m")),
				shadowOf(p.mediaPlayer).getDataSource());
		// Focus starts on the first answer, and left and right move between the two.
		assertPictures(p, "selector01a", "selector01b");
		assertTrue(p.choose1.isFocused());
		key(p, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(p.choose2.isFocused());
		key(p, KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(p.choose1.isFocused());
		key(p, KeyEvent.KEYCODE_DPAD_RIGHT);
		// Right then Enter picks choose2, which takes the player from clip 0 to clip 2, tr12.
		key(p, KeyEvent.KEYCODE_ENTER);

		assertEquals(2, p.playerNum);
		assertTrue(p.vv.isShown());
		assertClip(p, "tr12");
		Field sp = playerActivity.class.getDeclaredField("sp");
		sp.setAccessible(true);
		assertTrue(shadowOf((SoundPool) sp.get(p)).wasResourcePlayed(R.raw.tr_button_voice));
		// The pictures for the next choice change only on a timer tick: the 01 pair stays at once,
		// and the 02 pair shows after a tick at 600 ms.
		assertPictures(p, "selector01a", "selector01b");
		tick(p, 600);
		assertPictures(p, "selector02a", "selector02b");
	}

	@Test
	public void choose1TakesOrReplaysTheOddBranchAndChoose2TheNextEvenClip() {
		playerActivity p = player(false, false);
		choose(p, false);
		assertEquals(1, p.playerNum);
		// isChange is expected to be set by a tick at 500 ms and cleared by one at 600 ms, leaving
		// the 01 pair in place for clip 1's choice.
		tick(p, 500);
		assertTrue(p.isChange);
		tick(p, 600);
		assertFalse(p.isChange);
		assertPictures(p, "selector01a", "selector01b");
		// choose1 again after clip 1 replays clip 1, and choose2 from there goes to clip 2.
		choose(p, false);
		assertEquals(1, p.playerNum);
		choose(p, true);
		assertEquals(2, p.playerNum);
		shadowOf(p.vv).getOnCompletionListener().onCompletion(null);
		idle();
		assertTrue(p.choose1.isFocused());
		p.choose2.performClick();
		// choose2 goes to the next even clip: 0 to 2, 1 to 2, 2 to 4 (tr22).
		assertEquals(4, p.playerNum);
		assertClip(p, "tr22");
	}

	@Test
	public void watchModeGoesThroughEveryClipInOrderWithNoInput() {
		playerActivity p = player(false, true);
		for (int clip = 0; clip < 4; clip++) {
			assertEquals(clip, p.playerNum);
			shadowOf(p.vv).getOnCompletionListener().onCompletion(null);
			idle();
			// Even clips fade choose2 and odd clips fade choose1, while focus sits on choose3 and
			// neither answer is clickable.
			ImageButton faded = clip % 2 == 0 ? p.choose2 : p.choose1;
			ImageButton other = clip % 2 == 0 ? p.choose1 : p.choose2;
			assertTrue(p.choose3.isFocused());
			assertFalse(p.choose1.isClickable() || p.choose2.isClickable());
			assertNotNull(faded.getAnimation());
			assertNull(other.getAnimation());
			// Back on a watch-mode choice screen opens no prompt.
			key(p, KeyEvent.KEYCODE_BACK);
			assertNull(shadowOf(p).getNextStartedActivity());

			// 3000 ms matches the sound length that HostTest sets, after which clip + 1 is
			// expected to play from 0.
			idleFor(3000);
			assertTrue(p.vv.isShown());
			assertEquals(clip + 1, p.playerNum);
			assertEquals(0, p.vv.getCurrentPosition());
			assertEquals(ShadowVideoView.START, shadowOf(p.vv).getCurrentVideoState());
			tick(p, 600);
			// A tick at 600 ms clears the fade from the answer faded at this choice.
			assertNull(faded.getAnimation());
		}
		// On clip 4, a tick at 9700 of 10000 ms opens the end screen.
		tick(p, 9700);
		follow(p, endActivity.class);
	}

	/** Ends the clip and picks an answer on the choice screen, as a user does. */
	static void choose(playerActivity p, boolean second) {
		shadowOf(p.vv).getOnCompletionListener().onCompletion(null);
		idle();
		if (second) {
			key(p, KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		key(p, KeyEvent.KEYCODE_ENTER);
	}

	/** A tick of the player's one-second timer, with the clip at the given point of 10 s. */
	static void tick(playerActivity p, int position) {
		shadowOf(p.vv).setDuration(10000);
		p.vv.seekTo(position);
		p.handler2.sendEmptyMessage(1);
		idle();
	}

	static void assertClip(playerActivity p, String clip) {
		assertEquals("android.resource://com.zentalia.Fireworks_WX/" + MResource.getIdByName(p, "raw", clip), shadowOf(p.vv).getVideoPath());
	}

	static void assertPictures(playerActivity p, String first, String second) {
		assertEquals(MResource.getIdByName(p, "drawable", first), shadowOf(p.choose1.getDrawable()).getCreatedFromResId());
		assertEquals(MResource.getIdByName(p, "drawable", second), shadowOf(p.choose2.getDrawable()).getCreatedFromResId());
	}
}
