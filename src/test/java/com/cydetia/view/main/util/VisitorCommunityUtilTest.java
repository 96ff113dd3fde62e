/*
 * Tests VisitorCommunityUtil in Robolectric against the stub portal server. Each test signs in and
 * opens a CommonActivity. It then calls isVisitorNeedAccess or doAddThisCommunity and waits for
 * what follows: a dialog message, a started intent, the cached status or a toast. Server records
 * are read and changed through underLock, which runs the given code with the server object for the
 * lock. prompt and join read and reset ShadowDialog's record, so one test can ask for several
 * answers in a row.
 */
package com.cydetia.view.main.util;

import static com.cydetia.view.TestKit.app;
import static com.cydetia.view.TestKit.confirm;
import static com.cydetia.view.TestKit.server;
import static com.cydetia.view.TestKit.underLock;
import static com.cydetia.view.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.stub.PortalRoutes;
import com.cydetia.stub.StubServer;
import com.cydetia.view.TestKit;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.ui.CommonActivity;
import com.cydetia.view.wcy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Visitor gates and joining a community, from a screen of the signed-in person of c01. */
@RunWith(RobolectricTestRunner.class)
public class VisitorCommunityUtilTest {

    /**
     * Runs TestKit's drain after every test, before the next test's setup.
     */
    @After
    public void drain() throws InterruptedException {
        TestKit.drain();
    }

    /**
     * Per-test state, set again by signIn before each test.
     */
    private StubServer server;
    private Application app;
    private CommonActivity activity;

    @Before
    public void signIn() throws Exception {
        app = app();
        server = server();
        // isChecking is static, so a true value left by an earlier test would carry over, and
        // prompt() would then return null for every dialog.
        VisitorCommunityUtil.isChecking = false;
        TestKit.signIn();
        // The cached community name is what the sign-in intent of the first test must carry back
        // as its communityName extra.
        DJCacheUtil.keep("communityName", "示例社区");
        // setup() takes the activity through create, start and resume, and every call below uses
        // it as its context.
        activity = Robolectric.buildActivity(CommonActivity.class).setup().get();
    }

    /** The message of the prompt showing, once the request behind it is over; null: none. */
    private static String prompt() {
        // Walks from the newest dialog to the oldest, so the latest one still showing decides the
        // answer.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // While isChecking is true no dialog matches, so the loop falls through and returns
            // null; waitFor keeps polling until the request is over.
            if (shown.get(i).isShowing() && !VisitorCommunityUtil.isChecking) {
                // A showing dialog that is not an AlertDialog gives null rather than a message, so
                // a waitFor that compares texts keeps polling.
                return shown.get(i) instanceof AlertDialog
                        ? ((TextView) shown.get(i).findViewById(android.R.id.message)).getText().toString() : null;
            }
        }
        return null;
    }

    /**
     * Starts a join with a clean dialog record: the old prompt is dismissed and ShadowDialog.reset
     * clears the list, so prompt() sees only dialogs of this join.
     */
    private void join(String cid) {
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().dismiss();
        }
        ShadowDialog.reset();
        VisitorCommunityUtil.doAddThisCommunity(activity, (GlobalApplication) app, cid);
    }

    @Test
    public void withoutTokenTheGateOpensSignInWithTheCommunity() {
        // With the token from signIn the gate lets the person through, and only after the token is
        // cleared does it ask for access and open sign-in.
        assertFalse(VisitorCommunityUtil.isVisitorNeedAccess(activity));
        AccessTokenKeeper.clear();
        assertTrue(VisitorCommunityUtil.isVisitorNeedAccess(activity));
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("c01", login.getStringExtra("communityID"));
        assertEquals("示例社区", login.getStringExtra("communityName"));
        assertTrue(login.getBooleanExtra("visited", false));
    }

    @Test
    public void nonMemberGetsTheStatusOfTheirRequest() throws Exception {
        // Dropping c01 from p1001's communities makes the signed-in person a non-member, and the
        // request r, status 2, is their pending one.
        underLock(server, () -> server.state.accountById("p1001").communityIDs.remove("c01"));
        PortalRoutes.Request r = new PortalRoutes.Request();
        r.communityID = "c01";
        r.personID = "p1001";
        r.status = 2;
        underLock(server, () -> PortalRoutes.portal(server).requests.add(r));
        // The device starts at status 1. After the check it must hold 2, the request's status,
        // which shows the cache follows the server.
        DJCacheUtil.keepStatusInt(app, 1);

        // under audit
        assertTrue(VisitorCommunityUtil.isVisitorNeedAccess(activity));
        waitFor(() -> app.getString(R.string.qrcode_by_audit).equals(prompt()));
        assertEquals(2, DJCacheUtil.readStatusInt(app));
        confirm(DialogInterface.BUTTON_POSITIVE);

        // refused, with the reason
        r.status = 3;
        r.message = "资料不全";
        assertTrue(VisitorCommunityUtil.isVisitorNeedAccess(activity));
        waitFor(() -> (app.getString(R.string.refused_reason) + "资料不全").equals(prompt()));
        assertEquals(1, DJCacheUtil.readStatusInt(app));
        ShadowDialog.getLatestDialog().dismiss();

        // no request: asked to join, and joining makes a member
        underLock(server, () -> PortalRoutes.portal(server).requests.clear());
        assertTrue(VisitorCommunityUtil.isVisitorNeedAccess(activity));
        waitFor(() -> app.getString(R.string.suggest_add_prompt).equals(prompt()));
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> DJCacheUtil.readStatusInt(app) == 0);
        assertTrue(underLock(server, () -> server.state.accountById("p1001").communityIDs.contains("c01")));

        // a member whose device still says visitor is told once
        DJCacheUtil.keepStatusInt(app, 2);
        ShadowToast.reset();
        assertTrue(VisitorCommunityUtil.isVisitorNeedAccess(activity));
        waitFor(() -> DJCacheUtil.readStatusInt(app) == 0);
        assertEquals(app.getString(R.string.join_community_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void joiningAnotherCommunityAnswersFullFormPendingOrRefused() throws Exception {
        // Every change to c02 below goes to the same community record, and each join() reads it
        // again.
        PortalRoutes.Community c02 = PortalRoutes.community(server, "c02");
        c02.capacity = 1;
        join("c02");
        waitFor(() -> app.getString(R.string.text_join_full).equals(prompt()));

        // Clearing capacity removes the full answer, and form with forceForm sends the person to
        // WebActivity, category 22, on the community's collectForm page.
        c02.capacity = null;
        c02.form = true;
        c02.forceForm = true;
        join("c02");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(22, form.getIntExtra("category", 0));
        assertTrue(form.getStringExtra("web_url").contains("web/community/collectForm?communityID=c02"));
        // The default -1 would mean the key is absent, so reading 0 shows that opening the form
        // wrote c02filledcol into the dj_cache preferences.
        assertEquals(0, app.getSharedPreferences("dj_cache", 0).getInt("c02filledcol", -1));

        // with the form filled in the request waits for the audit
        underLock(server, () -> PortalRoutes.portal(server).filledForms.add("c02/p1001"));
        join("c02");
        waitFor(() -> app.getString(R.string.qrcode_by_audit).equals(prompt()));
        // sub_main_status is kept as the string "2", the same pending value that the int status
        // holds in the earlier test.
        assertEquals("2", DJCacheUtil.read("sub_main_status"));

        // blocked maps a person to a reason; the prompt appends that reason to refused_reason, and
        // the cached status goes to 1.
        c02.blocked.put("p1001", "不在邀请名单");
        join("c02");
        waitFor(() -> (app.getString(R.string.refused_reason) + "不在邀请名单").equals(prompt()));
        assertEquals(1, DJCacheUtil.readStatusInt(app));
    }
}
