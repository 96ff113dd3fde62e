package com.cydetia.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Communities' portals and membership: the portal pages (home page and sub pages by content, with
 * the sources all pages share, each sent only when the app's version differs), the home page's
 * preset menus and themes, a person's visits, join requests (a community may be full, ask for its
 * collect form first, audit requests, or refuse people it has blocked) and the collect form page.
 * Members are the accounts whose communityIDs hold the community. A person's status in a
 * community: 0 member, 2 request under audit, 3 request refused, else 1. Their data ("portal" in
 * seed.json, plus what requests add) belongs to the server's current State.
 */
public class PortalRoutes {

    public static class Page {
        public String version;
        public String html;
    }

    public static class Community {
        public String communityID;
        public String shortChain;
        public String logo;
        public Integer contactSetType;
        public boolean closed;
        public String closeMsg;
        /** Most members it takes; null: no limit. */
        public Integer capacity;
        /** Join requests wait for an audit. */
        public boolean audit;
        /** Joining needs the collect form filled in first; forceForm: the form cannot be left. */
        public boolean form;
        public boolean forceForm;
        /** People refused at once, with the reason. */
        public Map<String, String> blocked = new HashMap<>();
        public Page home;
        public Map<String, Page> pages = new HashMap<>();
        public List<Map<String, Object>> menus = new ArrayList<>();
        public Map<String, Object> theme;
        public Map<String, Map<String, Object>> subThemes = new HashMap<>();
        public List<String> recommendTagIDs = new ArrayList<>();
    }

    /** A join request: status 2 under audit, 3 refused (with message). */
    public static class Request {
        public String communityID;
        public String personID;
        public int status;
        public String message;
    }

    public static class PortalState {
        public String sourceVersion;
        public Map<String, String> sources = new HashMap<>();
        public List<Community> communities = new ArrayList<>();
        public transient List<Request> requests = new ArrayList<>();
        /** "communityID/personID" of the collect forms filled in. */
        public transient Set<String> filledForms = new HashSet<>();
        /** "communityID/personID" of each visit. */
        public transient List<String> accesses = new ArrayList<>();
    }

    private static final Map<State, PortalState> STATES = new WeakHashMap<>();

    /** The portal data of the server's current state. */
    public static synchronized PortalState portal(StubServer s) {
        PortalState portal = STATES.get(s.state);
        if (portal == null) {
            try {
                JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(State.SEED)), StandardCharsets.UTF_8)).getAsJsonObject();
                portal = StubServer.GSON.fromJson(seed.get("portal"), PortalState.class);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            portal.requests = new ArrayList<>();
            portal.filledForms = new HashSet<>();
            portal.accesses = new ArrayList<>();
            STATES.put(s.state, portal);
        }
        return portal;
    }

    static void register(StubServer s) {
        s.route("mobile/portal/home", p -> home(s, p));
        s.route("mobile/community/access", p -> {
            String pid = self(s, p);
            Community c = community(s, p.get("communityID"));
            portal(s).accesses.add(c.communityID + "/" + pid);
            return AppRoutes.ok(describe(s, c, pid));
        });
        s.route("mobile/community/join", p -> join(s, self(s, p), community(s, p.get("communityID"))));
        s.route("mobile/community/joinBySubID", p -> {
            String pid = self(s, p);
            Community c = community(s, p.get("subID"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("pcStatus", String.valueOf(status(s, c.communityID, pid)));
            Request r = request(s, c.communityID, pid);
            m.put("statusMessage", r == null ? null : r.message);
            return AppRoutes.ok(m);
        });
        s.route("mobile/comment/right", p -> {
            String pid = self(s, p);
            Community c = community(s, p.get("companyID"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("instruction", status(s, c.communityID, pid) == 0);
            m.put("recommendTagIDList", c.recommendTagIDs);
            return AppRoutes.ok(m);
        });
        s.route("web/community/collectForm", p -> {
            s.account(p);
            Community c = community(s, p.get("communityID"));
            return WebRoutes.page(name(s, c.communityID), "<form method=\"post\" action=\"collectForm/save\">\n"
                    + "<input type=\"hidden\" name=\"communityID\" value=\"" + WebRoutes.html(c.communityID) + "\">\n"
                    + "<input type=\"hidden\" name=\"access_token\" value=\"" + WebRoutes.html(p.get("access_token")) + "\">\n"
                    + "<p><label>姓名 <input type=\"text\" name=\"name\"></label></p>\n<button type=\"submit\">提交</button>\n</form>");
        });
        s.route("web/community/collectForm/save", p -> {
            String pid = s.account(p).personID;
            Community c = community(s, p.get("communityID"));
            portal(s).filledForms.add(c.communityID + "/" + pid);
            return WebRoutes.page(name(s, c.communityID), "<p>已提交，请返回重新申请加入。</p>");
        });
    }

    /**
     * Params communityID, content (a sub page; none: the home page), sourceVersion, htmlVersion,
     * access_token (none: a visitor who has not signed in).
     */
    static Map<String, Object> home(StubServer s, Map<String, String> p) {
        PortalState portal = portal(s);
        Community c = community(s, p.get("communityID"));
        String content = p.get("content");
        Page page = content == null ? c.home : c.pages.get(content);
        if (page == null) {
            return AppRoutes.fail(-1, "页面不存在");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("sourceVersion", portal.sourceVersion);
        if (!portal.sourceVersion.equals(p.get("sourceVersion"))) {
            m.put("sources", portal.sources);
        }
        m.put("htmlVersion", page.version);
        if (!page.version.equals(p.get("htmlVersion"))) {
            m.put("html", page.html);
        }
        m.put("theme", content == null ? c.theme : c.subThemes.get(content));
        if (content == null) {
            m.put("menus", c.menus);
            m.put("closed", c.closed);
            m.put("closeMsg", c.closeMsg);
            String token = p.get("access_token");
            if (token != null && !token.isEmpty()) {
                String pid = s.account(p).personID;
                m.put("memberStatus", status(s, c.communityID, pid));
                Request r = request(s, c.communityID, pid);
                m.put("statusMessage", r == null ? null : r.message);
            }
        }
        return AppRoutes.ok(m);
    }

    static Map<String, Object> join(StubServer s, String pid, Community c) {
        PortalState portal = portal(s);
        Map<String, Object> info = new LinkedHashMap<>();
        Map<String, Object> community = describe(s, c, pid);
        info.put("community", community);
        if (status(s, c.communityID, pid) == 0) {
            return AppRoutes.ok(info);
        }
        Request r = request(s, c.communityID, pid);
        if (c.blocked.containsKey(pid)) {
            if (r == null) {
                r = new Request();
                r.communityID = c.communityID;
                r.personID = pid;
                portal.requests.add(r);
            }
            r.status = 3;
            r.message = c.blocked.get(pid);
        } else if (c.capacity != null && members(s, c.communityID) >= c.capacity) {
            info.put("failTag", 1);
            return AppRoutes.ok(info);
        } else if (c.form && !portal.filledForms.contains(c.communityID + "/" + pid)) {
            community.put("isFilledCol", 0);
            community.put("isForceRedirect", c.forceForm ? 1 : 0);
            info.put("failTag", 6);
            return AppRoutes.ok(info);
        } else if (c.audit) {
            if (r == null) {
                r = new Request();
                r.communityID = c.communityID;
                r.personID = pid;
                portal.requests.add(r);
            }
            r.status = 2;
            r.message = null;
        } else {
            portal.requests.remove(r);
            s.state.accountById(pid).communityIDs.add(c.communityID);
        }
        community.putAll(describe(s, c, pid));
        return AppRoutes.ok(info);
    }

    /** The community as the person sees it, with the person's status and its message. */
    private static Map<String, Object> describe(StubServer s, Community c, String pid) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cID", c.communityID);
        m.put("cName", name(s, c.communityID));
        m.put("shortChain", c.shortChain);
        m.put("logo", c.logo);
        m.put("contactSetType", c.contactSetType);
        m.put("status", status(s, c.communityID, pid));
        Request r = request(s, c.communityID, pid);
        m.put("statusMessage", r == null ? null : r.message);
        return m;
    }

    public static int status(StubServer s, String cid, String pid) {
        State.Account a = s.state.accountById(pid);
        if (a != null && a.communityIDs.contains(cid)) {
            return 0;
        }
        Request r = request(s, cid, pid);
        return r == null ? 1 : r.status;
    }

    public static Request request(StubServer s, String cid, String pid) {
        for (Request r : portal(s).requests) {
            if (r.communityID.equals(cid) && r.personID.equals(pid)) {
                return r;
            }
        }
        return null;
    }

    public static Community community(StubServer s, String cid) {
        for (Community c : portal(s).communities) {
            if (c.communityID.equals(cid)) {
                return c;
            }
        }
        throw new StubServer.Failure(404, 0, "社区不存在");
    }

    private static int members(StubServer s, String cid) {
        int n = 0;
        for (State.Account a : s.state.accounts) {
            n += a.communityIDs.contains(cid) ? 1 : 0;
        }
        return n;
    }

    private static String name(StubServer s, String cid) {
        for (State.Community c : s.state.communities) {
            if (c.communityID.equals(cid)) {
                return c.name;
            }
        }
        return null;
    }

    /** The signed-in person, who may only ask about himself (personID). */
    private static String self(StubServer s, Map<String, String> p) {
        String pid = s.account(p).personID;
        if (p.containsKey("personID") && !pid.equals(p.get("personID"))) {
            throw new StubServer.Failure(403, 1004, "无权操作他人数据");
        }
        return pid;
    }
}
