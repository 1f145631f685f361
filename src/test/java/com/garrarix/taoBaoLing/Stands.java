package com.garrarix.taoBaoLing;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import java.time.Duration;
import java.util.Arrays;
import java.util.Set;
import java.util.UUID;

import org.robolectric.Robolectric;

import stubs.gateway.PushGateway;
import unnamed.InitResultInfo;
import unnamed.PrefsUtil;
import unnamed.SafeCenterBindClient;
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

    /**
     * Binds this phone to the account the way BindActivity does: a serial issued on the web site, the app's bind
     * call, the result stored. Each account has its own device id, so binding it again is the same phone.
     */
    public static InitResultInfo bindPhone(String nick) {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "imei-" + nick);
        InitResultInfo info = new SafeCenterBindClient().bindBySerial(activity,
                safeCenter().state().issueSerial(nick), UUID.randomUUID().toString());
        assertEquals("202", info.getResult());
        PrefsUtil.saveBindResult(activity, info);
        return info;
    }

    /**
     * Waits while the 30-second code slot is near its end: a screen opened then shows the next code within a
     * second, and the nine-dot screens redraw without pause through a slot's last second.
     */
    public static void awayFromSlotEnd() {
        while ((System.currentTimeMillis() / 1000) % 30 > 26) {
            pass(Duration.ofMillis(200));
        }
    }

    /** Live threads, other than those in before, that run a screen's loops (its inner classes). */
    public static long threadsOf(Class<?> screen, Set<Thread> before) {
        return Thread.getAllStackTraces().entrySet().stream().filter(e -> !before.contains(e.getKey())
                && Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith(screen.getName() + "$"))).count();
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
