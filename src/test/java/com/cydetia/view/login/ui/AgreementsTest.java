/*
 * Robolectric tests of the agreements against the stub server: the checkbox and links on the
 * sign-in screen and the remembered choice, the agreement rows in the settings, and the portal
 * user notice that splash shows to a signed-in person. Accepting or refusing that notice sends a
 * statistics report to the stub, which the tests read; a newer version makes the notice show
 * again.
 */
package com.cydetia.view.login.ui;

import static com.cydetia.view.TestKit.app;
import static com.cydetia.view.TestKit.idle;
import static com.cydetia.view.TestKit.next;
import static com.cydetia.view.TestKit.read;
import static com.cydetia.view.TestKit.server;
import static com.cydetia.view.TestKit.showing;
import static com.cydetia.view.TestKit.signIn;
import static com.cydetia.view.TestKit.tapText;
import static com.cydetia.view.TestKit.underLock;
import static com.cydetia.view.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.stub.AppRoutes;
import com.cydetia.stub.StubServer;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.protocol.LoginProtocolSettingView;
import com.cydetia.view.other.protocol.LoginProtocolView;
import com.cydetia.view.other.protocol.ProtocolUtil;
import com.cydetia.view.wcy.R;
import com.cydetia.view.TestKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/** The agreements: the checkbox on the sign-in screen, the rows of the settings, the portal user notice. */
@RunWith(RobolectricTestRunner.class)
public class AgreementsTest {

    @After
    public void drain() throws InterruptedException {
        TestKit.drain();
    }

    private StubServer server;
    private Application app;

    @Before
    public void setUp() {
        server = server();
        app = app();
        CacheAppData.getInstance(app).keepBoolean("IsAgreement", true);
    }

    @Test
    public void signInScreenAsksToAcceptTheAgreements() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent toLogin = next(LoginActivity.class);
        // The intent splash produced is reused to build the sign-in screen, as the app would.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        LoginProtocolView protocols = login.findViewById(R.id.login_protocol_view);
        TextView text = login.findViewById(R.id.login_protocol_tv);
        assertEquals(View.VISIBLE, protocols.getVisibility());
        assertEquals("我已阅读并同意《用户服务协议》和《隐私政策》", text.getText().toString());
        // The box starts unchecked, and tapping its row checks it.
        assertEquals(LoginProtocolView.State.DENY, protocols.getState());

        login.findViewById(R.id.login_protocol_rl).performClick();
        assertEquals(LoginProtocolView.State.GRANT, protocols.getState());
        // tapText taps the part of the text that reads 《隐私政策》, which opens the policy in the web
        // screen.
        tapText(text, "《隐私政策》");
        Intent page = next(WebActivity.class);
        assertEquals("隐私政策", page.getStringExtra("title"));
        assertTrue(page.getStringExtra("web_url"), page.getStringExtra("web_url").matches(".*[?&]id=ag02.*") && page.getStringExtra("web_url").contains("agreementType=2"));
        // read fetches the page from the stub to check the link works.
        assertTrue(read(page.getStringExtra("web_url")).contains("<h1>隐私政策</h1>"));

        // the choice is remembered for the next visit, and a second tap takes it back
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        LoginProtocolView remembered = again.findViewById(R.id.login_protocol_view);
        assertEquals(LoginProtocolView.State.GRANT, remembered.getState());
        again.findViewById(R.id.login_protocol_rl).performClick();
        assertEquals(LoginProtocolView.State.DENY, remembered.getState());
    }

    @Test
    public void settingsRowsOpenTheirAgreement() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(LoginActivity.class);
        Activity settings = Robolectric.buildActivity(MainActivity.class).setup().get();
        List<LoginProtocolView.Protocol> protocols = ProtocolUtil.listProtocols();
        assertEquals(2, protocols.size());
        LoginProtocolSettingView row = null;
        // One row is built per agreement, and only the last is kept; that is the privacy policy.
        for (LoginProtocolView.Protocol p : protocols) {
            row = new LoginProtocolSettingView(settings);
            row.setProtocol(p);
        }
        assertEquals("隐私政策", ((TextView) row.findViewById(R.id.login_protocol_setting_name_tv)).getText().toString());
        ((ViewGroup) row).getChildAt(0).performClick();
        Intent page = next(WebActivity.class);
        assertEquals("隐私政策", page.getStringExtra("title"));
        // The row's link starts with server_host followed by the login_protocol path.
        assertTrue(page.getStringExtra("web_url").startsWith(app.getString(R.string.server_host) + app.getString(R.string.login_protocol)));
    }

    private SplashActivity splash;

    private Dialog portalNotice() throws Exception {
        // For a signed-in person, splash goes to the main screen, and the notice is shown once the
        // portal fetch answers.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        next(MainActivity.class);
        waitFor(() -> showing() != null);
        return showing();
    }

    private Map<String, String> lastStatistics(int count) throws Exception {
        List<Map<String, String>> sent = AppRoutes.app(server).protocolStatistics;
        // The list fills as reports reach the stub, so the test waits for count entries and reads
        // the last one under the server's lock.
        waitFor(server, () -> sent.size() == count);
        return underLock(server, () -> sent.get(count - 1));
    }

    @Test
    public void portalNoticeIsShownForNewVersionsAndReported() throws Exception {
        signIn(server, "zhangsan", "c01", 0);
        Dialog notice = portalNotice();
        assertEquals("用户须知", ((TextView) notice.findViewById(R.id.dialog_title)).getText().toString());
        assertEquals("请您仔细阅读《门户用户须知》，同意后继续使用。",
                ((TextView) notice.findViewById(R.id.dialog_message)).getText().toString());
        notice.findViewById(R.id.button_pos).performClick();
        assertEquals("1", lastStatistics(1).get("status"));
        // Accepting reports status 1 along with the agreement ID list.
        assertEquals("[\"pa01\"]", lastStatistics(1).get("agLists"));

        // agreed: the next start asks the server again but shows nothing
        int fetches = server.calls.size();
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(MainActivity.class);
        waitFor(server, () -> server.calls.stream().skip(fetches).anyMatch(c -> c.path.equals("mobile/protocol/portal")));
        // Gives the fetch's answer time to be handled before checking that no dialog shows.
        idle(1);
        assertNull(showing());

        // a new version is shown again; refusing reports it and exits
        AppRoutes.app(server).portal.agreements.get(0).version = "2";
        notice = portalNotice();
        notice.findViewById(R.id.button_neg).performClick();
        assertEquals("0", lastStatistics(2).get("status"));
        assertTrue(lastStatistics(2).get("agListsDict").contains("\"version\":\"2\""));
        // Refusing reports status 0 with the new version and finishes splash.
        assertTrue(splash.isFinishing());
    }
}
