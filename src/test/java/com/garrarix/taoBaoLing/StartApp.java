/*
 * Runs the app by hand under Robolectric: it starts the launcher activity, then applies each step
 * from the "steps" system property and calls settle after each. current and controller hold the
 * activity on top and backStack holds the paused ones beneath it; open pushes and replaces them,
 * settle pops them when the top one finishes and opens any activity the app started, and act works
 * on the dialog on top when one shows. After settling, print writes the view tree, the dialog, the
 * last toast and a PNG of each view to target/screenshots, numbered by shot.
 */
package com.garrarix.taoBaoLing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a person would: the stand-ins from stubs/ (AppTestRunner), then the launcher activity
 * from the manifest, following each screen that it starts. Prints the screen (view tree with texts, the dialog
 * on top, the last toast) and writes target/screenshots/StartApp-N.png after each step.
 *
 * mvn -q test -Dtest=StartApp [-Doffline=true] [-Dsteps=a,b,...]  where a step is an id name to click,
 * "id=text" to type into a field ("id=serial:nick" types a bind serial that the stand-in's web site issues
 * for that account), "swipe" to page the first ViewPager on, "back", or "wait" (five seconds pass).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * current is null until the first open; act, id and settle rely on it being set.
     */
    private Activity current;
    private ActivityController<? extends Activity> controller;
    /** The screens under the current one, which come back when it closes. */
    private final Deque<ActivityController<? extends Activity>> backStack = new ArrayDeque<>();
    /**
     * shot numbers the screenshots across the run, so within one run no file overwrites another.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the phone's media player: it plays each of the app's clips (the spoken code's digits) for 300 ms
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        if (Boolean.getBoolean("offline")) {
            // A null active network makes the phone report no connection.
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        open(launch);
        settle();
        // "click" is read only when "steps" is not set; with neither set, the one empty entry is
        // skipped.
        String steps = System.getProperty("steps", System.getProperty("click", ""));
        for (String step : steps.split(",")) {
            // Empty entries, such as those from ",,", are skipped before trimming.
            if (step.isEmpty()) continue;
            System.out.println(">>> " + step);
            act(step.trim());
            settle();
        }
    }

    private void act(String step) {
        // Ids resolve against the dialog when one is showing, otherwise against the screen; "back"
        // always goes to current.
        View root = top();
        if (step.equals("back")) {
            // Both key-down and key-up are sent, as one press of Back.
            current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (step.equals("wait")) {
            Stands.pass(Duration.ofSeconds(5));
        } else if (step.equals("swipe")) {
            ViewPager pager = find(root, ViewPager.class);
            // setCurrentItem without smooth scrolling jumps to the next page; the fake drag
            // afterwards moves the pager by 40 pixels through its drag path.
            pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            pager.beginFakeDrag();
            pager.fakeDragBy(-40);
            pager.endFakeDrag();
        } else if (step.contains("=")) {
            // Splits at the first "=" only, so the typed text may itself contain "=".
            String[] kv = step.split("=", 2);
            if (kv[1].startsWith("serial:")) {
                // the web site issues a bind serial for the account
                kv[1] = Stands.safeCenter().state().issueSerial(kv[1].substring(7));
                System.out.println("serial issued: " + kv[1]);
            }
            ((TextView) root.findViewById(id(kv[0]))).setText(kv[1]);
        } else {
            View v = root.findViewById(id(step));
            if (v == null) throw new IllegalArgumentException("no view " + step + " on this screen");
            v.performClick();
        }
    }

    private int id(String name) {
        // Names resolve in the current activity's package; 0 means the resources have no id of
        // that name.
        int id = current.getResources().getIdentifier(name, "id", current.getPackageName());
        if (id == 0) throw new IllegalArgumentException("no id " + name);
        return id;
    }

    /** Lets threads and handlers run, follows started and closed activities, then prints the screen. */
    private void settle() throws Exception {
        // Up to ten rounds of 300 ms; every popped or opened screen resets i to 0, so settling
        // ends only after ten quiet rounds, about three seconds, and keeps going while screens
        // keep opening.
        for (int i = 0; i < 10; i++) {
            Stands.pass(Duration.ofMillis(300));
            // Finished screens are popped until a live one shows or the stack is empty; a popped
            // screen that is itself finishing is not resumed, so the loop pops it next.
            while (current.isFinishing() && !backStack.isEmpty()) {
                controller = backStack.pop();
                current = controller.get();
                if (!current.isFinishing()) controller.resume();
                i = 0;
            }
            // One started intent is taken per round; intents without a component or for another
            // package are printed and dropped, never opened.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) continue;
            if (next.getComponent() == null
                    || !next.getComponent().getPackageName().equals(current.getPackageName())) {
                System.out.println("--- outside intent: " + next);
                continue;
            }
            // open pushes the screen on top before replacing it, so it comes back when the new one
            // finishes.
            open(next);
            TabHost tabs = find(current.getWindow().getDecorView(), TabHost.class);
            // Only a TabHost with a current tab spec gets its tab's screen opened.
            if (tabs != null && shadowOf(tabs).getCurrentTabSpec() != null) {
                // Robolectric's TabHost starts no tab: the current tab's screen is opened on top, as the phone shows it
                open(shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
            }
            i = 0;
        }
        print();
    }

    private void open(Intent intent) throws Exception {
        // A finishing screen is not pushed, so it never comes back; pause() returns the
        // controller, which is what the stack stores.
        if (current != null && !current.isFinishing()) backStack.push(controller.pause());
        controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        current = controller.get();
    }

    private View top() {
        Dialog d = ShadowDialog.getLatestDialog();
        // isShowing is checked because a dismissed dialog stays the latest one.
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : current.getWindow().getDecorView();
    }

    private void print() throws Exception {
        System.out.println("=== " + current.getClass().getName());
        View decor = current.getWindow().getDecorView();
        dump(decor, "");
        screenshot(decor);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("--- dialog on top:");
            dump(d.getWindow().getDecorView(), "");
            screenshot(d.getWindow().getDecorView());
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("--- last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private void dump(View v, String indent) {
        // Views that are invisible or gone are left out together with their whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder(indent).append(v.getClass().getSimpleName());
        // View.NO_ID is -1, so views without an id get no "id=" part.
        if (v.getId() > 0) {
            try {
                // getResourceEntryName throws for an id with no resource name; the line is printed
                // without it.
                line.append(" id=").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception e) {
                // an id without a name
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" text=\"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    private void screenshot(View v) throws Exception {
        // An unmeasured view is skipped and shot does not advance.
        if (v.getWidth() == 0 || v.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        // The number is taken before the increment, so the first file is StartApp-0.png.
        File file = new File("target/screenshots/StartApp-" + shot++ + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    private static <T> T find(View v, Class<T> type) {
        // Depth first in child order, the root included; the first match wins and null means none
        // was found.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }
}
