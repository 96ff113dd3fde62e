/*
 * Checks, under Robolectric with the stub server, two things about loading dialogs. A dialog
 * closed with back must not stop the next one from showing with its new message. The WeChat-slot
 * dialog must start its frame animation once it gets focus.
 */
package com.cydetia.mobile.android.framework.activity;

import static com.cydetia.view.TestKit.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.AnimationDrawable;

import com.cydetia.view.TestKit;
import com.cydetia.view.setting.ui.AboutActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The loading dialogs a screen shows while it waits. */
@RunWith(RobolectricTestRunner.class)
public class ProgressLoadingTest {

    @After
    public void drain() throws InterruptedException {
        TestKit.drain();
    }

    @Test
    public void aLoadingDialogClosedWithBackGivesWayToTheNextAndEachDialogAnimates() {
        server();
        BaseActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        screen.progressShow("正在加载");
        // Back closes the first dialog as a user would. The next progressShow must then show again
        // with its own text.
        ProgressLoading.getProgressDialog().onBackPressed();
        screen.progressShow("正在保存");
        assertTrue(ProgressLoading.getProgressDialog().isShowing());
        assertEquals("正在保存", ProgressLoading.getProgressDialog().tvMsg.getText().toString());
        screen.progressHide();

        // another slot's dialog starts its own animation when it gets the focus
        ProgressLoading.progressWXShow(screen, "", false);
        // Focus is delivered by hand here, and that is when the dialog starts its animation.
        ProgressLoading.progressWXDialog.onWindowFocusChanged(true);
        assertTrue(((AnimationDrawable) ProgressLoading.progressWXDialog.loading.getBackground()).isRunning());
        ProgressLoading.progressWXHide();
    }
}
