package com.cydetia.view.im.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Looper;

import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.stub.StubServer;
import com.cydetia.view.other.cache.DJCacheUtil;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** Shared steps of the settings, IM and customer-service tests. */
public final class SettingsKit {

    /** The stand-in server, reset to its seed. */
    public static StubServer server() {
        StubServer server = StubServer.start(18086);
        server.reset();
        return server;
    }

    /** Signs in as the sign-in screen does and enters community c01. */
    public static void signIn(String user, String password, String personID) throws Exception {
        final AccessToken[] token = new AccessToken[1];
        BaseServiceFactory.getOauthService(RuntimeEnvironment.getApplication()).oauth(user, password,
                new DataCallbackHandler<Void, Void, AccessToken>() {
                    @Override
                    public void onSuccess(AccessToken result) {
                        token[0] = result;
                    }
                });
        waitFor(() -> token[0] != null);
        AccessTokenKeeper.keep(token[0]);
        DJCacheUtil.keepPersonID(RuntimeEnvironment.getApplication(), personID);
        DJCacheUtil.keepCommunityID("c01");
    }

    public static void signIn() throws Exception {
        signIn("zhangsan", "zs123456", "p1001");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** The resources of another build: these string resources replaced. */
    @SuppressWarnings("deprecation")
    public static Resources variant(Resources base, Map<Integer, String> strings) {
        return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return strings.containsKey(id) ? strings.get(id) : super.getString(id);
            }
        };
    }

    /** A context of another build (see variant). */
    public static Context variant(Context base, Map<Integer, String> strings) {
        Resources resources = variant(base.getResources(), strings);
        return new ContextWrapper(base) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }
}
