package com.cydetia.view.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.stub.GroupsRoutes;
import com.cydetia.stub.StubServer;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.wcy.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GroupSearchTest {

    private StubServer server;

    @Before
    public void signIn() throws Exception {
        server = StubServer.start(18086);
        server.reset();
        final AccessToken[] token = new AccessToken[1];
        BaseServiceFactory.getOauthService(RuntimeEnvironment.getApplication()).oauth("zhangsan", "zs123456",
                new DataCallbackHandler<Void, Void, AccessToken>() {
                    @Override
                    public void onSuccess(AccessToken result) {
                        token[0] = result;
                    }
                });
        waitFor(() -> token[0] != null);
        AccessTokenKeeper.keep(token[0]);
        DJCacheUtil.keepPersonID(RuntimeEnvironment.getApplication(), "p1001");
        DJCacheUtil.keepCommunityID("c01");
        server.calls.clear();
    }

    @Test
    public void searchKeyListsTheCommunitysGroupsInUseAndTapOpensTheGroup() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupOnlineSearchActivity.class)
                .putExtra("searchKey", "读书");
        GroupOnlineSearchActivity activity = Robolectric.buildActivity(GroupOnlineSearchActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.search_lv);
        waitFor(() -> groupNames(list).size() == 2);

        // 读书旧群 (status 21) and 读书角 (another community) are not listed.
        assertEquals("[读书会, 读书分享群]", groupNames(list).toString());
        StubServer.Call call = searches("mobile/group/search").get(0);
        assertEquals("c01", call.params.get("communityID"));
        assertEquals("1", call.params.get("page"));
        assertEquals("20", call.params.get("pageSize"));
        assertEquals(View.GONE, activity.findViewById(R.id.noresult).getVisibility());

        shadowOf(list).performItemClick(0);
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GroupActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("g01", opened.intent.getStringExtra("groupID"));
        assertEquals(2, opened.intent.getIntExtra("from", 0));
        assertEquals(16664, opened.requestCode);

        // Leaving the group returns 4098, which searches again with the box's text.
        GroupActivity group = Robolectric.buildActivity(GroupActivity.class, opened.intent).setup().get();
        group.findViewById(R.id.topbar_left).performClick();
        assertEquals(4098, shadowOf(group).getResultCode());
        shadowOf(activity).receiveResult(opened.intent, 4098, null);
        waitFor(() -> searches("mobile/group/search").size() == 2);
        waitFor(() -> groupNames(list).size() == 2);
        assertEquals("[读书会, 读书分享群]", groupNames(list).toString());

        activity.findViewById(R.id.button_back).performClick();
        assertEquals(4098, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchKeyOfTheKeyboardSearchesTheTypedTermAndNothingWhenEmpty() throws Exception {
        GroupOnlineSearchActivity activity = Robolectric.buildActivity(GroupOnlineSearchActivity.class).setup().get();
        EditText box = activity.findViewById(R.id.search_et);
        idle();
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(0, searches("mobile/group/search").size());

        box.setText("摄影");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = activity.findViewById(R.id.search_lv);
        waitFor(() -> groupNames(list).size() == 1);
        assertEquals("[摄影协会]", groupNames(list).toString());
        assertEquals("摄影", searches("mobile/group/search").get(0).params.get("term"));
    }

    @Test
    public void onlyGroupsNotInUseFoundShowsNoResult() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupOnlineSearchActivity.class)
                .putExtra("searchKey", "旧群");
        GroupOnlineSearchActivity activity = Robolectric.buildActivity(GroupOnlineSearchActivity.class, intent).setup().get();
        View noresult = activity.findViewById(R.id.noresult);
        waitFor(() -> noresult.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.search_lv).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsPagesUpToTheLast() throws Exception {
        for (int i = 1; i <= 25; i++) {
            GroupsRoutes.Group g = new GroupsRoutes.Group();
            g.gID = "run" + i;
            g.gName = "跑步" + i;
            g.communityID = "c01";
            g.status = i == 25 ? 32 : 31;
            server.state.groups.add(g);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupOnlineSearchActivity.class)
                .putExtra("searchKey", "跑步");
        GroupOnlineSearchActivity activity = Robolectric.buildActivity(GroupOnlineSearchActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.search_lv);
        waitFor(() -> groupNames(list).size() == 20);
        assertEquals(1, searches("mobile/group/search").size());

        list.setSelection(groupNames(list).size() - 1);
        waitFor(() -> groupNames(list).size() == 24);
        assertEquals("2", searches("mobile/group/search").get(1).params.get("page"));
        assertEquals("跑步24", groupNames(list).get(23));

        // Page 2 of 2 was the last: the end of the list loads nothing more.
        list.setSelection(groupNames(list).size() - 1);
        idle();
        assertEquals(2, searches("mobile/group/search").size());
    }

    @Test
    public void memberSearchListsTheGroupsMatchingMembersAndBackReturnsItsCodes() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMembersOnlineSearchActivity.class)
                .putExtra("mGroupID", "g01").putExtra("searchKey", "王");
        GroupMembersOnlineSearchActivity activity = Robolectric.buildActivity(GroupMembersOnlineSearchActivity.class, intent)
                .setup().get();
        ListView list = activity.findViewById(R.id.search_lv);
        waitFor(() -> items(list).size() == 2);
        List<String> names = new ArrayList<>();
        for (Object person : items(list)) {
            names.add(((MGroupPerson) person).getpName());
        }
        assertEquals("[王五, 王芳]", names.toString());
        StubServer.Call call = searches("mobile/group/member/search").get(0);
        assertEquals("g01", call.params.get("groupID"));
        assertEquals("c01", call.params.get("communityID"));

        activity.findViewById(R.id.button_back).performClick();
        assertEquals(4098, shadowOf(activity).getResultCode());

        Activity byKey = Robolectric.buildActivity(GroupMembersOnlineSearchActivity.class, intent).setup().get();
        byKey.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(16665, shadowOf(byKey).getResultCode());
        assertTrue(byKey.isFinishing());
    }

    /** The rows listed, without the load-more footer. */
    private static List<Object> items(ListView list) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getItemAtPosition(i) != null) {
                items.add(list.getItemAtPosition(i));
            }
        }
        return items;
    }

    private static List<String> groupNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (Object group : items(list)) {
            names.add(((MGroupMini) group).getgName());
        }
        return names;
    }

    private List<StubServer.Call> searches(String path) {
        List<StubServer.Call> found = new ArrayList<>();
        synchronized (server.calls) {
            for (StubServer.Call c : server.calls) {
                if (c.path.equals(path)) {
                    found.add(c);
                }
            }
        }
        return found;
    }

    private static void idle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(50);
        }
    }

    /** Waits for the server's answers; the looper's clock goes on, so layout passes run too. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
