/*
 * Robolectric tests for NewFormActivity, which loads the edit page of form record f01 in a WebView
 * and, once the page reports a save through the "injs" JavaScript interface, sends a feed to
 * community c01 and returns its ID. The tests play the page's part themselves: submit posts the
 * form values straight to the stub server's save endpoint with the signed-in access token, then
 * the test calls saveFormFeed as the page's toSubmit() would. They cover the feed that results,
 * the cases where nothing is sent, and the round trip of a field through InputActivity.
 */
package com.cydetia.view.feed.ui;

import static com.cydetia.view.TestKit.app;
import static com.cydetia.view.TestKit.idle;
import static com.cydetia.view.TestKit.read;
import static com.cydetia.view.TestKit.server;
import static com.cydetia.view.TestKit.underLock;
import static com.cydetia.view.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.cydetia.stub.State;
import com.cydetia.stub.StubServer;
import com.cydetia.view.TestKit;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.webview.manager.def.DefaultInJavaScript;
import com.cydetia.view.other.component.webview.ui.InputActivity;
import com.cydetia.view.wcy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NewFormActivityTest {

    @After
    public void drain() throws InterruptedException {
        TestKit.drain();
    }

    private StubServer server;
    private Application app;
    /**
     * The access token the page would send with the form; submit puts it in the body.
     */
    private String token;

    @Before
    public void signIn() throws Exception {
        server = server();
        app = app();
        token = TestKit.signIn().getAccess_token();
    }

    @Test
    public void savedFormRecordIsSentAsAFeedWithItsTitleAndLink() throws Exception {
        NewFormActivity activity = open();
        WebView form = web(activity);
        String page = shadowOf(form).getLastLoadedUrl();
        // The page is the form record edit URL for f01; reading its HTML checks it has the
        // toSubmit() that calls back into the app.
        assertEquals(Configuration.getFormRecordEditUrl(app, "f01"), page);
        String html = read(page);
        assertTrue(html.contains("function toSubmit()") && html.contains("injs.saveFormFeed("));
        // Robolectric's WebView loads nothing, so the client's start and finish callbacks are
        // fired by hand.
        shadowOf(form).getWebViewClient().onPageStarted(form, page, null);
        shadowOf(form).getWebViewClient().onPageFinished(form, page);

        activity.findViewById(R.id.topRightTV).performClick();
        // Sending only asks the page to run its own submit.
        assertEquals("javascript:toSubmit()", shadowOf(form).getLastLoadedUrl());
        // the page's toSubmit(): the record goes to the server, then the page calls the app
        Map<?, ?> saved = submit(page, "name=" + URLEncoder.encode("张三", "UTF-8") + "&phone=13800000001");
        assertEquals("0", saved.get("status"));
        // Status "0" means the server saved the record; its ID and title go into the feed.
        String recordID = (String) saved.get("formRecordID");
        injs(form).saveFormFeed("0", "f01", recordID, (String) saved.get("title"));

        waitFor(activity::isFinishing);
        List<State.Feed> feeds = underLock(server, () -> new ArrayList<>(server.state.communities.get(0).feeds));
        assertEquals(1, feeds.size());
        State.Feed feed = feeds.get(0);
        // The feed text joins 提交了 with the topic name; infoType is "11".
        assertEquals("提交了活动报名", feed.content);
        assertEquals("11", feed.infoType);
        assertEquals("p1001", feed.authorID);
        assertEquals(1, feed.webs.size());
        assertEquals("活动报名表", feed.webs.get(0).get("title"));
        // Gson parses numbers in a raw Map as Double, so the link type 2 reads as 2.0.
        assertEquals(2.0, feed.webs.get(0).get("type"));
        String show = (String) feed.webs.get(0).get("url");
        // The link is the record's show URL, and its page holds the submitted name.
        assertEquals(Configuration.getFormRecordShowUrl(app, "f01", recordID), show);
        assertTrue(read(show).contains("张三"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The activity returns OK with the new feed's ID.
        assertEquals(feed.feedID, shadowOf(activity).getResultIntent().getStringExtra("feedID"));
    }

    @Test
    public void nothingIsSentWhenThePageDidNotSaveOrThereIsNoNetwork() throws Exception {
        NewFormActivity activity = open();
        WebView form = web(activity);
        String page = shadowOf(form).getLastLoadedUrl();
        // An empty name is refused with status "1".
        Map<?, ?> refused = submit(page, "name=&phone=1");
        assertEquals("1", refused.get("status"));
        injs(form).saveFormFeed((String) refused.get("status"), "f01", "", "");
        // The pause and idle give a wrongly sent feed time to reach the server before the check.
        Thread.sleep(300);
        idle();
        assertTrue(underLock(server, () -> server.state.communities.get(0).feeds.isEmpty()));
        assertFalse(activity.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, sending shows a toast and leaves the page without running
        // toSubmit().
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.topRightTV).performClick();
        assertEquals(app.getString(R.string.new_form_check_net), ShadowToast.getTextOfLatestToast());
        assertEquals(page, shadowOf(form).getLastLoadedUrl());
    }

    @Test
    public void inputOfThePageIsTypedInTheAppAndFilledBack() throws Exception {
        NewFormActivity activity = open();
        WebView form = web(activity);
        // Called by reflection under the interface's own method name.
        injs(form).getClass().getMethod("onInputFoucs", String.class, String.class, String.class)
                .invoke(injs(form), "remark", "text", "今天");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The field opens InputActivity for a result with this request code.
        assertEquals(36865, started.requestCode);
        assertEquals(InputActivity.class.getName(), started.intent.getComponent().getClassName());

        InputActivity input = Robolectric.buildActivity(InputActivity.class, started.intent).setup().get();
        EditText box = input.findViewById(R.id.input_et);
        assertEquals("今天", box.getText().toString());
        // The apostrophe checks escaping on the way back into the page.
        box.setText("今天's 活动");
        input.findViewById(R.id.topRightTV).performClick();
        assertTrue(input.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(input).getResultCode());

        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(input).getResultIntent());
        // The value goes back through _backfill with the apostrophe escaped as \', so the
        // JavaScript string stays closed.
        assertEquals("javascript:_backfill('remark','今天\\'s 活动')", shadowOf(form).getLastLoadedUrl());
    }

    private NewFormActivity open() {
        UploadFeedBean bean = new UploadFeedBean();
        bean.communityID = "c01";
        TopicPreset topic = new TopicPreset();
        // The topic's content is the form ID, and its name is what the feed text uses.
        topic.setContent("f01");
        topic.settName("活动报名");
        Intent intent = new Intent(app, NewFormActivity.class).putExtra("uploadFeedBean", bean).putExtra("topicPreset", topic);
        NewFormActivity activity = Robolectric.buildActivity(NewFormActivity.class, intent).setup().get();
        // Lets the work started by setup finish before the test looks at the WebView.
        idle();
        return activity;
    }

    /** What the page's toSubmit() posts; the server's answer. */
    private Map<?, ?> submit(String page, String values) throws Exception {
        // The save URL is the page URL up to "edit?" followed by "save"; a page URL without
        // "edit?" makes substring throw.
        String save = page.substring(0, page.indexOf("edit?")) + "save";
        HttpURLConnection conn = (HttpURLConnection) new URL(save).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            // The body is form-encoded like the page's own post: form ID, token, then the field
            // values.
            out.write(("formID=f01&access_token=" + token + "&" + values).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            // Parsed with the stub's Gson into a raw Map, so strings stay String and numbers
            // become Double.
            return StubServer.GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), Map.class);
        }
    }

    private static DefaultInJavaScript injs(WebView form) {
        // The object the activity registered under "injs"; tests call it as the page would.
        return (DefaultInJavaScript) shadowOf(form).getJavascriptInterface("injs");
    }

    private static WebView web(Activity activity) {
        return TestKit.web(activity.findViewById(R.id.form_wv));
    }
}
