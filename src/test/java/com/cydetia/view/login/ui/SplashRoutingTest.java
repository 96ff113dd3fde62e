/*
 * Each test builds SplashActivity from a chosen intent and cached state, then checks which screen
 * it starts and with which extras. setUp clears the portal notices and marks consent as given, so
 * routing is reached directly, except in the consent test, which clears the flag again. start
 * first forgets earlier started activities, so next and wasStarted refer to that start alone. The
 * remaining tests cover the first-run guide, the two-step ad, the agreement page dialog and the
 * intro video's swipe.
 */
package com.cydetia.view.login.ui;

import static com.cydetia.view.TestKit.app;
import static com.cydetia.view.TestKit.forgetStarted;
import static com.cydetia.view.TestKit.idle;
import static com.cydetia.view.TestKit.next;
import static com.cydetia.view.TestKit.server;
import static com.cydetia.view.TestKit.showing;
import static com.cydetia.view.TestKit.signIn;
import static com.cydetia.view.TestKit.tapText;
import static com.cydetia.view.TestKit.underLock;
import static com.cydetia.view.TestKit.waitFor;
import static com.cydetia.view.TestKit.wasStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.tools.file.FilePathUtil;
import com.cydetia.stub.AppRoutes;
import com.cydetia.stub.StubServer;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
import com.cydetia.view.contact.ui.MCommunityActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.WebDialog;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.wcy.R;
import com.cydetia.view.TestKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** Start-up routing, consent and intro, each from an intent to SplashActivity. */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutingTest {

    @After
    public void drain() throws InterruptedException {
        TestKit.drain();
    }

    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = server();
        // no portal notice in these starts (see AgreementsTest)
        AppRoutes.app(server).portal.agreements.clear();
        app = app();
        CacheAppData.getInstance(app).keepBoolean("IsAgreement", true);
    }

    /**
     * Tests that start twice call this each time, so the second start's checks ignore screens the
     * first start opened.
     */
    static SplashActivity start(Intent intent) {
        forgetStarted();
        return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
    }

    @Test
    public void tokenAndCommunityOpenMainWithPushExtras() throws Exception {
        signIn(server, "zhangsan", "c01", 0);
        // Push extras are forwarded one by one, and "appfrom" reaches the main screen as "from".
        start(new Intent(app, SplashActivity.class).putExtra("appfrom", 1).putExtra("notifyfeedid", "f9")
                .putExtra("notifycommunityid", "c01").putExtra("notifytype", "feed").putExtra("notifypID", "p1002"));
        Intent main = next(MainActivity.class);
        assertEquals("f9 c01 feed p1002 1", main.getStringExtra("notifyfeedid") + " " + main.getStringExtra("notifycommunityid")
                + " " + main.getStringExtra("notifytype") + " " + main.getStringExtra("notifypID") + " " + main.getIntExtra("from", 0));
        assertFalse(wasStarted(LoginActivity.class));
    }

    @Test
    public void tokenWithoutCommunitySignsInAgainWithCacheCleared() throws Exception {
        // A token with no community is not enough for the main screen: the start goes to sign-in
        // and clears both the token and the person id.
        signIn(server, "zhangsan", null, 0);
        start(null);
        next(LoginActivity.class);
        assertNull(DJCacheUtil.readToken());
        assertNull(DJCacheUtil.readPersonID());
    }

    @Test
    public void expiredAccessTokenIsRefreshedOnTheServer() throws Exception {
        // A token age of 3 * 3600 = 10800 seconds makes it expired. The start refreshes it, so the
        // server knows the new token and no longer knows the old one.
        signIn(server, "zhangsan", "c01", 3 * 3600);
        String old = AccessTokenKeeper.read().getAccess_token();
        start(null);
        next(MainActivity.class);
        // The refresh finishes after the main screen is started, so the test waits for the kept
        // token to change.
        waitFor(() -> !old.equals(AccessTokenKeeper.read().getAccess_token()));
        assertTrue(underLock(server, () -> server.state.tokens.containsKey(AccessTokenKeeper.read().getAccess_token())));
        assertFalse(underLock(server, () -> server.state.tokens.containsKey(old)));
    }

    @Test
    public void longUnusedSignInAsksToSignInAgainWithCachedName() throws Exception {
        // 31 days is 2,678,400 seconds. That is long enough to ask for a new sign-in, with the
        // cached name filled in and a toast explaining why.
        signIn(server, "zhangsan", "c01", 31L * 24 * 3600);
        start(null);
        assertEquals("zhangsan", next(LoginActivity.class).getStringExtra("username"));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.splash_login_long_time)));
        assertFalse(wasStarted(MainActivity.class));
    }

    @Test
    public void enterTypesTwoAndOne() throws Exception {
        // Enter type 2 opens the community list as a guest: "noLogin" is 1 and the person id
        // becomes "guest".
        CacheAppData.keepInt(app, "mobile.enter.type", 2);
        start(null);
        assertEquals(1, next(CommunityCategoryActivity.class).getIntExtra("noLogin", 0));
        assertEquals("guest", DJCacheUtil.readPersonID());

        // Enter type 1 goes straight to the main screen in the community from "enterCommunityID",
        // without signing in.
        CacheAppData.keepInt(app, "mobile.enter.type", 1);
        CacheAppData.keep(app, "enterCommunityID", "c02");
        start(null);
        next(MainActivity.class);
        assertEquals("c02", DJCacheUtil.readCommunityID());
        assertFalse(wasStarted(LoginActivity.class));
    }

    @Test
    public void deepLinkReplacesTheSignedInUser() throws Exception {
        signIn(server, "zhangsan", "c01", 0);
        // The link's query values become sign-in extras, with "from" set to 3, and the current
        // token is dropped.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("cydetia://wcy/login?Username=lisi&Password=ls123456&communityID=c02&communityName=Second")));
        Intent login = next(LoginActivity.class);
        assertEquals("lisi ls123456 c02 Second 3", login.getStringExtra("username") + " " + login.getStringExtra("password") + " "
                + login.getStringExtra("communityID") + " " + login.getStringExtra("communityName") + " " + login.getIntExtra("from", 0));
        assertNull(DJCacheUtil.readToken());
    }

    @Test
    public void sharedTextAndImagesAreCarriedOn() throws Exception {
        signIn(server, "zhangsan", "c01", 0);
        // Shared text goes to MCommunityActivity with "from" set to 2 while signed in.
        start(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "hello"));
        Intent share = next(MCommunityActivity.class);
        assertEquals("hello", share.getStringExtra("shareContent"));
        assertEquals(2, share.getIntExtra("from", 0));

        // After the cache is cleared, shared images go to sign-in instead, carried in
        // "shareImage".
        DJCacheUtil.clear(DJCacheUtil.ClearType.ClearTypeAll);
        ArrayList<Uri> images = new ArrayList<>(Arrays.asList(Uri.parse("content://media/1"), Uri.parse("content://media/2")));
        start(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/png").putParcelableArrayListExtra(Intent.EXTRA_STREAM, images));
        assertEquals(images, next(LoginActivity.class).getParcelableArrayListExtra("shareImage"));
    }

    @Test
    public void consentListsTheSyncedAgreementsAndRefusalExits() throws Exception {
        CacheAppData.getInstance(app).keepBoolean("IsAgreement", false);
        // The title is set on the server, so seeing it in the dialog shows the consent text was
        // synced before it was shown.
        server.state.basic.protocolTitle = "请先阅读";
        SplashActivity splash = start(null);
        waitFor(() -> showing() != null);
        Dialog consent = showing();
        assertEquals("请先阅读", ((TextView) consent.findViewById(R.id.dialog_title)).getText().toString());
        TextView message = consent.findViewById(R.id.dialog_message);
        assertTrue(message.getText().toString().contains("《WCY用户服务协议》、《WCY隐私政策》"));
        // Tapping the privacy-policy link inside the message opens a web page for agreement ag02.
        tapText(message, "《WCY隐私政策》");
        Intent page = next(WebActivity.class);
        assertEquals("隐私政策", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("web_url").contains("id=ag02"));

        // Refusing closes the splash. Two idle seconds confirm that no sign-in follows later.
        consent.findViewById(R.id.button_neg).performClick();
        assertTrue(splash.isFinishing());
        idle(2);
        assertFalse(wasStarted(LoginActivity.class));
    }

    @Test
    public void agreementPageDialogAgreesOrExits() {
        // this build sets no agreement_url, so the start-up lists the agreements instead; the page dialog itself:
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        boolean[] agreed = new boolean[1];
        // The positive button runs the callback and dismisses only the dialog.
        WebDialog dialog = new WebDialog(main, () -> agreed[0] = true);
        dialog.show();
        dialog.findViewById(R.id.button_pos).performClick();
        assertTrue(agreed[0] && !dialog.isShowing() && !main.isFinishing());
        dialog = new WebDialog(main, () -> agreed[0] = false);
        dialog.show();
        dialog.findViewById(R.id.button_neg).performClick();
        // agreed[0] is still true, so the negative button did not run the second callback. It only
        // finishes the activity.
        assertTrue(agreed[0] && main.isFinishing());
    }

    @Test
    public void firstRunShowsTheGuideOnce() throws Exception {
        start(null);
        // The guide is started with two images. The next start skips it, which shows it runs once.
        assertEquals(2, next(IntroActivity.class).getStringArrayExtra("image").length);
        start(null);
        next(LoginActivity.class);
        assertFalse(wasStarted(IntroActivity.class));
    }

    @Test
    public void currentAdIsDownloadedThenShownAtTheNextStart() throws Exception {
        AppRoutes.Ad ad = new AppRoutes.Ad();
        ad.adImageUrl = app.getString(R.string.server_host) + "file/loadCustomizationPic.img?cID=c01";
        AppRoutes.app(server).ads.add(ad);
        start(null);
        // The first start only downloads the current ad image into the open folder. The second
        // start finds the file and shows the ad.
        waitFor(new File(FilePathUtil.getOpenFolder() + "/ad/" + app.getPackageName() + ".adImage.png")::exists);
        assertFalse(wasStarted(AdShowActivity.class));
        start(null);
        next(AdShowActivity.class);
    }

    @Test
    public void introVideoOffersNextAfterItsTiming() {
        IntroVideoActivity video = Robolectric.buildActivity(IntroVideoActivity.class).setup().get();
        View next = video.findViewById(R.id.intro_next);
        // Preparing the video starts the timer for the next button. A swipe before the timer ends
        // neither shows the button nor closes the screen.
        shadowOf((VideoView) video.findViewById(R.id.videoview)).getOnPreparedListener().onPrepared(new MediaPlayer());
        swipeLeft(video.findViewById(R.id.rl_whole));
        assertEquals(View.GONE, next.getVisibility());
        assertFalse(video.isFinishing());
        // After three seconds the button shows, and a swipe closes the screen.
        idle(3);
        assertEquals(View.VISIBLE, next.getVisibility());
        swipeLeft(video.findViewById(R.id.rl_whole));
        assertTrue(video.isFinishing());
        // SimHeiTextView's font is an asset of the app
        assertNotNull(new SimHeiTextView(video).getTypeface());
    }

    /**
     * A left swipe of 400 px: down at x 800, up at x 400, at the same height, 100 ms apart.
     */
    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 800, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 400, 300, 0));
    }
}
