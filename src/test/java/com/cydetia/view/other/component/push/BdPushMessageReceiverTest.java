/*
 * Tests BdPushMessageReceiver in Robolectric by playing the broadcasts of the Baidu push SDK:
 * push() builds an intent with PushMessageReceiver.ACTION and a "method" extra and delivers it to
 * the app. Results are read from the stub server's push device table and its recorded calls to the
 * device-add route, the shadow NotificationManager, broadcast intents and started activities.
 * Registration is followed through sign-in and logout and through a retry schedule that the test
 * drives with idle(n). A message is followed from its notification through the splash and main
 * screens to the feed it opens.
 */
package com.cydetia.view.other.component.push;

import static com.cydetia.view.TestKit.app;
import static com.cydetia.view.TestKit.calls;
import static com.cydetia.view.TestKit.idle;
import static com.cydetia.view.TestKit.next;
import static com.cydetia.view.TestKit.server;
import static com.cydetia.view.TestKit.signIn;
import static com.cydetia.view.TestKit.underLock;
import static com.cydetia.view.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.stub.AppRoutes;
import com.cydetia.stub.State;
import com.cydetia.stub.StubServer;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.login.ui.SplashActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.TestKit;
import com.cydetia.view.wcy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNotification;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Push: the push SDK's bind, message and click broadcasts to the app's receiver, to their results. */
@RunWith(RobolectricTestRunner.class)
public class BdPushMessageReceiverTest {

    /**
     * Runs TestKit's drain after every test, before the next test's setup.
     */
    @After
    public void drain() throws InterruptedException {
        TestKit.drain();
    }

    /**
     * Route of the device registration call, counted through calls(server, ADD) to see how many
     * attempts reached the server.
     */
    private static final String ADD = "mobile/push/device/add";
    /**
     * A feed push for c02 by p1003. title, description and context become the notification's
     * title, text and big text, and sID, sType and pID travel with the tap.
     */
    private static final String FEED_MESSAGE = "{\"sID\":\"fd2001\",\"cID\":\"c02\",\"sType\":\"feed\",\"pID\":\"p1003\","
            + "\"title\":\"例会\",\"description\":\"周五例会\",\"context\":\"周五下午三点在三楼开会\"}";

    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = server();
        app = app();
    }

    /**
     * Copies the device keys inside the lock, so the caller can read the set after the lock is
     * released; a person with no devices gives an empty set.
     */
    private Set<String> devices(String personID) {
        return underLock(server, () -> new HashSet<>(AppRoutes.app(server).pushDevices.getOrDefault(personID, Collections.emptyMap()).keySet()));
    }

    /** The SDK's broadcast of this method (extras as name, value pairs), delivered. */
    private void push(String method, String... extras) {
        // setPackage keeps the broadcast to this app's own receivers.
        Intent intent = new Intent(PushMessageReceiver.ACTION).setPackage(app.getPackageName()).putExtra("method", method);
        // Extras come as name, value pairs, so their count must be even; ("title", "例会") becomes
        // the extra title = "例会".
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(intent);
        // Running the looper after sendBroadcast lets onReceive finish before the caller asserts.
        idle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void startBindsAndRegistersTheDeviceForThePerson_logoutRemovesIt() throws Exception {
        signIn();
        ((GlobalApplication) app).initThirdParty();
        // Binding runs after initThirdParty, and PUSH_USER_TOKEN appearing in the cache marks its
        // end.
        waitFor(() -> DJCacheUtil.read("PUSH_USER_TOKEN") != null);
        String userID = PushCacheManager.getInstance(app).getBDUserID();
        assertEquals(userID, DJCacheUtil.read("PUSH_USER_TOKEN"));
        // The device is stored under the person as push user ID to channel ID, so both IDs from
        // PushCacheManager must match the server's entry.
        assertEquals(Collections.singleton(userID), devices("p1001"));
        assertEquals(PushCacheManager.getInstance(app).getBDChannelID(), underLock(server, () -> AppRoutes.app(server).pushDevices.get("p1001").get(userID)));

        NormalUtils.doLogout(app, (GlobalApplication) app, true);
        // Logout removes the device on the server in the background, so the test waits for the
        // table to empty.
        waitFor(() -> devices("p1001").isEmpty());
        // the next person's bind registers again
        assertNull(DJCacheUtil.read("PUSH_USER_TOKEN"));
    }

    @Test
    public void registrationRetriesEveryMinuteUntilSignedInAndAccepted() throws Exception {
        // Push starts before anyone is signed in. The zero count after 59 shows that this first
        // attempt sent no registration call.
        MPushMessageUtil.initPush(app);
        idle();
        signIn();
        // Moving every token's expiry back by 7200_000 ms (two hours) makes the coming sign-in
        // expired, so the server refuses the first registration.
        underLock(server, () -> {
            for (State.Token t : server.state.tokens.values()) {
                t.expiresAt -= 7200_000;
            }
        });
        idle(59);
        // The short sleep gives any background request time to reach the server, so the zero count
        // is not read too early.
        Thread.sleep(200);
        assertEquals(0, calls(server, ADD).size());
        // The last unit completes the minute, and exactly one registration call then arrives and
        // is refused.
        idle(1);
        // signed in now, but the server refuses the expired sign-in: again a minute later
        waitFor(() -> calls(server, ADD).size() == 1);
        underLock(server, () -> {
            for (State.Token t : server.state.tokens.values()) {
                t.expiresAt += 7200_000;
            }
        });
        // Advances up to ten further minutes, 61 at a time, and stops as soon as the device shows
        // up on the server.
        for (int i = 0; i < 10 && devices("p1001").isEmpty(); i++) {
            idle(61);
            Thread.sleep(300);
        }
        waitFor(() -> !devices("p1001").isEmpty());
        // Two calls in all, the refused one and the accepted one, so each minute produced at most
        // one attempt.
        assertEquals(2, calls(server, ADD).size());
    }

    @Test
    public void messageNotifiesByTheSwitches_andItsTapOpensTheFeed() throws Exception {
        // Signs in as p1002, and the cached community c02 matches the message's cID.
        signIn("lisi", "ls123456", "p1002");
        DJCacheUtil.keepCommunityID("c02");
        // SoundMode 0 for this person is the switch asserted below: vibration on, no sound, on
        // both the notification and its channel.
        CacheAppData.keepInt(app, "p1002_SoundMode", 0);
        push("message", "message", FEED_MESSAGE);
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        ShadowNotification shown = shadowOf(notification);
        assertEquals("例会 周五例会 周五下午三点在三楼开会", shown.getContentTitle() + " " + shown.getContentText() + " " + shown.getBigText());
        // Masking keeps only the sound and vibrate bits, so a result equal to DEFAULT_VIBRATE
        // means vibrate set and sound clear.
        assertEquals(Notification.DEFAULT_VIBRATE, notification.defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));
        NotificationChannel channel = app.getSystemService(NotificationManager.class).getNotificationChannel(notification.getChannelId());
        assertNull(channel.getSound());
        assertTrue(channel.shouldVibrate());
        // Picks the last launcher shortcut broadcast (reduce keeps b); get() fails the test if
        // none was sent.
        Intent badge = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).reduce((a, b) -> b).get();
        assertNotNull(badge.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(1, tap.getIntExtra("appfrom", 0));
        // Empties the server's agreements and marks the agreement accepted on the device, so the
        // splash screen goes on to MainActivity.
        AppRoutes.app(server).portal.agreements.clear();
        CacheAppData.getInstance(app).keepBoolean("IsAgreement", true);
        Robolectric.buildActivity(SplashActivity.class, tap).setup();
        Intent main = next(MainActivity.class);
        // The main screen gets the message's sType and pID as notifytype and notifypID, and from
        // them it opens the feed's DetailActivity.
        assertEquals("feed p1003", main.getStringExtra("notifytype") + " " + main.getStringExtra("notifypID"));
        Robolectric.buildActivity(MainActivity.class, main).setup();
        Intent open = next(DetailActivity.class);
        assertEquals("fd2001", open.getStringExtra("feedID"));
        // 李四's own feed: once fetched, its menu offers delete
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        // The menu depends on the fetched feed, so the click waits for the mobile/feed/get call
        // and the drain.
        waitFor(() -> !calls(server, "mobile/feed/get").isEmpty());
        TestKit.drain();
        detail.findViewById(R.id.topRightTV).performClick();
        assertTrue(shadowOf(detail).getNextStartedActivityForResult().intent.getBooleanExtra("isMe", false));
    }

    @Test
    public void noNotificationWhileAScreenIsShown() {
        // With MainActivity resumed the message makes no notification; after pause and stop the
        // same message makes one.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        push("message", "message", FEED_MESSAGE);
        assertEquals(0, notifications().size());
        main.pause().stop();
        push("message", "message", FEED_MESSAGE);
        assertEquals(1, notifications().size());
    }

    @Test
    public void clickedNotificationOpensTheStartWithItsText() {
        // A clicked-notification broadcast starts SplashActivity from the app context and passes
        // title and description as notification_title and notification_content.
        push("notification_clicked", "title", "例会", "description", "周五例会");
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("例会 周五例会", start.getStringExtra("notification_title") + " " + start.getStringExtra("notification_content"));
    }
}
