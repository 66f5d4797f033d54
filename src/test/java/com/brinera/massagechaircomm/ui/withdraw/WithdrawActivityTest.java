package com.brinera.massagechaircomm.ui.withdraw;

import static org.junit.Assert.assertEquals;

import com.brinera.massagechaircomm.R;
import com.brinera.massagechaircomm.ui.Screens;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.TestBackEnd;

@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest {

    /** J32: a withdrawal with the right password lowers the balance and is recorded; bad input is refused. */
    @Test
    public void withdrawToAlipay() {
        WithdrawActivity w = Wallet.menu(Wallet.wallet(Wallet.home()), 0, WithdrawActivity.class);
        TestBackEnd.waitFor(() -> Screens.text(w, R.id.text_num).equals("2088102000000001的支付宝"));
        Screens.type(w, R.id.text_money, "100");
        Screens.click(w, R.id.Button_next);                               // agreement not ticked
        Wallet.dialog(R.id.TextView_Dialog_Content, "请先阅读并勾选同意\n《蓝桥物联网系统服务使用说明》").findViewById(R.id.TextView_Ok).performClick();
        Screens.started(ServiceAgreementActivity.class);
        Screens.click(w, R.id.ImageView_Save);
        Screens.type(w, R.id.text_money, "0.5");
        Screens.click(w, R.id.Button_next);
        Wallet.waitToast("申请金额不能低于1元！");
        Screens.type(w, R.id.text_money, "1000.01");
        Screens.click(w, R.id.Button_next);
        Wallet.waitToast("申请金额超出了总额，请重新输入！");
        Screens.type(w, R.id.text_money, "100");
        Screens.click(w, R.id.Button_next);
        Wallet.answer("000000");
        Wallet.waitToast("申请密码错误！");
        Screens.click(w, R.id.Button_next);
        Wallet.answer("135790");
        Wallet.dialog(R.id.content, "申请操作成功!");
        assertEquals("900.00", Wallet.bank().get("balance").getAsString());
        JsonArray trades = Wallet.bank().getAsJsonArray("trades");
        assertEquals("100.00", trades.get(trades.size() - 1).getAsJsonObject().get("money").getAsString());
        assertEquals("ALiPay", trades.get(trades.size() - 1).getAsJsonObject().get("cardType").getAsString());
    }
}
