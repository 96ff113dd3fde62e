package com.cydetia.view;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.handler.AsyncTask;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.stub.State;
import com.cydetia.stub.StubServer;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.share.IShareListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

/** The steps the tests share: the stand-in server, signing in, waiting, dialogs and started screens. */
public final class TestKit {

    private TestKit() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The stand-in server, reset to its seed. The app's loading dialogs and the re-login dialog's
     * flag live in static fields, which outlive a test in the sandbox: they are reset, so no test
     * meets another's dialog.
     */
    public static StubServer server() {
        try {
            for (Field f : ProgressLoading.class.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) && f.getType() == ProgressLoading.class) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
            Field reLoginShowing = BaseActivity.class.getDeclaredField("isShowing");
            reLoginShowing.setAccessible(true);
            reLoginShowing.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        StubServer server = StubServer.start(18086);
        server.reset();
        return server;
    }

    /** The calls of the server to that path, in order. */
    public static List<StubServer.Call> calls(StubServer server, String path) {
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

    /** Signs in as the sign-in screen does and enters the community; the token. */
    public static AccessToken signIn(String user, String password, String personID, String communityID) throws Exception {
        AccessToken token = result(h -> BaseServiceFactory.getOauthService(app()).oauth(user, password, h));
        AccessTokenKeeper.keep(token);
        DJCacheUtil.keepPersonID(app(), personID);
        DJCacheUtil.keepCommunityID(communityID);
        return token;
    }

    public static AccessToken signIn(String user, String password, String personID) throws Exception {
        return signIn(user, password, personID, "c01");
    }

    /** 张三 (p1001) in community c01. */
    public static AccessToken signIn() throws Exception {
        return signIn("zhangsan", "zs123456", "p1001");
    }

    /** Signs in as the sign-in screen does, the token kept ageSeconds ago (on both sides). */
    public static void signIn(StubServer server, String username, String communityID, long ageSeconds) throws Exception {
        State.Account account = server.state.accountByName(username);
        AccessToken token = result(h -> BaseServiceFactory.getOauthService(app()).oauth(username, account.password, h));
        underLock(server, () -> {
            for (State.Token t : server.state.tokens.values()) {
                t.expiresAt -= ageSeconds * 1000;
                t.refreshExpiresAt -= ageSeconds * 1000;
            }
        });
        token.setKeepTime(System.currentTimeMillis() - ageSeconds * 1000);
        AccessTokenKeeper.keep(token);
        DJCacheUtil.keepPersonID(app(), account.personID);
        DJCacheUtil.keepCommunityID(communityID);
        CacheAppData.keep(app(), "Username", username);
    }

    /** What a service call hands its callback, waited for. */
    @SuppressWarnings("unchecked")
    public static <T> T result(Consumer<DataCallbackHandler<Void, Void, T>> call) throws InterruptedException {
        Object[] result = new Object[1];
        call.accept(new DataCallbackHandler<Void, Void, T>() {
            @Override
            public void onSuccess(T t) {
                result[0] = t;
            }
        });
        waitFor(() -> result[0] != null);
        return (T) result[0];
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper's clock on by seconds. */
    public static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Waits for the server's answers (up to 10 s); the looper's clock goes on, so delayed posts and
     * layout passes run too.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** As waitFor, the condition read under the server's lock (see underLock). */
    public static void waitFor(StubServer server, BooleanSupplier condition) throws InterruptedException {
        waitFor(() -> underLock(server, condition::getAsBoolean));
    }

    /**
     * What read gives, read under the lock that the server holds while it answers a call, so that no
     * call changes its state meanwhile; a list is to be copied inside.
     */
    public static <T> T underLock(StubServer server, Supplier<T> read) {
        synchronized (server) {
            return read.get();
        }
    }

    /** Changes the server's state under its lock. */
    public static void underLock(StubServer server, Runnable change) {
        synchronized (server) {
            change.run();
        }
    }

    /**
     * Waits until the framework's tasks have all handed their results to the main looper and it has
     * run them, so nothing of one test runs inside the next.
     */
    public static void drain() throws InterruptedException {
        waitFor(() -> AsyncTask.running() == 0);
        idle();
    }

    /** Lets a quarter second pass for the server and the looper, for checks that nothing comes. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The dialog showing now; null: none. */
    public static Dialog showing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Taps a button of the alert dialog on top (its listener runs from the main looper). */
    public static void confirm(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Taps the clickable span of the view over that text. */
    public static void tapText(TextView view, String text) {
        Spanned spanned = (Spanned) view.getText();
        int at = spanned.toString().indexOf(text);
        spanned.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(view);
    }

    // The screens started so far in this test's app and not yet taken.
    private static final List<Intent> STARTED = new ArrayList<>();
    private static Application startedIn;

    /** Whether the screen was started and not yet taken. */
    public static boolean wasStarted(Class<?> screen) {
        return wasStarted(screen.getName(), false);
    }

    /** The screen's last start, waited for; the starts up to it are taken. */
    public static Intent next(Class<?> screen) throws InterruptedException {
        return next(screen.getName(), false);
    }

    /** As next(Class), for the start whose class, or (an implicit intent) data, begins with prefix. */
    public static Intent next(String prefix) throws InterruptedException {
        return next(prefix, true);
    }

    /** Forgets the starts not yet taken. */
    public static void forgetStarted() {
        STARTED.clear();
    }

    private static Intent next(String name, boolean prefix) throws InterruptedException {
        waitFor(() -> wasStarted(name, prefix));
        Intent found = STARTED.stream().filter(i -> is(i, name, prefix)).reduce((a, b) -> b).get();
        STARTED.subList(0, STARTED.indexOf(found) + 1).clear();
        return found;
    }

    private static boolean wasStarted(String name, boolean prefix) {
        if (startedIn != app()) {
            startedIn = app();
            STARTED.clear();
        }
        Intent next;
        while ((next = shadowOf(startedIn).getNextStartedActivity()) != null) {
            STARTED.add(next);
        }
        return STARTED.stream().anyMatch(i -> is(i, name, prefix));
    }

    private static boolean is(Intent intent, String name, boolean prefix) {
        String started = String.valueOf(intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getData());
        return prefix ? started.startsWith(name) : started.equals(name);
    }

    /** The platform web view inside the X5 stand-in view. */
    public static WebView web(View x5) {
        return (WebView) ((ViewGroup) x5).getChildAt(0);
    }

    /** The body of a page of the server. */
    public static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Installs a package of that name on the device. */
    public static void install(Context context, String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    /** FileProvider keeps the roots it found in a static cache; each test has its own files folder. */
    public static void clearFileProviderRoots() throws Exception {
        Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** A share listener that writes what it hears to heard. */
    public static IShareListener heardBy(List<String> heard) {
        return new IShareListener() {
            public void onSuccess() { heard.add("success"); }
            public void onSuccess(boolean showTips) { heard.add("success:" + showTips); }
            public void onFail(String reason) { heard.add("fail:" + reason); }
            public void onCancle() { heard.add("cancel"); }
        };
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
