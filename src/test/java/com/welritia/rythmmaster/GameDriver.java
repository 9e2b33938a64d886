/*
 * Static helpers shared by the game-screen tests: they click, touch and read private fields of
 * MainActivity and its session, and they move the paused Robolectric clock. play() marks the new
 * playback thread as watched by CountingClock. step(), stepTo() and finishPlayback() then move the
 * clock only as fast as that thread reads it, waiting through awaitReads(). The read count is
 * shared between the test thread and the playback thread, so it is atomic and the watched thread
 * is volatile.
 */
package com.welritia.rythmmaster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicLong;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Drives the game screen (MainActivity with its ExercisePage) for the game-screen tests. The
 * playback thread spins on SystemClock.uptimeMillis, which under Robolectric moves only when the
 * test moves the main looper's clock: each 5 ms step waits, in real time, until the thread has
 * read the new time in whole passes of its loop, so a busy machine cannot make it skip notes.
 * The test classes take this clock with @Config(shadows = GameDriver.CountingClock.class).
 */
final class GameDriver {

	/** Robolectric's paused clock, counting the reads of the playback thread being driven. */
	@Implements(value = SystemClock.class, isInAndroidSdk = false)
	public static class CountingClock extends ShadowPausedSystemClock {
		/**
		 * Only reads made on this thread are counted; null stops the counting, which play() does
		 * before clicking.
		 */
		static volatile Thread watched;
		/**
		 * Never reset, so callers always wait for a count relative to one they read first.
		 */
		static final AtomicLong reads = new AtomicLong();

		@Implementation
		protected static long uptimeMillis() {
			if (Thread.currentThread() == watched)
				reads.incrementAndGet();
			return ShadowPausedSystemClock.uptimeMillis();
		}

		@Resetter
		public static void reset() {
			ShadowPausedSystemClock.reset();
			// Runs between tests together with the clock reset, so a thread from a finished test
			// is no longer counted.
			watched = null;
		}
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static Object field(Object o, String name) {
		try {
			// getDeclaredField sees only fields declared on the runtime class itself; any failure
			// is rethrown as an AssertionError and fails the test.
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("RYTHM_MASTER_KEY_PREF", Context.MODE_PRIVATE);
	}

	static String label(MainActivity a) {
		return ((TextView) a.findViewById(R.id.textThisIsTheCorrectAnswer)).getText().toString();
	}

	static void touch(View v, int action) {
		// The event has time 0 and position (0, 0), so handlers can rely only on its action.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
	}

	static void tap(MainActivity a) {
		touch(a.findViewById(R.id.tapButton), MotionEvent.ACTION_DOWN);
	}

	static long longField(MainActivity a, String name) {
		return (Long) field(a.session, name);
	}

	/**
	 * Clicks play and waits until the playback thread it starts spins (has taken its start time
	 * and cleared beatStartTime): before its spin it reads the clock only a few times, to post to
	 * the main thread, and in its spin over and over while the clock stands still. The clock steps
	 * from now on wait for that thread.
	 */
	static void play(MainActivity a) {
		// The old thread is kept to prove that the click started a new one.
		Object before = field(a.session, "playbackThread");
		long seen = CountingClock.reads.get();
		CountingClock.watched = null;
		a.findViewById(R.id.boutonPlay).performClick();
		Thread started = (Thread) field(a.session, "playbackThread");
		assertNotSame("play starts a playback thread", before, started);
		CountingClock.watched = started;
		// Fifty reads past the count taken before the click show that the new thread has reached
		// its spin.
		awaitReads(seen + 50);
	}

	/** Waits in real time (10 s at most) until the playback thread has read the clock so often, or ended. */
	static void awaitReads(long count) {
		Thread watched = CountingClock.watched;
		long deadline = System.nanoTime() + 10_000_000_000L;
		// Returns early when no thread is watched or the thread has ended, so finishPlayback
		// cannot hang on a dead thread.
		while (watched != null && watched.isAlive() && CountingClock.reads.get() < count) {
			assertTrue("the playback thread read no time for 10 s", System.nanoTime() < deadline);
			Thread.yield();
		}
	}

	/**
	 * Moves the clock by ms in 5 ms steps, each left to the playback thread for a few passes of its
	 * loop (each pass reads the clock two to five times).
	 */
	static void step(long ms) {
		// ms is rounded up to whole 5 ms steps: 12 gives steps at 0, 5 and 10, 15 ms in all, and
		// zero or less does nothing.
		for (long t = 0; t < ms; t += 5) {
			idle(5);
			awaitReads(CountingClock.reads.get() + 10);
		}
	}

	static void stepTo(long uptime) {
		// A target already passed gives a negative span, and no step is taken.
		step(uptime - SystemClock.uptimeMillis());
	}

	/** Steps the clock until the playback thread has ended, then runs what it posted. */
	static void finishPlayback(MainActivity a) {
		Thread t = (Thread) field(a.session, "playbackThread");
		while (t.isAlive())
			step(20);
		// The final 500 ms idle runs whatever the thread posted to the main looper before it
		// ended.
		idle(500);
	}
}
