package com.cydetia.stub;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in server's data, loaded from stubs/server/seed.json (relative to the working
 * directory, the project root). Plain public fields: routes change them, tests read them.
 */
public class State {

    public static final String SEED = "stubs/server/seed.json";

    public List<Account> accounts = new ArrayList<>();
    public List<Community> communities = new ArrayList<>();
    public List<GroupsRoutes.Group> groups = new ArrayList<>();
    /** Form templates, each of a community. */
    public List<WebRoutes.Form> forms = new ArrayList<>();
    /** Records saved by form pages; not in the seed. */
    public transient List<WebRoutes.FormRecord> formRecords = new ArrayList<>();
    public Basic basic = new Basic();
    public Version version = new Version();
    /** Lifetimes of issued tokens, in seconds. */
    public long tokenLifetime = 7200;
    public long refreshLifetime = 30L * 24 * 3600;

    /** Issued access tokens by their value; not in the seed. */
    public transient Map<String, Token> tokens = new HashMap<>();
    /** Shares of portal pages reported by the app (pageID, pageType, shareType, personID); not in the seed. */
    public transient List<Map<String, String>> forwards = new ArrayList<>();
    /** Reports (tip-offs) sent from the tip-off page (msgID, msgType, reason, personID); not in the seed. */
    public transient List<Map<String, String>> tipoffs = new ArrayList<>();

    public static class Account {
        public String personID;
        public String username;
        public String password;
        public String name;
        public Integer sex;
        public String mobile;
        public String email;
        public String openID;
        public List<String> communityIDs = new ArrayList<>();
    }

    public static class Community {
        public String communityID;
        public String name;
        /** Its feeds, newest last. */
        public List<Feed> feeds = new ArrayList<>();
    }

    /** A feed: its author (the account that posted it), text, kind (infoType) and web links {type, title, url}. */
    public static class Feed {
        public String feedID;
        public String communityID;
        public String authorID;
        public String authorName;
        public String content;
        public String infoType;
        public long createTime;
        public List<Map<String, Object>> webs = new ArrayList<>();
        /** Detail (FeedRoutes): a rich feed (shown as a page) has a title and summary; subType; whether it takes comments and praise. */
        public String subType, title, summary;
        public boolean canComment = true, praisable = true;
        public int forwardNum;
        /** Person IDs: who praised it and who read it (newest first), favourited it, is in its range, recommended it. */
        public List<String> praisers = new ArrayList<>(), readers = new ArrayList<>(), collectors = new ArrayList<>(),
                range = new ArrayList<>(), recommenders = new ArrayList<>();
        public List<FeedRoutes.Comment> comments = new ArrayList<>();
    }

    /** What the basic sync reports. */
    public static class Basic {
        /** The web security settings; sent as a JSON text. None: the app uses its default. */
        public JsonObject auth;
        public String ssoCookieKey;
        public List<Agreement> agreements = new ArrayList<>();
        /** The agreements' version and the consent texts; null ones are not sent. */
        public String protocolVersion, protocolTitle, protocolPartsStart, protocolPartsEnd;
    }

    public static class Agreement {
        public String id;
        public String agreementName;
        public int agreementType;
        public String version;
    }

    /** The newest version, and the oldest one still allowed to run. */
    public static class Version {
        public String newest;
        public String minimum;
        public String url;
        public String content;
    }

    public static class Token {
        public String accessToken;
        public String refreshToken;
        public String personID;
        public long expiresAt;
        public long refreshExpiresAt;
    }

    public static State load() {
        try {
            String json = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
            State s = StubServer.GSON.fromJson(json, State.class);
            s.tokens = new HashMap<>();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + SEED, e);
        }
    }

    public Account accountById(String personID) {
        for (Account a : accounts) {
            if (a.personID.equals(personID)) {
                return a;
            }
        }
        return null;
    }

    public Account accountByName(String username) {
        for (Account a : accounts) {
            if (a.username.equals(username)) {
                return a;
            }
        }
        return null;
    }
}
