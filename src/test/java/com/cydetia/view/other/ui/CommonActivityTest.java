/*
 * Robolectric tests of CommonActivity, which shows the fragment picked by its "code" extra; here
 * that is the custom main page built from a PresetMenu extra. Setup signs in against the stub
 * server with an emptied database. open() starts the activity through to resume, fragments are
 * looked up by the menu id used as their tag, and page() reads the HTML last loaded into a
 * fragment's appView web view. The tests cover the page's title, theme and back button; the access
 * check and comment-rights fetch for a sub company's menu, seen through cached values; switching
 * between menus; and an unknown code.
 */
package com.cydetia.view.other.ui;

import static com.cydetia.view.TestKit.app;
import static com.cydetia.view.TestKit.idle;
import static com.cydetia.view.TestKit.server;
import static com.cydetia.view.TestKit.waitFor;
import static com.cydetia.view.TestKit.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.view.TestKit;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.ui.AppSubFragment;
import com.cydetia.view.main.view.TopbarView;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.wcy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The container screen: the fragment of a code, here the sub portal page of a preset menu. */
@RunWith(RobolectricTestRunner.class)
public class CommonActivityTest {

    @After
    public void drain() throws InterruptedException {
        TestKit.drain();
    }

    private Application app;

    @Before
    public void signIn() throws Exception {
        app = app();
        server();
        // Deleting the database stops rows stored by an earlier test from showing up in this one.
        DBHelper.deleteDatabase(app);
        TestKit.signIn();
    }

    /**
     * Every menu carries the custom-main-page code; subCompany is null for a plain menu and a
     * company id for the menu that the second test shows triggers the access check.
     */
    private static PresetMenu menu(String mID, String name, String content, String subCompany) {
        PresetMenu m = new PresetMenu();
        m.setmID(mID);
        m.setmName(name);
        m.setCode("sm.menu.customMainPage");
        m.setContent(content);
        m.setSubMainPageCompanyID(subCompany);
        return m;
    }

    private CommonActivity open(String code, PresetMenu menu) {
        Intent intent = new Intent(app, CommonActivity.class).putExtra("code", code).putExtra("presetMenu", menu);
        // setup() takes the activity through create, start and resume, so the fragment and its
        // views exist before the tests look them up.
        return Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
    }

    private static ShadowWebView page(Fragment f) {
        // Goes through TestKit.web to get the WebView, whose shadow records the last
        // loadDataWithBaseURL call.
        return shadowOf(web(f.getView().findViewById(R.id.appView)));
    }

    @Test
    public void presetMenuShowsItsSubPortalPageWithItsTitleAndTheme() throws Exception {
        CommonActivity activity = open("sm.menu.customMainPage", menu("m01", "社区新闻", "news", null));
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("m01");
        assertTrue(f instanceof AppSubFragment);
        // The activity's own top bar is hidden; the fragment has its own bar with the title and
        // the button_menu back button.
        assertEquals(View.GONE, activity.findViewById(R.id.topbar).getVisibility());
        // The page loads asynchronously, so the test waits for the first loadDataWithBaseURL
        // before reading it.
        waitFor(() -> page(f).getLastLoadDataWithBaseURL() != null);
        assertTrue(page(f).getLastLoadDataWithBaseURL().data.contains("社区新闻"));
        assertEquals("社区新闻", ((TextView) f.getView().findViewById(R.id.community_name2)).getText().toString());
        // the sub theme's opacity (80%) is applied; the page's own back button closes the screen
        assertEquals(255 * 80 / 100, f.getView().findViewById(R.id.app_topbar).getBackground().getAlpha());
        f.getView().findViewById(R.id.button_menu).performClick();
        // Clicking the page's button finishes the activity immediately, with no further idle.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void subCompanyMenuChecksTheAccessAndFetchesTheCommentRights() throws Exception {
        // Seeding "0" means that seeing "1" later proves the access check ran and wrote its
        // result, and a non-null tag list shows that the rights fetch has finished.
        DJCacheUtil.keep("sub_main_status", "0");
        CommonActivity activity = open("sm.menu.customMainPage", menu("m02", "活动报名", "activity", "c02"));
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag("m02");
        waitFor(() -> page(f).getLastLoadDataWithBaseURL() != null && "1".equals(DJCacheUtil.read("sub_main_status"))
                && DJCacheUtil.read("recommendTagIDListJson2") != null);
        assertTrue(page(f).getLastLoadDataWithBaseURL().data.contains("活动报名"));
        // A passing check records no refusal.
        assertNull(DJCacheUtil.read("sub_main_refuse"));
        // The default passed is true, so a missing value would fail the test; the fetch must have
        // written false.
        assertFalse(DJCacheUtil.readBoolean(app, "isSupportInstructions2", true));
        // The stub's tag ids, kept as a JSON array string.
        assertEquals("[\"t01\",\"t02\"]", DJCacheUtil.read("recommendTagIDListJson2"));
        // the sub theme hides the title
        assertEquals(View.INVISIBLE, f.getView().findViewById(R.id.community_name2).getVisibility());
    }

    @Test
    public void switchingMenusShowsOnlyTheChosenPage() throws Exception {
        CommonActivity activity = open("sm.menu.customMainPage", menu("m01", "社区新闻", "news", null));
        // The first switch brings in m02 and the second goes back to m01; each idle lets the
        // fragment transaction commit before the next step.
        activity.switchFragment(menu("m02", "活动报名", "activity", "c02"), "main");
        idle();
        activity.switchFragment(menu("m01", "社区新闻", "news", null), "main");
        idle();
        // Both fragments still exist after switching, so a switch hides the other page rather than
        // removing it.
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("m01").isHidden());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("m02").isHidden());
    }

    @Test
    public void unknownCodeIsToldAndLeavesThePromptPage() {
        // An unknown code with no menu shows a type-error toast, titles the top bar with the
        // prompt string, and adds nothing to contentFL.
        CommonActivity activity = open("no.such.code", null);
        assertEquals(app.getString(R.string.tips_type_error), ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.alert_title_propmpt), ((TopbarView) activity.findViewById(R.id.topbar)).getTitle());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.contentFL)).getChildCount());
    }
}
