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

    /** J36: a company card (bank picked) and a personal card (SMS step) end on the success page and are in the wallet; a credit card is refused. */
    @Test
    public void addCompanyAndPersonalCard() {
        MainActivity main = Wallet.home();
        Wallet.change(b -> b.getAsJsonArray("payChannel").set(0, new JsonPrimitive(1)));   // bank-card payouts
        IncomeWithdrawNewActivity wallet = Wallet.wallet(main);
        WithdrawAddGongSiBankActivity company = add(wallet, 1, WithdrawAddGongSiBankActivity.class);
        Screens.type(company, R.id.EditText_num, "6222020200009876543");
        Screens.type(company, R.id.EditText_gongsiname, "东城按摩有限公司");
        Screens.click(company, R.id.text_bank);
        Wallet.pick(3);
        assertEquals("招商银行", Screens.text(company, R.id.text_bank));
        Screens.click(company, R.id.Button_next);
        Screens.started(WithdrawSetSuccActivity.class);
        JsonObject added = last();
        assertEquals("PC", added.get("bankType").getAsString());
        assertEquals("308584000013", added.get("bankCode").getAsString());
        assertEquals("东城按摩有限公司", added.get("name").getAsString());

        Wallet.change(b -> {                                      // only the company card left
            JsonArray cards = b.getAsJsonArray("cards");
            cards.remove(0);
            cards.remove(0);
        });
        WithdrawAddGeRenBankActivity person = add(wallet, 0, WithdrawAddGeRenBankActivity.class);
        Screens.type(person, R.id.EditText_num, "6225750000000000001");
        Wallet.waitToast("暂不支持信用卡提现功能，请更换存储卡！");
        assertEquals("", Screens.text(person, R.id.EditText_num));
        Screens.type(person, R.id.EditText_num, "6228480000000000001");
        TestBackEnd.waitFor(() -> Screens.text(person, R.id.text_bank).equals("中国农业银行"));
        Screens.type(person, R.id.EditText_name, "李四");
        Screens.type(person, R.id.EditText_phone, "13900000000");
        Screens.type(person, R.id.EditText_shengfengzheng, "110101199001011234");
        Screens.click(person, R.id.text_vaild_time);
        Wallet.waitToast("短信验证码已发送！");
        Screens.type(person, R.id.EditText_vaild, Wallet.sms("13900000000"));
        Screens.click(person, R.id.Button_next);
        Screens.started(WithdrawSetSuccActivity.class);
        assertEquals(2, Wallet.bank().getAsJsonArray("cards").size());
        assertEquals("6228480000000000001", last().get("cardNo").getAsString());
        assertEquals("中国农业银行", last().get("bankName").getAsString());
    }

    /** Card wallet → add (password) → personal (0) or company (1) card form. */
    private static <T extends Activity> T add(IncomeWithdrawNewActivity wallet, int kind, Class<T> form) {
        WithdrawMagCardActivity cards = Wallet.menu(wallet, 3, WithdrawMagCardActivity.class);
        TestBackEnd.waitFor(() -> ((ListView) cards.findViewById(R.id.RecyclerView_List)).getAdapter().getCount() > 0);
        cards.findViewById(R.id.add_image).performClick();
        Wallet.answer("135790");
        Wallet.pick(kind);
        return Wallet.open(form, Screens.started(form));
    }

    private static JsonObject last() {
        JsonArray cards = Wallet.bank().getAsJsonArray("cards");
        return cards.get(cards.size() - 1).getAsJsonObject();
    }
}
