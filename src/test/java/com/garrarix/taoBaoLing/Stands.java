package com.garrarix.taoBaoLing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import stubs.gateway.PushGateway;
import stubs.safecenter.SafeCenterServer;

/** The stand-ins from stubs/ that AppTestRunner started, and time passing for threads and handlers. */
public final class Stands {

    private Stands() {
    }

    public static SafeCenterServer safeCenter() {
        return AppTestRunner.safeCenter;
    }

    public static PushGateway gateway() {
        return AppTestRunner.gateway;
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
