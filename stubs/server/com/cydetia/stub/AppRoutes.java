package com.cydetia.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.WeakHashMap;

/**
 * Stands in for the app layer's endpoints of the app's server (the providers under
 * com.cydetia.view.*): the gesture code, verification codes, the portal agreements and their
 * statistics, the start-up ad, the open-app count, the person's accounts and card, push devices
 * and IM tokens. Answers are the app's {success, failType, msg, content}. Their data ("app" in
 * seed.json, plus what requests add) belongs to the server's current State, so reset() starts it
 * afresh.
 */
public class AppRoutes {

    public static class Ad {
        public String customID;
        public String adImageUrl;
        public String adImageID;
        public String endDateTime;
    }

    public static class PortalAgreement {
        public String id;
        public String agreementName;
        public String agreementType;
        public String version;
    }

    public static class Portal {
        public String protocolTitle;
        public String protocolPartsStart;
        public String protocolPartsEnd;
        public List<PortalAgreement> agreements = new ArrayList<>();
    }

    public static class AppState {
        public String customerServiceID;
        public List<Ad> ads = new ArrayList<>();
        public Portal portal = new Portal();
        /** personID to the gesture code, and whether the gesture lock is on ("1"/"0"). */
        public transient Map<String, String> gestures = new HashMap<>();
        public transient Map<String, String> gestureOpen = new HashMap<>();
        /** phone to the verification code last sent. */
        public transient Map<String, String> vcodes = new HashMap<>();
        /** "communityID/personID" to the number of app openings. */
        public transient Map<String, Integer> openApp = new HashMap<>();
        /** personID to the push devices, each with the channel id of its bind. */
        public transient Map<String, Map<String, String>> pushDevices = new HashMap<>();
        public transient Map<String, String> imTokens = new HashMap<>();
        /** Each statistics submission as received. */
        public transient List<Map<String, String>> protocolStatistics = new ArrayList<>();
    }

    private static final Map<State, AppState> STATES = new WeakHashMap<>();

    private static final Random RANDOM = new Random();

    /** The app data of the server's current state. */
    public static synchronized AppState app(StubServer s) {
        AppState app = STATES.get(s.state);
        if (app == null) {
            try {
                String json = new String(Files.readAllBytes(Paths.get(State.SEED)), StandardCharsets.UTF_8);
                JsonObject seed = JsonParser.parseString(json).getAsJsonObject();
                app = seed.has("app") ? StubServer.GSON.fromJson(seed.get("app"), AppState.class) : new AppState();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            STATES.put(s.state, app);
        }
        return app;
    }

    public static void register(StubServer s) {
        s.route("mobile/gesture/set", p -> {
            String pid = self(s, p);
            String code = p.getOrDefault("guestrue", "");
            if (!code.matches("[0-8]{4,9}")) {
                return fail(-1, "手势密码至少连接4个点");
            }
            app(s).gestures.put(pid, code);
            app(s).gestureOpen.put(pid, "1");
            return ok(null);
        });
        s.route("mobile/gesture/validate", p -> {
            String code = app(s).gestures.get(self(s, p));
            if (code == null) {
                return fail(-2, "未设置手势密码");
            }
            return code.equals(p.get("guestrue")) ? ok(null) : fail(-1, "手势密码错误");
        });
        s.route("mobile/gesture/status", p -> {
            String pid = self(s, p);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("isSet", app(s).gestures.containsKey(pid));
            m.put("status", app(s).gestureOpen.getOrDefault(pid, "0"));
            return ok(m);
        });
        s.route("mobile/gesture/clear", p -> {
            String pid = self(s, p);
            app(s).gestures.remove(pid);
            app(s).gestureOpen.remove(pid);
            return ok(null);
        });
        s.route("mobile/gesture/open", p -> {
            String pid = self(s, p);
            if (!app(s).gestures.containsKey(pid)) {
                return fail(-2, "未设置手势密码");
            }
            app(s).gestureOpen.put(pid, "1".equals(p.get("status")) ? "1" : "0");
            return ok(null);
        });
        s.route("mobile/person/phone", p -> ok(s.state.accountById(self(s, p)).mobile));
        s.route("mobile/reg/vcode/send", p -> {
            String phone = p.getOrDefault("phone", "");
            if (!phone.matches("1\\d{10}")) {
                return fail(1, "手机号码格式不正确");
            }
            app(s).vcodes.put(phone, String.format("%06d", RANDOM.nextInt(1000000)));
            return ok(phone);
        });
        s.route("mobile/reg/vcode", p -> {
            String phone = p.getOrDefault("phone", "");
            String sent = app(s).vcodes.get(phone);
            if (sent == null || !sent.equals(p.get("vcode"))) {
                return fail(2, "验证码错误");
            }
            app(s).vcodes.remove(phone);
            return ok(phone);
        });
        s.route("mobile/company/informationForm", p -> {
            for (State.Community c : s.state.communities) {
                if (c.communityID.equals(p.get("companyID"))) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("companyID", c.communityID);
                    m.put("companyName", c.name);
                    return ok(m);
                }
            }
            return fail(3, "组织不存在");
        });
        s.route("mobile/protocol/portal", p -> portal(s, p));
        s.route("mobile/protocol/portal/statistics", p -> {
            self(s, p);
            app(s).protocolStatistics.add(new LinkedHashMap<>(p));
            return ok(null);
        });
        s.route("mobile/ad/current", p -> {
            String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
            for (Ad ad : app(s).ads) {
                boolean forCustomer = ad.customID == null || ad.customID.equals(p.get("customID"));
                if (forCustomer && (ad.endDateTime == null || ad.endDateTime.compareTo(now) > 0)) {
                    return ok(ad);
                }
            }
            return ok(null);
        });
        s.route("mobile/person/openApp", p -> {
            String key = p.get("communityID") + "/" + self(s, p);
            return ok(app(s).openApp.merge(key, 1, Integer::sum));
        });
        s.route("mobile/person/accounts", p -> {
            State.Account a = s.account(p);
            List<Map<String, String>> list = new ArrayList<>();
            list.add(account("ACCOUNT", a.username));
            if (a.mobile != null) {
                list.add(account("PHONE", a.mobile));
            }
            if (a.email != null) {
                list.add(account("EMAIL", a.email));
            }
            return ok(list);
        });
        s.route("mobile/person/find", p -> {
            s.account(p);
            State.Account a = s.state.accountById(p.getOrDefault("personID", ""));
            if (a == null || !a.communityIDs.contains(p.get("communityID"))) {
                return fail(4, "该组织中没有此人");
            }
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("mobile", a.mobile);
            card.put("email", a.email);
            Map<String, Object> basic = new LinkedHashMap<>();
            basic.put("pName", a.name);
            basic.put("sex", a.sex);
            Map<String, Object> person = new LinkedHashMap<>();
            person.put("personBasic", basic);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("card", card);
            m.put("person", person);
            return ok(m);
        });
        s.route("mobile/push/device/add", p -> {
            app(s).pushDevices.computeIfAbsent(s.account(p).personID, k -> new LinkedHashMap<>()).put(p.get("pushUserID"), p.get("channelID"));
            return ok(null);
        });
        s.route("mobile/push/device/remove", p -> {
            Map<String, String> devices = app(s).pushDevices.get(s.account(p).personID);
            if (devices != null) {
                devices.remove(p.get("pushUserID"));
            }
            return ok(null);
        });
        s.route("mobile/im/token", p -> imToken(s, p, false));
        s.route("mobile/im/token/refresh", p -> imToken(s, p, true));
    }

    /** The signed-in person, who must be the personID asked about when one is given. */
    private static String self(StubServer s, Map<String, String> p) {
        String pid = s.account(p).personID;
        if (p.containsKey("personID") && !pid.equals(p.get("personID"))) {
            throw new StubServer.Failure(403, 1004, "无权操作他人数据");
        }
        return pid;
    }

    /**
     * The current portal agreements; isShow "1" when one of them is new or has another version
     * than the ones the app sent as agreed ({id: version}).
     */
    private static Map<String, Object> portal(StubServer s, Map<String, String> p) {
        self(s, p);
        Map<String, String> agreed = StubServer.GSON.fromJson(p.getOrDefault("agLists", "{}"),
                new TypeToken<Map<String, String>>() {
                }.getType());
        Portal portal = app(s).portal;
        boolean changed = false;
        for (PortalAgreement a : portal.agreements) {
            changed |= agreed == null || !a.version.equals(agreed.get(a.id));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("agLists", portal.agreements);
        m.put("protocolTitle", portal.protocolTitle);
        m.put("protocolPartsStart", portal.protocolPartsStart);
        m.put("protocolPartsEnd", portal.protocolPartsEnd);
        m.put("isShow", changed ? "1" : "0");
        return ok(m);
    }

    private static Map<String, Object> imToken(StubServer s, Map<String, String> p, boolean refresh) {
        String pid = s.account(p).personID;
        String token = app(s).imTokens.get(pid);
        if (token == null || refresh) {
            token = UUID.randomUUID().toString().replace("-", "");
            app(s).imTokens.put(pid, token);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("imToken", token);
        m.put("customerServiceID", app(s).customerServiceID);
        return ok(m);
    }

    private static Map<String, String> account(String type, String username) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("username", username);
        return m;
    }

    static Map<String, Object> ok(Object content) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", true);
        m.put("failType", 0);
        m.put("content", content);
        return m;
    }

    static Map<String, Object> fail(int failType, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("success", false);
        m.put("failType", failType);
        m.put("msg", msg);
        return m;
    }
}
