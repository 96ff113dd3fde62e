/*
 * Robolectric test of LanguageSwitchActivity on a device whose resources resolve to Chinese.
 * Tapping English only marks the choice. Saving then stores en_US, clears the cached tab entry,
 * the ConfigManager menus and the stored preset menus, finishes the activity and restarts
 * SplashActivity in a new task. The splash resolves English strings while the application context
 * still resolves Chinese. Because saving changes the process default locale, a second @After puts
 * back the value captured when the test instance was built.
 */
package com.cydetia.view.setting.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.TestKit;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.login.ui.SplashActivity;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.wcy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/** Choosing the app's language, on a device set to Chinese. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class LanguageSwitchActivityTest {

    @After
    public void drain() throws InterruptedException {
        TestKit.drain();
    }

    private Application app;
    /**
     * Captured when the test instance is built, before the switch can change it, so restoreLocale
     * puts back the device's value.
     */
    private final Locale deviceLocale = Locale.getDefault();

    /** The switch sets the process's default locale too. */
    @After
    public void restoreLocale() {
        Locale.setDefault(deviceLocale);
    }

    @Before
    public void signIn() throws Exception {
        TestKit.server();
        app = RuntimeEnvironment.getApplication();
        TestKit.signIn();
    }

    private static int shown(LanguageSwitchActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void savingEnglishDropsTheCachedMenusAndRestartsAtSplashInEnglish() throws Exception {
        // Set to non-null values so that the later null assertions prove the save cleared them.
        ConfigManager.bottoms = new ArrayList<PresetMenu>();
        ConfigManager.config = new HashMap<String, Object>();
        // A cached tab entry for community c01 and one stored menu for c01, both of which the save
        // must remove.
        DJCacheUtil.keep("p1001_c01_Tab2", "menu");
        TopicReceiveProvider menus = ProviderFactory.getTopicReceiveProviderDB(app);
        PresetMenu menu = new PresetMenu();
        menu.setmID("m1");
        menu.setmName("首页");
        menus.save("c01", menu);

        LanguageSwitchActivity activity = Robolectric.buildActivity(LanguageSwitchActivity.class).setup().get();
        // Neither check mark shows before a choice, since nothing has been saved yet.
        assertEquals(View.GONE, shown(activity, R.id.iv_zh));
        assertEquals(View.GONE, shown(activity, R.id.iv_en));
        activity.findViewById(R.id.rl_en).performClick();
        assertEquals(View.VISIBLE, shown(activity, R.id.iv_en));
        // The tap only marks the row; nothing is stored until the top-right save is pressed.
        assertNull(CacheAppData.read(app, "language"));

        activity.findViewById(R.id.topRightTV).performClick();
        assertEquals("en_US", CacheAppData.read(app, "language"));
        assertNull(DJCacheUtil.read("p1001_c01_Tab2"));
        assertNull(ConfigManager.bottoms);
        assertNull(ConfigManager.config);
        assertEquals(0, menus.list("c01").size());
        assertTrue(activity.isFinishing());
        // The restart is started from the application context, which is why it has to carry
        // FLAG_ACTIVITY_NEW_TASK.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The application's resources still give the Chinese string, while the splash created from
        // the restart intent below gives English, so the saved language takes effect for the
        // activity.
        assertEquals("设置", app.getString(R.string.menu_notify));
        // create() is enough here, since only getString is called.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, restart).create().get();
        assertEquals("Settings", splash.getString(R.string.menu_notify));
        assertEquals("Home", splash.getString(R.string.tab_home));
    }
}
