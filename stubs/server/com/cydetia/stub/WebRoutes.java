package com.cydetia.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Form pages and the posting of feeds. A form page (web/form/record/edit) is the form to fill in:
 * its toSubmit() saves the record (web/form/record/save) and tells the app through
 * injs.saveFormFeed(status, formID, formRecordID, title); with the app's input screen its fields
 * call injs.onInputFoucs(id, type, text) and get the text back through _backfill(id, text). A saved
 * record is shown by web/form/record/show. mobile/feed/upload stores a new feed in its community.
 */
public class WebRoutes {

    /** A form template of a community and its fields. */
    public static class Form {
        public String formID;
        public String communityID;
        public String name;
        public List<Field> fields = new ArrayList<>();
    }

    public static class Field {
        public String id;
        public String label;
        public boolean required;
    }

    /** A filled-in form: the values by field id, and who saved it. */
    public static class FormRecord {
        public String formRecordID;
        public String formID;
        public String personID;
        public Map<String, String> values = new LinkedHashMap<>();
    }

    static void register(StubServer s) {
        s.route("web/form/record/edit", p -> editPage(s, p));
        s.route("web/form/record/save", p -> saveRecord(s, p));
        s.route("web/form/record/show", p -> showPage(s.state, p));
        s.route("mobile/feed/upload", p -> uploadFeed(s, p));
        s.route("web/agreement", p -> agreement(s, p));
    }

    /** Params id, agreementType, appName, companyName: the page of that agreement of the app or of a portal. */
    static String agreement(StubServer s, Map<String, String> p) {
        for (State.Agreement a : s.state.basic.agreements) {
            if (a.id.equals(p.get("id")) && String.valueOf(a.agreementType).equals(p.get("agreementType"))) {
                return agreementPage(a.agreementName, a.version, p);
            }
        }
        for (AppRoutes.PortalAgreement a : AppRoutes.app(s).portal.agreements) {
            if (a.id.equals(p.get("id")) && a.agreementType.equals(p.get("agreementType"))) {
                return agreementPage(a.agreementName, a.version, p);
            }
        }
        throw new StubServer.Failure(404, 0, "no agreement " + p.get("id"));
    }

    private static String agreementPage(String name, String version, Map<String, String> p) {
        return page(name, "<p>" + html(p.get("appName")) + " · " + html(p.get("companyName")) + "</p>\n<p>版本 " + html(version) + "</p>");
    }

    /** Params formID, access_token: the form's page, as the signed-in person. */
    static String editPage(StubServer s, Map<String, String> p) {
        s.account(p);
        Form form = form(s.state, p.get("formID"));
        if (form == null) {
            throw new StubServer.Failure(404, 0, "表单不存在");
        }
        StringBuilder fields = new StringBuilder();
        for (Field f : form.fields) {
            fields.append("<p><label>").append(html(f.label)).append(f.required ? " *" : "")
                    .append(" <input type=\"text\" id=\"").append(html(f.id)).append("\"></label></p>\n");
        }
        return page(form.name, "<form>\n" + fields + "</form>\n<script>\n"
                + "var formID = " + StubServer.GSON.toJson(form.formID) + ", token = " + StubServer.GSON.toJson(p.get("access_token")) + ";\n"
                + "var inputs = document.querySelectorAll('input');\n"
                + "for (var i = 0; i < inputs.length; i++) {\n"
                + "  inputs[i].addEventListener('focus', function () {\n"
                + "    if (window.injs && injs.onInputFoucs) { this.blur(); injs.onInputFoucs(this.id, this.type, this.value); }\n"
                + "  });\n"
                + "}\n"
                + "function _backfill(id, text) { var el = document.getElementById(id); if (el) { el.value = text; } }\n"
                + "function toSubmit() {\n"
                + "  var body = 'formID=' + encodeURIComponent(formID) + '&access_token=' + encodeURIComponent(token);\n"
                + "  for (var i = 0; i < inputs.length; i++) { body += '&' + encodeURIComponent(inputs[i].id) + '=' + encodeURIComponent(inputs[i].value); }\n"
                + "  var xhr = new XMLHttpRequest();\n"
                + "  xhr.open('POST', 'save');\n"
                + "  xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');\n"
                + "  xhr.onload = function () {\n"
                + "    var r = JSON.parse(xhr.responseText);\n"
                + "    if (r.status !== '0') { alert(r.message); }\n"
                + "    injs.saveFormFeed(r.status, formID, r.formRecordID || '', r.title || '');\n"
                + "  };\n"
                + "  xhr.send(body);\n"
                + "}\n</script>");
    }

    /**
     * Params formID, access_token and a value per field id: {status, formRecordID, title, message}.
     * Status "0": saved; "1": a required field is empty; "2": no such form. Only "0" stores a record.
     */
    static Map<String, Object> saveRecord(StubServer s, Map<String, String> p) {
        State.Account account = s.account(p);
        Form form = form(s.state, p.get("formID"));
        Map<String, Object> m = new LinkedHashMap<>();
        if (form == null) {
            m.put("status", "2");
            m.put("message", "表单不存在");
            return m;
        }
        FormRecord record = new FormRecord();
        for (Field f : form.fields) {
            String value = p.getOrDefault(f.id, "").trim();
            if (f.required && value.isEmpty()) {
                m.put("status", "1");
                m.put("message", f.label + "不能为空");
                return m;
            }
            record.values.put(f.id, value);
        }
        record.formRecordID = "fr" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        record.formID = form.formID;
        record.personID = account.personID;
        s.state.formRecords.add(record);
        m.put("status", "0");
        m.put("formRecordID", record.formRecordID);
        m.put("title", form.name);
        return m;
    }

    /** Params formID, formRecordID: the record's values under the form's labels. */
    static String showPage(State state, Map<String, String> p) {
        Form form = form(state, p.get("formID"));
        for (FormRecord r : state.formRecords) {
            if (form != null && r.formID.equals(form.formID) && r.formRecordID.equals(p.get("formRecordID"))) {
                StringBuilder rows = new StringBuilder();
                for (Field f : form.fields) {
                    rows.append("<p>").append(html(f.label)).append(": ").append(html(r.values.get(f.id))).append("</p>\n");
                }
                return page(form.name, rows.toString());
            }
        }
        throw new StubServer.Failure(404, 0, "记录不存在");
    }

    /**
     * Params communityID, content, infoType, webs (JSON [{type, title, url}]), access_token: the
     * feed is added to the community, which the person must belong to. {feedID, createTime}.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> uploadFeed(StubServer s, Map<String, String> p) {
        State.Account account = s.account(p);
        String cid = p.get("communityID");
        State.Community community = null;
        for (State.Community c : s.state.communities) {
            if (c.communityID.equals(cid)) {
                community = c;
            }
        }
        if (community == null || !account.communityIDs.contains(cid)) {
            throw new StubServer.Failure(403, 0, "不是该组织的成员");
        }
        String content = p.getOrDefault("content", "").trim();
        if (content.isEmpty()) {
            throw new StubServer.Failure(400, 0, "内容不能为空");
        }
        State.Feed feed = new State.Feed();
        feed.feedID = "fd" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        feed.communityID = cid;
        feed.authorID = account.personID;
        feed.authorName = account.name;
        feed.content = content;
        feed.infoType = p.getOrDefault("infoType", "0");
        feed.createTime = System.currentTimeMillis();
        if (p.get("webs") != null) {
            feed.webs = StubServer.GSON.fromJson(p.get("webs"), List.class);
        }
        community.feeds.add(feed);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("feedID", feed.feedID);
        m.put("createTime", feed.createTime);
        return m;
    }

    static Form form(State state, String formID) {
        for (Form f : state.forms) {
            if (f.formID.equals(formID)) {
                return f;
            }
        }
        return null;
    }

    /** An HTML page (the server sends it as text/html). */
    static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head>\n<body>\n<h1>"
                + html(title) + "</h1>\n" + body + "\n</body></html>";
    }

    static String html(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
