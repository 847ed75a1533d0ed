/*
 * Drives the player with keys, taps and handler ticks and checks the clip list it reads, the
 * control bar's focus order and seek steps, its auto-hide, and the watch/interact flag saved to
 * preferences and read back on the next start.
 */
package com.zentalia.smartTV;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import com.zentalia.models.VideoModel;
import com.zentalia.models.VideoSelectModel;
import java.lang.reflect.Field;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/** Jobs 6 to 8: the clip list, the playback controls and the watch/interact switch. */
public class PlayerTest extends HostTest {
	@Test
	public void clipListIsReadAndClipZeroPlays() throws Exception {
		playerActivity p = player(false, false);
		// m_model has no accessor, so reflection reads it.
		Field field = playerActivity.class.getDeclaredField("m_model");
		field.setAccessible(true);
		VideoModel model = (VideoModel) field.get(p);
		assertEquals(5, model.getLength());
		VideoSelectModel second = model.modelWithIndex(2);
		assertEquals("tr12", second.getPlayerName());
		assertEquals("tr21m", second.getSound());
		assertEquals("selector02a", second.getWrong_pic());
		assertEquals("selector02b", second.getRight_pic());
		assertEquals("android.resource://com.zentalia.Fireworks_WX/" + MResource.getIdByName(p, "raw", "tr00"), shadowOf(p.vv).getVideoPath());
		assertEquals(ShadowVideoView.START, shadowOf(p.vv).getCurrentVideoState());
	}

	@Test
	public void pausePlayAndSeekBarFollowTheClip() throws Exception {
		playerActivity p = player(false, false);
		ShadowVideoView video = shadowOf(p.vv);
		video.setDuration(100000);
		assertTrue(p.pauseButton.isFocused());
		key(p, KeyEvent.KEYCODE_ENTER);
		assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
		assertTrue(p.playerButton.isFocused());
		assertEquals(View.INVISIBLE, p.pauseButton.getVisibility());
		key(p, KeyEvent.KEYCODE_ENTER);
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
		assertTrue(p.pauseButton.isFocused());

		p.vv.seekTo(42000);
		// Real time passes so the seek-bar timer can post an update, which idle then runs; with
		// the 100 s clip, 42000 ms is expected as progress 42.
		Thread.sleep(450);
		idle();
		assertEquals(42, p.seekbar.getProgress());
		// Tracking starts first, as a drag would, so changing the progress to 30 is taken as a
		// seek to 30000 ms.
		shadowOf(p.seekbar).getOnSeekBarChangeListener().onStartTrackingTouch(p.seekbar);
		p.seekbar.setProgress(30, false);
		assertEquals(30000, p.vv.getCurrentPosition());
	}

	@Test
	public void seekStepsAreATenthOrThreeTenthsAndStopBelowNinetyPercent() {
		playerActivity p = player(false, false);
		ShadowVideoView video = shadowOf(p.vv);
		// Two presses of right move focus from pause, past interact, to forward.
		key(p, KeyEvent.KEYCODE_DPAD_RIGHT);
		key(p, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertTrue(p.forwardButton.isFocused());
		video.setDuration(100000);
		p.vv.seekTo(50000);
		key(p, KeyEvent.KEYCODE_ENTER);
		// With a 100 s clip one forward step is a tenth: 50000 + 10000 = 60000.
		assertEquals(60000, p.vv.getCurrentPosition());

		video.setDuration(20000);
		p.vv.seekTo(10000);
		key(p, KeyEvent.KEYCODE_ENTER);
		// With a 20 s clip the step is three tenths: 10000 + 6000 = 16000.
		assertEquals(16000, p.vv.getCurrentPosition());
		key(p, KeyEvent.KEYCODE_ENTER);
		// Another 6000 would reach 22000, past ninety percent of 20000 (18000), so the position
		// stops at 17999 and isStopForward is set.
		assertEquals(17999, p.vv.getCurrentPosition());
		assertTrue(p.isStopForward);
		p.vv.seekTo(1000);
		key(p, KeyEvent.KEYCODE_ENTER);
		// While isStopForward holds, forward leaves the position where it is, even far below the
		// limit.
		assertEquals(1000, p.vv.getCurrentPosition());

		for (int i = 0; i < 4; i++) {
			key(p, KeyEvent.KEYCODE_DPAD_LEFT);
		}
		assertTrue(p.rewindbutton.isFocused());
		key(p, KeyEvent.KEYCODE_ENTER);
		// Rewind from 1000 is expected to stop at 0 rather than go negative, and to clear
		// isStopForward.
		assertEquals(0, p.vv.getCurrentPosition());
		assertFalse(p.isStopForward);
	}

	@Test
	public void dpadWalksTheBarWithoutWrappingAndAgainRestarts() {
		playerActivity p = player(false, false);
		View[] row = {p.rewindbutton, p.againButton, p.pauseButton, p.interactButton, p.forwardButton};
		key(p, KeyEvent.KEYCODE_DPAD_LEFT);
		key(p, KeyEvent.KEYCODE_DPAD_LEFT);
		key(p, KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(row[0].isFocused());
		for (int i = 1; i < row.length + 1; i++) {
			key(p, KeyEvent.KEYCODE_DPAD_RIGHT);
			// Five presses of right from index 0 visit 1 to 4 and then stay on 4, because the bar
			// does not wrap.
			assertTrue(row[Math.min(i, row.length - 1)].isFocused());
		}
		for (int i = 3; i >= 1; i--) {
			key(p, KeyEvent.KEYCODE_DPAD_LEFT);
			assertTrue(row[i].isFocused());
		}
		p.playerNum = 2;
		// Enter on againButton, reached by three presses of left from the end, restarts at clip 0
		// and returns focus to pause.
		key(p, KeyEvent.KEYCODE_ENTER);
		assertEquals(0, p.playerNum);
		assertTrue(p.pauseButton.isFocused());
	}

	@Test
	public void barHidesAfterFourTicksOfPlayAndMenuOrTapToggleIt() {
		playerActivity p = player(false, false);
		// Both timers are stopped so the only ticks are the handler messages sent below.
		p.timer.cancel();
		p.timerSeekbar.cancel();
		idle();
		key(p, KeyEvent.KEYCODE_MENU);
		assertEquals(View.INVISIBLE, p.rl.getVisibility());
		key(p, KeyEvent.KEYCODE_MENU);
		assertEquals(View.VISIBLE, p.rl.getVisibility());
		for (int tick = 1; tick <= 4; tick++) {
			// The bar stays up through three ticks and is hidden by the fourth.
			assertEquals(View.VISIBLE, p.rl.getVisibility());
			p.handler2.sendEmptyMessage(1);
			idle();
		}
		assertEquals(View.INVISIBLE, p.rl.getVisibility());
		long now = SystemClock.uptimeMillis();
		p.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(View.VISIBLE, p.rl.getVisibility());
		p.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		assertEquals(View.INVISIBLE, p.rl.getVisibility());
	}

	@Test
	public void watchInteractSwitchIsSavedAndReadBackOnTheNextStart() {
		playerActivity p = player(false, false);
		assertEquals(View.INVISIBLE, p.watchButton.getVisibility());
		// Right from pause reaches interactButton, and Enter switches to watch mode, shows
		// watchButton in its place and writes isGuan.
		key(p, KeyEvent.KEYCODE_DPAD_RIGHT);
		key(p, KeyEvent.KEYCODE_ENTER);
		assertTrue(ConstData.isGuan);
		assertTrue(p.watchButton.isFocused());
		assertEquals(View.INVISIBLE, p.interactButton.getVisibility());
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("ThunderAndRain", 0).getBoolean("isGuan", false));

		// Clearing the static shows that the new player takes the flag from preferences, not from
		// memory.
		ConstData.isGuan = false;
		playerActivity next = start(playerActivity.class, new android.content.Intent());
		assertTrue(ConstData.isGuan);
		assertEquals(View.VISIBLE, next.watchButton.getVisibility());
		assertEquals(View.INVISIBLE, next.interactButton.getVisibility());
	}
}
