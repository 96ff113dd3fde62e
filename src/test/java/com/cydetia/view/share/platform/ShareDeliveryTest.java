/*
 * Robolectric tests of the share platforms that ShareFactory returns for numeric types, as
 * exercised here: 1 and 2 WeChat friend and moments, 3 QQ, 4 QZone, 6 Weibo, 7 SMS, 8 email, 10
 * and 12 Douyin, 11 Xiaohongshu. Each test shares the same ShareMessage and checks what reaches a
 * stubbed SDK's last-request field or the intent the host activity started. Setup keeps community
 * c01, builds a bare Activity as host and sets a 300×200 bitmap as ShareManager.bitmap. platform()
 * calls init() before returning the share, and the listener appends each outcome to heard as a
 * string, so tests assert the exact sequence of results. An app counts as installed once it is
 * added to the shadow package manager.
 */
package com.cydetia.view.share.platform;

import static com.cydetia.view.TestKit.clearFileProviderRoots;
import static com.cydetia.view.TestKit.heardBy;
import static com.cydetia.view.TestKit.install;
import static com.cydetia.view.TestKit.server;
import static com.cydetia.view.TestKit.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.ShareToContact;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.ShareFactory;
import com.cydetia.view.share.ShareManager;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.wcy.douyinapi.DouYinEntryActivity;
import com.cydetia.view.wcy.wxapi.WXEntryActivity;
import com.cydetia.view.TestKit;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.tencent.connect.share.QQShare;
import com.tencent.connect.share.QzoneShare;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Each platform's share() as ShareFactory gives it, reaching its SDK or the system's intent. */
@RunWith(RobolectricTestRunner.class)
public class ShareDeliveryTest {

    @After
    public void drain() throws InterruptedException {
        TestKit.drain();
    }

    /**
     * Points at the local stub server; the same link appears in every platform's text or page
     * extras below.
     */
    private static final String URL = "http://127.0.0.1:18086/web/weixin/feed?feedID=f01";

    private Activity activity;
    private final List<String> heard = new ArrayList<>();
    /**
     * The TestKit listener records each callback in heard.
     */
    private final IShareListener listener = heardBy(heard);

    @Before
    public void setUp() throws Exception {
        server();
        DJCacheUtil.keepCommunityID("c01");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The picture behind the poster and Weibo shares; the moments test later sets it to null
        // to force a failure.
        ShareManager.bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        clearFileProviderRoots();
    }

    @Test
    public void weChatFriendSendsTheWebPageAndMomentsThePoster() throws Exception {
        BaseShare friend = platform(1);
        assertFalse(friend.isInstalled());
        // WeChat is not installed, so the share only shows a toast and starts nothing.
        friend.share(message(null), listener);
        assertEquals("您还没有安装微信或微信版本过低", ShadowToast.getTextOfLatestToast());

        installWeChat();
        assertTrue(friend.isInstalled());
        friend.share(message(null), listener);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        // Scene 0 is the friend chat and the moments share below uses scene 1; the friend share
        // sends a web page with the title and link.
        assertEquals(0, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals("春季运动会", sent.getStringExtra("_wxobject_title"));
        assertEquals(URL, sent.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals("WEIXINPENGYOU", friend.getType());

        BaseShare moments = platform(2);
        // The "poster" share type makes moments send the bitmap's image bytes instead of a web
        // page.
        moments.share(message("poster"), listener);
        sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertTrue(sent.getByteArrayExtra("_wximageobject_imageData").length > 0);
        assertEquals("WEIXINPENGYOUQUAN", moments.getType());

        ShareManager.bitmap = null;
        moments.share(message("poster"), listener);
        // heard holds only this failure, so neither of the earlier WeChat shares had reported to
        // the listener.
        assertEquals(Arrays.asList("fail:分享失败"), heard);
    }

    @Test
    public void weChatsAnswerReachesTheWaitingShare() throws Exception {
        installWeChat();
        platform(1).share(message(null), listener);
        // WeChat answers through the open SDK's own channel, to the app's entry activity.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // Overriding the package name makes the SDK send the answer as if it came from WeChat's
        // package.
        MMessageActV2.send(new ContextWrapper(activity) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
        Intent answer = shadowOf(activity).getNextStartedActivity();
        // Other intents may have been started first, so the loop skips ahead to the one aimed at
        // WXEntryActivity.
        while (!WXEntryActivity.class.getName().equals(answer.getComponent().getClassName())) {
            answer = shadowOf(activity).getNextStartedActivity();
        }
        answer.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        // The entry activity finishes straight after handling the answer, and the waiting share's
        // listener hears "cancel".
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
        assertEquals(Arrays.asList("cancel"), heard);
    }

    @Test
    public void qqAndQZoneShareTheLinkWithTheCommunityPictureByDefault() {
        BaseShare qq = platform(3);
        assertFalse(qq.isInstalled());
        install(activity, "com.tencent.mobileqq");
        assertTrue(qq.isInstalled());
        qq.share(message(null), listener);
        assertEquals("春季运动会", QQShare.lastShared.getString(QQShare.SHARE_TO_QQ_TITLE));
        assertEquals(URL, QQShare.lastShared.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
        assertEquals("1101234567", QQShare.lastShared.getString("appId"));
        // With no picture in the message, QQ gets the community picture URL for c01 as its image.
        assertTrue(QQShare.lastShared.getString(QQShare.SHARE_TO_QQ_IMAGE_URL).endsWith("loadCustomizationPic.img?cID=c01"));

        BaseShare qzone = platform(4);
        // QZone counts as installed with only the QQ package added above.
        assertTrue(qzone.isInstalled());
        qzone.share(message(null), listener);
        assertEquals("报名开始了", QzoneShare.lastShared.getString(QzoneShare.SHARE_TO_QQ_SUMMARY));
        assertEquals("http://127.0.0.1:18086/file/loadCustomizationPic.img?cID=c01",
                QzoneShare.lastShared.getStringArrayList(QzoneShare.SHARE_TO_QQ_IMAGE_URL).get(0));
        // QQ and QZone each report success as soon as the SDK takes the request.
        assertEquals(Arrays.asList("success", "success"), heard);
        assertEquals("QQKONGJIAN", qzone.getType());
    }

    @Test
    public void weiboSignsInOnTheWebThenUploadsOrHandsToTheClient() throws Exception {
        // Without the Weibo client, the first share signs in on the web and uploads nothing.
        platform(6).share(message(null), listener);
        assertEquals("微博授权成功", ShadowToast.getTextOfLatestToast());
        assertNull(AsyncWeiboRunner.lastParams);

        // The next share finds the kept sign-in and uploads the status with the picture.
        platform(6).share(message(null), listener);
        // The upload runs asynchronously, so the test waits for the listener.
        waitFor(() -> heard.size() == 1);
        assertEquals(Arrays.asList("success"), heard);
        // The status is the fixed prefix, the title, "-", the description and the link.
        assertEquals("＃来自WCY客户端＃春季运动会-报名开始了" + URL, AsyncWeiboRunner.lastParams.values.get("status"));
        assertEquals(ShareManager.bitmap, AsyncWeiboRunner.lastParams.values.get("pic"));

        // Once the client is installed, the same text goes to the Weibo SDK as a request instead
        // of an upload.
        install(activity, "com.sina.weibo");
        platform(6).share(message(null), listener);
        assertEquals("＃来自WCY客户端＃春季运动会-报名开始了" + URL, WeiboShareSDK.lastRequest.multiMessage.textObject.text);
    }

    @Test
    public void douyinSendsTheImageToDouyinAndItsAnswerReachesTheShare() throws Exception {
        BaseShare douyin = platform(10);
        assertFalse(douyin.isInstalled());
        install(activity, "com.ss.android.ugc.aweme");
        assertTrue(douyin.isInstalled());
        douyin.share(message(null), listener);
        Share.Request request = (Share.Request) DouYinOpenApi.lastRequest;
        // The title and the description become the hashtags; heard is printed if the check fails.
        assertEquals(heard.toString(), Arrays.asList("春季运动会", "报名开始了"), request.mHashTagList);
        // The bitmap is handed over as a content URI under the app's FileProvider authority.
        assertTrue(request.mMediaContent.mMediaObject.mImagePaths.get(0)
                .startsWith("content://com.cydetia.view.wcy.FileProvider/"));
        answer();
        assertEquals(Arrays.asList("success"), heard);

        // Type 12 sends a ShareToContact request, and the answer again reaches the listener as
        // success.
        platform(12).share(message(null), listener);
        assertTrue(DouYinOpenApi.lastRequest instanceof ShareToContact.Request);
        answer();
        assertEquals(Arrays.asList("success", "success"), heard);
    }

    @Test
    public void xiaohongshuWithoutAppKeyUsesTheSystemShare() throws Exception {
        BaseShare xhs = platform(11);
        // Checked before the fake app is added below.
        assertFalse(xhs.isInstalled());
        // Registers an activity that accepts ACTION_SEND with image/jpeg; this is what the
        // system-share fallback sends to.
        ComponentName target = new ComponentName("com.xingin.xhs", "com.xingin.xhs.ShareActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(target);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/jpeg");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(target, filter);

        xhs.share(message(null), listener);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        // The null guard keeps a missing intent from throwing, so the failure message shows heard.
        assertEquals(heard.toString(), "com.xingin.xhs", sent == null ? null : sent.getPackage());
        // The text is title, description and link, one per line, and the picture travels as a
        // stream Uri.
        assertEquals("春季运动会\n报名开始了\n" + URL, sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(sent.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);
        assertEquals(Arrays.asList("success:false"), heard);
    }

    @Test
    public void smsAndEmailOpenTheSystemsComposeScreens() {
        BaseShare sms = platform(7);
        sms.share(message(null), listener);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("smsto:", sent.getDataString());
        // The SMS body is the "来自WCY客户端:" prefix, the title, a space and the link; the email body
        // below uses the description instead, with the link on a new line.
        assertEquals("来自WCY客户端:春季运动会 " + URL, sent.getStringExtra("sms_body"));

        BaseShare email = platform(8);
        email.share(message(null), listener);
        sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("mailto:", sent.getDataString());
        assertEquals("春季运动会", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("来自WCY客户端:报名开始了\n" + URL, sent.getStringExtra(Intent.EXTRA_TEXT));
        // The system compose screens report "success:false" through the listener.
        assertEquals(Arrays.asList("success:false", "success:false"), heard);
        assertEquals("DUANXIN", sms.getType());
        assertEquals("YOUJIAN", email.getType());
    }

    private BaseShare platform(int type) {
        BaseShare share = ShareFactory.getSharePlatform(activity, type);
        share.init();
        return share;
    }

    /**
     * A null share type gives the default link share; "poster" asks for the picture.
     */
    private static ShareMessage message(String shareType) {
        ShareMessage message = new ShareMessage();
        message.setTitle("春季运动会");
        message.setDescription("报名开始了");
        message.setUrl(URL);
        message.setShareType(shareType);
        return message;
    }

    /** Douyin's answer: the intent the SDK starts at the app's entry activity. */
    private void answer() {
        // Takes the next started intent, checks it targets DouYinEntryActivity, and builds that
        // activity, which finishes after passing the answer to the share.
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(DouYinEntryActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(DouYinEntryActivity.class, result).setup().get().isFinishing());
    }

    /** WeChat with its release signature and an open-SDK level that supports sharing. */
    private void installWeChat() throws Exception {
        // Reads the SDK's private expected signature by reflection, so the fake package's
        // signature passes the SDK's check.
        java.lang.reflect.Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                .getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = "com.tencent.mm";
        info.signatures = new Signature[] {new Signature((String) signature.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.tencent.mm";
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x27000D00);
        shadowOf(activity.getPackageManager()).installPackage(info);
    }
}
