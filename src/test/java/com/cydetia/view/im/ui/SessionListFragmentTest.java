/*
 * Robolectric tests of the customer-service integration: starting the SDK through
 * SyQiYuManager.init, passing the signed-in person's profile to Unicorn, and the sessions tab of
 * MainActivity, which lists POPManager sessions. Before each test the stub server is started,
 * every leftover session is deleted, and both the manager singleton and Unicorn's user info are
 * cleared, so tests do not depend on their order. Helpers build products from JSON, read private
 * SDK fields by reflection, switch the main screen to the "session" tab and read the shop name of
 * each adapter row.
 */
package com.cydetia.view.im.ui;

import static com.cydetia.view.TestKit.idle;
import static com.cydetia.view.TestKit.signIn;
import static com.cydetia.view.TestKit.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.view.TestKit;
import com.cydetia.view.im.util.SyQiYuManager;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.pay.model.MProduct4Qy;
import com.cydetia.view.wcy.R;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.pop.POPManager;
import com.qiyukf.unicorn.api.pop.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Customer service: the SDK set up for the person, chats and the sessions tab. */
@RunWith(RobolectricTestRunner.class)
public class SessionListFragmentTest {

    @After
    public void drain() throws InterruptedException {
        TestKit.drain();
    }

    private Application app;

    @Before
    public void start() {
        TestKit.server();
        app = RuntimeEnvironment.getApplication();
        // POPManager is reached statically, so sessions opened by an earlier test would otherwise
        // still appear in the tab.
        for (Session s : POPManager.getSessionList()) {
            POPManager.deleteSession(s.getContactId(), false);
        }
        // The first test clears this field again before its second init, so init is expected to
        // build a new manager once this is null.
        SyQiYuManager.mSyQiYuManager = null;
        Unicorn.setUserInfo(null);
    }

    /** The app's start-up step (GlobalApplication.initThirdParty). */
    private static SyQiYuManager startCustomerService() {
        SyQiYuManager.init(RuntimeEnvironment.getApplication());
        // init returns nothing; the manager it set up is read back from the static field.
        return SyQiYuManager.mSyQiYuManager;
    }

    private static MProduct4Qy product(String merchantID, String shopName) {
        // A null merchant ID is written as a JSON null, not as the quoted text "null". For
        // example, product("m1", "一号店") gives qyMerchantId "m1" and the session title "一号店的商品",
        // which later becomes the session's content.
        MProduct4Qy p = JSONUtil.parseJSON("{\"qyMerchantId\":" + (merchantID == null ? "null" : "\"" + merchantID + "\"")
                + ",\"productUrl\":\"shop/p1\",\"productPic\":\"img/p1.png\",\"productPrice\":\"9.9\"}", MProduct4Qy.class);
        p.setShopName(shopName);
        p.setSessionTitle(shopName + "的商品");
        return p;
    }

    private static Object stateOf(Class<?> owner, Object target, String field) throws Exception {
        // getDeclaredField reaches private fields of the given class only; target is null for
        // static fields, as with Unicorn.class.
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(target);
    }

    private static ListView openSessionsTab(ActivityController<MainActivity> main) {
        ((TabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTabByTag("session");
        // Switching tabs attaches the fragment on the main looper; idling first lets its list view
        // exist before the lookup.
        idle();
        return main.get().findViewById(R.id.ysf_session_list_view);
    }

    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh row for each index, so the
            // names do not depend on what the ListView has laid out.
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.session_name_tv)).getText().toString());
        }
        return names;
    }

    @Test
    public void theServiceStartsWithTheAppKeyAndGetsTheSignedInPersonsProfile() throws Exception {
        startCustomerService();
        // Without a signed-in person, the service starts with the app key but no user info.
        assertTrue(Unicorn.isServiceAvailable());
        assertEquals(app.getString(R.string.QiYuAppKey), stateOf(Unicorn.class, null, "appKey"));
        assertNull(stateOf(Unicorn.class, null, "userInfo"));

        signIn();
        // The first init already ran, so the singleton is cleared to make init run again now that
        // someone is signed in.
        SyQiYuManager.mSyQiYuManager = null;
        startCustomerService();
        // The profile reaches Unicorn asynchronously, so the field is polled; reflection errors
        // fail the test as an AssertionError.
        waitFor(() -> {
            try {
                return stateOf(Unicorn.class, null, "userInfo") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        YSFUserInfo user = (YSFUserInfo) stateOf(Unicorn.class, null, "userInfo");
        // p1001 is the person ID that signIn uses, and the auth token is the one cached at
        // sign-in.
        assertEquals("p1001", user.userId);
        assertEquals(DJCacheUtil.readToken(), user.authToken);
        // data is JSON text; the checks look for the phone, name and gender values of the
        // signed-in profile.
        assertTrue(user.data, user.data.contains("\"value\":\"13800000001\""));
        assertTrue(user.data, user.data.contains("\"value\":\"张三\""));
        assertTrue(user.data, user.data.contains("\"value\":\"男\""));
    }

    @Test
    public void theTabListsTheSessionsOfCachedMerchantsOldestFirstAndTapReopensTheChat() throws Exception {
        signIn();
        SyQiYuManager qiyu = startCustomerService();
        qiyu.startCustomServiceChat(product("m1", "一号店"));
        qiyu.startCustomServiceChat(product(null, "自营客服"), true);
        // The self-run chat was started last and is at index 0, so index 1 holds the m1 session,
        // whose content is the product's session title.
        Session first = POPManager.getSessionList().get(1);
        assertEquals("一号店的商品", first.getContent());
        // a month older than the other one
        Field time = Session.class.getDeclaredField("time");
        time.setAccessible(true);
        // 30L makes the product a long: 30 * 24 * 3600 * 1000 = 2,592,000,000 would overflow an
        // int.
        time.setLong(first, System.currentTimeMillis() - 30L * 24 * 3600 * 1000);
        ConsultSource other = new ConsultSource("", "他店", null);
        // Shop m9 never came from a product, so the tab must leave it out; the size check below
        // shows only two sessions remain.
        other.shopId = "m9";
        Unicorn.openServiceActivity(app, "他店", other);

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = openSessionsTab(main);
        // The backdated m1 session is listed above the newer one, so rows run oldest first.
        assertEquals("[一号店, 自营客服]", rows(list).toString());
        assertEquals(2, POPManager.getSessionList().size());

        // Reopening the m1 chat moves it to the front of POPManager's list and, with rows oldest
        // first, to the bottom of the tab.
        shadowOf(list).performItemClick(0);
        assertEquals("m1", POPManager.getSessionList().get(0).getContactId());
        assertEquals("[自营客服, 一号店]", rows(list).toString());
    }

    @Test
    public void longPressDeletesAfterAConfirmAndTheLastLeavesTheBlankView() throws Exception {
        signIn();
        startCustomerService().startCustomServiceChat(product("m1", "一号店"), true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = openSessionsTab(main);

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.deleteCurrentChat), ((TextView) confirm.findViewById(R.id.dialog_message)).getText().toString());
        // The negative button dismisses without deleting.
        confirm.findViewById(R.id.button_neg).performClick();
        assertEquals(1, POPManager.getSessionList().size());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.button_pos).performClick();
        assertTrue(POPManager.getSessionList().isEmpty());
        // Once the last session is gone, the list is hidden and the blank view shown in its place.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.blankView).getVisibility());
    }

    @Test
    public void aClosedTabNoLongerFollowsTheSessions() throws Exception {
        signIn();
        SyQiYuManager qiyu = startCustomerService();
        qiyu.startCustomServiceChat(product("m1", "一号店"), true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = openSessionsTab(main);
        // After destroy, a session started later must not reach the old adapter, so its count
        // stays at 1.
        main.pause().stop().destroy();

        qiyu.startCustomServiceChat(product("m2", "二号店"), true);
        assertEquals(1, list.getAdapter().getCount());
    }
}
