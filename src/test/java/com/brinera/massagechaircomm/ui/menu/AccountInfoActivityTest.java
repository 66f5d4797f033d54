/*
 * Checks the account screens a merchant reaches from the user tab. These are switching to another
 * account remembered on this phone, the special merchant's choice dialog, creating a sub-account
 * with its result sent back and logged into, refusing bad form input, and the special merchant's
 * create-then-add-chairs path. Every test starts and resets TestBackEnd. The accounts helper opens
 * the account list, clickRow taps a freshly built row, and fill completes and submits either
 * create form.
 */
package com.brinera.massagechaircomm.ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.api.AccountKeeper;
import com.brinera.massagechaircomm.ui.function.device.AddNormalDeviceActivity;
import com.brinera.massagechaircomm.ui.homepage.LoginActivity;
import com.brinera.massagechaircomm.ui.homepage.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.brinera.massagechaircomm.ui.Screens.click;
import static com.brinera.massagechaircomm.ui.Screens.login;
import static com.brinera.massagechaircomm.ui.Screens.next;
import static com.brinera.massagechaircomm.ui.Screens.nextIntent;
import static com.brinera.massagechaircomm.ui.Screens.text;
import static com.brinera.massagechaircomm.ui.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import backend.HomeApi;
import backend.TestBackEnd;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoActivityTest {

    @Before
    public void setUp() {
        TestBackEnd.start();
        TestBackEnd.reset();
    }

    /**
     * Idling the looper between the two clicks lets the user tab finish switching before its
     * layout_use_manager row is clicked.
     */
    private static AccountInfoActivity accounts(MainActivity main) {
        click(main, R.id.LinearLayout_Control_User);
        ShadowLooper.idleMainLooper();
        click(main, R.id.layout_use_manager);
        return next(AccountInfoActivity.class);
    }

    /**
     * The row view is built without a convertView, and its position is also passed as the item id.
     */
    private static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Fills the create-account form; the area is picked province, city, district in the popup. */
    private static void fill(Activity form, String name, String pwd, String pwd2, boolean area) {
        type(form, R.id.EditText1, name);
        type(form, R.id.EditText2, pwd);
        type(form, R.id.EditText3, pwd2);
        // Both management password fields get the same fixed value, so only the name, password and
        // area can make a case fail.
        type(form, R.id.EditText4, "manage1");
        type(form, R.id.EditText5, "manage1");
        if (area) {
            click(form, R.id.layout_area);
            // The area picker opens as a popup window, so its list is taken from the application's
            // latest popup.
            ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.RecyclerView_List);
            // Row 0 is picked three times, once each at province, city and district. With the
            // seeded area data this leads to the areaid 110101 asserted later.
            for (int i = 0; i < 3; i++) clickRow(list, 0);
        }
        // The form is submitted whether or not an area was picked. That lets the validation cases
        // reach the missing-area check.
        click(form, R.id.Button_register);
    }

    @Test
    public void rowSwitchesToAnotherAccountOfThisPhone() {
        // Logging in as shop-east first makes this phone remember two accounts, which is why the
        // list has two rows.
        login("shop-east", "east2024");
        AccountInfoActivity accounts = accounts(login("brinera", "chair2024"));
        ListView list = accounts.findViewById(R.id.ListView);
        assertEquals(2, list.getAdapter().getCount());
        clickRow(list, 0);
        // Row 0 must start the login screen for merchant 1002 with the username prefilled and the
        // password left empty.
        Intent intent = nextIntent();
        assertEquals("1002", intent.getStringExtra("shanghuid"));
        LoginActivity loginScreen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals("shop-east", text(loginScreen, R.id.EditText_Mobile));
        assertEquals("", text(loginScreen, R.id.EditText_Login_Pwd));
        type(loginScreen, R.id.EditText_Login_Pwd, "east2024");
        click(loginScreen, R.id.Button_Login);
        // A successful login stores 1002 as the current merchant.
        next(MainActivity.class);
        assertEquals("1002", AccountKeeper.getShanghuId(loginScreen));
    }

    @Test
    public void specialUserChoosesBatchAddingOrSwitching() {
        AccountInfoActivity accounts = accounts(login("special", "spec2024"));
        // For the special account, tapping a row shows a dialog first. Its TextView_Ok button
        // leads to AddNormalDeviceActivity for merchant 1003 instead of a login.
        clickRow(accounts.findViewById(R.id.ListView), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.TextView_Ok).performClick();
        Intent intent = nextIntent();
        assertEquals(AddNormalDeviceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1003", intent.getStringExtra("shanghuid"));
    }

    @Test
    public void createdSubAccountIsPostedAndLogsIn() {
        AccountInfoActivity accounts = accounts(login("brinera", "chair2024"));
        click(accounts, R.id.layout_new);
        // The intent that starts the create form is kept. It is later paired with the form's
        // result when that result is delivered back.
        Intent createIntent = nextIntent();
        CreateAccountActivity create = Robolectric.buildActivity(CreateAccountActivity.class, createIntent).setup().get();
        fill(create, "north-shop", "north2024", "north2024", true);
        // Posting the account is asynchronous, and the form finishes once it is done. Only then is
        // the account looked up in the backend state.
        TestBackEnd.waitFor(create::isFinishing);
        JsonObject added = HomeApi.findAccount(TestBackEnd.state(), "username", "north-shop");
        // The new account hangs under the logged-in merchant, 1001, with flag "1" and the area
        // picked in the popup.
        assertEquals("1001", added.get("parent").getAsString());
        assertEquals("1", added.get("flag").getAsString());
        assertEquals("110101", added.get("areaid").getAsString());

        // The create form's result intent is delivered to the list screen by hand. The list screen
        // must then show the new username and offer it as a login shortcut.
        shadowOf(accounts).receiveResult(createIntent, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        assertEquals("north-shop", text(accounts, R.id.TextView_new_account));
        click(accounts, R.id.layout_new_account);
        LoginActivity loginScreen = next(LoginActivity.class);
        assertEquals("north-shop", text(loginScreen, R.id.EditText_Mobile));
        type(loginScreen, R.id.EditText_Login_Pwd, "north2024");
        click(loginScreen, R.id.Button_Login);
        next(MainActivity.class);
        // Logging in as the new account stores the shanghuid the backend gave it.
        assertEquals(added.get("shanghuid").getAsString(), AccountKeeper.getShanghuId(loginScreen));
    }

    @Test
    public void createFormRefusesBadInput() {
        login("brinera", "chair2024");
        // The form is built with no intent. The cases run in order on the same form, each one
        // fixing the previous problem.
        CreateAccountActivity create = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        // The cases are an empty name, a five-character password, non-matching passwords, and
        // finally valid fields with no area picked. Each one must produce its own toast.
        String[][] cases = {
                {"", "north2024", "north2024", "请填写用户名！"},
                {"north-shop", "north", "north", "请设置至少6位数密码！"},
                {"north-shop", "north2024", "north2025", "请确认密码！"},
                {"north-shop", "north2024", "north2024", "请选择区域！"}};
        for (String[] c : cases) {
            fill(create, c[0], c[1], c[2], false);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // The account count is still the seeded count, so none of the refused forms was posted.
        assertEquals(4, TestBackEnd.state().getAsJsonArray("accounts").size());
    }

    @Test
    public void specialMerchantCreatesAnAccountAndGoesOnToAddItsChairs() {
        MainActivity main = login("special", "spec2024");
        click(main, R.id.LinearLayout_Control_Device);
        ShadowLooper.idleMainLooper();
        // For the special merchant, btn_add on the device tab opens the special create form rather
        // than the device form.
        click(main, R.id.btn_add);
        SpecialCreateAccountActivity create = next(SpecialCreateAccountActivity.class);
        fill(create, "south-shop", "south2024", "south2024", true);
        // Saving must go straight on to AddNormalDeviceActivity. It carries the new account's
        // shanghuid and name, and the account's parent is 1003.
        Intent intent = next(AddNormalDeviceActivity.class).getIntent();
        JsonObject added = HomeApi.findAccount(TestBackEnd.state(), "username", "south-shop");
        assertEquals("1003", added.get("parent").getAsString());
        assertEquals(added.get("shanghuid").getAsString(), intent.getStringExtra("shanghuid"));
        assertEquals("south-shop", intent.getStringExtra("shanghuname"));
    }
}
