/*
 * Gives the tests that extend it static helpers over the shared application. They cover private
 * preferences, cutting the network, stepping the paused main looper, starting MainActivity, and
 * finding the shown fragment, the first-run guide or a text on screen. Tests move time only
 * through idle and idleUntil, because delayed work posted to the main looper runs only when its
 * clock is advanced. Glide is torn down after each test so its process-wide instance does not
 * carry into the next.
 */
package com.ralretix.heroww;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import smartdevelop.ir.eram.showcaseviewlib.GuideView;

/** What the tests share: the host's part (network, clock, touches) and looking at screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    static void offline() {
        // With no active network info, the app under test sees no connection.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task due by then; idle(0) runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until done holds, while background threads (Volley, Glide) work. */
    static void idleUntil(BooleanSupplier done) {
        // A 15 second wall-clock limit, so a condition that never holds fails the test instead of
        // hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Both steps are needed: idling runs the main-thread callbacks that background work
            // has posted, and sleeping gives those threads real time to work.
            idle(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static MainActivity startMain() {
        // setup drives the activity through create, start, resume and visible, and idle(0) then
        // runs what those steps posted with no delay.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(0);
        return activity;
    }

    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    /** A finger going down and up on the middle of view. */
    static void touch(View view) {
        // Both events use the view-local centre, e.g. (50, 30) on a 100 by 60 view, so the press
        // and release land inside the view; the 300 ms idle lets any click or animation work
        // posted by them run.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        }
        idle(300);
    }

    /** The first-run guide on top of activity, or null. */
    static GuideView guide(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The guide is looked for only as the last child added to the decor view; any other top
        // child gives null.
        View top = decor.getChildAt(decor.getChildCount() - 1);
        return top instanceof GuideView ? (GuideView) top : null;
    }

    /** Whether some TextView at or under view shows text. */
    static boolean showsText(View view, String text) {
        // Depth-first: checks view itself, then each child subtree in order, and stops at the
        // first exact match.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @After
    public void releaseGlide() {
        // Clears Glide's shared instance so each test starts with a fresh one.
        Glide.tearDown();
    }
}
