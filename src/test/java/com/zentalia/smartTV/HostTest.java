/*
 * Hosts every screen test in Robolectric. Before each test it fixes every media length and clears
 * the screens' static flags and instances. start builds and records activities for follow, close
 * and controller to use, and after each test the players' timers are cancelled.
 */
package com.zentalia.smartTV;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Runs the app's screens as Android would, with Robolectric as the host. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
	/**
	 * Maps each activity started here to its controller; close and controller find only those.
	 */
	private final Map<Activity, ActivityController<?>> started = new HashMap<Activity, ActivityController<?>>();

	@Before
	public void host() {
		// The device's media: every raw sound lasts three seconds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		// These statics outlive a screen within one JVM, so each test starts with no prompt marked
		// open and no screen instance left over from an earlier test.
		dialogActivity.pop = false;
		endActivity.pop = false;
		exitActivity.pop = false;
		starActivity.instance = null;
		playerActivity.instance = null;
	}

	@After
	public void stopTimers() {
		// Only players have the two timers, and cancelling them stops them firing after the test
		// ends.
		for (Activity a : started.keySet()) {
			if (a instanceof playerActivity) {
				((playerActivity) a).timer.cancel();
				((playerActivity) a).timerSeekbar.cancel();
			}
		}
	}

	/** Starts a screen from an intent; getCurrentFocus follows the focused view, as on a device. */
	<T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		T a = controller.get();
		View decor = a.getWindow().getDecorView();
		// Current focus starts at the view focused after setup and then follows each global focus
		// change.
		shadowOf(a).setCurrentFocus(decor.findFocus());
		decor.getViewTreeObserver().addOnGlobalFocusChangeListener((was, now) -> shadowOf(a).setCurrentFocus(now));
		started.put(a, controller);
		return a;
	}

	ActivityController<?> controller(Activity a) {
		return started.get(a);
	}

	/** The host destroys a screen that finished. */
	void close(Activity a) {
		org.junit.Assert.assertTrue(a.isFinishing());
		started.get(a).pause().stop().destroy();
	}

	/** Starts the screen that the given one asked for last. */
	<T extends Activity> T follow(Activity from, Class<T> type) {
		// getNextStartedActivity takes the intent off the queue, so a later call returns null
		// unless something new was started.
		Intent next = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
		return start(type, next);
	}

	/** Starts the player, with the tutorial already seen unless told otherwise. */
	playerActivity player(boolean tutorial, boolean watch) {
		// The flags are written before the start so the player reads both as it is created.
		RuntimeEnvironment.getApplication().getSharedPreferences("ThunderAndRain", 0).edit()
				.putBoolean("isJiaoXue", tutorial).putBoolean("isGuan", watch).commit();
		return start(playerActivity.class, new Intent());
	}

	static void key(Activity a, int keyCode) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}
}
