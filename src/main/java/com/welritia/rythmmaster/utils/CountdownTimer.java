package com.welritia.rythmmaster.utils;

import android.os.Handler;
import android.os.SystemClock;

/**
 * Countdown driven by messages with what=1. A paused timer is encoded as pausedMillis > 0, so
 * paused and running are always exact opposites.
 */
public abstract class CountdownTimer {
    /**
     * Total duration of the countdown in millis.
     */
    private final long totalMillis;

    private long millisLeft;

    /**
     * The interval in millis that the user receives callbacks
     */
    final long interval;

    private long endTime;

    private long pausedMillis;

    private boolean autoStart;

    /**
     * The Handler binds to the looper of the thread that builds the timer, which must have one.
     */
    private Handler handler = new TimerHandler(this);

    /**
     * @param millisInFuture    The number of millis in the future from the call to {@link #start()}
     *                          until the countdown is done and {@link #onFinish()} is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     * @param autoStart         should auto start
     */
    public CountdownTimer(long millisInFuture, long countDownInterval, boolean autoStart) {
        this.millisLeft = millisInFuture;
        this.totalMillis = millisLeft;
        this.interval = countDownInterval;
        this.autoStart = autoStart;
    }

    /**
     * Cancel the countdown.
     */
    public final void cancel() {
        handler.removeMessages(1);
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * Callback fired when the time is up.
     */
    public abstract void onFinish();


    /**
     * Start the countdown.
     */
    public synchronized final CountdownTimer start() {
        // A zero or negative duration calls onFinish at once. pausedMillis then stays 0, so
        // resume() does nothing.
        if (millisLeft <= 0) {
            onFinish();
        } else {
            pausedMillis = millisLeft;
        }

        // Without autoStart, the timer stays paused with the full duration until resume() is
        // called.
        if (autoStart) {
            resume();
        }

        return this;
    }

    /**
     * pause countdown
     */
    public void pause() {

        // if was running then pause
        if (isRunning()) {

            // save actual time left in milliseconds
            pausedMillis = getRemainingMillis();

            // cancel final timer and its messages
            this.cancel();
        }
    }

    /**
     * resume (after paused)
     */
    public void resume() {
        // if was paused
        if (isPaused()) {
            millisLeft = pausedMillis;
            // endTime is based on elapsedRealtime, so changes to the wall clock do not shift it.
            endTime = SystemClock.elapsedRealtime() + millisLeft;
            handler.sendMessage(handler.obtainMessage(1));
            // Clearing pausedMillis is what marks the timer as running.
            pausedMillis = 0;
        }
    }

    public boolean isPaused() {
        return pausedMillis > 0;
    }

    public boolean isRunning() {
        return !isPaused();
    }

    /**
     * get remaining time (pause enabled)
     *
     * @return remainingTime in milliseconds
     */
    public long getRemainingMillis() {
        if (isPaused()) {
            return pausedMillis;
        }

        // Clamped to 0 once endTime has passed. A timer that has never been resumed also reads 0.
        long millisTemp = endTime - SystemClock.elapsedRealtime();
        if (millisTemp < 0) {
            millisTemp = 0;
        }

        return millisTemp;
    }

    /**
     * get Total time (in milliseconds)
     *
     * @return total time in milliseconds.
     */
    public long getTotalMillis() {
        return totalMillis;
    }

    /**
     * get elapsed time (in milliseconds)
     *
     * @return elapsed millis
     */
    public long getElapsedMillis() {
        // For example, 60000 total with 15000 left gives 45000 elapsed. While paused, the value
        // stays frozen.
        return totalMillis - getRemainingMillis();
    }
}
