package com.brinera.massagechaircomm.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.homepage.LoginActivity;
import com.brinera.massagechaircomm.ui.homepage.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import backend.TestBackEnd;

/** What a user does in the tests: type, click, and see the screen the app opens next. */
public final class Screens {
    private Screens() {
    }

    /** Waits until the app starts an activity, checks it is of the given class and opens it. */
    public static <T extends Activity> T next(Class<T> type) {
        // getNextStartedActivity consumes the intent, so each start is seen once. An intent with
        // no component puts its toString in the failure message.
        Intent intent = nextIntent();
        assertEquals(type.getName(), intent.getComponent() == null ? intent.toString() : intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the app starts a screen of this class (skipping others) and returns its intent. */
    public static Intent started(Class<?> screen) {
        Intent[] found = new Intent[1];
        TestBackEnd.waitFor(() -> {
            Intent i;
            // Starts of other classes are drained and dropped here, so a later next() or
            // nextIntent() will not see them.
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static Intent nextIntent() {
        final Intent[] next = new Intent[1];
        // Waits until some activity start is recorded and consumes it, whatever its class.
        TestBackEnd.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Logs in through the login screen and returns the intent that opens MainActivity. */
    public static Intent logIn(String user, String pwd) {
        // Started before the login click so the login request gets an answer.
        TestBackEnd.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.EditText_Mobile, user);
        type(login, R.id.EditText_Login_Pwd, pwd);
        click(login, R.id.Button_Login);
        return started(MainActivity.class);
    }

    /** Logs in through the login screen and returns the main screen. */
    public static MainActivity login(String user, String pwd) {
        // Built with the login's intent so any extras it carries reach the main screen.
        return Robolectric.buildActivity(MainActivity.class, logIn(user, pwd)).setup().get();
    }

    /** Lets ms pass on the main looper's clock (delayed posts, number animations). */
    public static void idle(long ms) {
        // Moves only the main looper's clock; work on other threads is not waited for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits about a second of real time for answers that change nothing on screen. */
    public static void settle() {
        // Real time is used here because the answers arrive on other threads and moving the looper
        // clock would not bring them.
        long end = System.currentTimeMillis() + 1000;
        TestBackEnd.waitFor(() -> System.currentTimeMillis() > end);
    }

    public static int icon(View image) {
        // The resource id the drawable was created from, to compare with R.drawable values.
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }
}
