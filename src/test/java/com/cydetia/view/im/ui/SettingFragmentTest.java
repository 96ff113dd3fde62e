/*
 * Robolectric tests of the settings tab of the main screen against the stub server: which rows
 * each build and cache shows, which screen each row opens and with which extras, the per-person
 * switches, cache clearing and logout. Before each test, the start-up's customer-service init and
 * sync run, so the tab finds the theme and the cached agreements. openTab builds a main screen,
 * selects the "setting" tab and empties the queue of started activities, so tap() returns only
 * what a row opened. OtherBuildMain serves overridden string resources to stand for other builds.
 */
package com.cydetia.view.im.ui;

import static com.cydetia.view.TestKit.app;
import static com.cydetia.view.TestKit.calls;
import static com.cydetia.view.TestKit.confirm;
import static com.cydetia.view.TestKit.idle;
import static com.cydetia.view.TestKit.server;
import static com.cydetia.view.TestKit.signIn;
import static com.cydetia.view.TestKit.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.AsyncTask;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;
import com.cydetia.stub.StubServer;
import com.cydetia.view.TestKit;
import com.cydetia.view.im.util.SyQiYuManager;
import com.cydetia.view.im.util.ConnectRongUtils;
import com.cydetia.view.login.ui.IntroActivity;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.me.ui.BlackPersonsListActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.setting.ui.AboutActivity;
import com.cydetia.view.setting.ui.BindAccountActivity;
import com.cydetia.view.setting.ui.LanguageSwitchActivity;
import com.cydetia.view.setting.ui.securitySettingActivity;
import com.cydetia.view.wcy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.RongIMClient;

/** The settings tab of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    @After
    public void drain() throws InterruptedException {
        TestKit.drain();
    }

    /** The main screen of a build whose string resources differ (STRINGS). */
    public static class OtherBuildMain extends MainActivity {
        /**
         * Static and shared by every instance and test; tests clear it before filling it, and fill
         * it before openTab builds the screen.
         */
        static final Map<Integer, String> STRINGS = new HashMap<Integer, String>();
        private Resources resources;

        @Override
        public Resources getResources() {
            // The wrapper is built on the first call and reused for the rest of this activity's
            // life, so a screen built later sees the entries added since.
            return resources != null ? resources : (resources = TestKit.variant(super.getResources(), STRINGS));
        }
    }

    private StubServer server;
    private Application app;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        server = server();
        app = app();
        // the start-up's customer service, which the home tab themes
        SyQiYuManager.init(app);
        // the start-up's sync, which caches the agreements
        TestKit.<MBasicTransInfo>result(h -> BaseServiceFactory.getSynchService(app).basic(h));
    }

    private ActivityController<? extends MainActivity> openTab(Class<? extends MainActivity> host) {
        ActivityController<? extends MainActivity> controller = Robolectric.buildActivity(host).setup();
        // main is replaced on each call, so row() and tap() always act on the screen opened last.
        main = controller.get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("setting");
        idle();
        // Anything started while the tab was being set up is popped here.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // only the screens the rows open count
        }
        return controller;
    }

    private View row(int id) {
        return main.findViewById(id);
    }

    /** Taps the row; the screen it opened, null for none. */
    private Intent tap(int id) {
        row(id).performClick();
        idle();
        // Null when the row only toasts or shows a dialog.
        return shadowOf(main).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private void assertRows(int visibility, int... ids) {
        for (int id : ids) {
            // The resource entry name is the failure message, so a failing check names the row.
            assertEquals(main.getResources().getResourceEntryName(id), visibility, row(id).getVisibility());
        }
    }

    @Test
    public void eachKindOfRowOpensItsScreen() throws Exception {
        signIn();
        // Without this cached link the complaint row stays hidden, as the row test shows.
        CacheAppData.keep(app, "complaint.link", "http://127.0.0.1:18086/web/complaint");
        openTab(MainActivity.class);
        String host = app.getString(R.string.server_host);
        assertEquals(securitySettingActivity.class.getName(), screen(tap(R.id.alter_rl)));
        assertEquals(BindAccountActivity.class.getName(), screen(tap(R.id.bind_account_rl)));
        assertEquals(LanguageSwitchActivity.class.getName(), screen(tap(R.id.rl_language_switch)));
        assertEquals(AboutActivity.class.getName(), screen(tap(R.id.about_rl)));
        assertEquals(BlackPersonsListActivity.class.getName(), screen(tap(R.id.my_black_list_rl)));
        Intent intro = tap(R.id.intro_rl);
        assertEquals(IntroActivity.class.getName(), screen(intro));
        // The intro screen gets one image for each entry of intro_image_array.
        assertEquals(app.getResources().getStringArray(R.array.intro_image_array).length, intro.getStringArrayExtra("image").length);

        Intent address = tap(R.id.my_address_rl);
        assertEquals(WebActivity.class.getName(), screen(address));
        assertEquals(21, address.getIntExtra("category", 0));
        // The address page is server_host plus a fixed path, with the cached token appended as
        // access_token.
        assertEquals(host + "web/person/address?access_token=" + DJCacheUtil.readToken(), address.getStringExtra("web_url"));
        Intent feedback = tap(R.id.feedback_rl);
        assertEquals(6, feedback.getIntExtra("category", 0));
        assertEquals(host + "web/form/show?formKey=feedback", feedback.getStringExtra("web_url"));
        assertRows(View.VISIBLE, R.id.complaint_rl);
        Intent complaint = tap(R.id.complaint_rl);
        // The complaint URL is the cached link with appCode, accessToken and communityID appended;
        // c01 comes from the signed-in session.
        Uri url = Uri.parse(complaint.getStringExtra("web_url"));
        assertEquals("/web/complaint", url.getPath());
        assertEquals(app.getString(R.string.app_code), url.getQueryParameter("appCode"));
        assertEquals(DJCacheUtil.readToken(), url.getQueryParameter("accessToken"));
        assertEquals("c01", url.getQueryParameter("communityID"));
        assertTrue(complaint.getBooleanExtra("hideTopBarRight", false));

        // the synced agreements, each opening its page
        ViewGroup protocols = (ViewGroup) row(R.id.setting_protocol_ll);
        // One child for each agreement cached by the sync in setUp; the first child of each row
        // takes the click.
        assertEquals(2, protocols.getChildCount());
        ((ViewGroup) protocols.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(WebActivity.class.getName(), screen(shadowOf(main).getNextStartedActivity()));

        // The update check opens no screen; its result arrives as a toast after the stub answers,
        // hence the wait.
        assertNull(tap(R.id.new_version_rl));
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aGuestGetsTheSignInHintInsteadOfBindingOrTheUpdateCheck() throws Exception {
        openTab(MainActivity.class);
        for (int id : new int[] { R.id.bind_account_rl, R.id.new_version_rl }) {
            // Each row's toast is checked on its own, so the previous one is cleared first.
            ShadowToast.reset();
            assertNull(tap(id));
            // The sign-in hint is a custom toast view, so its text is read from the view, not from
            // the toast's text.
            TextView hint = ShadowToast.getLatestToast().getView().findViewById(R.id.Tvtoast_message);
            assertEquals(app.getString(R.string.prompt_nologin), hint.getText().toString());
        }
        // The pause gives a stray request time to reach the stub before checking that no upgrade
        // call was made.
        Thread.sleep(200);
        assertTrue(calls(server, "mobile/synch/upgrade").isEmpty());
    }

    @Test
    public void rowsShownFollowTheBuildAndTheCache() throws Exception {
        openTab(MainActivity.class);
        // the theme sets no title colour: the bar is the app's blue
        assertEquals(app.getColor(R.color.topbar_blue), ((ColorDrawable) row(R.id.fr_setting_top_bar_view).getBackground()).getColor());
        assertRows(View.VISIBLE, R.id.alter_rl, R.id.my_address_rl, R.id.feedback_rl, R.id.new_version_rl, R.id.about_rl,
                R.id.intro_rl, R.id.rl_language_switch, R.id.flow_rl);
        assertRows(View.GONE, R.id.my_black_list_rl, R.id.complaint_rl);

        // The map is static, so entries from an earlier run are dropped first.
        OtherBuildMain.STRINGS.clear();
        OtherBuildMain.STRINGS.put(R.string.app_code, "149");
        openTab(OtherBuildMain.class);
        // app_code 149 hides about, address with its line, feedback, update check and language,
        // and keeps the flow row.
        assertRows(View.GONE, R.id.about_rl, R.id.my_address_rl, R.id.my_address_line, R.id.feedback_rl,
                R.id.new_version_rl, R.id.rl_language_switch);
        assertRows(View.VISIBLE, R.id.flow_rl);

        OtherBuildMain.STRINGS.put(R.string.app_code, "200");
        openTab(OtherBuildMain.class);
        assertRows(View.GONE, R.id.flow_rl, R.id.rl_language_switch);
        assertRows(View.VISIBLE, R.id.about_rl);

        // With app_code 020, intro_switch 0, customization 1 and modipassword_switch 0, the
        // password row still shows; it is hidden, with its divider, only once OpenGestures is also
        // 0.
        OtherBuildMain.STRINGS.put(R.string.app_code, "020");
        OtherBuildMain.STRINGS.put(R.string.intro_switch, "0");
        OtherBuildMain.STRINGS.put(R.string.customization, "1");
        OtherBuildMain.STRINGS.put(R.string.modipassword_switch, "0");
        openTab(OtherBuildMain.class);
        assertRows(View.GONE, R.id.about_rl, R.id.intro_rl, R.id.feedback_rl);
        assertRows(View.VISIBLE, R.id.alter_rl);
        OtherBuildMain.STRINGS.put(R.string.OpenGestures, "0");
        openTab(OtherBuildMain.class);
        assertRows(View.GONE, R.id.alter_rl, R.id.alter_rl_line);
    }

    private boolean on(int id) {
        // A switch's state is the view's selected flag.
        return row(id).isSelected();
    }

    @Test
    public void switchesAreKeptPerPersonExceptTheSharedSecureInput() throws Exception {
        signIn();
        openTab(MainActivity.class);
        // Defaults: sound, vibration and flow on, secure input off.
        assertTrue(on(R.id.sound_switch_iv) && on(R.id.vibrate_switch_iv) && on(R.id.flow_switch_iv));
        assertFalse(on(R.id.input_switch_iv));
        row(R.id.sound_switch_iv).performClick();
        row(R.id.flow_switch_iv).performClick();
        row(R.id.input_switch_iv).performClick();
        // The sound choice is kept under a key prefixed by the person ID, while secure input uses
        // one key for everybody.
        assertEquals(0, CacheAppData.readInt(app, "p1001_SoundMode", -1));
        assertEquals(1, CacheAppData.readInt(app, "securityInputMode", -1));

        openTab(MainActivity.class);
        assertFalse(on(R.id.sound_switch_iv) || on(R.id.flow_switch_iv));
        assertTrue(on(R.id.vibrate_switch_iv) && on(R.id.input_switch_iv));

        // A different person gets the defaults for sound and flow, but secure input stays on
        // because its key is shared.
        signIn("lisi", "ls123456", "p1002");
        openTab(MainActivity.class);
        assertTrue(on(R.id.sound_switch_iv) && on(R.id.flow_switch_iv) && on(R.id.input_switch_iv));
    }

    private static void write(File folder, int bytes) throws Exception {
        // mkdirs makes sure the folder exists; the file holds the given number of zero bytes and
        // is named after that number, for example f2048.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "f" + bytes))) {
            out.write(new byte[bytes]);
        }
    }

    @Test
    public void theCacheRowShowsTheSizeAndAConfirmedClearEmptiesTheFolders() throws Exception {
        signIn();
        // the image loader, set up as soon as the app shows an image, keeps a journal in its folder
        ImageLoader.initImageLoader(app);
        File images = ImageLoader.getCacheDirectory();
        File downloads = FileUtil.getDownloadFolder();
        write(images, 2048);
        write(downloads, 1024);
        // measured at start-up
        DJCacheUtil.keepLong(app, "DownloadFolderSize", 1024);
        String size = FileUtil.FormetFileSize(FileUtil.getFileSize(images) + 1024);
        ActivityController<? extends MainActivity> controller = openTab(MainActivity.class);
        TextView label = (TextView) row(R.id.cache_tv);
        String plain = app.getString(R.string.setting_clear_cache);
        // The size is measured in the background, so the label is polled.
        waitFor(() -> (plain + "(" + size + ")").equals(label.getText().toString()));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With storage removed, a confirmed clear only shows the check-sdcard toast and leaves the
        // files in place.
        row(R.id.cache_rl).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.setting_check_sdcard), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(images, "f2048").exists());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        row(R.id.cache_rl).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.prompt_cache_clear), shadowOf(prompt).getMessage().toString());
        confirm(DialogInterface.BUTTON_POSITIVE);
        // The label losing its size and no background task running together mark the end of the
        // clear.
        waitFor(() -> plain.equals(label.getText().toString()) && AsyncTask.running() == 0);
        assertFalse(new File(images, "f2048").exists());
        assertEquals(0, FileUtil.getFileSize(downloads));

        // back on the tab the size is measured again (the journal alone), not taken from the start-up
        controller.pause().resume();
        // The sleep lets the resume start its measurement before waiting for background tasks to
        // finish.
        Thread.sleep(200);
        waitFor(() -> AsyncTask.running() == 0);
        // The expected size is the image folder alone; the cached start-up download size no longer
        // counts.
        assertEquals(plain + "(" + FileUtil.FormetFileSize(FileUtil.getFileSize(images)) + ")", label.getText().toString());
    }

    @Test
    public void aConfirmedLogoutEndsTheSessionAndReturnsToSignIn() throws Exception {
        signIn();
        // Connecting to Rong IM first lets the test check that logout disconnects it.
        ConnectRongUtils.getTheIMToken(app);
        waitFor(() -> RongIMClient.getInstance().getCurrentUserId() != null);
        openTab(MainActivity.class);

        row(R.id.logout_bt).performClick();
        assertEquals(app.getString(R.string.prompt_exit_sure),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        confirm(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling keeps the person signed in.
        assertEquals("p1001", DJCacheUtil.readPersonID());

        row(R.id.logout_bt).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        // Either a cleared (null) or an emptied token counts as signed out.
        assertTrue(DJCacheUtil.readToken() == null || DJCacheUtil.readToken().isEmpty());
        assertNull(DJCacheUtil.readPersonID());
        assertNull(RongIMClient.getInstance().getCurrentUserId());
        assertTrue(main.isFinishing());
        // The sign-in screen is started through the application, while the main screen finishes.
        assertEquals(LoginActivity.class.getName(), screen(shadowOf(app).getNextStartedActivity()));
    }
}
