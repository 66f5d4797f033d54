/*
 * Checks withdrawals through WithdrawActivity against the e-bank, which shows a balance of 1000.00
 * and accepts the password 135790. The first test meets the refusals in order: agreement unticked,
 * amount below 1, amount over the balance, wrong password. It then withdraws 100 to the seed
 * Alipay account. The second test replaces that account with a bank card and enters through the
 * older IncomeWithdrawActivity. It then picks the other bank card on WithdrawSelectBankActivity,
 * passes the picker's result back by hand and withdraws to that card.
 */
package com.brinera.massagechaircomm.ui.withdraw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.Screens;
import com.brinera.massagechaircomm.ui.homepage.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.TestBackEnd;

@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest {

    /** a withdrawal with the right password lowers the balance and is recorded; bad input is refused. */
    @Test
    public void withdrawToAlipay() {
        WithdrawActivity w = Wallet.menu(Wallet.wallet(Wallet.home()), 0, WithdrawActivity.class);
        TestBackEnd.waitFor(() -> Screens.text(w, R.id.text_num).equals("2088102000000001的支付宝"));
        Screens.type(w, R.id.text_money, "100");
        Screens.click(w, R.id.Button_next);                               // agreement not ticked
        // Tapping OK on the agreement prompt opens the service agreement screen.
        Wallet.dialog(R.id.TextView_Dialog_Content, "请先阅读并勾选同意\n《蓝桥物联网系统服务使用说明》").findViewById(R.id.TextView_Ok).performClick();
        Screens.started(ServiceAgreementActivity.class);
        // Ticks the agreement box; it stays ticked for the rest of the test.
        Screens.click(w, R.id.ImageView_Save);
        // 0.5 is below the 1 minimum, and 1000.01 is one cent over the 1000.00 balance; each is
        // refused with a toast before any password is asked.
        Screens.type(w, R.id.text_money, "0.5");
        Screens.click(w, R.id.Button_next);
        Wallet.waitToast("申请金额不能低于1元！");
        Screens.type(w, R.id.text_money, "1000.01");
        Screens.click(w, R.id.Button_next);
        Wallet.waitToast("申请金额超出了总额，请重新输入！");
        Screens.type(w, R.id.text_money, "100");
        Screens.click(w, R.id.Button_next);
        // A wrong password is refused; the amount stays 100 for the retry.
        Wallet.answer("000000");
        Wallet.waitToast("申请密码错误！");
        Screens.click(w, R.id.Button_next);
        Wallet.answer("135790");
        Wallet.dialog(R.id.content, "申请操作成功!");
        // 1000.00 minus 100 leaves 900.00, and the new trade is appended last with the Alipay card
        // type.
        assertEquals("900.00", Wallet.bank().get("balance").getAsString());
        JsonArray trades = Wallet.bank().getAsJsonArray("trades");
        assertEquals("100.00", trades.get(trades.size() - 1).getAsJsonObject().get("money").getAsString());
        assertEquals("ALiPay", trades.get(trades.size() - 1).getAsJsonObject().get("cardType").getAsString());
    }

    /** from the older wallet (all cards passed), the user picks another bank card (WithdrawSelectBankActivity) and the withdrawal goes to it. */
    @Test
    public void pickCardAndWithdraw() {
        MainActivity main = Wallet.home();
        // Slot 0, the seed Alipay account, becomes a bank card, so both accounts are now bank
        // cards.
        Wallet.change(b -> b.getAsJsonArray("cards").set(0, JsonParser.parseString("{cardNo:'6228480000000000001',bankCode:'ABC',"
                + "bankName:'中国农业银行',bankType:'DC',type:'1',name:'张三',cardIdNumber:'110101198001011234'}")));
        // Called for its trust step and balance wait; the older wallet is then built with no
        // intent.
        Wallet.wallet(main);
        IncomeWithdrawActivity old = Wallet.open(IncomeWithdrawActivity.class, null);
        TestBackEnd.waitFor(() -> Screens.text(old, R.id.TextView_value).equals("1000.00"));
        Screens.click(old, R.id.ImageView_Save);
        Screens.click(old, R.id.Button_withdraw);
        WithdrawActivity w = Wallet.open(WithdrawActivity.class, Screens.started(WithdrawActivity.class));
        // The withdraw screen starts on the first card, shown by its last four digits.
        TestBackEnd.waitFor(() -> Screens.text(w, R.id.text_num).equals("尾号为0001的中国农业银行"));
        Screens.click(w, R.id.layout1);
        Intent pick = Screens.started(WithdrawSelectBankActivity.class);
        WithdrawSelectBankActivity select = Wallet.open(WithdrawSelectBankActivity.class, pick);
        ListView list = select.findViewById(R.id.RecyclerView_List);
        // Row 1 of the picker is the other card, ending 4567.
        assertEquals("尾号为4567的银行卡", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.text_num)).getText().toString());
        list.performItemClick(null, 1, 1);
        select.onBackPressed();
        // The two activities were built separately, so the picker's result code and Intent are
        // passed to the withdraw screen through its shadow.
        shadowOf(w).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("尾号为4567的中国工商银行", Screens.text(w, R.id.text_num));
        Screens.type(w, R.id.text_money, "100");
        Screens.click(w, R.id.Button_next);
        Wallet.answer("135790");
        Wallet.dialog(R.id.content, "申请操作成功!");
        JsonArray trades = Wallet.bank().getAsJsonArray("trades");
        // The trade records the full number of the picked card, not the default one.
        assertEquals("6222020200001234567", trades.get(trades.size() - 1).getAsJsonObject().get("cardNo").getAsString());
        assertEquals("900.00", Wallet.bank().get("balance").getAsString());
    }
}
