package com.brinera.massagechaircomm.ui.homepage;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.brinera.massagechaircomm.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import backend.TestBackEnd;

/** Test steps shared by the home-area tests: log in through the login screen, follow started screens, let time pass. */
public final class LoggedIn {

    private LoggedIn() {
    }

    /** Types the account into LoginActivity, taps log in and returns the intent that opens MainActivity. */
    public static Intent logIn(String user, String pwd) {
        TestBackEnd.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.EditText_Mobile)).setText(user);
        ((EditText) login.findViewById(R.id.EditText_Login_Pwd)).setText(pwd);
        login.findViewById(R.id.Button_Login).performClick();
        return next(MainActivity.class);
    }

    /** Waits until the app starts a screen of this class and returns its intent. */
    public static Intent next(Class<?> screen) {
        Intent[] found = new Intent[1];
        TestBackEnd.waitFor(() -> {
            Intent i;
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

    /** Lets ms pass on the main looper's clock (delayed posts, number animations). */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Waits about a second of real time for answers that change nothing on screen. */
    public static void settle() {
        long end = System.currentTimeMillis() + 1000;
        TestBackEnd.waitFor(() -> System.currentTimeMillis() > end);
    }

    public static int icon(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }
}
