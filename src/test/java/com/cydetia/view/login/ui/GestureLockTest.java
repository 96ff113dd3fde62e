/*
 * Drives the gesture-lock screens the way a finger would, against the app's server routes. draw
 * turns cell indices into touch events on a LockPatternView. The set-up tests check the prompts
 * after each drawing and the pattern the server stores, written as the cell digits in order. The
 * unlock tests seed a stored pattern with locked(), then check that the server judges each
 * attempt, the countdown of remaining tries, the sign-in screen after the fifth miss, and the
 * forgot, other-account and double-back exits.
 */
package com.cydetia.view.login.ui;

import static com.cydetia.view.TestKit.app;
import static com.cydetia.view.TestKit.calls;
import static com.cydetia.view.TestKit.idle;
import static com.cydetia.view.TestKit.next;
import static com.cydetia.view.TestKit.server;
import static com.cydetia.view.TestKit.settle;
import static com.cydetia.view.TestKit.showing;
import static com.cydetia.view.TestKit.signIn;
import static com.cydetia.view.TestKit.underLock;
import static com.cydetia.view.TestKit.waitFor;
import static com.cydetia.view.TestKit.wasStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.stub.AppRoutes;
import com.cydetia.stub.StubServer;
import com.cydetia.view.login.view.LockPatternView;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.setting.ui.LockSetupActivity;
import com.cydetia.view.wcy.R;
import com.cydetia.view.TestKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;

import javax.imageio.ImageIO;

/** Setting the gesture up after a new version, and unlocking with it, drawn on the pattern view. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

    @After
    public void drain() throws InterruptedException {
        TestKit.drain();
    }

    /**
     * The server is created fresh in setUp, and the tests read and seed its gesture map through
     * AppRoutes.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = server();
        AppRoutes.app(server).portal.agreements.clear();
        app = app();
        CacheAppData.getInstance(app).keepBoolean("IsAgreement", true);
        // Each test starts signed in as account p1001 in community c01, with a token age of zero.
        signIn(server, "zhangsan", "c01", 0);
    }

    /** Drags a finger over the cells (row * 3 + column) of the view, as a user draws. */
    static void draw(LockPatternView view, int... cells) {
        // A view that has not been laid out would put every cell at (0, 0), so the test fails
        // early instead.
        assertTrue(view.getWidth() > 0);
        // The smaller side is used so the cells stay square. For a 300 by 600 view, size is 100.
        float size = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        float x = 0, y = 0;
        for (int i = 0; i < cells.length; i++) {
            // Column is index % 3 and row is index / 3, taken to the cell centre. Cell 5 with size
            // 100 gives x = 250 and y = 150.
            x = size * (cells[i] % 3 + 0.5f);
            y = size * (cells[i] / 3 + 0.5f);
            // The first cell is the finger going down and the others are moves. Each event is one
            // millisecond after the last, so the view sees one ordered gesture.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The lift is sent at the last cell's point, which ends the pattern there.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + cells.length, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void newVersionSetsTheGestureUpThenStartsUp() throws Exception {
        // An older cached version routes the start to gesture set-up instead of straight to the
        // main screen.
        CacheAppData.keep(app, "appVersion", "0.9");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent toSetup = next(LockSetupActivity.class);
        assertTrue(toSetup.getBooleanExtra("isLogin", false) && toSetup.getBooleanExtra("isNewApp", false));

        LockSetupActivity setup = Robolectric.buildActivity(LockSetupActivity.class, toSetup).setup().get();
        LockPatternView pattern = setup.findViewById(R.id.setup_pattern);
        draw(pattern, 0, 1, 2, 5);
        assertEquals(app.getString(R.string.draw_unlock_pattern_again), text(setup, R.id.tv_prompt));
        // The first drawing only records the pattern, and the prompt asks for it again. The
        // second, matching drawing saves it and finishes the screen.
        draw(pattern, 0, 1, 2, 5);
        waitFor(setup::isFinishing);
        // The server keeps the pattern as the cell digits in drawing order, so 0, 1, 2, 5 becomes
        // "0125".
        assertEquals("0125", underLock(server, () -> AppRoutes.app(server).gestures.get("p1001")));
        assertTrue(CacheAppData.readBoolean(app, "p1001_lock_key", false));
        assertEquals(1, CacheAppData.readInt(app, "p1001_lockPattern", 0));

        // The main screen waits for the set-up result. Robolectric does not pass results between
        // activities built separately, so the next line hands it to the splash by hand.
        assertFalse(wasStarted(MainActivity.class));
        shadowOf(splash).receiveResult(toSetup, shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
        next(MainActivity.class);
        // the guide and the ad belong to the start, not again to the setup's return
        settle();
        // One ad request in total shows that returning from set-up did not run the start-up steps
        // a second time.
        assertEquals(1, calls(server, "mobile/ad/current").size());
    }

    @Test
    public void shortOrDifferentPatternsArePromptedAndResetStartsOver() throws Exception {
        LockSetupActivity setup = Robolectric.buildActivity(LockSetupActivity.class).setup().get();
        LockPatternView pattern = setup.findViewById(R.id.setup_pattern);
        TextView prompt = setup.findViewById(R.id.tv_prompt);
        // Three cells are rejected as too short, while the four-cell drawings below are accepted.
        draw(pattern, 0, 1, 2);
        assertEquals(app.getString(R.string.lockpattern_recording_incorrect_too_short), prompt.getText().toString());
        assertNotNull(prompt.getAnimation());
        // After a second, the error prompt goes back to the plain instruction.
        idle(1);
        assertEquals(app.getString(R.string.draw_unlock_pattern), prompt.getText().toString());

        draw(pattern, 0, 1, 2, 5);
        // A different second drawing is refused, and nothing is saved.
        draw(pattern, 0, 3, 6, 7);
        assertEquals(app.getString(R.string.twice_patterns_different), prompt.getText().toString());
        idle(1);
        // Without the isLogin extra, the top-right button resets the recording, so the next two
        // drawings make a new pattern.
        setup.findViewById(R.id.topRightTV).performClick();
        assertEquals(app.getString(R.string.draw_unlock_pattern), prompt.getText().toString());
        draw(pattern, 0, 3, 6, 7);
        draw(pattern, 0, 3, 6, 7);
        waitFor(setup::isFinishing);
        assertEquals("0367", underLock(server, () -> AppRoutes.app(server).gestures.get("p1001")));
    }

    /**
     * The server holds "0125" for p1001, the local flags mark the gesture as on, and a cached name
     * is what the lock screen shows.
     */
    private LockActivity locked() {
        AppRoutes.app(server).gestures.put("p1001", "0125");
        CacheAppData.keepBoolean(app, "p1001_lock_key", true);
        CacheAppData.keepInt(app, "p1001_lockPattern", 1);
        DJCacheUtil.keep("personName", "张三");
        return Robolectric.buildActivity(LockActivity.class).setup().get();
    }

    @Test
    public void unlockIsCheckedOnTheServer() throws Exception {
        LockActivity lock = locked();
        assertEquals("张三", text(lock, R.id.tv_name));
        // The avatar URL must return a readable image from the server.
        assertNotNull(ImageIO.read(new URL(UrlUtil.getPersonAvatarUrl("p1001", "2"))));
        LockPatternView pattern = lock.findViewById(R.id.lock_pattern);
        draw(pattern, 0, 3, 6, 7);
        // The attempt is judged on the server, so the test waits for the reply, which leaves 4
        // tries.
        waitFor(() -> text(lock, R.id.tv_prompt).equals(app.getString(R.string.lockpattern_error, "4")));
        assertFalse(lock.isFinishing());
        idle(1);
        draw(pattern, 0, 1, 2, 5);
        waitFor(lock::isFinishing);
    }

    /**
     * The first miss leaves 4 tries, the loop's three misses leave 3, 2 and 1, and the fifth miss
     * asks for a new sign-in, five misses in all.
     */
    @Test
    public void fiveWrongPatternsSignInAgainAndSkippingSetupClearsTheGesture() throws Exception {
        LockActivity lock = locked();
        LockPatternView pattern = lock.findViewById(R.id.lock_pattern);
        draw(pattern, 0, 3, 6, 7);
        waitFor(() -> text(lock, R.id.tv_prompt).equals(app.getString(R.string.lockpattern_error, "4")));
        for (int i = 3; i >= 1; i--) {
            idle(1);
            // Two cells are still counted as a wrong attempt. The prompt updates without a server
            // round trip, so it is asserted at once.
            draw(pattern, 0, 1);
            assertEquals(app.getString(R.string.lockpattern_error, String.valueOf(i)), text(lock, R.id.tv_prompt));
        }
        idle(1);
        draw(pattern, 0, 1);
        assertEquals(app.getString(R.string.need_reLogin), ((TextView) showing().findViewById(R.id.dialog_message)).getText().toString());
        showing().findViewById(R.id.button_pos).performClick();
        Intent login = next(LoginActivity.class);
        assertTrue(login.getBooleanExtra("Gesture5Error", false));
        assertEquals("p1001", login.getStringExtra("forgetGesture_personID"));
        // The token is dropped before the sign-in screen opens.
        assertNull(DJCacheUtil.readToken());

        // signed in again, the sign-in screen hands its extras to the set-up, where Skip drops the gesture
        signIn(server, "zhangsan", "c01", 0);
        // The sign-in intent's extras are reused with the target switched to set-up and isLogin
        // added, which is what the sign-in screen passes on.
        LockSetupActivity setup = Robolectric.buildActivity(LockSetupActivity.class,
                new Intent(login).setClass(app, LockSetupActivity.class).putExtra("isLogin", true)).setup().get();
        // With isLogin set, the top-right button skips set-up. This removes the server's gesture
        // and marks set-up as done locally.
        setup.findViewById(R.id.topRightTV).performClick();
        waitFor(server, () -> !AppRoutes.app(server).gestures.containsKey("p1001"));
        assertTrue(setup.isFinishing());
        assertTrue(CacheAppData.readBoolean(app, "p1001_lockSetup", false));
    }

    @Test
    public void forgottenOrOtherSignInAndBackTwiceExits() throws Exception {
        LockActivity lock = locked();
        // Forgetting the gesture asks for confirmation, then opens sign-in with the forgot flags
        // and the person id. The cached person id is kept.
        lock.findViewById(R.id.forget_gesture).performClick();
        showing().findViewById(R.id.button_pos).performClick();
        Intent login = next(LoginActivity.class);
        assertTrue(login.getBooleanExtra("isForgetGesture", false) && login.getBooleanExtra("formGesture", false));
        assertEquals("p1001", login.getStringExtra("forgetGesture_personID"));
        assertEquals("p1001", DJCacheUtil.readPersonID());

        lock.findViewById(R.id.other_login).performClick();
        login = next(LoginActivity.class);
        // Choosing another account passes neither the forgot flag nor the five-miss flag.
        assertFalse(login.hasExtra("isForgetGesture") || login.hasExtra("Gesture5Error"));

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the exit toast, and the second one closes the lock
        // screen.
        lock.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(app.getString(R.string.tips_exit_again), ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
        lock.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(lock.isFinishing());
    }
}
