// Stand-in for the vendor's account, message, push and home-dashboard endpoints (launch/home/menu area).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static backend.BackEnd.str;

public class HomeApi implements Api {
    private static final Random RANDOM = new Random();

    @Override
    public String answer(String path, Map<String, String> p, String body, JsonObject state) {
        switch (path) {
            case "/chair/login.php": return login(p, state);
            case "/chair/message.php": return sendCode(p, state);
            case "/chair/messagecode.php": return checkCode(p, state);
            case "/chair/password.php": return password(p, state);
            case "/chair/adduser.php": return addUser(p, state);
            case "/chair/adminpwd.php": return adminPwd(p, state);
            case "/chair/push.php": return push(p, state);
            case "/CommonWebProject/news_asy_hasNewNotice.action": return hasNewNotice(p, state);
            case "/CommonWebProject/news_asy_newsList.action": return newsList(p, state);
            case "/dams/api/opt/mydata": return myData(p, state);
            case "/lc_stats/getImagesUrlNew/geturlsNew.action": return banners(p, state);
            case "/AppHistory/history.html": return historyPage(p, state);
        }
        if (path.startsWith("/home/manage/devices/") || path.startsWith("/home/manage/lowDeviceList/")) {
            return devicePage(path, state);
        }
        return null;
    }

    // ---- shared helpers (other area Apis use them too) ----

    public static JsonObject reply(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    public static JsonObject findAccount(JsonObject state, String key, String value) {
        for (JsonElement e : state.getAsJsonArray("accounts")) {
            if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The account a token was issued to, or null (answer 10001 then). */
    public static JsonObject account(JsonObject state, String token) {
        JsonElement s = token == null ? null : state.getAsJsonObject("sessions").get(token);
        return s == null ? null : findAccount(state, "username", str(s.getAsJsonObject(), "username"));
    }

    public static String tokenError() {
        return reply("10001", "token无效，请重新登录").toString();
    }

    /** The merchant id and the ids of all merchants below it. */
    public static Set<String> merchantIds(JsonObject state, String shanghuid) {
        Set<String> ids = new HashSet<>();
        ids.add(shanghuid);
        boolean grown = true;
        while (grown) {
            grown = false;
            for (JsonElement e : state.getAsJsonArray("accounts")) {
                JsonObject a = e.getAsJsonObject();
                if (ids.contains(str(a, "parent")) && ids.add(str(a, "shanghuid"))) grown = true;
            }
        }
        return ids;
    }

    /** The objects of the array state[key]. */
    public static List<JsonObject> list(JsonObject state, String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray(key)) l.add(e.getAsJsonObject());
        return l;
    }

    public static String day(int daysBack) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysBack);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    private static String issueToken(JsonObject state, JsonObject account, boolean bySms) {
        String token = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE) + Integer.toHexString(state.getAsJsonObject("sessions").size());
        JsonObject s = new JsonObject();
        s.addProperty("username", str(account, "username"));
        s.addProperty("sms", bySms);
        state.getAsJsonObject("sessions").add(token, s);
        return token;
    }

    // ---- account ----

    private String login(Map<String, String> p, JsonObject state) {
        JsonObject a = findAccount(state, "username", String.valueOf(p.get("username")));
        if (a == null || !str(a, "password").equals(p.get("password"))) {
            return reply("11001", "用户名或密码错误").toString();
        }
        JsonObject data = new JsonObject();
        if (a.get("weak").getAsBoolean()) {
            data.addProperty("mobile", str(a, "mobile"));
            JsonObject r = reply("11007", "密码过于简单");
            r.add("data", data);
            return r.toString();
        }
        data.addProperty("shanghuname", str(a, "shanghuname"));
        data.addProperty("shanghuid", str(a, "shanghuid"));
        data.addProperty("token", issueToken(state, a, false));
        data.addProperty("pushswitch", str(a, "pushswitch"));
        data.addProperty("flag", str(a, "flag"));
        data.addProperty("special", a.get("special").getAsInt());
        data.addProperty("withdraw", str(a, "withdraw"));
        data.addProperty("view", str(a, "view"));
        JsonObject r = reply("10000", "登录成功");
        r.add("data", data);
        return r.toString();
    }

    /** A 6-digit code for the account's phone (any phone when none is bound yet; the check binds it). */
    private String sendCode(Map<String, String> p, JsonObject state) {
        JsonObject a = findAccount(state, "username", String.valueOf(p.get("username")));
        String mobile = String.valueOf(p.get("mobile"));
        if (a == null) return reply("11008", "用户不存在").toString();
        if (!mobile.matches("1\\d{10}")) return reply("11009", "手机号码格式错误").toString();
        if (!str(a, "mobile").isEmpty() && !str(a, "mobile").equals(mobile)) return reply("11013", "手机号码与账户绑定的不一致").toString();
        JsonObject sms = new JsonObject();
        sms.addProperty("mobile", mobile);
        sms.addProperty("code", String.format(Locale.US, "%06d", RANDOM.nextInt(1000000)));
        state.getAsJsonObject("smsCodes").add(str(a, "username"), sms);
        return reply("10000", "验证码已发送").toString();
    }

    private String checkCode(Map<String, String> p, JsonObject state) {
        JsonObject a = findAccount(state, "username", String.valueOf(p.get("username")));
        JsonElement sms = a == null ? null : state.getAsJsonObject("smsCodes").get(str(a, "username"));
        if (sms == null || !str(sms.getAsJsonObject(), "mobile").equals(p.get("mobile"))
                || !str(sms.getAsJsonObject(), "code").equals(p.get("code"))) {
            return reply("11010", "验证码错误").toString();
        }
        state.getAsJsonObject("smsCodes").remove(str(a, "username"));
        a.addProperty("mobile", p.get("mobile"));
        JsonObject data = new JsonObject();
        data.addProperty("token", issueToken(state, a, true));
        JsonObject r = reply("10000", "验证成功");
        r.add("data", data);
        return r.toString();
    }

    /** isadminpwd "0": login password, "1": management password. A token from an SMS check may reset without the old one. */
    private String password(Map<String, String> p, JsonObject state) {
        JsonObject a = account(state, p.get("token"));
        if (a == null) return tokenError();
        String field = "1".equals(p.get("isadminpwd")) ? "adminpwd" : "password";
        boolean bySms = state.getAsJsonObject("sessions").getAsJsonObject(p.get("token")).get("sms").getAsBoolean();
        if (!bySms && !str(a, field).equals(p.get("password"))) return reply("11002", "原密码错误").toString();
        String pwd = String.valueOf(p.get("newpassword"));
        if (pwd.length() < 6) return reply("11011", "新密码至少6位").toString();
        a.addProperty(field, pwd);
        if (field.equals("password")) a.addProperty("weak", false);
        return reply("10000", "修改成功").toString();
    }

    private String addUser(Map<String, String> p, JsonObject state) {
        JsonObject me = account(state, p.get("token"));
        if (me == null) return tokenError();
        String name = String.valueOf(p.get("username"));
        if (findAccount(state, "username", name) != null) return reply("11003", "用户名已存在").toString();
        String flag = String.valueOf(p.get("flag"));
        if (!flag.matches("[1-4]") || flag.compareTo(str(me, "flag")) <= 0) return reply("11005", "无权创建该等级账户").toString();
        int max = 0;
        for (JsonElement e : state.getAsJsonArray("accounts")) {
            max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "shanghuid")));
        }
        JsonObject a = new JsonObject();
        a.addProperty("username", name);
        a.addProperty("password", p.get("password"));
        a.addProperty("adminpwd", p.get("pwd"));
        a.addProperty("shanghuid", String.valueOf(max + 1));
        a.addProperty("shanghuname", name);
        a.addProperty("flag", flag);
        a.addProperty("parent", str(me, "shanghuid"));
        a.addProperty("special", 0);
        a.addProperty("withdraw", "0");
        a.addProperty("view", "0");
        a.addProperty("pushswitch", "1");
        a.addProperty("mobile", "");
        a.addProperty("areaid", p.get("areaid"));
        a.addProperty("shengid", p.get("shengid"));
        a.addProperty("shiid", p.get("shiid"));
        a.addProperty("weak", false);
        state.getAsJsonArray("accounts").add(a);
        JsonObject data = new JsonObject();
        data.addProperty("shanghuid", String.valueOf(max + 1));
        JsonObject r = reply("10000", "添加成功");
        r.add("data", data);
        return r.toString();
    }

    private String adminPwd(Map<String, String> p, JsonObject state) {
        JsonObject a = account(state, p.get("token"));
        if (a == null) return tokenError();
        if (!str(a, "adminpwd").equals(p.get("password"))) return reply("11002", "管理密码错误").toString();
        return reply("10000", "验证成功").toString();
    }

    /** Code 20000 when the server already holds the requested state. */
    private String push(Map<String, String> p, JsonObject state) {
        JsonObject a = account(state, p.get("token"));
        if (a == null) return tokenError();
        String push = String.valueOf(p.get("push"));
        if (!push.matches("[01]")) return reply("11012", "参数错误").toString();
        if (str(a, "pushswitch").equals(push)) return reply("20000", "状态已同步").toString();
        a.addProperty("pushswitch", push);
        return reply("10000", "修改成功").toString();
    }

    // ---- messages and banners ----

    /** Messages oldest first, so the last one seen is the newest. */
    private static List<JsonObject> messages(JsonObject state) {
        List<JsonObject> list = list(state, "messages");
        Collections.sort(list, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return str(a, "create_time").compareTo(str(b, "create_time"));
            }
        });
        return list;
    }

    /** The raw body is the number of messages newer than news.create_time. */
    private String hasNewNotice(Map<String, String> p, JsonObject state) {
        if (findAccount(state, "shanghuname", String.valueOf(p.get("merchant.name"))) == null) return "0";
        String since = p.get("news.create_time") == null ? "" : p.get("news.create_time");
        int n = 0;
        for (JsonObject m : messages(state)) {
            if (str(m, "create_time").compareTo(since) > 0) n++;
        }
        return String.valueOf(n);
    }

    private String newsList(Map<String, String> p, JsonObject state) {
        JsonObject r = new JsonObject();
        JsonArray list = new JsonArray();
        List<JsonObject> all = findAccount(state, "shanghuname", String.valueOf(p.get("merchant.name"))) == null
                ? new ArrayList<JsonObject>() : messages(state);
        int size = Integer.parseInt(p.get("news.pageCount") == null ? "10" : p.get("news.pageCount"));
        int from = Integer.parseInt(p.get("news.pageIndex") == null ? "0" : p.get("news.pageIndex")) * size;
        for (int i = from; i < Math.min(all.size(), from + size); i++) list.add(all.get(i));
        r.addProperty("code", all.isEmpty() ? "1" : "0");
        r.addProperty("msg", all.isEmpty() ? "暂无消息" : "成功");
        r.addProperty("newsCount", String.valueOf(all.size()));
        r.add("list", list);
        return r.toString();
    }

    private String banners(Map<String, String> p, JsonObject state) {
        JsonArray out = new JsonArray();
        for (JsonElement e : state.getAsJsonArray("banners")) {
            JsonObject b = e.getAsJsonObject();
            if (str(b, "coName").equals(p.get("coName"))) {
                JsonObject o = new JsonObject();
                o.addProperty("title", str(b, "title"));
                o.addProperty("url", str(b, "url"));
                o.addProperty("h5Url", str(b, "h5Url"));
                out.add(o);
            }
        }
        return out.toString();
    }

    // ---- home dashboard ----

    public static List<JsonObject> chairsOf(JsonObject state, Set<String> ids) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray("chairs")) {
            if (ids.contains(str(e.getAsJsonObject(), "shanghuid"))) list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** Income of the given chairs from the day/month "from" through the day/month "to" (prefixes of the record time). */
    private static double income(JsonObject state, List<JsonObject> chairs, String from, String to) {
        Set<String> macids = new HashSet<>();
        for (JsonObject c : chairs) macids.add(str(c, "macid"));
        double sum = 0;
        for (JsonElement e : state.getAsJsonArray("income")) {
            JsonObject r = e.getAsJsonObject();
            String d = str(r, "time");
            if (macids.contains(str(r, "macid")) && d.compareTo(from) >= 0 && d.compareTo(to + "~") <= 0) {
                sum += Double.parseDouble(str(r, "money"));
            }
        }
        return sum;
    }

    /** Offline: not seen for 48 hours. */
    public static boolean offline(JsonObject chair) {
        return str(chair, "lastOnline").compareTo(day(2)) < 0;
    }

    /** Low turnover: less than 10 yuan over the last 7 days. */
    private static boolean low(JsonObject state, JsonObject chair) {
        return income(state, Collections.singletonList(chair), day(6), day(0)) < 10;
    }

    public static String money(double v) {
        return String.format(Locale.US, "%.2f", v);
    }

    private String myData(Map<String, String> p, JsonObject state) {
        String merId = String.valueOf(p.get("merId"));
        if (findAccount(state, "shanghuid", merId) == null) return reply("1", "商户不存在").toString();
        List<JsonObject> chairs = chairsOf(state, merchantIds(state, merId));
        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.DAY_OF_MONTH);
        String thisMonth = day(0).substring(0, 7);
        c.add(Calendar.MONTH, -1);
        int lastMonthDays = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        String lastMonth = new SimpleDateFormat("yyyy-MM", Locale.US).format(c.getTime());
        double thisMon = income(state, chairs, thisMonth, thisMonth);
        double lastMon = income(state, chairs, lastMonth, lastMonth);
        int devices = Math.max(1, chairs.size());
        Set<String> sites = new HashSet<>();
        int off = 0;
        int low = 0;
        for (JsonObject ch : chairs) {
            sites.add(str(ch, "address"));
            if (offline(ch)) off++;
            if (low(state, ch)) low++;
        }
        JsonObject d = new JsonObject();
        d.addProperty("totalProfit", money(income(state, chairs, "", "9")));
        d.addProperty("lastMonthProfit", money(lastMon));
        d.addProperty("thisMonthProfit", money(thisMon));
        d.addProperty("yesterdayProfit", money(income(state, chairs, day(1), day(1))));
        d.addProperty("todayProfit", money(income(state, chairs, day(0), day(0))));
        d.addProperty("totalDeviceNum", String.valueOf(chairs.size()));
        d.addProperty("totalFieldNum", String.valueOf(sites.size()));
        d.addProperty("lastMonthDailyProfit", money(lastMon / lastMonthDays / devices));
        d.addProperty("thisMonthDailyProfit", money(thisMon / today / devices));
        d.addProperty("disDeviceNum1", String.valueOf(off));
        d.addProperty("lowDeviceNum", String.valueOf(low));
        JsonObject r = reply("0", "成功");
        r.add("data", d);
        return r.toString();
    }

    // ---- web pages the app shows in a WebView ----

    /** /home/manage/devices/merId/ID/type/1/time/DATE.html (offline) or /home/manage/lowDeviceList/merId/ID/time/DATE.html. */
    private String devicePage(String path, JsonObject state) {
        String[] seg = path.split("/");
        String merId = "";
        for (int i = 0; i < seg.length - 1; i++) if (seg[i].equals("merId")) merId = seg[i + 1];
        boolean lowList = path.contains("/lowDeviceList/");
        StringBuilder sb = new StringBuilder("<html><body><h3>").append(lowList ? "近7天营业额小于10元的设备" : "断网48小时以上的设备").append("</h3><table>");
        for (JsonObject ch : chairsOf(state, merchantIds(state, merId))) {
            if (lowList ? low(state, ch) : offline(ch)) {
                sb.append("<tr><td>").append(str(ch, "macaddr")).append("</td><td>").append(str(ch, "address"))
                        .append("</td><td>").append(str(ch, "lastOnline")).append("</td></tr>");
            }
        }
        return sb.append("</table></body></html>").toString();
    }

    /** Withdrawal history of a merchant: the e-bank's trades when the e-bank account is that merchant's. */
    private String historyPage(Map<String, String> p, JsonObject state) {
        StringBuilder sb = new StringBuilder("<html><head><title>提现记录</title></head><body><table>");
        JsonObject a = findAccount(state, "shanghuid", String.valueOf(p.get("shanghuid")));
        JsonObject bank = state.getAsJsonObject("ebank");
        if (a != null && bank != null && str(bank, "shanghuName").equals(str(a, "shanghuname"))) {
            for (JsonElement e : bank.getAsJsonArray("trades")) {
                JsonObject t = e.getAsJsonObject();
                sb.append("<tr><td>").append(str(t, "tradeTime")).append("</td><td>").append(str(t, "bankName")).append("</td><td>")
                        .append(str(t, "money")).append("</td><td>").append(str(t, "progress")).append("</td></tr>");
            }
        }
        return sb.append("</table></body></html>").toString();
    }
}
