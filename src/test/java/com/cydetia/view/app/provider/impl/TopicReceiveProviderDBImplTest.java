/*
 * Tests the preset-menu store against the app database, which is deleted before every test. The
 * store is taken from ProviderFactory and keys its rows by the person kept in DJCacheUtil as well
 * as by community. The tests switch persons with as() between calls to show that menus of one
 * person never appear for another. They cover saving and listing in seq order, loading by ID, the
 * single-row and list updates, unread counts and times, and deletes.
 */
package com.cydetia.view.app.provider.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.mobile.esn.model.topic.MTopicPresetMini;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.cache.DJCacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The preset-menu store: each person's menus of each community, in the app's database. */
@RunWith(RobolectricTestRunner.class)
public class TopicReceiveProviderDBImplTest {

    private Application app;
    private TopicReceiveProvider store;

    /**
     * Runs before each test, so every test starts from an empty database with person p1 current.
     */
    @Before
    public void open() {
        app = RuntimeEnvironment.getApplication();
        // Deleted before the store is obtained, so no rows from an earlier test can show up in a
        // list.
        DBHelper.deleteDatabase(app);
        store = ProviderFactory.getTopicReceiveProviderDB(app);
        // The store reads the current person implicitly, so a person must be kept before any save
        // or list call.
        as("p1");
    }

    private void as(String personID) {
        DJCacheUtil.keepPersonID(app, personID);
    }

    /**
     * Only the ID and seq differ between menus; the name is derived from the ID, so m1 is named
     * "menu m1", which the tests check after loading.
     */
    private static PresetMenu menu(String mID, int seq) {
        PresetMenu m = new PresetMenu();
        m.setmID(mID);
        m.setmName("menu " + mID);
        m.setCode("sm.menu.customMainPage");
        m.setSeq(seq);
        return m;
    }

    /**
     * The IDs come back in the order list returns them, so comparing with a list also checks the
     * order.
     */
    private List<String> ids(String communityID) {
        List<String> ids = new ArrayList<>();
        for (PresetMenu m : store.list(communityID)) {
            ids.add(m.getmID());
        }
        return ids;
    }

    @Test
    public void savedMenusListPerPersonAndCommunityInSeqOrder() {
        // m1 gets seq 10 and m2 gets seq 9, yet the list reads m2 first, so listing follows
        // ascending seq rather than the order of saving.
        PresetMenu news = menu("m1", 10);
        news.setAccessControlType(6);
        news.setSubMainPageCompanyID("c02");
        news.setTopicPreset(JSONUtil.parseJSON("{\"tID\":\"t1\",\"tName\":\"新闻\"}", MTopicPresetMini.class));
        assertTrue(store.save("c01", news));
        store.save("c01", menu("m2", 9));
        store.save("c02", menu("m3", 1));
        as("p2");
        // m4 belongs to p2 under c01, so while p2 is current it is the only menu c01 lists.
        store.save("c01", menu("m4", 1));

        assertEquals(Arrays.asList("m4"), ids("c01"));
        as("p1");
        assertEquals(Arrays.asList("m2", "m1"), ids("c01"));
        PresetMenu loaded = store.loadPresetMenuByID("c01", "m1");
        assertEquals("menu m1", loaded.getmName());
        assertEquals(Integer.valueOf(6), loaded.getAccessControlType());
        assertEquals("c02", loaded.getSubMainPageCompanyID());
        // isNew was never set on m1, and the store still loads it as 0.
        assertEquals(Integer.valueOf(0), loaded.getIsNew());
        assertEquals("{\"tID\":\"t1\",\"tName\":\"新闻\"}", JSONUtil.toJSON(loaded.getTopicPreset()));
        // m1 was saved only under c01, so a lookup in c02 finds nothing.
        assertNull(store.loadPresetMenuByID("c02", "m1"));
    }

    @Test
    public void updatesChangeOnlyTheRowsMeant() {
        store.deleteAndSave("c01", Arrays.asList(menu("m1", 1), menu("m2", 2)));
        // The same ID m1 exists in two communities, so each update has to match on the community
        // as well as on the ID.
        store.save("c02", menu("m1", 1));

        PresetMenu flag = menu("m1", 1);
        flag.setIsNew(1);
        assertTrue(store.update("c01", flag));
        assertTrue(store.updateUnreadCount("c01", "m2", 5, "2024-05-01 10:00"));
        // The second call passes a null time: the count becomes 7, but the time kept from the
        // first call stays, as the next asserts show.
        assertTrue(store.updateUnreadCount("c01", "m2", 7, null));
        assertEquals(Integer.valueOf(1), store.loadPresetMenuByID("c01", "m1").getIsNew());
        assertEquals(Integer.valueOf(0), store.loadPresetMenuByID("c02", "m1").getIsNew());
        PresetMenu m2 = store.loadPresetMenuByID("c01", "m2");
        assertEquals(Integer.valueOf(7), m2.getUnReadNum());
        assertEquals("2024-05-01 10:00", m2.getUnreadUpdateTime());

        // Sets the given time on every menu of c01 and also sets each unread count back to 0.
        store.updateUnreadTime("c01", "2024-06-01 08:00");
        for (PresetMenu m : store.list("c01")) {
            assertEquals(Integer.valueOf(0), m.getUnReadNum());
            assertEquals("2024-06-01 08:00", m.getUnreadUpdateTime());
        }

        // menus read back (without their row key) are written over their own rows
        List<PresetMenu> listed = store.list("c01");
        listed.get(0).setmName("新闻");
        listed.get(1).setStatus(2);
        // Returns the number of rows written (2); the list size still being 2 afterwards shows
        // that nothing was inserted.
        assertEquals(Integer.valueOf(2), store.update("c01", listed));
        assertEquals("新闻", store.loadPresetMenuByID("c01", "m1").getmName());
        assertEquals(Integer.valueOf(2), store.loadPresetMenuByID("c01", "m2").getStatus());
        assertEquals(2, store.list("c01").size());
    }

    @Test
    public void deletesTakeOneMenuOrAllOfACommunity() {
        store.deleteAndSave("c01", Arrays.asList(menu("m1", 1), menu("m2", 2), menu("m3", 3)));
        store.save("c02", menu("m1", 1));
        as("p2");
        store.save("c01", menu("m9", 1));
        as("p1");

        // delete returns the number of rows removed: one, because m2 exists only once for p1 in
        // c01.
        assertEquals(Integer.valueOf(1), store.delete("c01", "m2"));
        assertEquals(Arrays.asList("m1", "m3"), ids("c01"));
        // In both cases here the result equals the number of menus passed in: 1 for one menu and 0
        // for an empty list.
        assertEquals(Integer.valueOf(1), store.deleteAndSave("c01", Arrays.asList(menu("m5", 1))));
        assertEquals(Arrays.asList("m5"), ids("c01"));
        // as the language switch does: the community's menus go, others stay
        assertEquals(Integer.valueOf(0), store.deleteAndSave("c01", new ArrayList<PresetMenu>()));
        assertEquals(0, store.list("c01").size());
        // The deletes touched only p1's rows in c01, so c02 and p2's c01 menu remain.
        assertEquals(Arrays.asList("m1"), ids("c02"));
        as("p2");
        assertEquals(Arrays.asList("m9"), ids("c01"));
    }
}
