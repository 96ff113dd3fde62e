/*
 * Starts SplashActivity as a real first launch, with nothing cached, against a fresh server. The
 * first test goes through the consent dialog to sign-in, resets the dialog and started-activity
 * records, then starts again to show that consent is asked only once. The second test stops the
 * server, checks that no dialog appears during the early retries, and waits for the error dialog.
 * Because of that stop, restartServer brings the server back up after every test.
 */
package com.cydetia.view.login.ui;

import static com.cydetia.view.TestKit.forgetStarted;
import static com.cydetia.view.TestKit.idle;
import static com.cydetia.view.TestKit.next;
import static com.cydetia.view.TestKit.server;
import static com.cydetia.view.TestKit.showing;
import static com.cydetia.view.TestKit.waitFor;
import static com.cydetia.view.TestKit.wasStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.cydetia.stub.StubServer;
import com.cydetia.view.wcy.R;
import com.cydetia.view.TestKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app's first start, as Android starts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {

    @After
    public void drain() throws InterruptedException {
        TestKit.drain();
    }

    private StubServer server;

    @Before
    public void startServer() {
        server = server();
    }

    @After
    public void restartServer() {
        // Runs after every test, so the next one finds a server even after the unreachable-server
        // test stopped it.
        StubServer.start(18086);
    }

    @Test
    public void firstStartAsksConsentThenSignsIn_secondStartDoesNot() throws Exception {
        // No consent flag is cached, so the start shows the consent dialog before any sign-in.
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor(() -> showing() != null);
        Dialog consent = showing();
        assertTrue(((TextView) consent.findViewById(R.id.dialog_message)).getText().length() > 0);
        assertFalse(wasStarted(LoginActivity.class));
        consent.findViewById(R.id.button_pos).performClick();
        next(LoginActivity.class);

        // The dialog record is cleared, so showing() returns null unless the second start opens a
        // new dialog.
        ShadowDialog.reset();
        forgetStarted();
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(LoginActivity.class);
        assertEquals(null, showing());
    }

    @Test
    public void unreachableServerRetriesThenOffersQuitOrTryAgain() throws Exception {
        server.stop();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Half a second plus a flush of queued work falls inside the retries, so no dialog has
        // appeared yet.
        Thread.sleep(500);
        idle();
        assertEquals(null, showing());
        // After five more seconds the retries are over, and the init_error dialog offers to quit
        // or try again.
        idle(5);
        waitFor(() -> showing() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.init_error),
                ((TextView) showing().findViewById(R.id.dialog_message)).getText().toString());
    }
}
