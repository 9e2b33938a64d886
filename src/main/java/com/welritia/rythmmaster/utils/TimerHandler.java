package com.welritia.rythmmaster.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * Each message recomputes the remaining time, then either finishes, waits out the tail, or ticks
 * and reschedules.
 */
class TimerHandler extends Handler {
    final CountdownTimer timer;

    TimerHandler(CountdownTimer timer) {
        this.timer = timer;
    }

    @Override
    public void handleMessage(Message msg) {

        // Holds the same monitor as start(), so a tick never interleaves with start.
        synchronized (timer) {

            final long millis = timer.getRemainingMillis();

            if (millis <= 0) {

                // cancel drops any queued message before onFinish runs.
                timer.cancel();
                timer.onFinish();

            } else if (millis < timer.interval) {
                // no tick, just delay until done

                sendMessageDelayed(obtainMessage(1), millis);

            } else {

                // Measured before onTick, so the time the callback takes is deducted from the next
                // delay.
                final long lastTickStart = SystemClock.elapsedRealtime();
                timer.onTick(millis);

                // take into account user's onTick taking time to execute
                long delay = lastTickStart + timer.interval - SystemClock.elapsedRealtime();

                // special case: user's onTick took more than interval to
                // complete, skip to next interval
                while (delay < 0) delay += timer.interval;

                // For example, with a 1000 ms interval and an onTick that takes 2500 ms, the delay
                // goes from -1500 to 500, and missed ticks are skipped.
                sendMessageDelayed(obtainMessage(1), delay);
            }

        }
    }
}
