package com.cydetia.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Feed detail: a feed as the signed-in person sees it, its praise, favourites, reads, comments,
 * range and recommendations, the rich feed's page and the tip-off page; and the people and groups
 * of a community (the pickers). A feed is asked for by feedID and communityID (404 when that
 * community has no such feed). Any signed-in person may look; praising, favouriting, commenting and
 * recommending take a member of the feed's community; deleting the feed, and adding to its range,
 * take its author; deleting a comment, the comment's or the feed's author.
 */
public class FeedRoutes {

    /** A comment on a feed (objID), a reply when replyName is set. */
    public static class Comment {
        public String commentID;
        public String objID;
        public String authorID;
        public String authorName;
        public String replyName;
        public String message;
        public long createTime;
    }

    static void register(StubServer s) {
        s.route("mobile/feed/get", p -> view(s.state, feed(s, p, false), s.account(p).personID));
        s.route("mobile/feed/delete", p -> delete(s, p));
        s.route("mobile/feed/praise/add", p -> praise(s, p, true));
        s.route("mobile/feed/praise/delete", p -> praise(s, p, false));
        s.route("mobile/feed/read", p -> read(s, p));
        s.route("mobile/feed/readers", p -> persons(s.state, feed(s, p, false).readers));
        s.route("mobile/feed/recommend", p -> recommend(s, p));
        s.route("mobile/feed/range", p -> range(s.state, feed(s, p, false), s.account(p).personID));
        s.route("mobile/feed/range/add", p -> addRange(s, p));
        s.route("mobile/favorite/add", p -> favorite(s, p, true));
        s.route("mobile/favorite/cancel", p -> favorite(s, p, false));
        s.route("mobile/comment/list", p -> comments(s, p));
        s.route("mobile/comment/add", p -> addComment(s, p));
        s.route("mobile/comment/delete", p -> deleteComment(s, p));
        s.route("mobile/contact/persons", p -> communityPersons(s, p));
        s.route("mobile/contact/groups", p -> communityGroups(s, p));
        s.route("web/feed/rich", p -> richPage(s, p));
        s.route("web/tipoff", p -> tipoffPage(s, p));
        s.route("web/tipoff/save", p -> tipoff(s, p));
    }

    /** The feed asked for (feedID, or objID, in communityID); member: the person must belong to its community. */
    static State.Feed feed(StubServer s, Map<String, String> p, boolean member) {
        State.Account account = s.account(p);
        String feedID = p.containsKey("feedID") ? p.get("feedID") : p.get("objID");
        for (State.Community c : s.state.communities) {
            for (State.Feed f : c.communityID.equals(p.get("communityID")) ? c.feeds : new ArrayList<State.Feed>()) {
                if (f.feedID.equals(feedID)) {
                    if (member && !account.communityIDs.contains(f.communityID)) {
                        throw new StubServer.Failure(403, 0, "不是该组织的成员");
                    }
                    return f;
                }
            }
        }
        throw new StubServer.Failure(404, 0, "该信息已被删除");
    }

    /** The feed as the person sees it (the app's MFeed). */
    static Map<String, Object> view(State state, State.Feed f, String pid) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("feedID", f.feedID);
        m.put("communityID", f.communityID);
        m.put("content", f.content);
        m.put("infoType", f.infoType);
        m.put("subType", f.subType);
        m.put("createTime", f.createTime);
        if (f.title != null) {
            Map<String, Object> text = new LinkedHashMap<>();
            text.put("title", f.title);
            text.put("summary", f.summary);
            m.put("text", text);
        }
        Map<String, Object> author = new LinkedHashMap<>();
        author.put("authID", f.authorID);
        author.put("authName", f.authorName);
        m.put("author", author);
        m.put("collStatus", f.collectors.contains(pid) ? 1 : 0);
        m.put("collectionNum", f.collectors.size());
        m.put("commentsNum", f.comments.size());
        m.put("forwardNum", f.forwardNum);
        m.put("browseNum", f.readers.size());
        m.put("canComment", f.canComment);
        if (f.praisable) {
            m.put("praise", action(state, f.praisers, pid));
        }
        m.put("read", action(state, f.readers, pid));
        m.put("range", range(state, f, pid));
        return m;
    }

    private static Map<String, Object> action(State state, List<String> persons, String pid) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("operated", persons.contains(pid));
        m.put("count", persons.size());
        m.put("personList", persons(state, persons));
        return m;
    }

    static Map<String, Object> range(State state, State.Feed f, String pid) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("persons", persons(state, f.range));
        m.put("canEdit", f.authorID.equals(pid));
        return m;
    }

    static List<Map<String, String>> persons(State state, List<String> ids) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String id : ids) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("personID", id);
            m.put("personName", name(state, id));
            list.add(m);
        }
        return list;
    }

    /** A person's name: the account's, else as a group lists the person. */
    static String name(State state, String pid) {
        State.Account account = state.accountById(pid);
        if (account != null) {
            return account.name;
        }
        for (GroupsRoutes.Group g : state.groups) {
            for (GroupsRoutes.Member m : g.members) {
                if (m.pID.equals(pid)) {
                    return m.pName;
                }
            }
        }
        return pid;
    }

    static Map<String, Object> delete(StubServer s, Map<String, String> p) {
        State.Feed f = feed(s, p, true);
        if (!f.authorID.equals(s.account(p).personID)) {
            throw new StubServer.Failure(403, 0, "只能删除自己发的信息");
        }
        for (State.Community c : s.state.communities) {
            c.feeds.remove(f);
        }
        return new LinkedHashMap<>();
    }

    /** {count} of praise after it. */
    static Map<String, Object> praise(StubServer s, Map<String, String> p, boolean add) {
        State.Feed f = feed(s, p, true);
        String pid = s.account(p).personID;
        if (!f.praisable) {
            throw new StubServer.Failure(403, 0, "该信息不能赞");
        }
        f.praisers.remove(pid);
        if (add) {
            f.praisers.add(0, pid);
        }
        return count("count", f.praisers.size());
    }

    /** The person has read the feed (again): {browseNum}. */
    static Map<String, Object> read(StubServer s, Map<String, String> p) {
        State.Feed f = feed(s, p, false);
        String pid = s.account(p).personID;
        f.readers.remove(pid);
        f.readers.add(0, pid);
        return count("browseNum", f.readers.size());
    }

    static Map<String, Object> recommend(StubServer s, Map<String, String> p) {
        State.Feed f = feed(s, p, true);
        String pid = s.account(p).personID;
        if (!f.recommenders.contains(pid)) {
            f.recommenders.add(pid);
        }
        return count("recommendNum", f.recommenders.size());
    }

    /** Params personIDs (comma separated), people of the community: the new range. */
    static Map<String, Object> addRange(StubServer s, Map<String, String> p) {
        State.Feed f = feed(s, p, true);
        String pid = s.account(p).personID;
        if (!f.authorID.equals(pid)) {
            throw new StubServer.Failure(403, 0, "只能修改自己发的信息的范围");
        }
        List<String> people = new ArrayList<>();
        for (Map<String, String> person : people(s.state, f.communityID)) {
            people.add(person.get("pID"));
        }
        for (String id : Arrays.asList(p.getOrDefault("personIDs", "").split(","))) {
            if (!people.contains(id)) {
                throw new StubServer.Failure(400, 0, "人员不存在");
            }
            if (!f.range.contains(id)) {
                f.range.add(id);
            }
        }
        return range(s.state, f, pid);
    }

    /** Params objID, type ("1": a feed): {collectionNum} of the feed after it. */
    static Map<String, Object> favorite(StubServer s, Map<String, String> p, boolean add) {
        if (!"1".equals(p.get("type"))) {
            throw new StubServer.Failure(400, 0, "不支持的收藏类型");
        }
        State.Feed f = feed(s, p, true);
        String pid = s.account(p).personID;
        f.collectors.remove(pid);
        if (add) {
            f.collectors.add(pid);
        }
        return count("collectionNum", f.collectors.size());
    }

    /** Params objID, page (from 1), count: {content, totalNumber, totalPage}, oldest first. */
    static Map<String, Object> comments(StubServer s, Map<String, String> p) {
        State.Feed f = feed(s, p, false);
        int page = Math.max(1, Integer.parseInt(p.getOrDefault("page", "1")));
        int size = Math.max(1, Integer.parseInt(p.getOrDefault("count", "20")));
        int from = Math.min(f.comments.size(), (page - 1) * size);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("content", new ArrayList<>(f.comments.subList(from, Math.min(f.comments.size(), from + size))));
        m.put("totalNumber", f.comments.size());
        m.put("totalPage", (f.comments.size() + size - 1) / size);
        return m;
    }

    /** Params objID, message, replyCommentID (optional): the new comment. */
    static Comment addComment(StubServer s, Map<String, String> p) {
        State.Feed f = feed(s, p, true);
        State.Account account = s.account(p);
        String message = p.getOrDefault("message", "").trim();
        if (!f.canComment) {
            throw new StubServer.Failure(403, 0, "该信息不能评论");
        }
        if (message.isEmpty()) {
            throw new StubServer.Failure(400, 0, "评论内容不能为空");
        }
        Comment c = new Comment();
        String reply = p.get("replyCommentID");
        if (reply != null && !reply.isEmpty()) {
            c.replyName = comment(f, reply).authorName;
        }
        c.commentID = "cm" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        c.objID = f.feedID;
        c.authorID = account.personID;
        c.authorName = account.name;
        c.message = message;
        c.createTime = System.currentTimeMillis();
        f.comments.add(c);
        return c;
    }

    /** Params commentID, objID, type. */
    static Map<String, Object> deleteComment(StubServer s, Map<String, String> p) {
        State.Feed f = feed(s, p, true);
        Comment c = comment(f, p.get("commentID"));
        String pid = s.account(p).personID;
        if (!pid.equals(c.authorID) && !pid.equals(f.authorID)) {
            throw new StubServer.Failure(403, 0, "无权删除该评论");
        }
        f.comments.remove(c);
        return new LinkedHashMap<>();
    }

    private static Comment comment(State.Feed f, String commentID) {
        for (Comment c : f.comments) {
            if (c.commentID.equals(commentID)) {
                return c;
            }
        }
        throw new StubServer.Failure(404, 0, "评论不存在");
    }

    /** The people of a community: its accounts and the members of its groups in use ({pID, pName}). */
    static List<Map<String, String>> people(State state, String cid) {
        Map<String, Map<String, String>> found = new LinkedHashMap<>();
        for (State.Account a : state.accounts) {
            if (a.communityIDs.contains(cid)) {
                found.put(a.personID, person(a.personID, a.name));
            }
        }
        for (GroupsRoutes.Group g : state.groups) {
            for (GroupsRoutes.Member m : g.communityID.equals(cid) && g.status == 31 ? g.members : new ArrayList<GroupsRoutes.Member>()) {
                found.putIfAbsent(m.pID, person(m.pID, m.pName));
            }
        }
        return new ArrayList<>(found.values());
    }

    private static Map<String, String> person(String id, String name) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("pID", id);
        m.put("pName", name);
        return m;
    }

    static List<Map<String, String>> communityPersons(StubServer s, Map<String, String> p) {
        member(s, p);
        return people(s.state, p.get("communityID"));
    }

    static List<Map<String, Object>> communityGroups(StubServer s, Map<String, String> p) {
        member(s, p);
        List<Map<String, Object>> list = new ArrayList<>();
        for (GroupsRoutes.Group g : s.state.groups) {
            if (g.communityID.equals(p.get("communityID")) && g.status == 31) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("gID", g.gID);
                m.put("gName", g.gName);
                m.put("status", g.status);
                list.add(m);
            }
        }
        return list;
    }

    private static void member(StubServer s, Map<String, String> p) {
        if (!s.account(p).communityIDs.contains(p.get("communityID"))) {
            throw new StubServer.Failure(403, 0, "不是该组织的成员");
        }
    }

    /**
     * The page of a feed (feedID, communityID, access_token): its body, the counts that open the
     * app's praise, comment and reader lists (dj), its comments; web.feedPraise(n) and
     * web.refreshComment() update it; the description and cydetiaAppParamJson tell the app about it.
     */
    static String richPage(StubServer s, Map<String, String> p) {
        State.Feed f = feed(s, p, false);
        String body = f.title != null ? f.content : "<p>" + WebRoutes.html(f.content) + "</p>";
        Map<String, Object> appParam = new LinkedHashMap<>();
        appParam.put("pageID", f.feedID);
        appParam.put("pageType", "feed");
        appParam.put("preview", false);
        Map<String, String> feedParam = new LinkedHashMap<>();
        feedParam.put("communityID", f.communityID);
        feedParam.put("feedID", f.feedID);
        String list = "/mobile/comment/list?page=1&count=100&simpleComment=1&objID=" + f.feedID + "&communityID="
                + f.communityID + "&access_token=" + p.get("access_token");
        StringBuilder comments = new StringBuilder();
        for (Comment c : f.comments) {
            comments.append("<li>").append(WebRoutes.html(c.authorName + "：" + c.message)).append("</li>");
        }
        return WebRoutes.page(f.title != null ? f.title : f.authorName, "<meta name=\"description\" content=\""
                + WebRoutes.html(f.summary) + "\">\n<script name=\"cydetiaAppParamJson\" type=\"application/json\">"
                + StubServer.GSON.toJson(appParam) + "</script>\n" + body + "\n<p><a href=\"javascript:dj.showPraiseList(param)\">赞 <span id=\"praiseNum\">"
                + f.praisers.size() + "</span></a> · <a href=\"javascript:dj.showCommentList(param)\">评论 <span id=\"commentNum\">"
                + f.comments.size() + "</span></a> · <a href=\"javascript:dj.showReadList(param)\">阅读 " + f.readers.size()
                + "</a></p>\n<ul id=\"comments\">" + comments + "</ul>\n<script>\n"
                + "var param = JSON.stringify(" + StubServer.GSON.toJson(feedParam) + ");\n"
                + "var web = {\n"
                + "  feedPraise: function (n) { var e = document.getElementById('praiseNum'); e.textContent = parseInt(e.textContent, 10) + n; },\n"
                + "  refreshComment: function () {\n"
                + "    var x = new XMLHttpRequest();\n"
                + "    x.open('GET', " + StubServer.GSON.toJson(list) + ");\n"
                + "    x.onload = function () {\n"
                + "      var r = JSON.parse(x.responseText), ul = document.getElementById('comments');\n"
                + "      document.getElementById('commentNum').textContent = r.totalNumber; ul.innerHTML = '';\n"
                + "      r.content.forEach(function (c) { var li = document.createElement('li'); li.textContent = c.authorName + '：' + c.message; ul.appendChild(li); });\n"
                + "    };\n"
                + "    x.send();\n"
                + "  }\n};\n</script>");
    }

    /** The tip-off form for the message tipoffedMsgID of the type tipoffedMsgType; it posts to web/tipoff/save. */
    static String tipoffPage(StubServer s, Map<String, String> p) {
        StringBuilder reasons = new StringBuilder();
        for (String r : new String[] {"垃圾广告", "虚假信息", "违法违规", "其他"}) {
            reasons.append("<p><label><input type=\"radio\" name=\"reason\" value=\"").append(r).append("\"> ").append(r).append("</label></p>\n");
        }
        return WebRoutes.page("举报", "<form method=\"post\" action=\"tipoff/save\">\n" + reasons
                + hidden("tipoffedMsgID", p) + hidden("tipoffedMsgType", p) + hidden("access_token", p)
                + "<button type=\"submit\">提交</button>\n</form>");
    }

    private static String hidden(String name, Map<String, String> p) {
        return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + WebRoutes.html(p.get(name)) + "\">\n";
    }

    /** Params tipoffedMsgID, tipoffedMsgType, reason: the report is kept; a page that thanks. */
    static String tipoff(StubServer s, Map<String, String> p) {
        String reason = p.get("reason");
        if (p.get("tipoffedMsgID") == null || p.get("tipoffedMsgID").isEmpty() || reason == null || reason.isEmpty()) {
            throw new StubServer.Failure(400, 0, "请选择举报原因");
        }
        Map<String, String> m = new LinkedHashMap<>();
        m.put("msgID", p.get("tipoffedMsgID"));
        m.put("msgType", p.get("tipoffedMsgType"));
        m.put("reason", reason);
        m.put("personID", s.account(p).personID);
        s.state.tipoffs.add(m);
        return WebRoutes.page("举报", "<p>已收到您的举报，我们会尽快处理。</p>");
    }

    private static Map<String, Object> count(String key, int n) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, n);
        return m;
    }
}
