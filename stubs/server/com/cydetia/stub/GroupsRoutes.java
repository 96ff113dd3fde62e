package com.cydetia.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Group search and the search of a group's members. The signed-in person must belong to the
 * community asked about. Names match when they contain the term (case ignored); a blank term
 * matches nothing. Answers are pages: {content, totalNumber, totalPage}, page counted from 1.
 */
public class GroupsRoutes {

    /** A group of a community; status 31 is a group in use, others are not (yet or any more). */
    public static class Group {
        public String gID;
        public String gName;
        public String communityID;
        public int status;
        public List<Member> members = new ArrayList<>();
    }

    public static class Member {
        public String pID;
        public String pName;
    }

    static void register(StubServer s) {
        s.route("mobile/group/search", p -> searchGroups(s, p));
        s.route("mobile/group/member/search", p -> searchMembers(s, p));
    }

    /** Params page, pageSize, term, communityID: every group of the community, whatever its status. */
    static Map<String, Object> searchGroups(StubServer s, Map<String, String> p) {
        String cid = community(s, p);
        List<Object> found = new ArrayList<>();
        for (Group g : s.state.groups) {
            if (g.communityID.equals(cid) && matches(g.gName, p.get("term"))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("gID", g.gID);
                m.put("gName", g.gName);
                m.put("status", g.status);
                found.add(m);
            }
        }
        return page(found, p);
    }

    /** Params page, pageSize, groupID, communityID, term. */
    static Map<String, Object> searchMembers(StubServer s, Map<String, String> p) {
        Group group = group(s.state, community(s, p), p.get("groupID"));
        if (group == null) {
            throw new StubServer.Failure(404, 0, "圈子不存在");
        }
        List<Object> found = new ArrayList<>();
        for (Member m : group.members) {
            if (matches(m.pName, p.get("term"))) {
                found.add(m);
            }
        }
        return page(found, p);
    }

    /** The group of that id in that community; null: none. */
    static Group group(State state, String communityID, String groupID) {
        for (Group g : state.groups) {
            if (g.communityID.equals(communityID) && g.gID.equals(groupID)) {
                return g;
            }
        }
        return null;
    }

    private static String community(StubServer s, Map<String, String> p) {
        String cid = p.get("communityID");
        if (!s.account(p).communityIDs.contains(cid)) {
            throw new StubServer.Failure(403, 0, "不是该社区的成员");
        }
        return cid;
    }

    private static boolean matches(String name, String term) {
        return term != null && !term.trim().isEmpty() && name != null
                && name.toLowerCase().contains(term.trim().toLowerCase());
    }

    private static Map<String, Object> page(List<Object> all, Map<String, String> p) {
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        int size = Math.max(1, Integer.parseInt(p.getOrDefault("pageSize", "20")));
        int from = Math.min(all.size(), (page - 1) * size);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("content", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        m.put("totalNumber", all.size());
        m.put("totalPage", (all.size() + size - 1) / size);
        return m;
    }
}
