/*
 * Sends a share through the share that ShareFactory builds for platform 10, then plays back the
 * answer the Douyin SDK starts toward the entry activity, with a chosen error code. The SDK's send
 * starts an intent that names the entry activity and carries a type extra and errorCode 0. deliver
 * overwrites that code, or swaps in an intent with no type extra. Whatever the answer, the entry
 * activity finishes, and the test reads what the share's listener heard.
 */
package com.cydetia.view.wcy.douyinapi;

import static com.cydetia.view.TestKit.clearFileProviderRoots;
import static com.cydetia.view.TestKit.heardBy;
import static com.cydetia.view.TestKit.install;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.ShareFactory;
import com.cydetia.view.share.ShareManager;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.TestKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Douyin's answer to a share, delivered to the entry activity, reaches the waiting share. */
@RunWith(RobolectricTestRunner.class)
public class DouYinEntryActivityTest {

    @After
    public void drain() throws InterruptedException {
        TestKit.drain();
    }

    private Activity activity;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The Douyin package counts as installed, so the SDK's send goes through instead of
        // returning false.
        install(activity, "com.ss.android.ugc.aweme");
        // A 100x100 ARGB bitmap is put in ShareManager's static field before any share runs.
        ShareManager.bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        clearFileProviderRoots();
    }

    @Test
    public void cancelFailureAndAnUnreadableAnswerReachTheShareAndTheScreenCloses() {
        // −2 is the cancel code; any other nonzero code, such as 20007, reads as a failure.
        assertEquals("[cancel]", deliver(-2));
        assertEquals("[fail:Douyin sharing failed]", deliver(20007));
        assertEquals("[fail:Invalid Douyin callback]", deliver(null));
    }

    /**
     * Shares to Douyin, then delivers Douyin's answer to the entry activity: the result intent with
     * errorCode (in the SDK stand-in's extras), or, for null, an intent without one. What the share
     * heard.
     */
    private String deliver(Integer errorCode) {
        // heard is shared by all three calls in the test, so it is emptied first.
        heard.clear();
        BaseShare share = ShareFactory.getSharePlatform(activity, 10);
        share.init();
        share.share(new ShareMessage(), heardBy(heard));
        // The intent the SDK started toward the entry activity, carrying the share type extra.
        Intent answer = shadowOf(activity).getNextStartedActivity();
        if (errorCode == null) {
            // An intent without the type extra makes handleIntent return false, the case reported
            // as invalid.
            answer = new Intent(activity, DouYinEntryActivity.class);
        } else {
            // Overwrites the 0 that the SDK put in.
            answer.putExtra("douyin.resp.errorCode", errorCode.intValue());
        }
        assertTrue(Robolectric.buildActivity(DouYinEntryActivity.class, answer).setup().get().isFinishing());
        return heard.toString();
    }
}
