// Stand-in for the e-bank: the withdrawal payment service that WithdrawHttpUtils calls (wallet, cards, Alipay, SMS, password).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Random;

import javax.crypto.Cipher;
import javax.net.ssl.SSLContext;

import static backend.BackEnd.str;

/**
 * One merchant's wallet, kept under state "ebank". Requests are JSON envelopes
 * {requestId, method, imei, body}; body is the RSA-encrypted JSON of the fields (encrypted with this
 * e-bank's public key, handed out as data.publicKey). A body this e-bank can't decrypt (sent with an
 * older or the app's built-in key) is answered "9000" (credential expired), except by the gate
 * methods e6/e61/e11, which the app always encrypts with its built-in key and which need no body.
 * Answers {result, msg, data}: 8200 ok, 8300 device needs the SMS check, 8500 no withdrawal
 * password, 8600 phone to be (re)bound, 8700 no payout account, 8400 refused (msg says why).
 */
public class EBank {
    private final JsonObject state;
    private final Random random = new Random();
    private KeyPair keys;
    private String publicKey;

    public EBank(JsonObject state) {
        this.state = state;
    }

    /** Starts the HTTPS server on a free loopback port; returns its base URL. */
    public String start(SSLContext ssl) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keys = generator.generateKeyPair();
            publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/ebank/api", this::handle);
            server.start();
            return "https://127.0.0.1:" + server.getAddress().getPort() + "/ebank/api";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange exchange) {
        try {
            byte[] out = answer(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    /** The answer to one request envelope. */
    private String answer(String request) {
        JsonObject req = JsonParser.parseString(request).getAsJsonObject();
        String method = req.get("method").getAsString();
        String imei = req.has("imei") ? req.get("imei").getAsString() : "";
        JsonObject body = decrypt(req.get("body").getAsString());
        synchronized (state) {
            JsonObject bank = state.getAsJsonObject("ebank");
            if (method.equals("e6") || method.equals("e61")) {
                return gate(bank, imei);
            }
            if (method.equals("e11")) {
                return sendSms(bank, str(bank, "phone"));
            }
            if (body == null) {
                return reply("9000", "证书已过期", null);
            }
            if (body.has("shanghuName") && !str(body, "shanghuName").equals(str(bank, "shanghuName"))) {
                return reply("8400", "商户不存在", null);
            }
            try {
                return answer(method, body, bank, imei);
            } catch (RuntimeException e) {
                return reply("8400", "请求参数错误", null);
            }
        }
    }

    private String answer(String method, JsonObject body, JsonObject bank, String imei) {
        JsonObject data = new JsonObject();
        String phone = str(bank, "phone");
        JsonArray cards = bank.getAsJsonArray("cards");
        switch (method) {
            case "e10": case "e3": case "mf":           // SMS code to the bound phone
                return sendSms(bank, phone);
            case "ma":                                   // SMS code to a phone being bound
                return sendSms(bank, str(body, "phone"));
            case "e7":                                   // SMS check of this device
                if (!takeSms(bank, phone, str(body, "smsCode"))) {
                    return reply("8400", "验证码错误", null);
                }
                bank.getAsJsonArray("devices").add(imei);
                data.addProperty("publicKey", publicKey);
                return str(bank, "payPwd").isEmpty() ? reply("8500", "请设置提现密码", data) : reply("8200", "成功", data);
            case "mb":                                   // bind the phone whose SMS code was checked
                if (!takeSms(bank, str(body, "phone"), str(body, "smsCode"))) {
                    return reply("8400", "验证码错误", null);
                }
                bank.addProperty("phone", str(body, "phone"));
                bank.getAsJsonArray("devices").add(imei);
                data.addProperty("publicKey", publicKey);
                return reply("8200", "成功", data);
            case "mc":                                   // set the withdrawal password
                if (phone.isEmpty() || !bank.getAsJsonArray("devices").contains(new JsonPrimitive(imei))) {
                    return reply("8600", "验证失败，需重新验证", null);
                }
                bank.addProperty("payPwd", str(body, "payPwd"));
                return reply("8200", "成功", null);
            case "md":
                return payPwdOk(bank, body) ? reply("8200", "成功", null) : reply("8400", "提现密码错误", null);
            case "e4":                                   // reset the password with the SMS code
                if (!takeSms(bank, phone, str(body, "code"))) {
                    return reply("8400", "验证码错误", null);
                }
                bank.addProperty("payPwd", str(body, "payPwd"));
                return reply("8200", "成功", null);
            case "e1":                                   // old phone's code checked, code to the new phone
                if (!takeSms(bank, phone, str(body, "code"))) {
                    return reply("8400", "验证码错误", null);
                }
                return sendSms(bank, str(body, "newphone"));
            case "e2":                                   // change the bound phone
                if (!payPwdOk(bank, body) || !takeSms(bank, str(body, "phone"), str(body, "code"))) {
                    return reply("8400", "密码或验证码错误", null);
                }
                bank.addProperty("phone", str(body, "phone"));
                return reply("8200", "成功", null);
            case "m5":
                data.addProperty("money", str(bank, "balance"));
                return reply("8200", "成功", data);
            case "m4": case "e8":                        // payout accounts / their holders
                return cards.size() == 0 ? reply("8400", "您还没有绑定提现账户", null) : reply("8200", "成功", cards.deepCopy());
            case "m1": {                                 // card number -> bank by its BIN
                JsonObject bin = find(bank.getAsJsonArray("bins"), "prefix", str(body, "cardNo"));
                if (bin == null) {
                    return reply("8400", "未查询到银行卡信息", null);
                }
                JsonObject info = bin.deepCopy();
                info.remove("prefix");
                return reply("8200", "成功", info);
            }
            case "e0": {                                 // banks for company accounts, by name
                JsonArray names = new JsonArray();
                for (JsonElement e : bank.getAsJsonArray("banks")) {
                    if (str(e.getAsJsonObject(), "bankName").contains(str(body, "bankName"))) {
                        names.add(e);
                    }
                }
                data.add("bankNames", names);
                return reply("8200", "成功", data);
            }
            case "m2": {                                 // add a card: company at once, personal after SMS (m3)
                if (find(cards, "cardNo", str(body, "cardNo")) != null) {
                    return reply("8400", "该卡已绑定", null);
                }
                if (str(body, "bankType").equals("CC")) {
                    return reply("8400", "暂不支持信用卡提现", null);
                }
                JsonObject card = new JsonObject();
                for (String key : new String[]{"cardNo", "bankCode", "bankName", "bankType", "name", "cardIdNumber"}) {
                    card.addProperty(key, str(body, key));
                }
                if (str(body, "bankType").endsWith("PC")) {
                    card.addProperty("type", "2");
                    cards.add(card);
                    return reply("8200", "成功", null);
                }
                card.addProperty("type", "1");
                card.addProperty("phone", str(body, "bankPhone"));
                String tracNo = "TR" + System.nanoTime();
                bank.getAsJsonObject("pending").add(tracNo, card);
                sendSms(bank, str(body, "bankPhone"));
                data.addProperty("tracNo", tracNo);
                return reply("8200", "成功", data);
            }
            case "m3": {
                JsonObject card = bank.getAsJsonObject("pending").getAsJsonObject(str(body, "tracNo"));
                if (card == null || !takeSms(bank, str(card, "phone"), str(body, "smsCode"))) {
                    return reply("8400", "验证码错误", null);
                }
                bank.getAsJsonObject("pending").remove(str(body, "tracNo"));
                cards.add(card);
                return reply("8200", "成功", null);
            }
            case "me":                                   // unbind a card
                JsonObject gone = find(cards, "cardNo", str(body, "cardNo"));
                if (!payPwdOk(bank, body) || gone == null) {
                    return reply("8400", "解除绑定失败", null);
                }
                cards.remove(gone);
                return reply("8200", "成功", null);
            case "m6":
                return withdraw(bank, body, find(cards, "cardNo", str(body, "cardNo")), str(body, "money"));
            case "m61":
                return withdraw(bank, body, cards.size() == 0 ? null : cards.get(0).getAsJsonObject(), str(body, "money"));
            case "eALi1":
                return withdraw(bank, body, find(cards, "bankType", "ALiPay"), str(body, "amount"));
            case "eALi2": {                              // signed Alipay auth request for this target
                String authInfo = "apiname=com.alipay.account.auth&app_id=" + str(bank, "alipayAppId")
                        + "&method=alipay.open.auth.sdk.code.get&scope=kuaijie&target_id=" + str(body, "targetId");
                bank.addProperty("alipayTarget", str(body, "targetId"));
                data.addProperty("authInfo", authInfo + "&sign=" + sign(authInfo));
                return reply("8200", "成功", data);
            }
            case "eALi0": {                              // bind the Alipay account that was authorised
                if (str(bank, "alipayTarget").isEmpty() || str(body, "aLiUserId").isEmpty() || str(body, "authCode").isEmpty()) {
                    return reply("8400", "支付宝授权无效", null);
                }
                if (find(cards, "bankType", "ALiPay") != null) {
                    return reply("8400", "已绑定支付宝", null);
                }
                JsonObject card = new JsonObject();
                card.addProperty("cardNo", str(body, "aLiUserId"));
                card.addProperty("bankCode", "ALIPAY");
                card.addProperty("bankName", "支付宝");
                card.addProperty("bankType", "ALiPay");
                card.addProperty("type", "0");
                card.addProperty("name", str(bank, "shanghuName"));
                card.addProperty("cardIdNumber", "");
                cards.add(card);
                bank.addProperty("alipayTarget", "");
                data.addProperty("tracNo", "AL" + System.nanoTime());
                return reply("8200", "成功", data);
            }
            case "m9": {                                 // withdrawals up to startTime (yyyyMMdd), newest first, paged
                JsonArray bills = new JsonArray();
                JsonArray trades = bank.getAsJsonArray("trades");
                for (int i = trades.size() - 1; i >= 0; i--) {
                    if (str(trades.get(i).getAsJsonObject(), "tradeTime").substring(0, 10).replace("-", "").compareTo(str(body, "startTime")) <= 0) {
                        bills.add(trades.get(i));
                    }
                }
                int size = Integer.parseInt(str(body, "pageSize"));
                int from = (Integer.parseInt(str(body, "currPage")) - 1) * size;
                JsonArray page = new JsonArray();
                for (int i = Math.max(from, 0); i < Math.min(from + size, bills.size()); i++) {
                    page.add(bills.get(i));
                }
                data.add("billData", page);
                return reply("8200", "成功", data);
            }
            default:
                return reply("8400", "未知的请求", null);
        }
    }

    /** e6/e61: what the wallet gate requires of this device next. */
    private String gate(JsonObject bank, String imei) {
        JsonObject data = new JsonObject();
        data.addProperty("publicKey", publicKey);
        data.add("payChannel", bank.get("payChannel").deepCopy());
        data.addProperty("isShow", str(bank, "isShow"));
        if (str(bank, "phone").isEmpty()) {
            return reply("8600", "请重新绑定手机", data);
        }
        if (!bank.getAsJsonArray("devices").contains(new JsonPrimitive(imei))) {
            data.addProperty("phone", str(bank, "phone"));
            return reply("8300", "请验证手机", data);
        }
        if (str(bank, "payPwd").isEmpty()) {
            return reply("8500", "请设置提现密码", data);
        }
        return bank.getAsJsonArray("cards").size() == 0 ? reply("8700", "请绑定提现账户", data) : reply("8200", "成功", data);
    }

    private String withdraw(JsonObject bank, JsonObject body, JsonObject card, String money) {
        if (!payPwdOk(bank, body)) {
            return reply("8400", "提现密码错误", null);
        }
        if (card == null) {
            return reply("8400", "未绑定提现账户", null);
        }
        BigDecimal amount = new BigDecimal(money);
        BigDecimal balance = new BigDecimal(str(bank, "balance"));
        if (amount.compareTo(BigDecimal.ONE) < 0 || amount.compareTo(balance) > 0) {
            return reply("8400", "提现金额不正确", null);
        }
        bank.addProperty("balance", balance.subtract(amount).setScale(2).toPlainString());
        JsonObject trade = new JsonObject();
        trade.addProperty("orderId", "W" + System.currentTimeMillis() + random.nextInt(10));
        trade.addProperty("cardName", str(card, "name"));
        trade.addProperty("cardNo", str(card, "cardNo"));
        trade.addProperty("cardType", str(card, "bankType"));
        trade.addProperty("bankName", str(card, "bankName"));
        trade.addProperty("money", amount.setScale(2).toPlainString());
        trade.addProperty("progress", "提现成功");
        trade.addProperty("status", "4");
        trade.addProperty("tradeTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        bank.getAsJsonArray("trades").add(trade);
        return reply("8200", "成功", null);
    }

    private String sendSms(JsonObject bank, String phone) {
        if (phone.isEmpty()) {
            return reply("8400", "手机号不能为空", null);
        }
        bank.getAsJsonObject("sms").addProperty(phone, String.format("%06d", random.nextInt(1000000)));
        return reply("8200", "短信已发送", null);
    }

    /** True when code is the last one sent to phone; a matched code is used up. */
    private boolean takeSms(JsonObject bank, String phone, String code) {
        JsonObject sms = bank.getAsJsonObject("sms");
        if (code.isEmpty() || !code.equals(str(sms, phone))) {
            return false;
        }
        sms.remove(phone);
        return true;
    }

    private boolean payPwdOk(JsonObject bank, JsonObject body) {
        return !str(bank, "payPwd").isEmpty() && str(bank, "payPwd").equals(str(body, "payPwd"));
    }

    /** The first object whose key equals value, or (key "prefix") whose prefix starts value. */
    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            String v = str(e.getAsJsonObject(), key);
            if (key.equals("prefix") ? value.startsWith(v) : v.equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The JSON body decrypted with this e-bank's private key (RSA blocks of the key size), or null. */
    private JsonObject decrypt(String text) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            byte[] in = Base64.getMimeDecoder().decode(text);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int i = 0; i < in.length; i += 128) {
                out.write(cipher.doFinal(in, i, Math.min(128, in.length - i)));
            }
            return JsonParser.parseString(new String(out.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }

    private String sign(String text) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(keys.getPrivate());
            signature.update(text.getBytes(StandardCharsets.UTF_8));
            return java.net.URLEncoder.encode(Base64.getEncoder().encodeToString(signature.sign()), "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String reply(String result, String msg, JsonElement data) {
        JsonObject out = new JsonObject();
        out.addProperty("result", result);
        out.addProperty("msg", msg);
        if (data != null) {
            out.add("data", data);
        }
        return out.toString();
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
