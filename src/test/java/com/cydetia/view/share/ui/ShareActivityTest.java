/*
 * Drives ShareActivity the way ShareUtils.showShare launches it from a page's menu, then checks
 * which platforms and operations the panel shows, what each tap returns to the host, and what the
 * host then reports to the page. Each test parses the page's menu JSON and lets showShare hand
 * over its intent without starting anything. The panel is then built from that intent, and the
 * host's answer is fed back through ShareUtils.onActivityResult by hand. The listener from setUp
 * turns each callback into one string in page, so a single list comparison checks both order and
 * content. ShareManager.getPlatforms is also checked directly against resource switches and option
 * lists.
 */
package com.cydetia.view.share.ui;

import static com.cydetia.view.TestKit.install;
import static com.cydetia.view.TestKit.server;
import static com.cydetia.view.TestKit.variant;
import static com.cydetia.view.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.model.js.JSReturnParam;
import com.cydetia.view.other.component.webview.model.js.JSShowOptMenuParam;
import com.cydetia.view.other.widget.RecCircleView;
import com.cydetia.view.share.PlatForm;
import com.cydetia.view.share.ShareManager;
import com.cydetia.view.wcy.R;
import com.cydetia.view.TestKit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The share panel as ShareUtils.showShare opens it for a page, and its platform and operation rules. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @After
    public void drain() throws InterruptedException {
        TestKit.drain();
    }

    /**
     * The plain activity that plays the host page; ShareUtils is built on it, and it is the
     * context for installs and resources.
     */
    private Activity host;
    private ShareUtils shareUtils;
    /**
     * Callback log with one entry per listener call, in call order; it belongs to the test
     * instance, so each test starts with it empty.
     */
    private final List<String> page = new ArrayList<>();
    /**
     * The intent that showShare last asked to start; open reads it right after, so it always
     * belongs to the latest panel.
     */
    private Intent started;

    @Before
    public void setUp() {
        server();
        // The poster test's image URL asks for this same cID, c01.
        DJCacheUtil.keepCommunityID("c01");
        host = Robolectric.buildActivity(Activity.class).setup().get();
        shareUtils = new ShareUtils(host);
        // A menu tap becomes callbackId:status, with :menuItem appended only when data is present,
        // so a cancel reads cb3:cancel and a pick reads cb1:success:menuItem:share:qq.
        shareUtils.setShareListenr(new ShareUtils.IShare() {
            @Override
            public void onShareMenuClick(JSReturnParam result) {
                page.add(result.getCallbackId() + ":" + result.getStatus()
                        + (result.getData() == null ? "" : ":" + result.getData().get("menuItem")));
            }

            public void getShareMessage(ShareUtils s, int platform) { page.add("message:" + platform); }

            // Called when the host needs the page's content for a chosen platform; it is logged as
            // web:platform, so a QQ pick reads web:3.
            public void getShareMessageForWeb(ShareUtils s, int platform, JSShowOptMenuParam m) { page.add("web:" + platform); }

            // Host operations such as delete arrive here with their result code, logged as
            // operate:code.
            public void shareOperate(int resultCode) { page.add("operate:" + resultCode); }
        });
    }

    @Test
    public void panelListsTheAllowedPlatformsDimsUninstalledOnesAndReturnsTheTap() {
        // Only QQ's package is installed, so WeChat and Douyin count as missing and are drawn
        // greyed or dimmed.
        install(host, "com.tencent.mobileqq");
        shareUtils.isSupportForward = true;
        ActivityController<ShareActivity> panel = open("{callbackId:'cb1', optList:['menuItem:share:appMessage',"
                + "'menuItem:share:qq','menuItem:share:douyin','menuItem:forward','menuItem:refresh']}");

        ViewGroup row = panel.get().findViewById(R.id.platform_ll);
        // Five items are listed, but only three are platforms; forward and refresh go to the
        // operation row instead.
        assertEquals(3, row.getChildCount());
        assertEquals("微信", title(row.getChildAt(0)));
        assertEquals("QQ", title(row.getChildAt(1)));
        assertEquals("抖音", title(row.getChildAt(2)));
        int grey = host.getResources().getColor(R.color.color_999999);
        // A missing app's circle is painted grey instead of its own color, while the installed QQ
        // keeps its color and its letter.
        assertEquals(grey, circle(row.getChildAt(0)).getCirclePaintColor());
        assertEquals(host.getResources().getColor(R.color.share_color_qq), circle(row.getChildAt(1)).getCirclePaintColor());
        assertEquals("Q", circle(row.getChildAt(1)).getText());
        // Douyin's item shows an image instead of a circle, so its missing state appears as alpha
        // 0.45.
        assertEquals(0.45f, ((ImageView) row.getChildAt(2).findViewById(R.id.adapter_shareitem_image)).getAlpha(), 0.001);
        // The list names forward and refresh, so those show, while tip-off and delete, which it
        // does not name, stay hidden.
        assertEquals(View.VISIBLE, panel.get().findViewById(R.id.ll_forward).getVisibility());
        assertEquals(View.VISIBLE, panel.get().findViewById(R.id.ll_refresh).getVisibility());
        assertEquals(View.GONE, panel.get().findViewById(R.id.ll_tipoff).getVisibility());
        assertEquals(View.GONE, panel.get().findViewById(R.id.ll_delete).getVisibility());

        // WeChat is not installed: a notice, and the panel stays.
        row.getChildAt(0).performClick();
        // The notice keeps the panel open, yet the tap is still reported to the page as a success,
        // as the first log entry below shows.
        assertEquals("您还没有安装微信或版本过低", ShadowToast.getTextOfLatestToast());
        assertFalse(panel.get().isFinishing());

        row.getChildAt(1).performClick();
        assertTrue(panel.get().isFinishing());
        // A platform pick returns result code 1 with a platform extra; QQ's value here is 3.
        assertEquals(1, shadowOf(panel.get()).getResultCode());
        Intent result = shadowOf(panel.get()).getResultIntent();
        assertEquals(3, result.getIntExtra("platform", -1));
        // The log is read after the panel is destroyed, when both taps have been reported in tap
        // order.
        panel.pause().stop().destroy();
        assertEquals("[cb1:success:menuItem:share:appMessage, cb1:success:menuItem:share:qq]", page.toString());

        // The host asks the page for its message to share on QQ.
        shareUtils.onActivityResult(ShareUtils.REQUEST_SHARE, 1, result);
        // Feeding the panel's result back makes the host ask the page for content on platform 3,
        // logged after the two taps.
        assertEquals("web:3", page.get(2));
    }

    @Test
    public void operationsReturnTheirCodeAndClosingUntappedTellsThePageCancel() {
        // isMe marks the content as one's own: delete shows and tip-off hides.
        shareUtils.isMe = true;
        ActivityController<ShareActivity> panel = open("{callbackId:'cb2'}");
        assertEquals(View.VISIBLE, panel.get().findViewById(R.id.ll_delete).getVisibility());
        assertEquals(View.GONE, panel.get().findViewById(R.id.ll_tipoff).getVisibility());
        // With no option list, every default platform shows: the seven that getPlatforms returns
        // for null.
        assertEquals(7, ((ViewGroup) panel.get().findViewById(R.id.platform_ll)).getChildCount());
        panel.get().findViewById(R.id.ll_delete).performClick();
        assertEquals(ShareUtils.RESULT_DELETE, shadowOf(panel.get()).getResultCode());
        // The host passes the delete result to shareOperate, logged as operate:3; no menu tap is
        // logged for an operation.
        shareUtils.onActivityResult(ShareUtils.REQUEST_SHARE, ShareUtils.RESULT_DELETE, null);
        assertEquals("[operate:3]", page.toString());

        // A fresh panel on the same ShareUtils; page keeps the earlier entry, so the cancel lands
        // at index 1.
        panel = open("{callbackId:'cb3'}");
        panel.get().findViewById(R.id.share_cancel).performClick();
        // Closing without a pick reports cancel to the page once the panel is destroyed.
        panel.pause().stop().destroy();
        assertEquals("cb3:cancel", page.get(1));

        // With sharing switched off, the platforms still show, but a pick returns RESULT_FORBIDDEN
        // instead of a platform.
        shareUtils.isSupportShare = false;
        panel = open(null);
        ((ViewGroup) panel.get().findViewById(R.id.platform_ll)).getChildAt(4).performClick();
        // Child 4 is the fifth default platform, SINA_WEIBO in the order getPlatforms gives.
        assertEquals(ShareUtils.RESULT_FORBIDDEN, shadowOf(panel.get()).getResultCode());
        shareUtils.onActivityResult(ShareUtils.REQUEST_SHARE, ShareUtils.RESULT_FORBIDDEN, null);
        // The host, not the panel, shows the notice when it gets the forbidden result.
        assertEquals("该内容暂不支持分享", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void posterCopiesItsTextAndSavesItsImageToTheAlbum() throws Exception {
        // The poster info gives the panel a copy text and an image URL that carries the cached
        // community id c01.
        ActivityController<ShareActivity> panel = open("{callbackId:'cb4', optList:['menuItem:share:appMessage',"
                + "'menuItem:share:saveImage'], shareInfo:{shareType:'Poster', shareDescription:'扫码报名春季运动会',"
                + "imageThumbUrl:'http://127.0.0.1:18086/file/loadCustomizationPic.img?cID=c01'}}");
        ShareActivity activity = panel.get();
        assertEquals("扫码报名春季运动会", ((TextView) activity.findViewById(R.id.share_copy_text)).getText().toString());
        activity.findViewById(R.id.share_copy_container).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("扫码报名春季运动会", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("文案已复制", ShadowToast.getTextOfLatestToast());

        ShadowContentResolver media = shadowOf(activity.getContentResolver());
        // The album's first image gets id 1; its content is caught here.
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The stream is registered before the save, so the bytes written for the first inserted
        // image are captured.
        media.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
        ViewGroup row = activity.findViewById(R.id.platform_ll);
        // Save image comes last in the row, after the listed platform.
        View save = row.getChildAt(row.getChildCount() - 1);
        assertEquals("保存图片", title(save));
        save.performClick();
        // The image is fetched off the main thread and the save follows later, so the test waits
        // for a second toast; the first is the copy notice.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        assertTrue(saved.size() > 0);
        String name = media.getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME);
        // The display name is poster_ followed by digits and .jpg, for example poster_12345.jpg.
        assertTrue(name, name.matches("poster_\\d+\\.jpg"));
        assertEquals("Pictures/CydeTia", media.getInsertStatements().get(0).getContentValues()
                .getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        // Only the save tap reaches the page; copying the text is not reported.
        assertEquals("[cb4:success:menuItem:share:saveImage]", page.toString());
    }

    @Test
    public void switchesAndTheOptionListDecideThePlatformsAndOperations() {
        // With no list, the default set is these seven platforms, in this order.
        assertEquals("[WEIXIN, WEIXIN_TIMELINE, QQ, QZONE, SINA_WEIBO, SMS, EMAIL]",
                ShareManager.getPlatforms(host, null).toString());
        // Douyin and Xiaohongshu show only when listed; the friend share has its client key here.
        assertEquals("[SINA_WEIBO, DOUYIN, DOUYIN_FRIEND, XIAOHONGSHU]", ShareManager.getPlatforms(host, new String[] {
                "menuItem:share:weiboApp", "menuItem:share:douyin", "menuItem:share:douyinFriend",
                "menuItem:share:xiaohongshu"}).toString());
        // share_qq "N" switches off QQ and QQ zone.
        List<PlatForm> withoutQQ = ShareManager.getPlatforms(variant(host, Collections.singletonMap(R.string.share_qq, "N")), null);
        // share_qq set to N in a resource variant drops both QQ and QZONE, leaving 7 − 2 = 5.
        assertFalse(withoutQQ.contains(PlatForm.QQ) || withoutQQ.contains(PlatForm.QZONE));
        assertEquals(5, withoutQQ.size());

        // A page's list shows its operations even when the host's flags show none.
        shareUtils.isSupportTipoff = false;
        // Tip-off is off in the host, yet the page's refresh still shows.
        ActivityController<ShareActivity> panel = open("{callbackId:'cb5', optList:['menuItem:refresh']}");
        assertEquals(View.VISIBLE, panel.get().findViewById(R.id.operate_more).getVisibility());
        assertEquals(View.VISIBLE, panel.get().findViewById(R.id.ll_refresh).getVisibility());
        // A list that names only an operation yields no platform items.
        assertEquals(0, ((ViewGroup) panel.get().findViewById(R.id.platform_ll)).getChildCount());

        // A list that names no operation takes the row that the flags already took, once.
        int withoutRow = open(null).get().findViewById(R.id.inside).getLayoutParams().height;
        // The panel with no menu gives the baseline height; a list naming only qq gives the same
        // height, so no second operation row is added.
        assertEquals(withoutRow, open("{callbackId:'cb6', optList:['menuItem:share:qq']}").get()
                .findViewById(R.id.inside).getLayoutParams().height);

        // With no list the flags decide: tip-off shows, but not on one's own content; the browser
        // when the host supports it.
        shareUtils.isSupportTipoff = true;
        shareUtils.isSupportBrowser = true;
        // Each open builds a new panel from the flags set just before it.
        assertEquals(View.VISIBLE, open(null).get().findViewById(R.id.ll_tipoff).getVisibility());
        assertEquals(View.VISIBLE, open(null).get().findViewById(R.id.ll_browser).getVisibility());
        shareUtils.isMe = true;
        // The same flags with isMe set hide tip-off again.
        assertEquals(View.GONE, open(null).get().findViewById(R.id.ll_tipoff).getVisibility());
    }

    /** The panel as ShareUtils opens it for the page's menu (JSON as the page sends it; null: none). */
    private ActivityController<ShareActivity> open(String menuJson) {
        // The page's JSON uses single quotes and bare keys, and JSONUtil parses it as given; for
        // null, showShare gets no page menu at all.
        JSShowOptMenuParam menu = menuJson == null ? null : JSONUtil.parseJSON(menuJson, JSShowOptMenuParam.class);
        // The starter lambda only stores the intent and ignores the request code, so nothing
        // starts; the panel is built from the stored intent on the next line.
        shareUtils.showShare((intent, requestCode) -> started = intent, menu);
        // setup takes the panel through create, start and resume, so its views can be read and
        // clicked.
        return Robolectric.buildActivity(ShareActivity.class, started).setup();
    }

    private static String title(View item) {
        return ((TextView) item.findViewById(R.id.adapter_shareitem_tv)).getText().toString();
    }

    /**
     * The item's colored circle, which carries the paint color and the letter checked above.
     */
    private static RecCircleView circle(View item) {
        return item.findViewById(R.id.adapter_shareitem_iv);
    }
}
