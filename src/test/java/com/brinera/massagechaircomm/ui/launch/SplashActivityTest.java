/*
 * Checks what SplashActivity does, and first checks that the area table from the diqubiao.txt
 * asset was loaded into BaseApplication.mAreaAdrDao. The first launch must go to
 * WelcomeLottieActivity and the second to LoginActivity, so the first launch leaves state behind
 * that the second one reads.
 */
package com.brinera.massagechaircomm.ui.launch;

import com.brinera.massagechaircomm.data.AreaAdrInfo;
import com.brinera.massagechaircomm.ui.BaseApplication;
import com.brinera.massagechaircomm.ui.homepage.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import static com.brinera.massagechaircomm.ui.Screens.next;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void firstOpenShowsTheWelcomeScreenALaterOpenTheLoginScreen() throws Exception {
        // The asset is read line by line as UTF-8. The loaded list must have one entry per line.
        List<String> rows = new ArrayList<>();
        BufferedReader in = new BufferedReader(new InputStreamReader(RuntimeEnvironment.getApplication().getAssets().open("diqubiao.txt"), "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) rows.add(line);
        assertEquals(rows.size(), BaseApplication.mAreaAdrDao.size());
        AreaAdrInfo last = BaseApplication.mAreaAdrDao.get(rows.size() - 1);
        // The last entry, joined as four comma-separated fields in this order, must equal the last
        // line exactly. This shows entries keep the file's order and field order.
        assertEquals(rows.get(rows.size() - 1), last.getmFristCode() + "," + last.getmSecondCode() + "," + last.getmName() + "," + last.getmCode());

        // The two launches must run in this order, because the second result depends on the first
        // launch having happened.
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(WelcomeLottieActivity.class);
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(LoginActivity.class);
    }
}
