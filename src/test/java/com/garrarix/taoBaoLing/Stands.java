package com.garrarix.taoBaoLing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import stubs.safecenter.SafeCenterServer;

/** Starts the stand-ins from stubs/ once per JVM, points the app's settings at them, and lets time pass. */
public final class Stands {
    private static SafeCenterServer safeCenter;

    private Stands() {
    }

    public static synchronized SafeCenterServer safeCenter() {
        if (safeCenter == null) {
            safeCenter = SafeCenterServer.start().setProperties();
        }
        return safeCenter;
    }

    public static void startAll() {
        safeCenter();
    }

    /** Real time for worker threads, and the same time on the main looper for its handlers. */
    public static void pass(Duration d) {
        long slices = Math.max(1, d.toMillis() / 50);
        for (long i = 0; i < slices; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
