/*
 * Robolectric tests that send the system's connectivity-change broadcast and check how the IM
 * client connects afterwards. Each test gets the stub server and the app, runs initThirdParty so
 * the app reacts to network changes, and logs out any IM session. networkChanged broadcasts
 * CONNECTIVITY_ACTION and idles the main looper so the receiver's work runs. Tests then compare
 * the connected user id with the cached token and count requests to the token endpoints. Together
 * they show that a token is fetched once and then reused, that an expired token is refreshed, and
 * that nothing is fetched while signed out or offline.
 */
package com.cydetia.view.other.receiver;

import static com.cydetia.view.TestKit.app;
import static com.cydetia.view.TestKit.calls;
import static com.cydetia.view.TestKit.idle;
import static com.cydetia.view.TestKit.server;
import static com.cydetia.view.TestKit.signIn;
import static com.cydetia.view.TestKit.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.cydetia.stub.StubServer;
import com.cydetia.view.im.util.ConnectRongUtils;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.TestKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/** The IM connection, (re)made when the network comes back. */
@RunWith(RobolectricTestRunner.class)
public class NetChangeReceiverTest {

    /**
     * Runs after every test and leaves the cleanup to TestKit.drain, which may block and can be
     * interrupted.
     */
    @After
    public void drain() throws InterruptedException {
        TestKit.drain();
    }

    private StubServer server;
    private Application app;

    @Before
    public void start() {
        server = server();
        app = app();
        // the start-up's step after the consent, which follows the network for the IM
        ((GlobalApplication) app).initThirdParty();
        // Starting logged out keeps connectedUser() null, so the waitFor calls below only pass
        // once a new connection is made.
        RongIM.getInstance().logout();
    }

    private void networkChanged() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling runs whatever the receiver queued on the main looper before the caller asserts.
        idle();
    }

    /**
     * Null when no IM session is open; the offline test asserts exactly that.
     */
    private static String connectedUser() {
        return RongIMClient.getInstance().getCurrentUserId();
    }

    private static String cachedToken() {
        // The tests expect the connected user id to equal this cached token, so it shows which
        // token the connection used.
        return DJCacheUtil.read("p1001_RongIMtoken");
    }

    @Test
    public void networkBackFetchesATokenOnceThenConnectsWithTheCachedOne() throws Exception {
        signIn();
        networkChanged();
        waitFor(() -> connectedUser() != null);
        assertEquals(cachedToken(), connectedUser());
        assertEquals("cs01", ConnectRongUtils.getCustomerServiceID());
        // One token request so far; the second half checks that reconnecting does not add another.
        assertEquals(1, calls(server, "mobile/im/token").size());

        RongIM.getInstance().logout();
        // No waitFor here: the reconnect with the cached token finishes within the broadcast's
        // idle, and the request count stays at 1.
        networkChanged();
        assertEquals(cachedToken(), connectedUser());
        assertEquals(1, calls(server, "mobile/im/token").size());
    }

    @Test
    public void anExpiredTokenIsDroppedAndARefreshedOneConnects() throws Exception {
        signIn();
        networkChanged();
        waitFor(() -> connectedUser() != null);
        String expired = cachedToken();

        // Marks the cached token as expired in the client, so the next connect attempt fails and
        // the app has to call the refresh endpoint once and cache the token it returns.
        RongIMClient.expireToken(expired);
        networkChanged();
        waitFor(() -> connectedUser() != null);
        assertNotEquals(expired, cachedToken());
        assertEquals(cachedToken(), connectedUser());
        assertEquals(1, calls(server, "mobile/im/token/refresh").size());
    }

    @Test
    public void nothingIsFetchedSignedOutOrOffline() throws Exception {
        // The first broadcast comes before sign-in, so there is no user to fetch a token for.
        networkChanged();
        signIn();
        // Clearing the active network info makes the device look offline for the second broadcast.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        networkChanged();
        // The sleep followed by idle gives any background request time to reach the stub before
        // asserting that none was made.
        Thread.sleep(300);
        idle();
        assertEquals(0, calls(server, "mobile/im/token").size());
        assertNull(connectedUser());
    }
}
