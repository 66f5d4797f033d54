/*
 * Exercises adding payout bank cards through the card wallet against the test e-bank. Each test
 * first edits the e-bank's JSON state with Wallet.change, then opens the screens. Most adds go
 * through the private helper add: it opens the card list from menu item 3, waits for rows, taps
 * add, enters the seed password in the edit dialog and picks the personal or company form. Each
 * result is read back from the last entry of the e-bank's cards array through last, and card packs
 * the fields that are compared. The first test adds a company card with a picked bank and a
 * personal card with an SMS code; the second adds a card for an existing holder and then a first
 * card to an empty wallet.
 */
package com.brinera.massagechaircomm.ui.withdraw;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.Screens;
import com.brinera.massagechaircomm.ui.homepage.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.TestBackEnd;

@RunWith(RobolectricTestRunner.class)
public class AddCardTest {

    /** a company card (bank picked) and a personal card (SMS step) end on the success page and are in the wallet; a credit card is refused. */
    @Test
    public void addCompanyAndPersonalCard() {
        MainActivity main = Wallet.home();
        Wallet.change(b -> b.getAsJsonArray("payChannel").set(0, new JsonPrimitive(1)));   // bank-card payouts
        IncomeWithdrawNewActivity wallet = Wallet.wallet(main);
        // Kind 1 in the card-type list opens the company form.
        WithdrawAddGongSiBankActivity company = add(wallet, 1, WithdrawAddGongSiBankActivity.class);
        Screens.type(company, R.id.EditText_num, "6222020200009876543");
        Screens.type(company, R.id.EditText_gongsiname, "东城按摩有限公司");
        Screens.click(company, R.id.text_bank);
        // Row 3 of the bank list; the field then shows that bank's name, and the saved card
        // carries its code.
        Wallet.pick(3);
        assertEquals("招商银行", Screens.text(company, R.id.text_bank));
        Screens.click(company, R.id.Button_next);
        Screens.started(WithdrawSetSuccActivity.class);
        JsonObject added = last();
        // A company card is stored with bankType PC and the code of the bank row that was picked.
        assertEquals("PC", added.get("bankType").getAsString());
        assertEquals("308584000013", added.get("bankCode").getAsString());
        assertEquals("东城按摩有限公司", added.get("name").getAsString());

        Wallet.change(b -> {                                      // only the company card left
            JsonArray cards = b.getAsJsonArray("cards");
            // Each removal shifts the array, so removing index 0 twice drops the two seed accounts
            // and keeps the company card just appended third.
            cards.remove(0);
            cards.remove(0);
        });
        // Kind 0 opens the personal form; add waits for at least one row, which the remaining
        // company card provides.
        WithdrawAddGeRenBankActivity person = add(wallet, 0, WithdrawAddGeRenBankActivity.class);
        Screens.type(person, R.id.EditText_num, "6225750000000000001");
        // A credit-card number is refused with a toast as it is typed, and the number field is
        // cleared.
        Wallet.waitToast("暂不支持信用卡提现功能，请更换存储卡！");
        assertEquals("", Screens.text(person, R.id.EditText_num));
        Screens.type(person, R.id.EditText_num, "6228480000000000001");
        // The bank name is filled in from the number asynchronously, so the test polls for it
        // instead of reading it at once.
        TestBackEnd.waitFor(() -> Screens.text(person, R.id.text_bank).equals("中国农业银行"));
        Screens.type(person, R.id.EditText_name, "李四");
        Screens.type(person, R.id.EditText_phone, "13900000000");
        Screens.type(person, R.id.EditText_shengfengzheng, "110101199001011234");
        // Tapping the code link makes the e-bank send a code; Wallet.sms then waits for the code
        // the e-bank stored for that phone.
        Screens.click(person, R.id.text_vaild_time);
        Wallet.waitToast("短信验证码已发送！");
        Screens.type(person, R.id.EditText_vaild, Wallet.sms("13900000000"));
        Screens.click(person, R.id.Button_next);
        Screens.started(WithdrawSetSuccActivity.class);
        // The company card plus the new personal card: two entries.
        assertEquals(2, Wallet.bank().getAsJsonArray("cards").size());
        assertEquals("6228480000000000001", last().get("cardNo").getAsString());
        assertEquals("中国农业银行", last().get("bankName").getAsString());
    }

    /** a second personal card for an existing card's holder (reserved phone + SMS) is back in the wallet; with no card at all, e8 leads to the first-card form (company). */
    @Test
    public void addForHolderAndFirstCard() {
        MainActivity main = Wallet.home();
        Wallet.change(b -> {
            b.getAsJsonArray("payChannel").set(0, new JsonPrimitive(1));
            b.getAsJsonArray("cards").remove(0);                  // only 张三's bank card
        });
        IncomeWithdrawNewActivity wallet = Wallet.wallet(main);
        WithdrawAddCareActivity care = add(wallet, 0, WithdrawAddCareActivity.class);
        // The holder form opens pre-filled with the existing card's holder name.
        assertEquals("张三", Screens.text(care, R.id.EditText_date));
        Screens.type(care, R.id.EditText_saver, "6228480000000000001");
        Screens.click(care, R.id.Button_next);
        // The holder form leads to a separate bank-info step that shows the bank and card type
        // found from the number.
        WithdrawAddBankInfoActivity info = Wallet.open(WithdrawAddBankInfoActivity.class, Screens.started(WithdrawAddBankInfoActivity.class));
        assertEquals("中国农业银行 储蓄卡", Screens.text(info, R.id.text_bank));
        Screens.type(info, R.id.EditText_phone, "13900000000");
        Screens.click(info, R.id.text_vaild_time);
        Wallet.waitToast("短信验证码已发送！");
        Screens.type(info, R.id.EditText_vaild, Wallet.sms("13900000000"));
        Screens.click(info, R.id.Button_next);
        // After the SMS step the card list opens again; two rows are the holder's earlier card
        // plus the new one.
        WithdrawMagCardActivity cards = Wallet.open(WithdrawMagCardActivity.class, Screens.started(WithdrawMagCardActivity.class));
        TestBackEnd.waitFor(() -> ((ListView) cards.findViewById(R.id.RecyclerView_List)).getAdapter().getCount() == 2);
        // The new card reuses the existing holder's ID number and is stored with type DC.
        assertEquals("6228480000000000001|张三|110101198001011234|DC", card(last()));

        // Replacing cards with an empty array leaves the wallet with no account at all.
        Wallet.change(b -> b.add("cards", new JsonArray()));
        WithdrawMagCardActivity empty = Wallet.menu(wallet, 3, WithdrawMagCardActivity.class);
        // With an empty list a toast is shown, and after the password add leads straight to the
        // first-card screen with no kind picker.
        Wallet.waitToast("您还没有绑定提现账户");
        empty.findViewById(R.id.add_image).performClick();
        Wallet.answer("135790");
        WithdrawSetBankActivity set = Wallet.open(WithdrawSetBankActivity.class, Screens.started(WithdrawSetBankActivity.class));
        // On this screen the company option is a view on the screen itself, not a row in the list
        // dialog.
        Screens.click(set, R.id.image_gongsi);
        Screens.type(set, R.id.EditText_num, "6222020200005555");
        Screens.type(set, R.id.EditText_gongsiname, "东城按摩有限公司");
        Screens.click(set, R.id.text_bank);
        Wallet.pick(0);
        Screens.click(set, R.id.Button_next);
        Screens.started(WithdrawSetSuccActivity.class);
        // A company card has an empty ID number, so the third field is blank.
        assertEquals("6222020200005555|东城按摩有限公司||PC", card(last()));
        assertEquals("102100099996", last().get("bankCode").getAsString());
    }

    /**
     * Packs number, name, ID number and type into one bar-separated string, so a single
     * assertEquals checks all four and a mismatch shows every field.
     */
    private static String card(JsonObject c) {
        return c.get("cardNo").getAsString() + "|" + c.get("name").getAsString() + "|" + c.get("cardIdNumber").getAsString() + "|" + c.get("bankType").getAsString();
    }

    /** Card wallet → add (password) → personal (0) or company (1) card form. */
    private static <T extends Activity> T add(IncomeWithdrawNewActivity wallet, int kind, Class<T> form) {
        WithdrawMagCardActivity cards = Wallet.menu(wallet, 3, WithdrawMagCardActivity.class);
        // Waiting for at least one row makes sure the list has loaded before add is tapped; an
        // empty wallet never meets this, so the second test drives that case by hand.
        TestBackEnd.waitFor(() -> ((ListView) cards.findViewById(R.id.RecyclerView_List)).getAdapter().getCount() > 0);
        cards.findViewById(R.id.add_image).performClick();
        // The seed account's withdraw password, the same one the rule tests expect payPwd to hold.
        Wallet.answer("135790");
        Wallet.pick(kind);
        return Wallet.open(form, Screens.started(form));
    }

    /**
     * Only called after a card has been added, so cards is never empty here and the last index is
     * at least 0.
     */
    private static JsonObject last() {
        JsonArray cards = Wallet.bank().getAsJsonArray("cards");
        return cards.get(cards.size() - 1).getAsJsonObject();
    }
}
