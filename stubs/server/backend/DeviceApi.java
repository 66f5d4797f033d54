// Stand-in for the vendor's device endpoints: chair list, price modes, adding hosts/stack chairs/PADs, joinnet, refunds.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static backend.BackEnd.str;
import static backend.HomeApi.account;
import static backend.HomeApi.findAccount;
import static backend.HomeApi.list;
import static backend.HomeApi.merchantIds;
import static backend.HomeApi.reply;
import static backend.HomeApi.tokenError;

/**
 * State: "chairs" (flag "0" normal host, "1" stack host, "3" slave of the host whose stackChairId is its "fid";
 * isStore chairs move to another merchant only with their operatePass; price modes under "modes", first taken from
 * the chair's model in "models"), "modelTemplates" (gears, money in cents), "joinReports" (host MAC -> MACs its
 * module reports once joinnet is opened; "joinOpen" lists opened hosts), "stackAreas", "stackGroups", "pads",
 * "padPlaces", "refunds".
 */
public class DeviceApi implements Api {
    static final int CHAIR_PAGE = 3;

    @Override
    public String answer(String path, Map<String, String> p, String body, JsonObject state) {
        String cloud = path.startsWith("/CommonWebProject/bus_asy_") ? path.substring(26, path.length() - 7) : "";
        switch (cloud) {
            case "delDevice": return delDevice(p, state);
            case "ModelList": return modelList(p, state);
            case "ChairInformation": return chairInformation(p, state);
            case "insertDevice": return insertDevice(p, state);
            case "editStackDevice": return editStackDevice(p, state);
            case "defaultConfig": return defaultConfig(p, state);
            case "slaveChairList": return slaveChairList(p, state);
            case "batchAddChair": return batchAddChair(p, state);
            case "batchAddOrdinaryChair": return batchAddOrdinaryChair(p, state);
            case "modelTemplate": return modelTemplate(state);
            case "stackChairArea": return stackChairArea(p, state);
            case "stackChairGroup": return stackChairGroup(p, state);
        }
        switch (path) {
            case "/chair/chairlist.php": return chairList(p, state);
            case "/chair/chairmodel.php": return chairModel(p, state);
            case "/chair/xinghao.php": return xinghao(p, state);
            case "/chair/checkchair.php": return checkChair(p, state);
            case "/chair/addchair.php":
            case "/chair/newaddchair.php": return addChair(p, state);
            case "/chair/joinnet/subdevices.php": return subDevices(p, state);
            case "/chair/joinnet/joinnet.php": return joinNet(p, state);
            case "/chair/joinnet/askPermission.php": return askPermission(p, state);
            case "/chair/joinnet/reportedDevice.php": return reportedDevice(p, state);
            case "/chair/refund.php": return refundList(p, state);
            case "/chair/doRefundTransaction.php": return refund(p, state);
            case "/health/api":
            case "/cloudhealth/api": return pad(p, state);
        }
        return null;
    }

    // ---- helpers ----

    private static JsonObject find(JsonObject state, String key, String field, String value) {
        for (JsonObject o : list(state, key)) if (str(o, field).equals(value)) return o;
        return null;
    }

    private static String json(JsonObject r, String key, JsonElement data) {
        r.add(key, data);
        return r.toString();
    }

    private static boolean validMac(String mac) {
        return mac != null && mac.matches("[0-9A-Fa-f]{12}");
    }

    private static boolean positive(String v) {
        try {
            return new BigDecimal(v).signum() > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static int nextId(JsonObject state, String key, String field) {
        int max = 5000;
        for (JsonObject o : list(state, key)) max = Math.max(max, Integer.parseInt(str(o, field).replaceAll("\\D", "0")));
        return max + 1;
    }

    /** The chair's price modes; materialised from its model's items the first time they are asked for. */
    private static JsonArray modes(JsonObject state, JsonObject chair) {
        if (!chair.has("modes")) {
            JsonArray modes = new JsonArray();
            JsonObject model = find(state, "models", "modelid", str(chair, "modelid"));
            if (model != null) {
                for (JsonElement e : model.getAsJsonArray("items")) {
                    JsonObject it = e.getAsJsonObject();
                    addMode(modes, str(chair, "macid"), String.valueOf(modes.size() + 1), str(it, "money"), str(it, "time"));
                }
            }
            chair.add("modes", modes);
        }
        return chair.getAsJsonArray("modes");
    }

    private static void addMode(JsonArray modes, String macid, String level, String money, String duration) {
        int max = 0;
        for (JsonElement e : modes) max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "id").replaceAll(".*-", "")));
        JsonObject m = new JsonObject();
        m.addProperty("id", macid + "-" + (max + 1));
        m.addProperty("level", level);
        m.addProperty("money", money);
        m.addProperty("duration", duration);
        modes.add(m);
    }

    /** Next free seat "row_col" of a stack: the host sits at 1_1, slaves follow in row 1. */
    private static String nextSeat(JsonObject state, String stackId) {
        int col = 1;
        for (JsonObject c : list(state, "chairs")) {
            if (stackId.equals(str(c, "stackChairId")) || stackId.equals(str(c, "fid"))) {
                String seat = str(c, "seat");
                if (seat.contains("_")) col = Math.max(col, Integer.parseInt(seat.substring(seat.indexOf('_') + 1)));
            }
        }
        return "1_" + (col + 1);
    }

    /** The chair as the cloud's chair information reports it. */
    private static JsonObject info(JsonObject state, JsonObject c) {
        JsonObject d = new JsonObject();
        d.addProperty("cid", str(c, "macid"));
        d.addProperty("macaddr", str(c, "macaddr"));
        d.addProperty("shanghuid", str(c, "shanghuid"));
        d.addProperty("xinghaoid", str(c, "modelid"));
        d.addProperty("flag", c.has("flag") ? str(c, "flag") : "0");
        d.addProperty("isStore", c.has("isStore") && c.get("isStore").getAsBoolean());
        d.addProperty("remark", str(c, "remark"));
        d.addProperty("areaid", str(c, "stackAreaId"));
        d.addProperty("chairAreaId", str(c, "stackAreaId"));
        d.addProperty("groupid", str(c, "groupid"));
        JsonObject owner = findAccount(state, "shanghuid", str(c, "shanghuid"));
        d.addProperty("chairProvinceId", owner == null ? "" : str(owner, "shengid"));
        d.addProperty("chairCityId", owner == null ? "" : str(owner, "shiid"));
        String stack = str(c, "flag").equals("1") ? str(c, "stackChairId") : str(c, "fid");
        if (!stack.isEmpty()) {
            d.addProperty("stackChairId", stack);
            d.addProperty("fid", str(c, "fid"));
            d.addProperty("seat", str(c, "seat"));
            d.addProperty("nextSeat", nextSeat(state, stack));
        }
        return d;
    }

    /**
     * Binds a MAC to a merchant as flag "0"/"1"/"3" (slave of stack fid). Returns the chair, or an error reply
     * with the cloud's codes: 1 no merchant, 2 bad MAC, 3 no model, 5 already added, 6 other merchant's,
     * 7 no such host, 9 operating password needed/wrong.
     */
    private static JsonObject bind(JsonObject state, String mac, String shanghuid, String modelid, String flag, String pass, String fid) {
        JsonObject owner = findAccount(state, "shanghuid", String.valueOf(shanghuid));
        if (owner == null) return reply("1", "商户不存在");
        if (!validMac(mac)) return reply("2", "MAC地址格式错误");
        mac = mac.toUpperCase(Locale.US);
        if (find(state, "models", "modelid", String.valueOf(modelid)) == null) return reply("3", "型号不存在");
        if (flag.equals("3") && (fid == null || fid.isEmpty() || find(state, "chairs", "stackChairId", fid) == null)) {
            return reply("7", "主机不存在");
        }
        JsonObject c = find(state, "chairs", "macaddr", mac);
        if (c != null) {
            boolean store = c.has("isStore") && c.get("isStore").getAsBoolean();
            if (store && !str(c, "operatePass").equals(pass)) return reply("9", mac + " 需要正确的运营密码");
            if (!store && str(c, "shanghuid").equals(shanghuid)) {
                if (!flag.equals("3") || str(c, "fid").equals(fid)) return reply("5", mac + " 设备已添加");
            } else if (!store) {
                return reply("6", mac + " 该设备已被其他商户添加");
            }
            c.remove("modes");
        } else {
            c = new JsonObject();
            c.addProperty("macid", String.valueOf(nextId(state, "chairs", "macid")));
            c.addProperty("macaddr", mac);
            c.addProperty("address", "");
            c.addProperty("lastOnline", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            state.getAsJsonArray("chairs").add(c);
        }
        c.addProperty("shanghuid", shanghuid);
        c.addProperty("name", str(owner, "shanghuname"));
        c.addProperty("modelid", modelid);
        c.addProperty("flag", flag);
        c.addProperty("type", flag.equals("3") ? 3 : flag.equals("1") ? 2 : 1);
        c.remove("fid");
        if (flag.equals("1") && str(c, "stackChairId").isEmpty()) {
            c.addProperty("stackChairId", "S" + str(c, "macid"));
            c.addProperty("seat", "1_1");
        } else if (flag.equals("3")) {
            c.addProperty("seat", nextSeat(state, fid));
            c.addProperty("fid", fid);
            c.addProperty("stackAreaId", str(find(state, "chairs", "stackChairId", fid), "stackAreaId"));
        }
        return c;
    }

    private static JsonObject visibleChair(JsonObject state, JsonObject a, String macid) {
        JsonObject c = find(state, "chairs", "macid", String.valueOf(macid));
        return c != null && merchantIds(state, str(a, "shanghuid")).contains(str(c, "shanghuid")) ? c : null;
    }

    // ---- device list and price modes (chair PHP API: 10000 ok) ----

    /** Chairs of the merchant and those below it, by owner, CHAIR_PAGE a page (page from 0). */
    private String chairList(Map<String, String> p, JsonObject state) {
        JsonObject a = account(state, p.get("token"));
        if (a == null) return tokenError();
        Set<String> ids = merchantIds(state, str(a, "shanghuid"));
        List<JsonObject> chairs = new ArrayList<>();
        for (JsonObject c : list(state, "chairs")) if (ids.contains(str(c, "shanghuid"))) chairs.add(c);
        Collections.sort(chairs, new Comparator<JsonObject>() {
            public int compare(JsonObject x, JsonObject y) {
                int n = str(x, "name").compareTo(str(y, "name"));
                return n != 0 ? n : Integer.parseInt(str(x, "macid")) - Integer.parseInt(str(y, "macid"));
            }
        });
        int page = Integer.parseInt(String.valueOf(p.get("page")));
        JsonArray data = new JsonArray();
        for (int i = page * CHAIR_PAGE; i < Math.min(chairs.size(), (page + 1) * CHAIR_PAGE); i++) {
            JsonObject c = chairs.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("name", str(c, "name"));
            o.addProperty("macaddr", str(c, "macaddr"));
            o.addProperty("address", str(c, "address"));
            o.addProperty("macid", str(c, "macid"));
            o.addProperty("type", c.has("type") ? c.get("type").getAsInt() : 1);
            data.add(o);
        }
        return json(reply("10000", "成功"), "data", data);
    }

    /** Deletes chair.id with its price modes (cloud API: "0" ok). */
    private String delDevice(Map<String, String> p, JsonObject state) {
        JsonObject c = find(state, "chairs", "macid", String.valueOf(p.get("chair.id")));
        if (c == null) return reply("1", "设备不存在").toString();
        state.getAsJsonArray("chairs").remove(c);
        return reply("0", "删除成功").toString();
    }

    /** List (token, macid), add/edit (money, duration, level, id "" = new) or delete (id) the chair's modes. */
    private String chairModel(Map<String, String> p, JsonObject state) {
        JsonObject a = account(state, p.get("token"));
        if (a == null) return tokenError();
        JsonObject c = visibleChair(state, a, p.get("macid"));
        if (c == null) return reply("10003", "设备不存在").toString();
        JsonArray modes = modes(state, c);
        String id = p.get("id");
        JsonObject mode = null;
        for (JsonElement e : modes) if (str(e.getAsJsonObject(), "id").equals(id)) mode = e.getAsJsonObject();
        if (p.containsKey("money")) {
            if (!positive(p.get("money")) || !String.valueOf(p.get("duration")).matches("[1-9]\\d*")) {
                return reply("10004", "金额或时长格式错误").toString();
            }
            if (id == null || id.isEmpty()) {
                for (JsonElement e : modes) {
                    if (str(e.getAsJsonObject(), "level").equals(p.get("level"))) return reply("10005", "该模式已存在").toString();
                }
                addMode(modes, str(c, "macid"), p.get("level"), p.get("money"), p.get("duration"));
            } else if (mode == null) {
                return reply("10003", "模式不存在").toString();
            } else {
                mode.addProperty("money", p.get("money"));
                mode.addProperty("duration", p.get("duration"));
            }
            return reply("10000", "操作成功").toString();
        }
        if (id != null) {
            if (mode == null) return reply("10003", "模式不存在").toString();
            modes.remove(mode);
            return reply("10000", "删除成功").toString();
        }
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement e : modes) sorted.add(e.getAsJsonObject());
        Collections.sort(sorted, new Comparator<JsonObject>() {
            public int compare(JsonObject x, JsonObject y) {
                return Integer.parseInt(str(x, "level")) - Integer.parseInt(str(y, "level"));
            }
        });
        JsonArray data = new JsonArray();
        for (JsonObject m : sorted) data.add(m);
        return json(reply("10000", "成功"), "data", data);
    }

    private static JsonArray models(JsonObject state) {
        JsonArray l = new JsonArray();
        for (JsonObject m : list(state, "models")) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(m, "modelid"));
            o.addProperty("string", str(m, "name"));
            l.add(o);
        }
        return l;
    }

    private String modelList(Map<String, String> p, JsonObject state) {
        if (findAccount(state, "shanghuid", String.valueOf(p.get("user.id"))) == null) return reply("1", "商户不存在").toString();
        return json(reply("0", "成功"), "modelList", models(state));
    }

    private String xinghao(Map<String, String> p, JsonObject state) {
        if (account(state, p.get("token")) == null) return tokenError();
        return json(reply("10000", "成功"), "data", models(state));
    }

    // ---- adding hosts and stack chairs (cloud API: "0" ok, "4" unknown device) ----

    private String chairInformation(Map<String, String> p, JsonObject state) {
        String mac = p.get("chair.macaddr");
        if (!validMac(mac)) return reply("2", "MAC地址格式错误").toString();
        JsonObject c = find(state, "chairs", "macaddr", mac.toUpperCase(Locale.US));
        if (c == null) return reply("4", "设备未录入").toString();
        return json(reply("0", "成功"), "data", info(state, c));
    }

    private String insertDevice(Map<String, String> p, JsonObject state) {
        JsonObject c = bind(state, p.get("chair.macaddr"), p.get("chair.shanghuid"), p.get("chair.xinghaoid"),
                String.valueOf(p.get("stack.flag")), p.get("operatePass"), p.get("stack.fid"));
        if (c.has("code")) return c.toString();
        if (p.containsKey("stack.remark")) c.addProperty("remark", p.get("stack.remark"));
        if (str(c, "flag").equals("1") && str(c, "stackAreaId").isEmpty()) {
            JsonObject area = find(state, "stackAreas", "merchantid", str(c, "shanghuid"));
            c.addProperty("stackAreaId", p.containsKey("stack.area_id") ? p.get("stack.area_id") : area == null ? "" : str(area, "id"));
        }
        return json(reply("0", "添加成功"), "data", info(state, c));
    }

    /** Makes an existing chair (stack.chair_id) a stack host of area stack.area_id. */
    private String editStackDevice(Map<String, String> p, JsonObject state) {
        JsonObject c = find(state, "chairs", "macid", String.valueOf(p.get("stack.chair_id")));
        if (c == null) return reply("1", "设备不存在").toString();
        if (find(state, "models", "modelid", String.valueOf(p.get("chair.xinghaoid"))) == null) return reply("3", "型号不存在").toString();
        c.addProperty("modelid", p.get("chair.xinghaoid"));
        c.addProperty("flag", "1");
        c.addProperty("type", 2);
        if (str(c, "stackChairId").isEmpty()) {
            c.addProperty("stackChairId", "S" + str(c, "macid"));
            c.addProperty("seat", "1_1");
        }
        c.addProperty("stackAreaId", p.get("stack.area_id"));
        c.addProperty("remark", p.get("stack.remark"));
        return json(reply("0", "修改成功"), "data", info(state, c));
    }

    /** The merchant's province, first stack area and the first model. */
    private String defaultConfig(Map<String, String> p, JsonObject state) {
        JsonObject a = findAccount(state, "shanghuid", String.valueOf(p.get("user.id")));
        if (a == null) return reply("1", "商户不存在").toString();
        JsonObject area = find(state, "stackAreas", "merchantid", str(a, "shanghuid"));
        JsonObject model = list(state, "models").get(0);
        JsonObject d = new JsonObject();
        d.addProperty("provinceId", str(a, "shengid"));
        d.addProperty("areaId", area == null ? "" : str(area, "id"));
        d.addProperty("default_model", str(model, "name"));
        d.addProperty("default_model_id", str(model, "modelid"));
        return json(reply("0", "成功"), "data", d);
    }

    private String slaveChairList(Map<String, String> p, JsonObject state) {
        JsonArray data = new JsonArray();
        for (JsonObject c : list(state, "chairs")) {
            if (str(c, "flag").equals("3") && str(c, "fid").equals(p.get("stack.fid"))) data.add(info(state, c));
        }
        JsonObject r = new JsonObject();
        r.addProperty("code", 0);
        r.addProperty("msg", "成功");
        return json(r, "data", data);
    }

    /** data: JSON array of {chairMsg{macaddr, shanghuid, xinghaoid}, stackFid, ...}; answers one result per chair. */
    private String batchAddChair(Map<String, String> p, JsonObject state) {
        JsonArray out = new JsonArray();
        for (JsonElement e : new JsonParser().parse(String.valueOf(p.get("data"))).getAsJsonArray()) {
            JsonObject msg = e.getAsJsonObject().getAsJsonObject("chairMsg");
            String mac = str(msg, "macaddr");
            JsonObject r = bind(state, mac, str(msg, "shanghuid"), str(msg, "xinghaoid"), "3", p.get("operatePass"),
                    str(e.getAsJsonObject(), "stackFid"));
            JsonObject o = new JsonObject();
            boolean ok = !r.has("code");
            o.addProperty("result", ok);
            o.addProperty("code", ok ? 0 : Integer.parseInt(str(r, "code")));
            o.addProperty("macaddr", mac);
            o.addProperty("msg", ok ? "入网成功" : str(r, "msg"));
            out.add(o);
        }
        return out.toString();
    }

    /** Unsigned: merchantId, xinghaoId, macs "a,b", models[i].money (cents) / .duration. "1": some failed (msg lists them). */
    private String batchAddOrdinaryChair(Map<String, String> p, JsonObject state) {
        JsonArray modes = new JsonArray();
        for (int i = 0; p.containsKey("models[" + i + "].money"); i++) {
            String yuan = new BigDecimal(p.get("models[" + i + "].money")).movePointLeft(2).stripTrailingZeros().toPlainString();
            addMode(modes, "", String.valueOf(i + 1), yuan, p.get("models[" + i + "].duration"));
        }
        if (modes.size() == 0) return reply("2", "请选择档位").toString();
        StringBuilder failed = new StringBuilder();
        for (String mac : String.valueOf(p.get("macs")).split(",")) {
            JsonObject r = bind(state, mac, p.get("merchantId"), p.get("xinghaoId"), "0", null, null);
            if (r.has("code")) {
                failed.append(mac).append(": ").append(str(r, "msg")).append("\n");
            } else {
                JsonArray own = new JsonArray();
                for (JsonElement m : modes) {
                    JsonObject o = m.getAsJsonObject();
                    addMode(own, str(r, "macid"), str(o, "level"), str(o, "money"), str(o, "duration"));
                }
                r.add("modes", own);
            }
        }
        return failed.length() == 0 ? reply("0", "添加完成").toString() : reply("1", "以下设备添加失败：\n" + failed).toString();
    }

    private String modelTemplate(JsonObject state) {
        JsonArray template = new JsonArray();
        for (JsonElement gear : state.getAsJsonArray("modelTemplates")) {
            JsonObject t = new JsonObject();
            t.add("model", gear);
            template.add(t);
        }
        JsonObject d = new JsonObject();
        d.add("template", template);
        JsonObject r = new JsonObject();
        r.addProperty("code", 0);
        return json(r, "data", d);
    }

    private String stackChairArea(Map<String, String> p, JsonObject state) {
        if (findAccount(state, "shanghuid", String.valueOf(p.get("user.id"))) == null) return reply("1", "商户不存在").toString();
        JsonArray data = new JsonArray();
        for (JsonObject a : list(state, "stackAreas")) {
            if (!str(a, "merchantid").equals(p.get("user.id"))) continue;
            JsonObject o = a.deepCopy();
            o.addProperty("chairCount", String.valueOf(count(state, "stackAreaId", str(a, "id"))));
            data.add(o);
        }
        return json(reply("0", "成功"), "data", data);
    }

    private String stackChairGroup(Map<String, String> p, JsonObject state) {
        if (find(state, "stackAreas", "id", String.valueOf(p.get("area.id"))) == null) return reply("1", "区域不存在").toString();
        JsonArray data = new JsonArray();
        for (JsonObject g : list(state, "stackGroups")) {
            if (!str(g, "areaid").equals(p.get("area.id"))) continue;
            JsonObject o = g.deepCopy();
            o.addProperty("chairCount", String.valueOf(count(state, "groupid", str(g, "id"))));
            data.add(o);
        }
        return json(reply("0", "成功"), "data", data);
    }

    private static int count(JsonObject state, String field, String value) {
        int n = 0;
        for (JsonObject c : list(state, "chairs")) if (str(c, field).equals(value)) n++;
        return n;
    }

    // ---- older chair PHP add screens (10000 ok) ----

    private String checkChair(Map<String, String> p, JsonObject state) {
        if (account(state, p.get("token")) == null) return tokenError();
        if (!validMac(p.get("macaddr"))) return reply("11005", "MAC地址格式错误").toString();
        JsonObject c = find(state, "chairs", "macaddr", p.get("macaddr").toUpperCase(Locale.US));
        if (c == null) return reply("10000", "设备可添加").toString();
        if (c.has("isStore") && c.get("isStore").getAsBoolean()) return reply("11006", "需要运营密码").toString();
        return reply("11004", "设备已被添加").toString();
    }

    /** addchair.php / newaddchair.php (operatepwd): a normal host with its district. */
    private String addChair(Map<String, String> p, JsonObject state) {
        if (account(state, p.get("token")) == null) return tokenError();
        JsonObject c = bind(state, p.get("macaddr"), p.get("shanghuid"), p.get("xinghaoid"), "0", p.get("operatepwd"), null);
        if (c.has("code")) return reply("1100" + str(c, "code"), str(c, "msg")).toString();
        c.addProperty("address", p.get("shengid") + "/" + p.get("shiid") + "/" + p.get("areaid"));
        JsonObject d = new JsonObject();
        d.addProperty("macid", str(c, "macid"));
        return json(reply("10000", "添加成功"), "data", d);
    }

    /** 4G host check: 50006 known host (its slaves and district), 10000 new device. */
    private String subDevices(Map<String, String> p, JsonObject state) {
        if (account(state, p.get("token")) == null) return tokenError();
        String mac = String.valueOf(p.get("macaddr")).toUpperCase(Locale.US);
        if (!validMac(mac)) return reply("50002", "MAC地址格式错误").toString();
        JsonObject c = find(state, "chairs", "macaddr", mac);
        JsonObject d = new JsonObject();
        d.addProperty("yunyinpwd", c != null && c.has("isStore") && c.get("isStore").getAsBoolean());
        if (c == null) return json(reply("10000", "新设备"), "data", d);
        if (!str(c, "flag").equals("1")) return reply("50003", "该设备不是4G主机").toString();
        JsonArray subs = new JsonArray();
        for (JsonObject s : list(state, "chairs")) if (str(s, "fid").equals(str(c, "stackChairId"))) subs.add(str(s, "macaddr"));
        d.add("submacaddr", subs);
        JsonObject owner = findAccount(state, "shanghuid", str(c, "shanghuid"));
        for (String k : new String[]{"shengid", "shiid", "areaid"}) d.addProperty(k, owner == null ? "" : str(owner, k));
        d.addProperty("xinghaoid", str(c, "modelid"));
        return json(reply("50006", "主机已存在"), "data", d);
    }

    /** 4G host plus slaves submac "m1,m2" in one call; yunyingpwd for store devices. */
    private String joinNet(Map<String, String> p, JsonObject state) {
        JsonObject a = account(state, p.get("token"));
        if (a == null) return tokenError();
        String host = String.valueOf(p.get("hostmac")).toUpperCase(Locale.US);
        JsonObject c = find(state, "chairs", "macaddr", host);
        JsonObject r = c != null && str(c, "flag").equals("1") && str(c, "shanghuid").equals(str(a, "shanghuid"))
                ? c : bind(state, host, str(a, "shanghuid"), p.get("xinghaoid"), "1", p.get("yunyingpwd"), null);
        if (r.has("code")) return reply("5000" + str(r, "code"), str(r, "msg")).toString();
        String fid = str(r, "stackChairId");
        StringBuilder failed = new StringBuilder();
        for (String sub : String.valueOf(p.get("submac")).split(",")) {
            if (sub.isEmpty()) continue;
            JsonObject s = bind(state, sub, str(a, "shanghuid"), p.get("xinghaoid"), "3", p.get("yunyingpwd"), fid);
            if (s.has("code") && !str(s, "code").equals("5")) failed.append(str(s, "msg")).append(" ");
        }
        return failed.length() == 0 ? reply("10000", "入网成功").toString() : reply("50008", failed.toString().trim()).toString();
    }

    /** Opens joinnet on a stack host: its module then reports the chairs around it. */
    private String askPermission(Map<String, String> p, JsonObject state) {
        if (account(state, p.get("token")) == null) return tokenError();
        JsonObject c = find(state, "chairs", "macaddr", String.valueOf(p.get("macaddr")).toUpperCase(Locale.US));
        if (c == null || !str(c, "flag").equals("1")) return reply("50001", "该设备不是排椅主机").toString();
        state.getAsJsonArray("joinOpen").add(str(c, "macaddr"));
        return reply("10000", "已开启入网").toString();
    }

    private String reportedDevice(Map<String, String> p, JsonObject state) {
        if (account(state, p.get("token")) == null) return tokenError();
        String host = String.valueOf(p.get("macaddr")).toUpperCase(Locale.US);
        if (!state.getAsJsonArray("joinOpen").toString().contains("\"" + host + "\"")) {
            return reply("50002", "未开启入网").toString();
        }
        JsonObject reports = state.getAsJsonObject("joinReports");
        return json(reply("10000", "成功"), "data", reports != null && reports.has(host) ? reports.get(host) : new JsonArray());
    }

    // ---- refunds ----

    private String refundList(Map<String, String> p, JsonObject state) {
        JsonObject a = account(state, p.get("token"));
        if (a == null) return tokenError();
        Set<String> ids = merchantIds(state, str(a, "shanghuid"));
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject r : list(state, "refunds")) if (ids.contains(str(r, "shanghuid"))) l.add(r);
        Collections.sort(l, new Comparator<JsonObject>() {
            public int compare(JsonObject x, JsonObject y) {
                return str(y, "time").compareTo(str(x, "time"));
            }
        });
        int size = Integer.parseInt(String.valueOf(p.get("pagesize")));
        int page = Integer.parseInt(String.valueOf(p.get("page")));
        JsonArray data = new JsonArray();
        for (int i = page * size; i < Math.min(l.size(), (page + 1) * size); i++) {
            JsonObject r = l.get(i);
            JsonObject o = new JsonObject();
            JsonObject owner = findAccount(state, "shanghuid", str(r, "shanghuid"));
            o.addProperty("name", owner == null ? "" : str(owner, "shanghuname"));
            o.addProperty("time", str(r, "time"));
            o.addProperty("macid", str(r, "macaddr"));
            o.addProperty("money", str(r, "money"));
            o.addProperty("transaction_id", str(r, "transaction_id"));
            o.addProperty("isRefund", str(r, "isRefund"));
            o.addProperty("paytype", str(r, "type").equals("wx") ? "1" : str(r, "type").equals("ali") ? "2" : "3");
            o.addProperty("paydesc", str(r, "paydesc"));
            o.addProperty("des", str(r, "desc"));
            data.add(o);
        }
        return json(reply("10000", "成功"), "data", data);
    }

    /** token, pwd (management password), transaction_id, refund_fee (at most the paid money). */
    private String refund(Map<String, String> p, JsonObject state) {
        JsonObject a = account(state, p.get("token"));
        if (a == null) return tokenError();
        if (!str(a, "adminpwd").equals(p.get("pwd"))) return reply("10005", "管理密码错误").toString();
        JsonObject r = find(state, "refunds", "transaction_id", String.valueOf(p.get("transaction_id")));
        if (r == null || !merchantIds(state, str(a, "shanghuid")).contains(str(r, "shanghuid"))) {
            return reply("10003", "订单不存在").toString();
        }
        if (str(r, "isRefund").equals("1")) return reply("10007", "该订单已退款").toString();
        if (!positive(p.get("refund_fee")) || new BigDecimal(p.get("refund_fee")).compareTo(new BigDecimal(str(r, "money"))) > 0) {
            return reply("10006", "退款金额有误").toString();
        }
        r.addProperty("isRefund", "1");
        r.addProperty("refundFee", p.get("refund_fee"));
        return reply("10000", "退款成功").toString();
    }

    // ---- PAD cloud: notify_type 40 places, 55 check a PAD/chair pair, 45 submit pairs ----

    private String pad(Map<String, String> p, JsonObject state) {
        JsonObject r = new JsonObject();
        JsonObject data = new JsonParser().parse(String.valueOf(p.get("data"))).getAsJsonObject();
        String type = String.valueOf(p.get("notify_type"));
        r.addProperty("success", true);
        r.addProperty("errorMsg", "");
        if (type.equals("40")) {
            JsonArray value = new JsonArray();
            for (JsonObject place : list(state, "padPlaces")) value.add(place);
            r.add("value", value);
        } else if (type.equals("55")) {
            JsonObject pad = find(state, "pads", "serialNumber", str(data, "serialNumber"));
            JsonObject other = find(state, "pads", "mac", str(data, "chairSerialNum"));
            if (pad == null) {
                r.addProperty("success", false);
                r.addProperty("errorMsg", "PAD序列号不存在");
            } else {
                r.addProperty("errorMsg", !pad.get("online").getAsBoolean() ? "1"
                        : !str(pad, "mac").isEmpty() ? "3" : other != null ? "4" : "2");
            }
        } else if (type.equals("45")) {
            String[] pads = str(data, "serialNumber").split(",");
            String[] macs = str(data, "macNo").split(",");
            if (find(state, "padPlaces", "groupId", str(data, "groupId")) == null || pads.length != macs.length) {
                r.addProperty("success", false);
                r.addProperty("errorMsg", "场地不存在");
                return r.toString();
            }
            for (int i = 0; i < pads.length; i++) {
                JsonObject pad = find(state, "pads", "serialNumber", pads[i]);
                if (pad == null) {
                    r.addProperty("success", false);
                    r.addProperty("errorMsg", pads[i] + " 不存在");
                    return r.toString();
                }
            }
            for (int i = 0; i < pads.length; i++) {
                JsonObject other = find(state, "pads", "mac", macs[i]);
                if (other != null) other.addProperty("mac", "");
                JsonObject pad = find(state, "pads", "serialNumber", pads[i]);
                pad.addProperty("mac", macs[i]);
                pad.addProperty("groupId", str(data, "groupId"));
            }
        } else {
            r.addProperty("success", false);
            r.addProperty("errorMsg", "未知请求");
        }
        return r.toString();
    }
}
