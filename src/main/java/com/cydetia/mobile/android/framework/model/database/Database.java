package com.cydetia.mobile.android.framework.model.database;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tables of the app's SQLite database, name to CREATE statement. The string resource
 * app_db_table_count must equal size().
 */
public class Database {

    private static final Map<String, String> TABLES = new LinkedHashMap<String, String>();

    static {
        // Preset menus of each user and community (TopicReceiveProviderDBImpl).
        TABLES.put("cydetia_preset_menu", "CREATE TABLE IF NOT EXISTS cydetia_preset_menu ("
                + "_id TEXT PRIMARY KEY, userID TEXT, communityID TEXT, mID TEXT, mName TEXT, code TEXT, "
                + "content TEXT, icon TEXT, status TEXT, isNew TEXT, unReadNum TEXT, unreadUpdateTime TEXT, "
                + "topicPreset TEXT, openType TEXT, accessControlType TEXT, defaultEnter TEXT, "
                + "subMainPageCompanyID TEXT, showRedDot TEXT, isCustomIcon TEXT, iconCdnAddr TEXT, "
                + "selectedIconCdnAddr TEXT, seq INTEGER)");
    }

    public static int size() {
        return TABLES.size();
    }

    public static List<String> tables() {
        return new ArrayList<String>(TABLES.keySet());
    }

    public static Collection<String> createStatements() {
        return TABLES.values();
    }
}
