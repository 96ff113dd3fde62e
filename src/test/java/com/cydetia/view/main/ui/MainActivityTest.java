/*
 * Signs in and builds MainActivity, then checks the home tab. The tab loads the portal page into a
 * web view from a per-person folder, keeps the community's title and menus, reloads on a pull with
 * the versions it holds, and shows an error view whose retry sends no versions. The status tests
 * change the server's membership or community state and check the prompt, the status code kept
 * locally and the screen that comes next. The helpers read the current fragment's views and the
 * web view's shadow, and restart() takes the next started intent only when it targets
 * MainActivity.
 */
package com.cydetia.view.main.ui;

import static com.cydetia.view.TestKit.app;
import static com.cydetia.view.TestKit.calls;
import static com.cydetia.view.TestKit.confirm;
import static com.cydetia.view.TestKit.idle;
import static com.cydetia.view.TestKit.server;
import static com.cydetia.view.TestKit.showing;
import static com.cydetia.view.TestKit.underLock;
import static com.cydetia.view.TestKit.waitFor;
import static com.cydetia.view.TestKit.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.stub.PortalRoutes;
import com.cydetia.stub.StubServer;
import com.cydetia.view.TestKit;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.ui.AppSubFragment;
import com.cydetia.view.im.util.SyQiYuManager;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImpl;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.ui.CommonActivity;
import com.cydetia.view.other.util.DJFileUtil;
import com.cydetia.view.wcy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The main screen's home tab: the community's portal page, kept in the portal folder. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void drain() throws InterruptedException {
        TestKit.drain();
    }

    private StubServer server;
    private Application app;

    @Before
    public void signIn() throws Exception {
        app = app();
        server = server();
        // The database is deleted before each test, so menus saved by an earlier test cannot show
        // up in this one.
        DBHelper.deleteDatabase(app);
        SyQiYuManager.init(app);
        // The visitor check is reset before the screen starts, so the status tests reach their
        // prompts.
        VisitorCommunityUtil.isChecking = false;
        TestKit.signIn();
    }

    private static AlertDialog prompt() {
        return (AlertDialog) showing();
    }

    private static String message(AlertDialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private ActivityController<MainActivity> controller;
    private MainActivity main;

    private View view(int id) {
        // Every lookup goes through the current fragment's view, so the views always come from the
        // tab being shown.
        return main.getCurrentFragment().getView().findViewById(id);
    }

    private ShadowWebView page() {
        return shadowOf(web(view(R.id.appView)));
    }

    private List<StubServer.Call> homeCalls() {
        return calls(server, "mobile/portal/home");
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /**
     * Taking the next started activity consumes it, so a test can call this only once per started
     * intent.
     */
    private Intent restart() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
    }

    @Test
    public void homeTabShowsThePortalPageItsTitleAndKeepsItsMenusAndCommunity() throws Exception {
        start();
        waitFor(() -> page().getLastLoadDataWithBaseURL() != null);
        File folder = new File(DJFileUtil.getPortalFolder(), "p1001");
        assertEquals("file://" + folder + "/", page().getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(page().getLastLoadDataWithBaseURL().data.contains("社区首页"));
        // The page is also saved as person id + "_" + community id + "portal.html".
        assertTrue(new File(folder, "p1001_c01portal.html").exists());

        // the title is the community's name once accessCommunity has kept it
        TextView title = (TextView) view(R.id.community_name2);
        waitFor(() -> "示例社区".equals(title.getText().toString()));
        assertEquals("sl-c01", DJCacheUtil.read("communityShortChain"));
        assertEquals(1, app.getSharedPreferences("dj_cache", 0).getInt("ContactSetType_c01", -1));

        // the menus received are kept in seq order; the progress goes a second after 100
        List<PresetMenu> menus = ProviderFactory.getTopicReceiveProviderDB(app).list("c01");
        assertEquals("社区新闻", menus.get(0).getmName());
        assertEquals("社区新闻", ((GlobalApplication) app).getPresetMenuList().get(0).getmName());
        assertEquals("c02", menus.get(1).getSubMainPageCompanyID());
        // After the progress reaches 100, the progress view hides a second later.
        idle(1);
        assertEquals(View.GONE, view(R.id.notifyView).getVisibility());
    }

    @Test
    public void aMenuThePageCallsOpensItsSubPortalPage_oneAVisitorMayNotOpenAsksToSignIn() throws Exception {
        start();
        waitFor(() -> page().getLastLoadDataWithBaseURL() != null);
        // Finds each dj.showPortalDetail('id') call in the loaded page. Each find() moves on to
        // the next match, so the second call in the page is reached further down.
        Matcher tap = Pattern.compile("dj\\.showPortalDetail\\('(\\w+)'\\)").matcher(page().getLastLoadDataWithBaseURL().data);
        DJJavascriptImpl dj = (DJJavascriptImpl) page().getJavascriptInterface("dj");
        assertTrue(tap.find());
        dj.showPortalDetail(tap.group(1));
        Intent open = TestKit.next(CommonActivity.class);
        assertEquals("sm.menu.customMainPage", open.getStringExtra("code"));
        CommonActivity common = Robolectric.buildActivity(CommonActivity.class, open).setup().get();
        assertTrue(common.getSupportFragmentManager().findFragmentByTag("m01") instanceof AppSubFragment);

        // 活动报名 is for signed-in people only
        AccessTokenKeeper.clear();
        assertTrue(tap.find());
        dj.showPortalDetail(tap.group(1));
        assertTrue(TestKit.next(LoginActivity.class).getBooleanExtra("visited", false));
        assertFalse(TestKit.wasStarted(CommonActivity.class));

        // a menu that sets no access type is open to everyone, a visitor too
        ((GlobalApplication) app).menuWithTagID(tap.group(1)).setAccessControlType(null);
        dj.showPortalDetail(tap.group(1));
        assertTrue(TestKit.wasStarted(CommonActivity.class));
    }

    @Test
    public void pullToRefreshReloadsTheTabAndAsksOnlyForNewerVersions() throws Exception {
        start();
        waitFor(() -> page().getLastLoadDataWithBaseURL() != null);
        View pull = view(R.id.pullToRefreshLayout);
        long t = SystemClock.uptimeMillis();
        // Every event uses the same time t at x 100. The finger goes down at y 10, moves to 300
        // and 500, and lifts at 500, a 490 px pull.
        for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 300},
                {MotionEvent.ACTION_MOVE, 500}, {MotionEvent.ACTION_UP, 500}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
        }
        // The pull sends a second home request and also tells the page to refresh its data.
        waitFor(() -> homeCalls().size() == 2 && "javascript:web.refreshData();".equals(page().getLastLoadedUrl()));
        StubServer.Call again = homeCalls().get(1);
        // The reload sends the versions from the first load, so the server only has to answer with
        // newer ones.
        assertEquals("1", again.params.get("sourceVersion"));
        assertEquals("3", again.params.get("htmlVersion"));
    }

    @Test
    public void failedLoadShowsTheErrorViewWhoseRetryLoadsEverythingAnew() throws Exception {
        PortalRoutes.Community c01 = PortalRoutes.community(server, "c01");
        PortalRoutes.Page home = c01.home;
        start();
        waitFor(() -> page().getLastLoadDataWithBaseURL() != null);
        // the page is gone from the server: coming back to the screen loads it and fails
        c01.home = null;
        // Taking the activity through pause, stop, restart and resume makes it request the page
        // again.
        controller.pause().stop().restart().start().resume();
        waitFor(() -> homeCalls().size() == 2);
        // the call is counted when it arrives; its failure reaches the screen a little later
        waitFor(() -> view(R.id.notifyErrorView).getVisibility() == View.VISIBLE);

        c01.home = home;
        view(R.id.button_try_again).performClick();
        waitFor(() -> homeCalls().size() == 3);
        StubServer.Call retry = homeCalls().get(2);
        // The retry sends no versions, so everything is loaded anew.
        assertNull(retry.params.get("sourceVersion"));
        assertNull(retry.params.get("htmlVersion"));
        waitFor(() -> view(R.id.notifyErrorView).getVisibility() != View.VISIBLE
                && view(R.id.notifyView).getVisibility() == View.GONE);
    }

    @Test
    public void memberWhoLostMembershipStaysAVisitorAndTheScreenRestarts() throws Exception {
        // The account is no longer a member of c01, so the start warns that it stays a visitor.
        server.state.accountById("p1001").communityIDs.remove("c01");
        start();
        waitFor(() -> prompt() != null);
        assertEquals(app.getString(R.string.visitor_out_prompt), message(prompt()));
        confirm(DialogInterface.BUTTON_POSITIVE);
        // Confirming keeps status 1 and restarts the main screen with "exitToMainActivity" set to
        // "1".
        assertEquals(1, DJCacheUtil.readStatusInt(app));
        Intent next = restart();
        assertEquals("1", next.getStringExtra("exitToMainActivity"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void visitorWhoBecameAMemberIsToldAndKeptAsMember() throws Exception {
        // Status 1 is cached while the server still counts the account as a member, so the prompt
        // says it has become a member. Either button keeps status 0 and restarts the screen.
        DJCacheUtil.keepStatusInt(app, 1);
        start();
        waitFor(() -> prompt() != null);
        assertEquals(app.getString(R.string.visitor_in_prompt), message(prompt()));
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, DJCacheUtil.readStatusInt(app));
        assertEquals("1", restart().getStringExtra("exitToMainActivity"));
    }

    @Test
    public void refusedRequestIsShownWithItsReasonAndMayBeMadeAgain() throws Exception {
        server.state.accountById("p1001").communityIDs.remove("c01");
        PortalRoutes.Request r = new PortalRoutes.Request();
        r.communityID = "c01";
        r.personID = "p1001";
        // A request with status 3 is refused, and its message becomes the reason shown after the
        // refused_reason text.
        r.status = 3;
        r.message = "资料不全";
        PortalRoutes.portal(server).requests.add(r);
        // Status 2 is cached before the start. The refusal changes it to 1.
        DJCacheUtil.keepStatusInt(app, 2);
        start();
        waitFor(() -> prompt() != null);
        assertEquals(app.getString(R.string.refused_reason) + "资料不全", message(prompt()));
        assertEquals(1, DJCacheUtil.readStatusInt(app));

        // applying again joins the community, which takes members without an audit
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> DJCacheUtil.readStatusInt(app) == 0);
        assertTrue(underLock(server, () -> server.state.accountById("p1001").communityIDs.contains("c01")));
        assertTrue(DJCacheUtil.readBoolean(app, "hasCommunity", false));
        assertEquals(app.getString(R.string.join_community_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closedCommunityOffersOnlyToSignOut() throws Exception {
        PortalRoutes.Community c01 = PortalRoutes.community(server, "c01");
        // A closed community shows only its close message.
        c01.closed = true;
        c01.closeMsg = "社区维护中";
        start();
        waitFor(() -> prompt() != null);
        assertEquals("社区维护中", message(prompt()));
        // Choosing the negative button signs out: the token is cleared and sign-in is started.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertNull(DJCacheUtil.readToken());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
