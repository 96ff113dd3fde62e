package com.cydetia.view.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cydetia.stub.StubServer;
import com.cydetia.view.wcy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The app's first start, as Android starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {
    private StubServer server;

    @Before
    public void startServer() {
        server = StubServer.start(18086);
        server.reset();
    }

    @After
    public void restartServer() {
        StubServer.start(18086);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    static Dialog showing() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    private final List<String> startedScreens = new ArrayList<>();

    boolean started(Class<?> screen) {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            startedScreens.add(next.getComponent().getClassName());
        }
        return startedScreens.contains(screen.getName());
    }

    @Test
    public void firstStartAsksConsentThenSignsIn_secondStartDoesNot() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> showing() != null);
        Dialog consent = showing();
        assertTrue(((TextView) consent.findViewById(R.id.dialog_message)).getText().length() > 0);
        assertFalse(started(LoginActivity.class));
        consent.findViewById(R.id.button_pos).performClick();
        waitFor(() -> started(LoginActivity.class));

        ShadowDialog.reset();
        startedScreens.clear();
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> started(LoginActivity.class));
        assertEquals(null, showing());
    }

    @Test
    public void unreachableServerRetriesThenOffersQuitOrTryAgain() throws Exception {
        server.stop();
        Robolectric.buildActivity(SplashActivity.class).setup();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, showing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor(() -> showing() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.init_error),
                ((TextView) showing().findViewById(R.id.dialog_message)).getText().toString());
    }
}
