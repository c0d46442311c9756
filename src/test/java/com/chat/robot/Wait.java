package com.chat.robot;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper while the app's own threads work, until a condition holds; the simulated
 * clock moves on with real time, so delayed messages (Picasso's batches) come due too.
 */
final class Wait {

    /**
     * Gives false on timeout; the condition is checked at least once, after one pass of the
     * looper.
     */
    static boolean until(long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return true;
            if (System.currentTimeMillis() > end)
                return false;
            Thread.sleep(20);
            // Moves the simulated clock by the real time slept, so delayed messages fall due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
