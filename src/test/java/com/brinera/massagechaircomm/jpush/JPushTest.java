/*
 * Runs under Robolectric to check the push side of the app. Application start-up must have
 * registered with JPush and logged the registration id. The push receiver must turn notification,
 * pass-through and unrecognised broadcasts into log lines under the "Luxcon-push" tag without
 * opening any screen. The alarm dialog must show its text, start a looping sound only after a
 * second of main-looper time, and stop and release the player on OK and destroy. pushLog drains
 * the main looper before reading the shadow log, so each check made after a broadcast sees what
 * the receiver wrote.
 */
package com.brinera.massagechaircomm.jpush;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.location.CellCollector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JPushTest {

    /**
     * Queued main-looper work runs first, because sent broadcasts are delivered through that
     * looper and their log lines would otherwise be missing. Only the message texts are returned,
     * in logging order.
     */
    private static List<String> pushLog() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Luxcon-push")) lines.add(item.msg);
        return lines;
    }

    @Test
    public void startRegistersWithJPushAndCoreReceiverLogsItsBroadcasts() {
        Application app = RuntimeEnvironment.getApplication();
        String id = JPushInterface.getRegistrationID(app);
        // The id read back from JPushInterface must be 19 characters long, and the application
        // class must hold the same value in its static JPushAppId field.
        assertEquals(19, id.length());
        assertEquals(id, BaseApplication.JPushAppId);
        assertTrue(pushLog().contains("极光推送注册id: " + id));

        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_ALERT, "3号椅离线").putExtra(JPushInterface.EXTRA_EXTRA, "{\"chair\":3}"));
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_TITLE, "收益").putExtra(JPushInterface.EXTRA_MESSAGE, "今日收益 12 元"));
        // An action that is neither a notification nor a message lands in the receiver's unknown
        // branch, which logs the action string itself.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.CONNECTION"));
        List<String> log = pushLog();
        // The notification broadcast carries an alert and an extra but no title, so its line reads
        // "Title: null". The message broadcast has no extra, so its line ends "Extra: null".
        assertTrue(log.contains("极光通知栏消息, Title: null; Alert: 3号椅离线; Extra: {\"chair\":3}"));
        assertTrue(log.contains("极光透传消息, Title: 收益; Message: 今日收益 12 元; Extra: null"));
        assertTrue(log.contains("极光未知消息, Action: cn.jpush.android.intent.CONNECTION"));
        // the receiver only logs: no screen is opened for a push
        assertNull(shadowOf(app).getNextStartedActivity());
        // without the phone-state permission the cell collector has no telephony and reports one empty cell
        assertEquals(1, new CellCollector(app).getCellsJson().length());
    }

    /** Opens the alarm screen with its sound known to the shadow media player. */
    private static ActivityController<AlarmActivityDialog> openAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the raw alarm resource URI with a 2000 ms duration and no preparation delay.
        // The shadow player can then prepare the data source the dialog sets; ShadowMediaPlayer
        // rejects a source it has no MediaInfo for.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.alarm),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        return Robolectric.buildActivity(AlarmActivityDialog.class).setup();
    }

    @Test
    public void alarmDialogShowsItsTextAndPlaysTheAlarmUntilOk() {
        ActivityController<AlarmActivityDialog> controller = openAlarm();
        AlarmActivityDialog dialog = controller.get();
        assertEquals("入侵报警", ((TextView) dialog.findViewById(R.id.msg)).getText().toString());

        // The player is read from the private field so the checks below work on the very instance
        // the dialog drives.
        MediaPlayer player = ReflectionHelpers.getField(dialog, "mMediaPlayer");
        assertFalse(player.isPlaying());
        // Playback starts only after the main looper advances one second, so the start is posted
        // with a delay rather than run during setup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());

        dialog.findViewById(R.id.ok).performClick();
        // OK stops the player and finishes the activity, but the state reaches END only on
        // destroy, so the release belongs to the teardown path.
        assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(player).getState());
        assertTrue(dialog.isFinishing());
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void okWithinTheFirstSecondKeepsTheAlarmSilent() {
        ActivityController<AlarmActivityDialog> controller = openAlarm();
        MediaPlayer player = ReflectionHelpers.getField(controller.get(), "mMediaPlayer");
        // With ASSERT the shadow throws on any call made in an invalid state. If the delayed start
        // still ran on the released player, the idle below would fail the test.
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
        controller.get().findViewById(R.id.ok).performClick();
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Reaching END after idling past the delay shows that the pending start was dropped when
        // OK came first.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
