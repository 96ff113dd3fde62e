/*
 * Drives the two online search screens against the local server, after each test has reset it,
 * signed in the default person in community c01 and cleared the recorded calls. Results are read
 * from the ListView adapter, with load-more footer rows skipped, and requests are checked through
 * calls() on the search paths. After each test, TestKit.drain lets pending framework tasks finish.
 * The group screen is started either by the searchKey extra or by the keyboard's search action.
 * The tests check paging, a retry after a failed page, the no-result state and the result codes
 * the screens return.
 */
package com.cydetia.view.app.ui;

import static com.cydetia.view.TestKit.calls;
import static com.cydetia.view.TestKit.server;
import static com.cydetia.view.TestKit.settle;
import static com.cydetia.view.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.stub.GroupsRoutes;
import com.cydetia.stub.State;
import com.cydetia.stub.StubServer;
import com.cydetia.view.TestKit;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.wcy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class GroupSearchTest {

    /**
     * Waits until the framework's background tasks have finished and their results have run, so a
     * late answer cannot reach the next test's screens.
     */
    @After
    public void drain() throws InterruptedException {
        TestKit.drain();
    }

    private StubServer server;

    @Before
    public void signIn() throws Exception {
        // server() resets the static dialog state and the server's seed data; signIn must come
        // after it, because signing in calls the server.
        server = server();
        TestKit.signIn();
        // Clears the sign-in requests, so the calls checked below are the screen's own.
        server.calls.clear();
    }

    @Test
    public void searchKeyListsTheCommunitysGroupsInUseAndTapOpensTheGroup() throws Exception {
        // With the searchKey extra, the screen runs a search as soon as it starts, without any
        // typing.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupOnlineSearchActivity.class)
                .putExtra("searchKey", "读书");
        GroupOnlineSearchActivity activity = Robolectric.buildActivity(GroupOnlineSearchActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.search_lv);
        waitFor(() -> groupNames(list).size() == 2);

        // 读书旧群 (status 21) and 读书角 (another community) are not listed.
        assertEquals("[读书会, 读书分享群]", groupNames(list).toString());
        // This first search request carries the signed-in community, page 1 and a page size of 20.
        StubServer.Call call = calls(server, "mobile/group/search").get(0);
        assertEquals("c01", call.params.get("communityID"));
        assertEquals("1", call.params.get("page"));
        assertEquals("20", call.params.get("pageSize"));
        assertEquals(View.GONE, activity.findViewById(R.id.noresult).getVisibility());

        // Row 0 is the first listed group, g01; the screen opens it for a result with from = 2 and
        // request code 16664.
        shadowOf(list).performItemClick(0);
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(GroupActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("g01", opened.intent.getStringExtra("groupID"));
        assertEquals(2, opened.intent.getIntExtra("from", 0));
        assertEquals(16664, opened.requestCode);

        // Leaving the group returns 4098, which searches again with the box's text.
        GroupActivity group = Robolectric.buildActivity(GroupActivity.class, opened.intent).setup().get();
        // the group's avatar, as the group screen and the rows ask for it
        assertNotNull(ImageIO.read(new URL(UrlUtil.getGroupAvatarUrl("c01", "g01", "middle"))));
        group.findViewById(R.id.topbar_left).performClick();
        assertEquals(4098, shadowOf(group).getResultCode());
        shadowOf(activity).receiveResult(opened.intent, 4098, null);
        // A second recorded search request shows that the result triggered a new search, and the
        // list fills again with the same two groups.
        waitFor(() -> calls(server, "mobile/group/search").size() == 2);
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
        // The settle calls leave time for any request to arrive, so the count of 0 shows that an
        // empty box sends no search.
        settle();
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals(0, calls(server, "mobile/group/search").size());

        // The typed text is sent as the term parameter, as checked below.
        box.setText("摄影");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = activity.findViewById(R.id.search_lv);
        waitFor(() -> groupNames(list).size() == 1);
        assertEquals("[摄影协会]", groupNames(list).toString());
        assertEquals("摄影", calls(server, "mobile/group/search").get(0).params.get("term"));
    }

    @Test
    public void onlyGroupsNotInUseFoundShowsNoResult() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupOnlineSearchActivity.class)
                .putExtra("searchKey", "旧群");
        GroupOnlineSearchActivity activity = Robolectric.buildActivity(GroupOnlineSearchActivity.class, intent).setup().get();
        View noresult = activity.findViewById(R.id.noresult);
        // When every match is a group not in use, the no-result view shows and the list is hidden.
        waitFor(() -> noresult.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.search_lv).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsPagesUpToTheLast() throws Exception {
        // Adds 25 matching groups: runs 1 to 24 get status 31 and run 25 gets status 32. The list
        // later stops at 24, so run 25 is not listed.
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
        assertEquals(1, calls(server, "mobile/group/search").size());

        // page 2 fails: the next scroll to the end asks for page 2 again
        State state = server.state;
        // The state object is kept while the server stops, so scrolling now makes the page-2
        // request fail, and the screen shows a toast.
        server.stop();
        ShadowToast.reset();
        // Selecting the last row scrolls to the end of the list, which is what asks for the next
        // page.
        list.setSelection(groupNames(list).size() - 1);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // A new server on the same port gets the saved state, so the added groups survive; its
        // call list starts empty, so get(0) below is the retried request.
        server = StubServer.start(18086);
        server.state = state;
        // Moving to the top and then back to the end gives a new scroll to the end, which retries
        // page 2.
        list.setSelection(0);
        list.setSelection(groupNames(list).size() - 1);
        waitFor(() -> groupNames(list).size() == 24);
        assertEquals("2", calls(server, "mobile/group/search").get(0).params.get("page"));
        assertEquals("跑步24", groupNames(list).get(23));

        // Page 2 of 2 was the last: the end of the list loads nothing more.
        list.setSelection(groupNames(list).size() - 1);
        settle();
        // Still a single request after the last page, so no page 3 was asked for.
        assertEquals(1, calls(server, "mobile/group/search").size());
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
        StubServer.Call call = calls(server, "mobile/group/member/search").get(0);
        assertEquals("g01", call.params.get("groupID"));
        assertEquals("c01", call.params.get("communityID"));

        activity.findViewById(R.id.button_back).performClick();
        assertEquals(4098, shadowOf(activity).getResultCode());

        Activity byKey = Robolectric.buildActivity(GroupMembersOnlineSearchActivity.class, intent).setup().get();
        // The back key ends this screen with 16665, unlike the back button's 4098, and still
        // finishes it.
        byKey.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(16665, shadowOf(byKey).getResultCode());
        assertTrue(byKey.isFinishing());
    }

    /** The rows listed, without the load-more footer. */
    private static List<Object> items(ListView list) {
        List<Object> items = new ArrayList<>();
        // The loop runs over the adapter's full count rather than the visible child views, so rows
        // scrolled off screen are counted too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getItemAtPosition(i) != null) {
                items.add(list.getItemAtPosition(i));
            }
        }
        return items;
    }

    /**
     * Casts each row to MGroupMini, so it only fits the group search list, not the member search
     * list.
     */
    private static List<String> groupNames(ListView list) {
        List<String> names = new ArrayList<>();
        for (Object group : items(list)) {
            names.add(((MGroupMini) group).getgName());
        }
        return names;
    }
}
