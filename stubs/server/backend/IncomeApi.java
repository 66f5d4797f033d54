// Stand-in for the vendor's income, chart, merchant-tree, usage-log and alarm endpoints (income area).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static backend.BackEnd.str;
import static backend.HomeApi.account;
import static backend.HomeApi.chairsOf;
import static backend.HomeApi.day;
import static backend.HomeApi.list;
import static backend.HomeApi.merchantIds;
import static backend.HomeApi.money;
import static backend.HomeApi.offline;
import static backend.HomeApi.reply;

/**
 * Figures come from "income" records (merchant = the record's shanghuid, chair = its macid), "chairs" and
 * the merchant tree of "accounts"; the alarm log from "alarms". Dates are yyyy-MM-dd, both ends inclusive,
 * an empty end is open. Every answer is limited to the caller's own merchant and those below it.
 */
public class IncomeApi implements Api {

    @Override
    public String answer(String path, Map<String, String> p, String body, JsonObject state) {
        switch (path) {
            case "/chair/totalIncome.php":
            case "/chair/chart.php":
            case "/chair/detailincome.php":
            case "/chair/sub4Income.php":
            case "/chair/controllerlog.php":
            case "/chair/ProfitHistory.php":
            case "/chair/alarm.php":
            case "/chair/sub.php":
            case "/chair/subNext.php":
                break;
            default:
                return null;
        }
        JsonObject me = account(state, p.get("token"));
        if (me == null) return HomeApi.tokenError();
        Set<String> mine = merchantIds(state, str(me, "shanghuid"));
        // the merchant asked about: shanghuid, fourid (one shop) or fid, else the caller
        String target = first(p.get("fourid"), p.get("shanghuid"), p.get("fid"), str(me, "shanghuid"));
        if (!mine.contains(target)) return reply("10003", "无权查看该商户").toString();
        Set<String> scope = merchantIds(state, target);
        String from = first(p.get("starttime"), p.get("startdate"), "");
        String to = first(p.get("endtime"), p.get("enddate"), "");
        switch (path) {
            case "/chair/totalIncome.php": return total(state, target, scope, from, to);
            case "/chair/chart.php": return chart(state, scope, String.valueOf(p.get("chartType")), from, to);
            case "/chair/detailincome.php": return subIncome(state, target, from, to, p);
            case "/chair/sub4Income.php": return deviceIncome(state, scope, from, to);
            case "/chair/controllerlog.php": return usageLog(state, scope, from, to, p);
            case "/chair/ProfitHistory.php": return profitHistory(state, scope, from, to, p);
            case "/chair/alarm.php":
                return p.containsKey("macaddr") ? deviceState(state, scope, p) : alarmLog(state, scope, p);
            case "/chair/sub.php": return subTree(state, me, mine);
            default: return subNext(state, mine, target, first(p.get("name")));
        }
    }

    private static String first(String... values) {
        for (String v : values) {
            if (v != null && !v.isEmpty()) return v;
        }
        return "";
    }

    private static boolean inRange(String time, String from, String to) {
        return time.compareTo(from) >= 0 && (to.isEmpty() || time.compareTo(to + "~") <= 0);
    }

    /** Income records of the merchants in scope, in the range, newest first. */
    private static List<JsonObject> records(JsonObject state, Set<String> scope, String from, String to) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : list(state, "income")) {
            if (scope.contains(str(r, "shanghuid")) && inRange(str(r, "time"), from, to)) l.add(r);
        }
        Collections.sort(l, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return str(b, "time").compareTo(str(a, "time"));
            }
        });
        return l;
    }

    private static double sum(List<JsonObject> records, String macid) {
        double s = 0;
        for (JsonObject r : records) {
            if (macid == null || str(r, "macid").equals(macid)) s += Double.parseDouble(str(r, "money"));
        }
        return s;
    }

    private static JsonObject chairOf(JsonObject state, String key, String value) {
        for (JsonObject c : list(state, "chairs")) {
            if (str(c, key).equals(value)) return c;
        }
        return new JsonObject();
    }

    /** One page of a list: page is 0-based, pagesize defaults to 20. */
    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int size = Integer.parseInt(first(p.get("pagesize"), "20"));
        int from = Integer.parseInt(first(p.get("page"), "0")) * size;
        return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
    }

    private static String ok(JsonElement data) {
        JsonObject r = reply("10000", "成功");
        r.add("data", data);
        return r.toString();
    }

    private String total(JsonObject state, String target, Set<String> scope, String from, String to) {
        JsonObject d = new JsonObject();
        d.addProperty("shanghuid", target);
        d.addProperty("totalIncome", money(sum(records(state, scope, from, to), null)));
        d.addProperty("yesterdayIcome", money(sum(records(state, scope, day(1), day(1)), null)));
        d.addProperty("todayIcome", money(sum(records(state, scope, day(0), day(0)), null)));
        return ok(d);
    }

    /** 1: income per chair address; 2 and 4: per day; 3: per day and chair. */
    private String chart(JsonObject state, Set<String> scope, String type, String from, String to) {
        List<JsonObject> records = records(state, scope, from, to);
        Map<String, Double> points = new LinkedHashMap<>();
        if (type.equals("1")) {
            for (JsonObject c : chairsOf(state, scope)) {
                Double s = points.get(str(c, "address"));
                points.put(str(c, "address"), (s == null ? 0 : s) + sum(records, str(c, "macid")));
            }
        } else {
            int devices = Math.max(1, chairsOf(state, scope).size());
            String start = from.isEmpty() && !records.isEmpty() ? str(records.get(records.size() - 1), "time") : from;
            String end = to.isEmpty() || to.compareTo(day(0)) > 0 ? day(0) : to;
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Calendar c = Calendar.getInstance();
            try {
                c.setTime(f.parse(start.isEmpty() ? end : start.substring(0, 10)));
            } catch (java.text.ParseException e) {
                return reply("10004", "日期格式错误").toString();
            }
            for (String d = f.format(c.getTime()); d.compareTo(end) <= 0; c.add(Calendar.DAY_OF_MONTH, 1), d = f.format(c.getTime())) {
                double s = sum(records(state, scope, d, d), null);
                points.put(d.substring(5), type.equals("3") ? s / devices : s);
            }
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, Double> e : points.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("x", e.getKey());
            o.addProperty("y", money(e.getValue()));
            data.add(o);
        }
        JsonObject d = new JsonObject();
        d.addProperty("chartType", type);
        d.add("chartData", data);
        return ok(d);
    }

    /** The merchants directly below target, each with the income of its whole branch. */
    private String subIncome(JsonObject state, String target, String from, String to, Map<String, String> p) {
        List<JsonObject> subs = new ArrayList<>();
        for (JsonObject a : list(state, "accounts")) {
            if (str(a, "parent").equals(target)) subs.add(a);
        }
        JsonArray data = new JsonArray();
        for (JsonObject a : page(subs, p)) {
            Set<String> branch = merchantIds(state, str(a, "shanghuid"));
            JsonObject o = new JsonObject();
            o.addProperty("shanghuid", str(a, "shanghuid"));
            o.addProperty("name", str(a, "shanghuname"));
            o.addProperty("totalIncome", money(sum(records(state, branch, from, to), null)));
            o.addProperty("todayIcome", money(sum(records(state, branch, day(0), day(0)), null)));
            o.addProperty("yesIncome", money(sum(records(state, branch, day(1), day(1)), null)));
            o.addProperty("macNum", String.valueOf(chairsOf(state, branch).size()));
            data.add(o);
        }
        return ok(data);
    }

    private String deviceIncome(JsonObject state, Set<String> scope, String from, String to) {
        List<JsonObject> range = records(state, scope, from, to);
        List<JsonObject> today = records(state, scope, day(0), day(0));
        List<JsonObject> yes = records(state, scope, day(1), day(1));
        JsonArray data = new JsonArray();
        for (JsonObject c : chairsOf(state, scope)) {
            JsonObject o = new JsonObject();
            o.addProperty("macid", str(c, "macid"));
            o.addProperty("macaddr", str(c, "macaddr"));
            o.addProperty("total", money(sum(range, str(c, "macid"))));
            o.addProperty("today", money(sum(today, str(c, "macid"))));
            o.addProperty("yes", money(sum(yes, str(c, "macid"))));
            data.add(o);
        }
        return ok(data);
    }

    /** Level: the position of the paid amount in the chair's price mode. */
    private static String level(JsonObject state, JsonObject chair, String money) {
        for (JsonObject m : list(state, "models")) {
            if (!str(m, "modelid").equals(str(chair, "modelid"))) continue;
            JsonArray items = m.getAsJsonArray("items");
            for (int i = 0; i < items.size(); i++) {
                if (str(items.get(i).getAsJsonObject(), "money").equals(money)) return String.valueOf(i + 1);
            }
        }
        return "";
    }

    private String usageLog(JsonObject state, Set<String> scope, String from, String to, Map<String, String> p) {
        JsonArray data = new JsonArray();
        for (JsonObject r : page(records(state, scope, from, to), p)) {
            JsonObject chair = chairOf(state, "macid", str(r, "macid"));
            JsonObject o = new JsonObject();
            o.addProperty("macaddr", str(chair, "macaddr"));
            o.addProperty("money", str(r, "money"));
            o.addProperty("time", str(r, "time"));
            o.addProperty("level", level(state, chair, str(r, "money")));
            o.addProperty("des", r.has("des") ? str(r, "des") : "启动成功");
            o.addProperty("duration", str(r, "duration"));
            o.addProperty("coins", r.has("coins") ? str(r, "coins") : "0");
            o.addProperty("points", r.has("points") ? str(r, "points") : "0");
            data.add(o);
        }
        return ok(data);
    }

    /** One entry per chair that earned in the range (a page of them), with its records. */
    private String profitHistory(JsonObject state, Set<String> scope, String from, String to, Map<String, String> p) {
        List<JsonObject> records = records(state, scope, from, to);
        List<JsonArray> perChair = new ArrayList<>();
        for (JsonObject c : chairsOf(state, scope)) {
            JsonArray history = new JsonArray();
            for (JsonObject r : records) {
                if (!str(r, "macid").equals(str(c, "macid"))) continue;
                JsonObject o = new JsonObject();
                o.addProperty("time", str(r, "time"));
                o.addProperty("macaddr", str(c, "macaddr"));
                o.addProperty("money", str(r, "money"));
                o.addProperty("duration", str(r, "duration"));
                o.addProperty("desc", str(r, "type").equals("wx") ? "微信支付" : str(r, "type").equals("ali") ? "支付宝支付" : str(r, "type"));
                history.add(o);
            }
            if (history.size() > 0) perChair.add(history);
        }
        JsonArray data = new JsonArray();
        for (JsonArray h : page(perChair, p)) {
            JsonObject o = new JsonObject();
            o.add("history", h);
            data.add(o);
        }
        return ok(data);
    }

    /** Live state of the chairs: "0" offline (not seen for 48 hours, as on the home page), "1" online. */
    private String deviceState(JsonObject state, Set<String> scope, Map<String, String> p) {
        String mac = p.get("macaddr").toUpperCase(Locale.US);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject c : chairsOf(state, scope)) {
            if (str(c, "macaddr").toUpperCase(Locale.US).contains(mac)) found.add(c);
        }
        JsonArray data = new JsonArray();
        for (JsonObject c : page(found, p)) {
            JsonObject o = new JsonObject();
            o.addProperty("macaddr", str(c, "macaddr"));
            o.addProperty("name", str(c, "address"));
            o.addProperty("state", offline(c) ? "0" : "1");
            data.add(o);
        }
        return ok(data);
    }

    private String alarmLog(JsonObject state, Set<String> scope, Map<String, String> p) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject a : list(state, "alarms")) {
            if (scope.contains(str(chairOf(state, "macaddr", str(a, "macaddr")), "shanghuid"))) found.add(a);
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            public int compare(JsonObject a, JsonObject b) {
                return str(b, "time").compareTo(str(a, "time"));
            }
        });
        JsonArray data = new JsonArray();
        for (JsonObject a : page(found, p)) {
            JsonObject o = a.deepCopy();
            o.addProperty("name", str(chairOf(state, "macaddr", str(a, "macaddr")), "address"));
            data.add(o);
        }
        return ok(data);
    }

    private static JsonObject merchant(JsonObject a, String fid, String fflag) {
        JsonObject o = new JsonObject();
        o.addProperty("shanghuid", str(a, "shanghuid"));
        o.addProperty("name", str(a, "shanghuname"));
        o.addProperty("flag", str(a, "flag"));
        o.addProperty("fid", fid);
        o.addProperty("fflag", fflag);
        return o;
    }

    /** The caller's whole tree; the caller is the root, with fid "-1". */
    private String subTree(JsonObject state, JsonObject me, Set<String> mine) {
        JsonArray data = new JsonArray();
        for (JsonObject a : list(state, "accounts")) {
            if (!mine.contains(str(a, "shanghuid"))) continue;
            JsonObject parent = HomeApi.findAccount(state, "shanghuid", str(a, "parent"));
            data.add(str(a, "shanghuid").equals(str(me, "shanghuid")) ? merchant(a, "-1", "") : merchant(a, str(a, "parent"), parent == null ? "" : str(parent, "flag")));
        }
        return ok(data);
    }

    /** With name: the caller's merchants whose name holds it; else the merchants directly below fid (or the caller). */
    private String subNext(JsonObject state, Set<String> mine, String fid, String name) {
        JsonArray data = new JsonArray();
        for (JsonObject a : list(state, "accounts")) {
            String id = str(a, "shanghuid");
            boolean hit = name.isEmpty() ? str(a, "parent").equals(fid)
                    : mine.contains(id) && str(a, "shanghuname").contains(name);
            if (!hit) continue;
            JsonObject parent = HomeApi.findAccount(state, "shanghuid", str(a, "parent"));
            data.add(merchant(a, str(a, "parent"), parent == null ? "" : str(parent, "flag")));
        }
        return ok(data);
    }
}
