/*
 * Robolectric tests that drive the feed detail screen, DetailActivity, for a native feed (fd2001)
 * and a web feed (fd2002) against a StubServer whose State the tests read and change directly,
 * usually under the server's lock through underLock. Each test starts in signIn, which signs in as
 * lisi (p1002) in community c02 and registers a receiver that collects every "feed" broadcast into
 * reports. Helpers fetch a feed through the feed service, open the screen with it, build each
 * screen it starts from the started intent, and hand results back with receiveResult, so a flow
 * runs screen by screen in the order a user would. Closing reports are checked only after the
 * controller has paused, stopped and destroyed the activity and idle() has run.
 */
package com.cydetia.view.feed.ui;

import static com.cydetia.view.TestKit.app;
import static com.cydetia.view.TestKit.confirm;
import static com.cydetia.view.TestKit.idle;
import static com.cydetia.view.TestKit.install;
import static com.cydetia.view.TestKit.next;
import static com.cydetia.view.TestKit.read;
import static com.cydetia.view.TestKit.result;
import static com.cydetia.view.TestKit.server;
import static com.cydetia.view.TestKit.text;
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
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.stub.FeedRoutes;
import com.cydetia.stub.State;
import com.cydetia.stub.StubServer;
import com.cydetia.view.TestKit;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.feed.service.impl.FeedServiceImpl;
import com.cydetia.view.im.util.SyQiYuManager;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImplOriginal;
import com.cydetia.view.other.component.webview.manager.def.DefaultInJavaScript;
import com.cydetia.view.other.component.webview.model.TipoffParam;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.share.ui.ShareActivity;
import com.cydetia.view.wcy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The feed detail screen (DetailActivity) and the screens it opens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailTest {

    @After
    public void drain() throws InterruptedException {
        // Hands the end of every test to TestKit.drain, which can block and so declares
        // InterruptedException.
        TestKit.drain();
    }

    /**
     * Not final: the failure tests stop this server and start a new one on port 18086, then give
     * it the old State object so feeds, comments and ranges carry over.
     */
    private StubServer server;
    private Application app;
    /**
     * Filled by the receiver registered in signIn, in arrival order; tests read reports.get(0) as
     * the first report after the screen closes or fails.
     */
    private final List<Intent> reports = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        server = server();
        app = app();
        // Every test starts as lisi (p1002) in c02; stored() looks for feeds in
        // communities.get(1), and the screens' isMe and range checks depend on this person.
        signIn("lisi", "ls123456", "p1002", "c02");
        // Registered on the application rather than on an activity, so it keeps receiving after
        // DetailActivity is destroyed, which is when the closing report is sent.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reports.add(intent);
            }
        }, new IntentFilter("feed"));
    }

    private void signIn(String user, String password, String personID, String communityID) throws Exception {
        // TestKit does the sign-in; personName is kept apart from it because screens that list
        // praisers show it for the signed-in person, e.g. "李四、王五" once lisi praises.
        TestKit.signIn(user, password, personID, communityID);
        DJCacheUtil.keep("personName", user.equals("lisi") ? "李四" : "张三");
    }

    /** The feed as the server gives it to the signed-in person. */
    private MFeed fetch(String feedID) throws Exception {
        // result() turns the callback form of getFeed into a returned value by passing the handler
        // h; the community is always c02 here.
        return result(h -> ServiceFactory.getFeedService(app).getFeed(feedID, "c02", h));
    }

    private State.Feed stored(String feedID) {
        // Linear search of the second community's feeds; returns null when the feed is gone, which
        // the delete tests rely on. It reads without the lock, so callers wrap it in underLock
        // once the server may be writing.
        for (State.Feed f : server.state.communities.get(1).feeds) {
            if (f.feedID.equals(feedID)) {
                return f;
            }
        }
        return null;
    }

    private ActivityController<DetailActivity> open(MFeed feed) {
        // setup() runs create, start and resume; the controller is returned so a test can later
        // pause, stop and destroy the screen to make it send its closing report.
        return Robolectric.buildActivity(DetailActivity.class, new Intent(app, DetailActivity.class).putExtra("mFeed", feed)).setup();
    }

    /** Row i of a list, its head rows first. */
    private static View row(ListView list, int i) {
        // Passing null as convertView asks the adapter for a view built from its current data each
        // time.
        return list.getAdapter().getView(i, null, list);
    }

    /** Taps item i of the list dialog on top (its first row is the title). */
    private static void pick(int i) {
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list)).performItemClick(null, i + 1, 0);
    }

    /** Taps the item of the share panel opened by panel and hands its result to the detail screen. */
    private static void menu(DetailActivity detail, Intent panel, int item) {
        // Builds the share panel from the intent the detail screen started; asserting the item is
        // visible first makes a hidden menu entry fail the test rather than being clicked anyway.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, panel).setup().get();
        assertEquals(View.VISIBLE, share.findViewById(item).getVisibility());
        share.findViewById(item).performClick();
        // Delivers the panel's result code and intent to the detail screen as if the panel had
        // returned to it, keyed by the same panel intent.
        shadowOf(detail).receiveResult(panel, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
    }

    private Intent openMenu(DetailActivity detail) {
        // topRightTV opens the share panel for a result; forResult finds the intent it used.
        detail.findViewById(R.id.topRightTV).performClick();
        return forResult(detail, ShareActivity.class);
    }

    /** The screen of the class that host started for a result. */
    private static Intent forResult(android.app.Activity host, Class<?> screen) {
        // Consumes the host's queue of activities started for a result until one matches, so
        // skipped entries are lost to later calls. Entries with a negative request code or another
        // class are passed over, and null comes back when the queue runs dry.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(host).getNextStartedActivityForResult()) != null; ) {
            if (r.requestCode >= 0 && screen.getName().equals(r.intent.getComponent().getClassName())) {
                return r.intent;
            }
        }
        return null;
    }

    /** Types the text into the compose screen of the intent and sends it; the screen closes. */
    private void compose(Class<? extends android.app.Activity> screen, Intent intent, String text) throws Exception {
        // The compose screens (CommentActivity, NewActivity) share the content_et box and the
        // topRightTV send button, so one helper serves both.
        android.app.Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ((EditText) activity.findViewById(R.id.content_et)).setText(text);
        activity.findViewById(R.id.topRightTV).performClick();
        // Polls until the screen finishes, which here means its send has gone through.
        waitFor(activity::isFinishing);
    }

    private static String latestToast() {
        // Custom toasts carry their text in Tvtoast_message; a plain toast has no such view, so
        // its text comes from the shadow instead.
        View view = ShadowToast.getLatestToast().getView();
        return view != null && view.findViewById(R.id.Tvtoast_message) != null
                ? text(view.findViewById(R.id.Tvtoast_message)) : ShadowToast.getTextOfLatestToast();
    }

    private String clip() {
        // Reads the text a copy action put on the clipboard.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
    }

    /** 王五 writes 23 more comments on fd2001 ("第3条" to "第25条"). */
    private void moreComments() {
        // fd2001 starts with two comments, so adding c3 to c25 gives 25: a first page of 20 and a
        // second page of 5. It writes straight into the state without the lock, so it is called
        // before any screen is opened.
        for (int i = 3; i <= 25; i++) {
            FeedRoutes.Comment c = new FeedRoutes.Comment();
            c.commentID = "c" + i;
            c.objID = "fd2001";
            c.authorID = "p1003";
            c.authorName = "王五";
            c.message = "第" + i + "条";
            stored("fd2001").comments.add(c);
        }
    }

    @Test
    public void nativeFeedShowsHeadCountsPraisersReadersAndPagedComments() throws Exception {
        // With 25 comments the first load fills one page of 20 and leaves the load-more row.
        moreComments();
        DetailActivity detail = open(fetch("fd2001")).get();
        ListView list = detail.findViewById(R.id.mulistview);
        // Rows counted as 3 head rows (text, counts, people), 20 comments of page 1, and 2 rows
        // after them, the last holding the load-more control.
        waitFor(() -> list.getAdapter().getCount() == 3 + 20 + 2);
        View head = row(list, 0);
        assertEquals("周五下午三点在三楼会议室开项目例会，请准时参加。", text(((ViewGroup) head).getChildAt(1)));
        View counts = row(list, 1);
        assertEquals("评论 25", text(counts.findViewById(R.id.timeline_comments_num)));
        assertEquals("赞 1", text(counts.findViewById(R.id.praise_num)));
        View people = row(list, 2);
        assertEquals("王五", text(people.findViewById(R.id.praise_persons)));
        assertEquals("1人已读", text(people.findViewById(R.id.read_persons)));
        // Opening the screen records the signed-in person as a reader on the server, after the
        // head already showed "1人已读".
        waitFor(server, () -> stored("fd2001").readers.contains("p1002"));

        // the load-more row asks for page 2
        ((ViewGroup) row(list, list.getAdapter().getCount() - 1)).getChildAt(0).performClick();
        // Page 2 adds the last 5 comments: 3 + 25 + 2 rows, so the 25th comment sits at row 3 +
        // 24.
        waitFor(() -> list.getAdapter().getCount() == 3 + 25 + 2);
        assertEquals("第25条", text(row(list, 3 + 24).findViewById(R.id.comment_message)));

        // a long press on the head copies the text
        head.performLongClick();
        // Item 0 of the long-press dialog is copy.
        pick(0);
        assertEquals(text(((ViewGroup) head).getChildAt(1)), clip());

        people.findViewById(R.id.read_persons_ll).performClick();
        // next() takes the next started intent for that screen class.
        Intent readers = next(FeedReadActionActivity.class);
        FeedReadActionActivity read = Robolectric.buildActivity(FeedReadActionActivity.class, readers).setup().get();
        // Two readers plus one extra row; the title says 2 because lisi's read, recorded above, is
        // now on the server.
        waitFor(() -> ((ListView) read.findViewById(R.id.feed_lv)).getAdapter().getCount() == 2 + 1);
        assertEquals("阅读的人 (2)", text(read.findViewById(R.id.topbar_title)));

        people.findViewById(R.id.praise_persons_ll).performClick();
        Intent praisers = next(PraisePersonListActivity.class);
        // The count handed over matches the "赞 1" in the head.
        assertEquals(1, praisers.getIntExtra("praiseCount", 0));
    }

    @Test
    public void webFeedLoadsItsPageWhoseScriptsOpenTheListsAndFollowComments() throws Exception {
        DetailActivity detail = open(fetch("fd2002")).get();
        WebView web = detail.findViewById(R.id.webView);
        // A web feed loads the rich feed detail page with "&inApp=true" appended.
        String url = Configuration.getRichFeedDetailUrl(app, "fd2002", "c02") + "&inApp=true";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The page stays hidden until it finishes loading; Robolectric's WebView loads nothing, so
        // the test calls onPageFinished itself.
        assertEquals(View.INVISIBLE, web.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom).getVisibility());
        // Once loaded the web feed shows the bar in bottom, not bottom2.
        assertEquals(View.GONE, detail.findViewById(R.id.bottom2).getVisibility());

        DJJavascriptImplOriginal dj = (DJJavascriptImplOriginal) shadowOf(web).getJavascriptInterface("dj");
        String param = "{\"communityID\":\"c02\",\"feedID\":\"fd2002\"}";
        // The page asks for the list of c01 while the feed is in c02; the mismatch must start no
        // screen.
        dj.showCommentList("{\"communityID\":\"c01\",\"feedID\":\"fd2002\"}");
        assertNull(shadowOf(app).getNextStartedActivity());
        dj.showPraiseList(param);
        assertEquals("fd2002", next(PraisePersonListActivity.class).getStringExtra("feedID"));
        dj.showReadList(param);
        next(FeedReadActionActivity.class);
        dj.showCommentList(param);
        Intent comments = next(CommentListActivity.class);
        CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, comments).setup().get();
        // One comment on fd2002 plus one extra row.
        waitFor(() -> ((ListView) list.findViewById(R.id.feed_lv)).getAdapter().getCount() == 1 + 1);

        // A "comment" broadcast with message_send_success makes the screen tell the page to
        // refresh its comments; setPackage keeps the broadcast inside this app.
        app.sendBroadcast(new Intent("comment").putExtra("type", "message_send_success").setPackage(app.getPackageName()));
        idle();
        assertEquals("javascript:web.refreshComment();", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aPushOpensTheFeedByItsIdAndForwardsItToAChat() throws Exception {
        // With commenting off on the server, the screen must show bottom2 instead of bottom.
        stored("fd2001").canComment = false;
        SyQiYuManager.init(app);
        // A push opens MainActivity with only the feed and community IDs; it starts DetailActivity
        // with feedID and no MFeed, so the detail screen loads the feed itself, hence the waitFor.
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
                .putExtra("notifyfeedid", "fd2001").putExtra("notifycommunityid", "c02")).setup();
        Intent opened = next(DetailActivity.class);
        assertEquals("fd2001", opened.getStringExtra("feedID"));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, opened).setup().get();
        waitFor(() -> detail.findViewById(R.id.bottom2).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.bottom).getVisibility());

        menu(detail, openMenu(detail), R.id.ll_forward);
        // Item 1 of the forward dialog sends to a chat and opens the person picker for a result.
        pick(1);
        Intent scope = forResult(detail, ScopeOptionActivity.class);
        ScopeOptionActivity picker = Robolectric.buildActivity(ScopeOptionActivity.class, scope).setup().get();
        ListView people = picker.findViewById(R.id.feed_lv);
        // Three people plus one extra row; position 1 picks the first person, p1003.
        waitFor(() -> people.getAdapter().getCount() == 3 + 1);
        people.performItemClick(null, 1, 0);
        // The picker's result is delivered with result code 2.
        shadowOf(detail).receiveResult(scope, 2, shadowOf(picker).getResultIntent());
        // The chat opens by a rong: URI naming the chosen person as targetId.
        assertEquals("rong://com.cydetia.view.wcy/conversation/private?targetId=p1003&title=%E7%8E%8B%E4%BA%94",
                next("rong:").getData().toString());
    }

    @Test
    public void commentsAreWrittenRepliedCopiedAndDeletedAndTheListFollows() throws Exception {
        ActivityController<DetailActivity> controller = open(fetch("fd2001"));
        DetailActivity detail = controller.get();
        ListView list = detail.findViewById(R.id.mulistview);
        // fd2001 starts with two comments: 3 + 2 + 2 rows.
        waitFor(() -> list.getAdapter().getCount() == 3 + 2 + 2);

        detail.findViewById(R.id.bottom_comment_ll).performClick();
        Intent write = next(CommentActivity.class);
        compose(CommentActivity.class, write, "我会准时到");
        // The new comment is appended, so it is the server's third comment (index 2) and the count
        // reads 3.
        waitFor(() -> list.getAdapter().getCount() == 3 + 3 + 2);
        assertEquals("我会准时到", underLock(server, () -> stored("fd2001").comments.get(2).message));
        assertEquals("评论 3", text(row(list, 1).findViewById(R.id.timeline_comments_num)));

        // Tapping row 3, 王五's first comment, opens CommentActivity as a reply to it.
        row(list, 3).performClick();
        Intent reply = next(CommentActivity.class);
        compose(CommentActivity.class, reply, "好的");
        waitFor(() -> list.getAdapter().getCount() == 3 + 4 + 2);
        // The reply is stored at index 3 with replyName naming the person replied to.
        assertEquals("王五", underLock(server, () -> stored("fd2001").comments.get(3).replyName));

        // 王五's comment on the signed-in person's feed: copy, or delete
        row(list, 3).performLongClick();
        // Copy is item 0, delete item 1; on one's own feed, another person's comment offers both.
        pick(0);
        assertEquals("收到", clip());
        row(list, 3).performLongClick();
        pick(1);
        confirm(AlertDialog.BUTTON_POSITIVE);
        // Deleting removes 王五's comment, so row 3 now holds the next comment.
        waitFor(() -> list.getAdapter().getCount() == 3 + 3 + 2);
        assertEquals(3, (int) underLock(server, () -> stored("fd2001").comments.size()));
        assertEquals("会议材料稍后发群里", text(row(list, 3).findViewById(R.id.comment_message)));
        // The feed service keeps the feed's JSON in its preferences under community and feed ID
        // joined by "_"; the comment count there must follow the deletion.
        String kept = app.getSharedPreferences(FeedServiceImpl.STORE, Context.MODE_PRIVATE).getString("c02_fd2001", "");
        assertTrue(kept, kept.contains("\"commentsNum\":3"));

        // Only closing the screen sends the report whose type list names what changed.
        controller.pause().stop().destroy();
        idle();
        assertTrue(((List<?>) reports.get(0).getSerializableExtra("type")).contains("comment_delete"));
    }

    @Test
    public void favouriteAndPraiseToggleOnTheServerAndTheClosingReportTellsThem() throws Exception {
        // Visit show type 2 hides the readers row and shows a view count in the counts row
        // instead.
        CacheAppData.keepInt(app, "mobile.visit.show.type", 2);
        ActivityController<DetailActivity> controller = open(fetch("fd2001"));
        DetailActivity detail = controller.get();
        ListView list = detail.findViewById(R.id.mulistview);
        waitFor(() -> list.getAdapter().getCount() == 3 + 2 + 2);
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.read_persons_ll).getVisibility());
        assertEquals("浏览 1", text(row(list, 1).findViewById(R.id.read_num)));

        detail.findViewById(R.id.bottom_fav_ll).performClick();
        // Favouriting waits for the server's answer before the text changes.
        waitFor(() -> "已收藏".equals(text(detail.findViewById(R.id.bottom_fav_text))));
        assertEquals(Arrays.asList("p1002"), underLock(server, () -> new ArrayList<>(stored("fd2001").collectors)));
        detail.findViewById(R.id.bottom_fav_ll).performClick();
        waitFor(() -> "收藏".equals(text(detail.findViewById(R.id.bottom_fav_text))));
        assertTrue(underLock(server, () -> stored("fd2001").collectors.isEmpty()));

        detail.findViewById(R.id.bottom_praise_ll).performClick();
        // Praising updates the bar, the count and the praiser names at once, before the server
        // answers; the signed-in person is named first.
        assertEquals("已赞", text(detail.findViewById(R.id.bottom_praise_text)));
        assertEquals("赞 2", text(row(list, 1).findViewById(R.id.praise_num)));
        assertEquals("李四、王五", text(row(list, 2).findViewById(R.id.praise_persons)));
        // The server appends the praiser, so p1002 ends up after p1003 there.
        waitFor(server, () -> stored("fd2001").praisers.equals(Arrays.asList("p1002", "p1003")));
        detail.findViewById(R.id.bottom_praise_ll).performClick();
        assertEquals("赞", text(detail.findViewById(R.id.bottom_praise_text)));
        waitFor(server, () -> stored("fd2001").praisers.equals(Arrays.asList("p1003")));

        controller.pause().stop().destroy();
        idle();
        Intent report = reports.get(0);
        // The report lists every action in order, both praise toggles included; after favourite
        // and unfavourite the feed's CollStatus is back to 0.
        assertEquals(Arrays.asList("feed_browse", "comment_insert", "feed_favorite_cancel", "feed_praise", "feed_praise"),
                report.getSerializableExtra("type"));
        assertEquals(Integer.valueOf(0), ((MFeed) report.getSerializableExtra("feed")).getCollStatus());

        // the web feed's bar
        DetailActivity rich = open(fetch("fd2002")).get();
        WebView web = rich.findViewById(R.id.webView);
        // On a web feed, praise is also passed to the page as web.feedPraise(1) once the server
        // accepts it.
        rich.findViewById(R.id.bottom_praise_icon).performClick();
        waitFor(() -> "javascript:web.feedPraise(1);".equals(shadowOf(web).getLastLoadedUrl()));
        assertEquals(Arrays.asList("p1002"), underLock(server, () -> new ArrayList<>(stored("fd2002").praisers)));
        rich.findViewById(R.id.bottom_fav_icon).performClick();
        waitFor(server, () -> stored("fd2002").collectors.contains("p1002"));
    }

    @Test
    public void failedPraiseAndFavouriteRollBackWithAToast() throws Exception {
        DetailActivity detail = open(fetch("fd2001")).get();
        ListView list = detail.findViewById(R.id.mulistview);
        // The server refuses praise on this feed, set after the screen has loaded so the bar still
        // offers it.
        stored("fd2001").praisable = false;
        detail.findViewById(R.id.bottom_praise_ll).performClick();
        // The praise shows at once (赞 2) and is rolled back when the refusal arrives.
        assertEquals("赞 2", text(row(list, 1).findViewById(R.id.praise_num)));
        waitFor(() -> !reports.isEmpty());
        // The failed praise still sends a report naming feed_praise.
        assertEquals(Arrays.asList("feed_praise"), reports.get(0).getSerializableExtra("type"));
        assertEquals("赞", text(detail.findViewById(R.id.bottom_praise_text)));
        assertEquals("赞 1", text(row(list, 1).findViewById(R.id.praise_num)));
        assertEquals("王五", text(row(list, 2).findViewById(R.id.praise_persons)));
        assertEquals(app.getString(R.string.feed_detail_praise_failed), latestToast());

        // Removing the feed makes the favourite call fail on the server.
        underLock(server, () -> server.state.communities.get(1).feeds.remove(stored("fd2001")));
        detail.findViewById(R.id.bottom_fav_ll).performClick();
        waitFor(() -> ShadowToast.showedToast(app.getString(R.string.feed_detail_collect_failed)));
        // The favourite text stays unchanged after the failure.
        assertEquals("收藏", text(detail.findViewById(R.id.bottom_fav_text)));
    }

    @Test
    public void commentLoadFailuresOfferRetryAndLoadMoreKeepsItsPage() throws Exception {
        moreComments();
        MFeed feed = fetch("fd2001");
        // Kept so a restarted server can be given the same feeds and comments.
        State state = server.state;
        server.stop();
        DetailActivity detail = open(feed).get();
        ListView list = detail.findViewById(R.id.mulistview);
        // With no comments loaded, row 3 is the first row after the head, the footer holding the
        // error view.
        View footer = row(list, 3);
        waitFor(() -> footer.findViewById(R.id.webErrorView).getVisibility() == View.VISIBLE);

        // Same port so the app's configured address reaches the new server.
        server = StubServer.start(18086);
        server.state = state;
        footer.findViewById(R.id.button_try_again).performClick();
        // Retry loads the first page: 3 + 20 + 2 rows, and the error view hides again.
        waitFor(() -> list.getAdapter().getCount() == 3 + 20 + 2);
        assertEquals(View.GONE, footer.findViewById(R.id.webErrorView).getVisibility());

        server.stop();
        View more = ((ViewGroup) row(list, list.getAdapter().getCount() - 1)).getChildAt(0);
        // Clearing toasts first keeps an older toast from satisfying the wait below.
        ShadowToast.reset();
        // Load-more with the server down fails with a toast.
        more.performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        server = StubServer.start(18086);
        server.state = state;
        more.performClick();
        // The retry still asks for page 2, so row 3 + 20 holds "第21条", the 21st comment; a failed
        // load must not move the page on.
        waitFor(() -> list.getAdapter().getCount() == 3 + 25 + 2);
        assertEquals("第21条", text(row(list, 3 + 20).findViewById(R.id.comment_message)));
    }

    @Test
    public void menuForwardsGivesInstructionsRecommendsAndDeletesOnesOwnFeed() throws Exception {
        // Turns on the instructions entry of the menu.
        DJCacheUtil.keepBoolean(app, "isSupportInstructions2", true);
        ActivityController<DetailActivity> controller = open(fetch("fd2001"));
        DetailActivity detail = controller.get();
        Intent panel = openMenu(detail);
        // fd2001 is lisi's own feed, so the panel offers the owner's items.
        assertTrue(panel.getBooleanExtra("isMe", false));

        menu(detail, panel, R.id.ll_forward);
        // Item 0 forwards as a new feed; from=1 marks that.
        pick(0);
        Intent forward = next(NewActivity.class);
        assertEquals(1, forward.getIntExtra("from", 0));
        compose(NewActivity.class, forward, "请大家准时参加");
        // The forward is a third feed in c02 whose web link points back at fd2001.
        waitFor(server, () -> server.state.communities.get(1).feeds.size() == 3);
        State.Feed sent = underLock(server, () -> server.state.communities.get(1).feeds.get(2));
        assertEquals("请大家准时参加", sent.content);
        assertTrue(String.valueOf(sent.webs.get(0).get("url")).contains("feedID=fd2001"));

        menu(detail, panel, R.id.ll_instructions);
        // Instructions also open NewActivity, flagged by isInstructions.
        Intent instructions = next(NewActivity.class);
        assertTrue(instructions.getBooleanExtra("isInstructions", false));

        menu(detail, panel, R.id.ll_recommend);
        // Confirming the recommendation starts UploadService; Robolectric records the start, so
        // the test builds the service and runs its start command itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_pos).performClick();
        Intent recommend = shadowOf(app).getNextStartedService();
        Robolectric.buildService(UploadService.class, recommend).create().startCommand(0, 1);
        waitFor(() -> ShadowToast.showedToast(app.getString(R.string.recommend_success)));
        assertEquals(Arrays.asList("p1002"), underLock(server, () -> new ArrayList<>(stored("fd2001").recommenders)));

        menu(detail, panel, R.id.ll_delete);
        // Deleting asks for confirmation, then closes the screen once the server has removed the
        // feed.
        confirm(AlertDialog.BUTTON_POSITIVE);
        waitFor(detail::isFinishing);
        assertNull(underLock(server, () -> stored("fd2001")));
        controller.pause().stop().destroy();
        idle();
        // After a delete the closing report names only feed_delete.
        assertEquals(Arrays.asList("feed_delete"), reports.get(0).getSerializableExtra("type"));
    }

    @Test
    public void webFeedIsSharedToQqAndReportedAndTheMenuReportsAndReloads() throws Exception {
        // QQ must look installed for the panel to list it.
        install(app, "com.tencent.mobileqq");
        DetailActivity detail = open(fetch("fd2002")).get();
        WebView web = detail.findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        ((DefaultInJavaScript) shadowOf(web).getJavascriptInterface("injs")).getWebParam("{\"pageID\":\"fd2002\",\"pageType\":\"feed\",\"preview\":false}");
        assertEquals("fd2002", detail.getShareUtils().webParam.getPageID());

        Intent panel = openMenu(detail);
        // fd2002 is not the signed-in person's feed, so isMe is false.
        assertFalse(panel.getBooleanExtra("isMe", true));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, panel).setup().get();
        ViewGroup platforms = share.findViewById(R.id.platform_ll);
        // Finds the platform row whose label is QQ and taps it.
        for (int i = 0; i < platforms.getChildCount(); i++) {
            if ("QQ".equals(text(platforms.getChildAt(i).findViewById(R.id.adapter_shareitem_tv)))) {
                platforms.getChildAt(i).performClick();
            }
        }
        // Picking a platform returns result code 1; given to the detail screen, it records the
        // forward on the server and shows the share toast.
        assertEquals(1, shadowOf(share).getResultCode());
        shadowOf(detail).receiveResult(panel, 1, shadowOf(share).getResultIntent());
        waitFor(server, () -> !server.state.forwards.isEmpty());
        assertEquals("fd2002", underLock(server, () -> server.state.forwards.get(0).get("pageID")));
        assertEquals(app.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());

        menu(detail, panel, R.id.ll_tipoff);
        Intent tipoff = next(WebActivity.class);
        // A report opens WebActivity with category 14, the tip-off page and a TipoffParam naming
        // the feed.
        assertEquals(14, tipoff.getIntExtra("category", 0));
        assertEquals(Configuration.getWebUrl(app, R.string.url_gototipoff), tipoff.getStringExtra("web_url"));
        assertEquals("fd2002", ((TipoffParam) tipoff.getSerializableExtra("tipoff")).getTipoffedMsgID());
        WebActivity report = Robolectric.buildActivity(WebActivity.class, tipoff).setup().get();
        // The report page's URL carries the feed's ID and message type 1.
        String form = shadowOf(web(report.findViewById(R.id.webView))).getLastLoadedUrl();
        assertTrue(form.contains("tipoffedMsgID=fd2002") && form.contains("tipoffedMsgType=1"));
        // the form sends the report as the signed-in user, and the server keeps it
        read(form.replace("/tipoff?", "/tipoff/save?") + "&reason=other");
        assertEquals("p1002", underLock(server, () -> server.state.tipoffs.get(0).get("personID")));

        menu(detail, panel, R.id.ll_refresh);
        // Refresh reloads the feed's own page URL.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Error code -2 on the page shows the screen's error view; try again calls reload once.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", url);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.webErrorView).getVisibility());
        detail.findViewById(R.id.button_try_again).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void subCommunityStatusDecidesWhatCommentingDoes() throws Exception {
        // The feed is fetched as lisi before signing in as zhangsan in c01, then opened for sub
        // community c02.
        MFeed feed = fetch("fd2002");
        signIn("zhangsan", "zs123456", "p1001", "c01");
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent(app, DetailActivity.class)
                .putExtra("mFeed", feed).putExtra("subMainPageCompanyID", "c02")).setup().get();
        View comment = detail.findViewById(R.id.bottom_comment_text);

        // With no status kept, commenting shows a wait toast and fetches the status, which the
        // server gives as "1".
        DJCacheUtil.remove("sub_main_status");
        comment.performClick();
        assertEquals(app.getString(R.string.tips_network_waite), ShadowToast.getTextOfLatestToast());
        waitFor(() -> "1".equals(DJCacheUtil.read("sub_main_status")));

        // Status "0" lets the comment screen open, carrying the sub community in its preset menu.
        DJCacheUtil.keep("sub_main_status", "0");
        comment.performClick();
        assertEquals("c02", ((PresetMenu) next(CommentActivity.class).getSerializableExtra("presetMenu")).getSubMainPageCompanyID());

        // Status "2" shows an alert with the audit message.
        DJCacheUtil.keep("sub_main_status", "2");
        comment.performClick();
        assertEquals(app.getString(R.string.qrcode_by_audit), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Status "3" shows a dialog ending with the refusal reason and sets the kept status back
        // to "1".
        DJCacheUtil.keep("sub_main_status", "3");
        DJCacheUtil.keep("sub_main_refuse", "资料不全");
        comment.performClick();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertTrue(text(refused.findViewById(R.id.dialog_message)).endsWith("资料不全"));
        assertEquals("1", DJCacheUtil.read("sub_main_status"));
    }

    @Test
    public void theRangeListAddsPeopleAndReloadsAndTheHeadFollows() throws Exception {
        DetailActivity detail = open(fetch("fd2001")).get();
        ListView list = detail.findViewById(R.id.mulistview);
        // Child 2 of the head row shows the visible range.
        TextView range = (TextView) ((ViewGroup) row(list, 0)).getChildAt(2);
        assertEquals("可见范围：1人", text(range));
        range.performClick();
        Intent persons = next(PersonListActivity.class);
        // fd2001 is lisi's own feed, so the list opens with editing allowed and its bottom bar
        // showing.
        assertTrue(persons.getBooleanExtra("canEditRange", false));
        PersonListActivity people = Robolectric.buildActivity(PersonListActivity.class, persons).setup().get();
        assertEquals("人员 (1)", text(people.findViewById(R.id.topbar_title)));
        assertEquals(View.VISIBLE, people.findViewById(R.id.bottom_bar).getVisibility());

        people.findViewById(R.id.button_add).performClick();
        // The add button asks first; the negative button goes on to the person picker.
        confirm(AlertDialog.BUTTON_NEGATIVE);
        Intent add = forResult(people, AtOptionActivity.class);
        AtOptionActivity picker = Robolectric.buildActivity(AtOptionActivity.class, add).setup().get();
        ListView offered = picker.findViewById(R.id.feed_lv);
        // Two people offered plus one extra row; position 1 is 赵六.
        waitFor(() -> offered.getAdapter().getCount() == 2 + 1);
        assertEquals("赵六", offered.getAdapter().getItem(1));
        offered.performItemClick(null, 1, 0);
        picker.findViewById(R.id.topRightTV).performClick();
        waitFor(picker::isFinishing);
        // Confirming in the picker writes the new range to the server before the picker closes.
        assertEquals(Arrays.asList("p1003", "p1005"), underLock(server, () -> new ArrayList<>(stored("fd2001").range)));
        // The picker's result updates the person list's title and the head of the detail screen.
        shadowOf(people).receiveResult(add, android.app.Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
        assertEquals("人员 (2)", text(people.findViewById(R.id.topbar_title)));
        assertEquals("可见范围：2人", text((TextView) ((ViewGroup) row(list, 0)).getChildAt(2)));

        // pulled down, the list takes the server's range, keeps it with the feed and tells the detail screen
        underLock(server, () -> stored("fd2001").range.add("p1002"));
        ListView lv = people.findViewById(R.id.person_lv);
        // The pull must reload the server's range, now with p1002 added.
        pull(lv);
        waitFor(() -> "人员 (3)".equals(text(people.findViewById(R.id.topbar_title))));
        assertEquals("可见范围：3人", text((TextView) ((ViewGroup) row(list, 0)).getChildAt(2)));
        String kept = app.getSharedPreferences(FeedServiceImpl.STORE, Context.MODE_PRIVATE).getString("c02_fd2001", "");
        // The refreshed range, with the people's names, is kept with the feed in the feed
        // service's preferences.
        assertTrue(kept, kept.contains("赵六") && kept.contains("李四"));

        // a pull that fails ends its refresh, so the next pull asks again
        State state = server.state;
        server.stop();
        ShadowToast.reset();
        // A failed pull shows a toast; the next pull after the restart must still load, reaching 4
        // people.
        pull(lv);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        server = StubServer.start(18086);
        server.state = state;
        underLock(server, () -> stored("fd2001").range.add("p1004"));
        pull(lv);
        waitFor(() -> "人员 (4)".equals(text(people.findViewById(R.id.topbar_title))));
    }

    private static void pull(ListView lv) {
        long t = SystemClock.uptimeMillis();
        // A synthetic drag from y 10 to y 300 over 200 ms, down then move then up, is what the
        // list takes as a pull-down refresh.
        lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        lv.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 300, 0));
        lv.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 300, 0));
    }

    @Test
    public void aFeedWithoutPraiseOpensAndDeletingWithoutSignInIsRefused() throws Exception {
        // With praise off, the people row hides the praiser list.
        stored("fd2001").praisable = false;
        DetailActivity detail = open(fetch("fd2001")).get();
        ListView list = detail.findViewById(R.id.mulistview);
        assertEquals(View.GONE, row(list, 2).findViewById(R.id.praise_persons_ll).getVisibility());
        Intent panel = openMenu(detail);
        // Clearing the token signs out before delete is tapped.
        AccessTokenKeeper.clear();
        menu(detail, panel, R.id.ll_delete);
        // Signed out, delete shows the no-login toast and leaves the feed on the server.
        assertEquals(app.getString(R.string.prompt_nologin), latestToast());
        assertTrue(underLock(server, () -> stored("fd2001") != null));
    }
}
