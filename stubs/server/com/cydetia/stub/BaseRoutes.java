package com.cydetia.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The framework's endpoints: the basic sync, the version check and the token endpoint.
 */
public class BaseRoutes {

    public static void register(StubServer s) {
        s.route("mobile/synch/basic", p -> basic(s.state));
        s.route("mobile/synch/upgrade", p -> upgrade(s.state, p, "http://127.0.0.1:" + s.port() + "/"));
        s.route("mobile/oauth/token", p -> token(s.state, p));
    }

    /** {authInfo: JSON text, agreenmentInfo: {agLists: [...], version, protocolTitle, protocolPartsStart, protocolPartsEnd}, ssoCookieKey} */
    static Map<String, Object> basic(State state) {
        List<Map<String, Object>> agLists = new ArrayList<>();
        for (State.Agreement a : state.basic.agreements) {
            Map<String, Object> ag = new LinkedHashMap<>();
            ag.put("agreementName", a.agreementName);
            ag.put("id", a.id);
            ag.put("agreementType", a.agreementType);
            agLists.add(ag);
        }
        Map<String, Object> agreements = new LinkedHashMap<>();
        agreements.put("agLists", agLists);
        agreements.put("version", state.basic.protocolVersion);
        agreements.put("protocolTitle", state.basic.protocolTitle);
        agreements.put("protocolPartsStart", state.basic.protocolPartsStart);
        agreements.put("protocolPartsEnd", state.basic.protocolPartsEnd);
        Map<String, Object> m = new LinkedHashMap<>();
        if (state.basic.auth != null) {
            m.put("authInfo", StubServer.GSON.toJson(state.basic.auth));
        }
        m.put("agreenmentInfo", agreements);
        m.put("ssoCookieKey", state.basic.ssoCookieKey);
        return m;
    }

    /**
     * The app sends its version: update when older than the newest, forced when older than the
     * minimum. A relative download path is given under this server's address.
     */
    static Map<String, Object> upgrade(State state, Map<String, String> p, String host) {
        String version = p.getOrDefault("version", "");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("newVersion", state.version.newest);
        m.put("update", compare(version, state.version.newest) < 0);
        m.put("forceUpdate", state.version.minimum != null && compare(version, state.version.minimum) < 0);
        m.put("updateUrl", state.version.url == null || state.version.url.startsWith("http") ? state.version.url : host + state.version.url);
        m.put("updateContent", state.version.content);
        return m;
    }

    /** grant_type password (username, password) or refresh_token (refresh_token). */
    static Map<String, Object> token(State state, Map<String, String> p) {
        State.Account account;
        if ("refresh_token".equals(p.get("grant_type"))) {
            State.Token old = null;
            for (State.Token t : state.tokens.values()) {
                if (t.refreshToken.equals(p.get("refresh_token"))) {
                    old = t;
                }
            }
            if (old == null || System.currentTimeMillis() > old.refreshExpiresAt) {
                throw new StubServer.Failure(401, 1003, "登录已过期，请重新登录");
            }
            state.tokens.remove(old.accessToken);
            account = state.accountById(old.personID);
        } else {
            account = state.accountByName(p.getOrDefault("username", ""));
            if (account == null || !account.password.equals(p.get("password"))) {
                throw new StubServer.Failure(401, 1002, "用户名或密码错误");
            }
        }
        State.Token t = new State.Token();
        t.accessToken = UUID.randomUUID().toString().replace("-", "");
        t.refreshToken = UUID.randomUUID().toString().replace("-", "");
        t.personID = account.personID;
        long now = System.currentTimeMillis();
        t.expiresAt = now + state.tokenLifetime * 1000;
        t.refreshExpiresAt = now + state.refreshLifetime * 1000;
        state.tokens.put(t.accessToken, t);

        Map<String, Object> m = new LinkedHashMap<>();
        m.put("access_token", t.accessToken);
        m.put("refresh_token", t.refreshToken);
        m.put("expires_in", state.tokenLifetime);
        m.put("refresh_expires_in", state.refreshLifetime);
        m.put("openID", account.openID);
        return m;
    }

    /** Compares dotted versions number by number ("1.2" < "1.10"); a missing or non-numeric part counts 0. */
    static int compare(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(num(x, i), num(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int num(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
