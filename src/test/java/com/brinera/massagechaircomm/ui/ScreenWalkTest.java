/*
 * Walks the app by simulated finger touches under Robolectric with native graphics on a 360 by 740
 * dp configuration, going from splash through welcome and login into the main screen's tabs and
 * one screen, dialog or popup from each. Each activity is built from the intent the previous touch
 * produced and is checked by checkControls over its whole window. Each touch first uses onScreen
 * to scroll its target into view and assert it lies inside the root. It then sends a down and up
 * pair at the target's centre and asserts the view reported a click. The steps must run in order,
 * because each open depends on the touch before it having started the next activity.
 */
package com.brinera.massagechaircomm.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.support.v4.view.ViewPager;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.homepage.MainActivity;
import com.brinera.massagechaircomm.ui.launch.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import backend.TestBackEnd;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The screens on a phone of 360 by 740 dp, reached by touch from the start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {

    /** splash, welcome, login, the four tabs and a screen, dialog or popup from each: every control shown has size and lies on the screen, and each one touched gets the touch. */
    @Test
    public void walkFromTheStartByTouch() {
        TestBackEnd.start();
        TestBackEnd.reset();
        // The splash screen is only set up, not checked. The intent it starts is the one that
        // opens the welcome screen.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity welcome = open(Screens.nextIntent());
        touch(welcome, welcome.findViewById(R.id.TextView_Guide_Experience_Now));
        Activity login = open(Screens.nextIntent());
        Screens.type(login, R.id.EditText_Mobile, "brinera");
        Screens.type(login, R.id.EditText_Login_Pwd, "chair2024");
        touch(login, login.findViewById(R.id.ImageView_eye));
        touch(login, login.findViewById(R.id.Button_Login));
        // Login is followed by a lookup of the started MainActivity rather than the next intent in
        // line.
        Activity main = open(Screens.started(MainActivity.class));

        touch(main, main.findViewById(R.id.btn_earnings));
        // The earnings screen is opened only for its checks. Later touches go back to the main
        // activity.
        open(Screens.nextIntent());

        touch(main, main.findViewById(R.id.LinearLayout_Control_Device));
        touch(main, main.findViewById(R.id.btn_add));
        Dialog password = ShadowDialog.getLatestDialog();
        // The dialog is checked against its own decor view, because onScreen compares window
        // coordinates with the root's size.
        checkControls(password.getWindow().getDecorView());
        touch(password.getWindow().getDecorView(), password.findViewById(R.id.tv_Cancel));

        touch(main, main.findViewById(R.id.LinearLayout_Control_More));
        ListView messages = main.findViewById(R.id.ListView);
        // checkControls skips every AdapterView, so this first row is checked only by being
        // touched.
        touch(main, messages.getChildAt(0));
        open(Screens.nextIntent());

        touch(main, main.findViewById(R.id.LinearLayout_Control_User));
        touch(main, main.findViewById(R.id.layout_use_manager));
        Activity accounts = open(Screens.nextIntent());
        touch(accounts, accounts.findViewById(R.id.layout_new));
        Activity create = open(Screens.nextIntent());
        touch(create, create.findViewById(R.id.layout_level));
        View levels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getRootView();
        checkControls(levels);
        touch(levels, levels.findViewById(R.id.ok));
        touch(create, create.findViewById(R.id.Button_register));
    }

    private static Activity open(Intent intent) {
        try {
            // Builds whichever activity class the intent names, with the intent, through the full
            // lifecycle. asSubclass makes a non-activity class fail here.
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            Screens.settle();
            Screens.idle(3000);
            checkControls(screen.getWindow().getDecorView());
            return screen;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every control shown outside a list or a pager's other pages has size and, scrolled to, lies on the screen. */
    private static void checkControls(View view) {
        if (!view.isShown() || view instanceof AdapterView || view instanceof WebView) return;
        // Pages of a pager other than the current one are skipped. With 360 px pages and a scroll
        // x of 0, the page whose left edge is 360 is off to the side and not checked.
        if (view.getParent() instanceof ViewPager && view.getLeft() != ((ViewPager) view.getParent()).getScrollX()) return;
        // Only views with click listeners are asserted on, but their children are still walked
        // below.
        if (view.hasOnClickListeners()) onScreen(view.getRootView(), view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) checkControls(((ViewGroup) view).getChildAt(i));
        }
    }

    private static int[] onScreen(View root, View view) {
        // Views without an id are named by toString so that failure messages still identify them.
        String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
        assertTrue(name + " is not shown", view.isShown());
        assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
        // Scrolls any scrolling parent at once so that a control below the fold can still pass.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Screens.idle(100);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Rect shown = new Rect();
        // A view at 20,700 that is 80 px tall in a 740 px root ends at 780 and fails. A view that
        // is fully clipped fails through getGlobalVisibleRect.
        if (at[0] < 0 || at[1] < 0 || at[0] + view.getWidth() > root.getWidth() || at[1] + view.getHeight() > root.getHeight()
                || !view.getGlobalVisibleRect(shown)) {
            fail(name + " is off the screen at " + at[0] + "," + at[1] + " " + view.getWidth() + "x" + view.getHeight());
        }
        return at;
    }

    private static void touch(Activity screen, View view) {
        touch(screen.getWindow().getDecorView(), view);
    }

    /** Touches the middle of the view as a finger would and checks that the touch reached it. */
    private static void touch(View root, View view) {
        int[] at = onScreen(root, view);
        // The flag is an array so that the anonymous delegate can set it. Setting this delegate
        // replaces any delegate the view had.
        boolean[] reached = {false};
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int type) {
                // performClick sends TYPE_VIEW_CLICKED. If the touch is taken by an overlapping
                // view, this view never gets it and the flag stays false.
                reached[0] |= type == AccessibilityEvent.TYPE_VIEW_CLICKED;
                super.sendAccessibilityEvent(host, type);
            }
        });
        // A view at 40,100 of size 200x48 is touched at 140,124.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, so it counts as a tap and not a long press.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        Screens.idle(500);
        assertTrue("the touch at " + x + "," + y + " reached " + view, reached[0]);
    }
}
