/*
 * Runs as a plain Java program: main hands the class to JUnit, prints the trace of each failure
 * and exits with 0 or 1 depending on the result. The single test prints the Application class,
 * then performs the same open step twice. Each open waits for the activity the splash starts,
 * builds that activity from the started intent, and prints every visible, non-empty TextView on
 * its screen.
 */
package com.brinera.massagechaircomm.start;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinera.massagechaircomm.ui.launch.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import backend.TestBackEnd;

/**
 * The app's start (README): starts the back-end stand-in with its seed, lets Robolectric create
 * BaseApplication, opens SplashActivity twice (first open, then a later open), lets the splash
 * route and prints the screen that shows each time. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        // JUnitCore honours @RunWith, so the Robolectric runner still sets up the Android
        // environment when the class is started from main.
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        TestBackEnd.start();
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        open("first open");
        open("later open");
    }

    private void open(String which) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] next = new Intent[1];
        // Polls through TestBackEnd.waitFor until the splash has started another activity; the
        // one-element array lets the lambda hand the intent out. getNextStartedActivity removes
        // the intent it returns, so the second open sees only its own.
        TestBackEnd.waitFor(() -> (next[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Building from the started intent gives the target screen the extras the splash put in,
        // and setup runs its lifecycle through to resume.
        Activity screen = Robolectric.buildActivity(classOf(next[0]), next[0]).setup().get();
        System.out.println("== " + which + ": " + screen.getClass().getName());
        print(screen.getWindow().getDecorView());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // Expects an explicit intent and loads the class its component names.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void print(View view) {
        // A view that is not shown is skipped together with all of its children.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
