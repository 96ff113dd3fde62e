/*
 * Tests WebActivity in Robolectric with pages of the stub server. open() builds and idles the
 * activity, web() reaches the platform WebView in its layout, and loadPage plays the page-started,
 * title and page-finished callbacks using the HTML fetched from the server. The tests then call
 * the view's clients, listeners and JavaScript interfaces directly. That covers back handling, the
 * file chooser with and without camera permission, saving images on long press, downloads, new-tab
 * and other-scheme links, and fullscreen. They check started intents, toasts, content inserts and
 * view state. platformParsesChooserResults installs a reflective WebView factory so that the
 * chooser test can have its result parsed.
 */
package com.cydetia.view.other.component.webview.ui;

import static com.cydetia.view.TestKit.app;
import static com.cydetia.view.TestKit.idle;
import static com.cydetia.view.TestKit.read;
import static com.cydetia.view.TestKit.server;
import static com.cydetia.view.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.view.TestKit;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImpl;
import com.cydetia.view.wcy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @After
    public void drain() throws InterruptedException {
        TestKit.drain();
    }

    /**
     * Per-test state, set again by signIn before each test.
     */
    private Application app;
    private String pageUrl;

    @Before
    public void signIn() throws Exception {
        // server() is called only for its effect, since the tests reach the server through URLs
        // and TestKit.read.
        server();
        app = app();
        TestKit.signIn();
        // a page of the server: the form f01 ("活动报名表")
        pageUrl = Configuration.getFormRecordEditUrl(app, "f01");
    }

    @Test
    public void pageOfTheServerLoadsWithTheOpenIDAndProgressThenShowsItsTitle() throws Exception {
        // addThreeLinkOpenID=1 asks for the signed-in person's openID, so the loaded URL gains
        // "&openID=op1001".
        String url = pageUrl + "&addThreeLinkOpenID=1";
        WebActivity activity = open(new Intent(app, WebActivity.class).putExtra("web_url", url));
        WebView web = web(activity);
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertEquals(url + "&openID=op1001", loaded);
        // The progress view is visible from the first load until onPageFinished.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webProgressView).getVisibility());
        // an HTTPS page loads nothing over plain HTTP into the view and its bridge
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());

        loadPage(web, loaded);
        assertEquals(View.GONE, activity.findViewById(R.id.webProgressView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.webErrorView).getVisibility());
        // With no title in the intent, the top bar takes the page's own <title>.
        assertEquals("活动报名表", title(activity));
    }

    @Test
    public void titleOfTheIntentStaysAndTagNameJoinsTheUrlOnce() throws Exception {
        // The title extra wins over the page title, and the tagName extra is appended as
        // "&tagName=form".
        WebActivity activity = open(new Intent(app, WebActivity.class).putExtra("web_url", pageUrl)
                .putExtra("title", "报名").putExtra("tagName", "form"));
        WebView web = web(activity);
        assertEquals(pageUrl + "&tagName=form", shadowOf(web).getLastLoadedUrl());
        loadPage(web, pageUrl + "&tagName=form");
        assertEquals("报名", title(activity));

        // a URL that has a tagName keeps its own; a failed page shows the error view, retry reloads
        activity = open(new Intent(app, WebActivity.class).putExtra("web_url", pageUrl + "&tagName=a").putExtra("tagName", "form"));
        web = web(activity);
        assertEquals(pageUrl + "&tagName=a", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageStarted(web, pageUrl, null);
        // -2 is WebViewClient.ERROR_HOST_LOOKUP; an error between start and finish leaves the
        // error view showing once the page finishes.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net", pageUrl);
        shadowOf(web).getWebViewClient().onPageFinished(web, pageUrl);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.webErrorView).getVisibility());
        activity.findViewById(R.id.button_try_again).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.webErrorView).getVisibility());
        // The try-again button hides the error view and calls reload exactly once.
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void backStepsBackInThePageWhileItIsInProgressElseCloses() throws Exception {
        WebActivity activity = open(new Intent(app, WebActivity.class).putExtra("web_url", pageUrl));
        WebView web = web(activity);
        loadPage(web, pageUrl);
        // "dj" is the JavaScript interface through which the page reports its window state, and
        // that state decides what back does.
        DJJavascriptImpl dj = (DJJavascriptImpl) shadowOf(web).getJavascriptInterface("dj");

        // In the "onProgress" state the back key is consumed: the activity loads
        // "javascript:web.historyBack()" into the page and stays open.
        dj.setWindowState("onProgress");
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("javascript:web.historyBack()", shadowOf(web).getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        // In the "onLoad" state the top bar's left button closes the activity.
        dj.setWindowState("onLoad");
        activity.findViewById(R.id.topbar_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickedFileGoesBackToThePageAndTheChooserOpensWithoutCameraWhenItIsDenied() throws Exception {
        // Must run before the chooser result comes back, since the platform's parse of that result
        // goes through the provider installed here.
        platformParsesChooserResults();
        // With the camera granted the chooser starts at once with request code 100 and the intent
        // from FileChooserParams.createIntent.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        WebActivity activity = open(new Intent(app, WebActivity.class).putExtra("web_url", pageUrl));
        WebView web = web(activity);
        // One-element arrays let the lambda record the last answer and the number of answers.
        final Uri[][] answer = new Uri[1][];
        final int[] answers = new int[1];
        ValueCallback<Uri[]> page = value -> {
            answer[0] = value;
            answers[0]++;
        };
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, page, chooser()));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // An OK result carrying a Uri is parsed into a one-element array and handed to the page's
        // callback.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, answer[0].length);
        assertEquals(picked, answer[0][0]);

        // without the camera permission: asked for, and on refusal a toast, then the chooser opens all the same
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, page, chooser()));
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // Without the permission, Robolectric records the permission request as a started activity
        // with request code 101, and its first name is CAMERA.
        assertEquals(101, asked.requestCode);
        assertEquals(Manifest.permission.CAMERA, asked.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        // On refusal a prompt_no_camera toast shows, and then the chooser still starts with code
        // 100.
        activity.onRequestPermissionsResult(101, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.prompt_no_camera)));
        started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        // Cancelling answers the page with null, and the count of 2 shows that each chooser
        // answered its callback exactly once.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, answers[0]);
        assertNull(answer[0]);
    }

    @Test
    public void longPressOnAnImageSavesItToTheAlbum() throws Exception {
        WebActivity activity = open(new Intent(app, WebActivity.class).putExtra("web_url", pageUrl));
        WebView web = web(activity);
        ShadowContentResolver resolver = shadowOf(app.getContentResolver());

        // a data: image, decoded in the app
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // A 4x4 PNG, Base64 encoded with NO_WRAP so the data: URI has no line breaks.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        saveByLongPress(activity, web, "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        assertEquals(app.getString(R.string.text_save_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, resolver.getInsertStatements().size());
        // Saving inserts one MediaStore row whose display name ends in "qr.jpg".
        assertTrue(resolver.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME).endsWith("qr.jpg"));

        // an image of the server, fetched
        ShadowToast.reset();
        // A server image is fetched off the main thread, so the toast is waited for; its save adds
        // a second insert.
        saveByLongPress(activity, web, Configuration.getWebHost(app) + "file/loadCustomizationPic.img?cID=c01");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.text_save_success), ShadowToast.getTextOfLatestToast());
        assertEquals(2, resolver.getInsertStatements().size());

    }

    @Test
    public void downloadsNewTabsAndOtherSchemesLeaveThePage() throws Exception {
        WebActivity activity = open(new Intent(app, WebActivity.class).putExtra("web_url", pageUrl).putExtra("tagName", "form"));
        WebView web = web(activity);
        ShadowActivity shadow = shadowOf(activity);
        // A download starts an ACTION_VIEW intent for the file URL.
        String file = Configuration.getWebHost(app) + "download/app.apk";
        shadowOf(web).getDownloadListener().onDownloadStart(file, "", "", "application/octet-stream", 10);
        Intent view = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(file, view.getDataString());

        String recharge = "http://127.0.0.1:18086/ccm/recharge?x=1";
        // The newTab link carries its target encoded in url. It opens a new WebActivity with that
        // URL, category 21 and the current tagName.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "cydetia://window/newTab?url=" + Uri.encode(recharge)));
        Intent tab = shadow.getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals(recharge, tab.getStringExtra("web_url"));
        assertEquals(21, tab.getIntExtra("category", 0));
        assertEquals("form", tab.getStringExtra("tagName"));

        // Other schemes such as tel: are handed to a started intent, while a further page of the
        // same server returns false and stays in this view.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
        assertEquals("tel:10086", shadow.getNextStartedActivity().getDataString());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, pageUrl + "&next=1"));

        // the page's fullscreen call turns the screen
        ((BaseX5WebFragment.JsObject) shadowOf(web).getJavascriptInterface("onClick")).fullscreen();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    private void saveByLongPress(Activity activity, WebView web, String image) {
        // The hit test result tells the long-click listener that an image is under the finger and
        // gives its URL or data URI.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, image));
        shadowOf(web).getOnLongClickListener().onLongClick(web);
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
        assertNotNull(menu);
        // row 0 is the title, row 1 "save to album"
        shadowOf(menu).performItemClick(1);
        // Idling lets the save that the menu started run before the caller checks toasts and
        // inserts.
        idle();
    }

    /**
     * The platform's web view provider, which reads a chooser's result (FileChooserParams.parseResult):
     * the picked Uri of an OK result. Robolectric has none.
     */
    static void platformParsesChooserResults() throws Exception {
        Class<?> provider = Class.forName("android.webkit.WebViewFactoryProvider");
        Class<?> statics = Class.forName("android.webkit.WebViewFactoryProvider$Statics");
        // Only parseFileChooserResult(resultCode, data) is answered: RESULT_OK with a Uri gives
        // {uri}, and RESULT_CANCELED or missing data gives null.
        Object parse = Proxy.newProxyInstance(statics.getClassLoader(), new Class<?>[]{statics}, (proxy, method, args) -> {
            if (method.getName().equals("parseFileChooserResult")) {
                Intent data = (Intent) args[1];
                return (int) args[0] == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[]{data.getData()} : null;
            }
            // Any other method throws, so an unexpected use of the provider fails the test by
            // name.
            throw new UnsupportedOperationException(method.getName());
        });
        Object instance = Proxy.newProxyInstance(provider.getClassLoader(), new Class<?>[]{provider}, (proxy, method, args) -> {
            if (method.getName().equals("getStatics")) {
                return parse;
            }
            throw new UnsupportedOperationException(method.getName());
        });
        // WebViewFactory keeps its provider in the static sProviderInstance, and setting it makes
        // the platform's lookup return this proxy.
        ReflectionHelpers.setStaticField(Class.forName("android.webkit.WebViewFactory"), "sProviderInstance", instance);
    }

    private static WebChromeClient.FileChooserParams chooser() {
        return new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{"image/*"};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            }
        };
    }

    /** What the platform does for a page: fetches it from the server and reports start, title and finish. */
    private static void loadPage(WebView web, String url) throws Exception {
        String html = read(url);
        // The title lies between the tags; 7 is the length of "<title>", so the page must contain
        // both tags.
        String title = html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, title);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
    }

    private static WebActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, and idle() runs what it
        // posted, such as the first load.
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** The platform view inside the X5 stand-in. */
    private static WebView web(Activity activity) {
        // TestKit.web takes the view found by R.id.webView and returns the WebView that the
        // shadows work on.
        return TestKit.web(activity.findViewById(R.id.webView));
    }

    /**
     * The top bar title, which the intent's title extra or the page's <title> sets.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.topbar_title)).getText().toString();
    }
}
