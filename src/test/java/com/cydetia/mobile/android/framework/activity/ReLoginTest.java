/*
 * Drives the sign-in-again path against the stub server. It stores a stale token, a cached account
 * and a community, then lets a search screen's request be answered. It checks that the prompt
 * appears on the open screen with the cached user name. Tapping login must close the prompt and
 * replace the stored token. A first screen is finished while the server holds its answer, which
 * checks that a closing screen gets no prompt.
 */
package com.cydetia.mobile.android.framework.activity;

import static com.cydetia.view.TestKit.app;
import static com.cydetia.view.TestKit.calls;
import static com.cydetia.view.TestKit.server;
import static com.cydetia.view.TestKit.showing;
import static com.cydetia.view.TestKit.underLock;
import static com.cydetia.view.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.TextView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.framework.R;
import com.cydetia.stub.StubServer;
import com.cydetia.view.app.ui.GroupOnlineSearchActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.TestKit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A screen's request refused for a stale token (1003) asks the person to sign in again. */
@RunWith(RobolectricTestRunner.class)
public class ReLoginTest {

    @After
    public void drain() throws InterruptedException {
        TestKit.drain();
    }

    @Test
    public void staleTokenAsksToSignInAgainWithTheCachedAccount() throws Exception {
        StubServer server = server();
        AccessTokenKeeper.keep(JSONUtil.parseJSON("{\"access_token\":\"stale\",\"expires_in\":7200}", AccessToken.class));
        // The cached user name is what the prompt's user name field must show.
        CacheAppData.keep(app(), "Username", "zhangsan");
        CacheAppData.keep(app(), "Password", "zs123456");
        DJCacheUtil.keepCommunityID("c01");
        // the answer reaches a screen already closing (the server holds it till then): no prompt
        // there, and none is left pending
        underLock(server, () -> search().finish());
        // Waits until the first screen's search reached the server exactly once, then settles.
        // This way nothing from the first screen is mistaken for the second one's prompt.
        waitFor(() -> calls(server, "mobile/group/search").size() == 1);
        TestKit.settle();
        // A second screen sends the same search, and this time the answer arrives while it is
        // open.
        GroupOnlineSearchActivity screen = search();
        waitFor(() -> showing() != null && showing().findViewById(R.id.login) != null);
        Dialog dialog = showing();
        // the prompt belongs to the screen, whose window it needs
        assertSame(screen, ((ContextWrapper) dialog.getContext()).getBaseContext());
        assertEquals("zhangsan", ((TextView) dialog.findViewById(R.id.username)).getText().toString());

        dialog.findViewById(R.id.login).performClick();
        waitFor(() -> !dialog.isShowing());
        // Only checks that the token changed, since the new value comes from the server.
        assertNotEquals("stale", AccessTokenKeeper.read().getAccess_token());
    }

    private static GroupOnlineSearchActivity search() {
        // Each call builds and starts a new screen searching for 读书.
        return Robolectric.buildActivity(GroupOnlineSearchActivity.class,
                new Intent(app(), GroupOnlineSearchActivity.class).putExtra("searchKey", "读书")).setup().get();
    }
}
