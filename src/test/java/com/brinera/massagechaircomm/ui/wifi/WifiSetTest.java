/*
 * Drives the Wi-Fi set-up screens under Robolectric. Shadows report a connected Wi-Fi network. The
 * test logs in and walks from the user page through the instruction screen to WifiSetActivity,
 * then checks that the network name is filled in from that connection. It then checks that an
 * empty password is refused and that linking to a registered module ends on the success screen.
 * Last, it lets sixty-one seconds of main-looper time pass on a fresh set screen so the failure
 * screen opens, and that screen's button leads back to the set screen.
 */
package com.brinera.massagechaircomm.ui.wifi;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.Screens;
import com.brinera.massagechaircomm.ui.homepage.MainActivity;
import com.hiflying.smartlink.SmartLinkedModule;
import com.hiflying.smartlink.v7.MulticastSmartLinker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

import backend.TestBackEnd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WifiSetTest {

    /** the phone's Wi-Fi name and a password go to a module in linking mode; with none, time-out, failure and retry. */
    @Test
    public void smartLinkSuccessAndTimeOut() {
        TestBackEnd.reset();
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("HomeNet");
        // The connection info on WifiManager and the network info on ConnectivityManager are both
        // shadowed, so the screen sees a Wi-Fi link whichever of the two services it queries.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MainActivity main = Screens.login("brinera", "chair2024");
        Screens.click(main, R.id.LinearLayout_Control_User);
        // Runs the main-thread work posted by the user-page click before the next view is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        Screens.click(main, R.id.layout_about_approve);
        Screens.click(Screens.next(WifiInstructionActivity.class), R.id.Button_next);
        WifiSetActivity set = Screens.next(WifiSetActivity.class);
        // The connectivity broadcast is sent after the set screen exists, and the idle after it
        // runs the screen's handling, so the name field is filled before it is read.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("HomeNet", Screens.text(set, R.id.EditText_name));
        Screens.click(set, R.id.Button_next);
        // Next with the password still empty is refused with a toast.
        assertEquals("请输入有效密码", ShadowToast.getTextOfLatestToast());
        Screens.type(set, R.id.EditText_psw, "pass1234");
        // A module is registered on the linker before this Next, so this attempt has a device to
        // find and ends on the success screen.
        MulticastSmartLinker.addModule(new SmartLinkedModule("ACCF23000001", "192.168.1.20"));
        Screens.click(set, R.id.Button_next);
        Screens.next(WifiSetSuccActiviyt.class);
        // The linker keeps the SSID and password it last sent; joined with a slash they must equal
        // the name shown and the password typed.
        assertEquals("HomeNet/pass1234", MulticastSmartLinker.lastSsid + "/" + MulticastSmartLinker.lastPassword);

        // A second set screen is built directly, with no navigation, to drive the time-out path.
        WifiSetActivity again = Robolectric.buildActivity(WifiSetActivity.class).setup().get();
        Screens.type(again, R.id.EditText_psw, "pass1234");
        Screens.click(again, R.id.Button_next);
        // Sixty-one seconds of looper time must be enough for the link to give up and start the
        // failure screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // The failure screen's Next is the retry and must start WifiSetActivity again.
        Screens.click(Screens.next(WifiSetFailActivity.class), R.id.Button_next);
        Screens.next(WifiSetActivity.class);
    }
}
