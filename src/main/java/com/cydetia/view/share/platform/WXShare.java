/*
 * Sends a ShareMessage to WeChat, either to a chat or to the timeline depending on sendTarget. It
 * sends an image when the share type is "poster" and a web page otherwise. init, share and
 * isInstalled each create and register their own IWXAPI with the configured app id, and share uses
 * ShareManager.bitmap as the image or thumbnail.
 */
package com.cydetia.view.share.platform;

import android.content.Context;

import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.ShareManager;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.wcy.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 
 * @Description: 微信分享管理类
 */
public class WXShare extends BaseShare {
	public static final int TO_SESSION = 1;
	public static final int TO_TIMELINE = 2;
	/**
	 * Static, so all WXShare instances share this one field; each share call overwrites it with
	 * its own listener.
	 */
	public static com.cydetia.view.share.IShareListener shareListener = null;
	public int sendTarget = TO_SESSION;

	public WXShare(Context context, int sendTarget) {
		super(context);
		this.sendTarget = sendTarget;
	}

	@Override
	public void init() {
		String wx = Configuration.getWeChat(mContext);
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, wx, true);
		api.registerApp(wx);
	}

	@Override
	public void share(ShareMessage message, IShareListener listener) {
		shareListener = listener;
		String wx = Configuration.getWeChat(mContext);
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, wx, true);
		api.registerApp(wx);

		// Stops with a toast when WeChat is missing or reports a support API value below
		// 570425345, and the listener is not called; isInstalled applies the same test.
		if (!api.isWXAppInstalled()
				|| 570425345 > api.getWXAppSupportAPI()) {
			DJToastUtil.showMessage(mContext,
					mContext.getResources().getString(R.string.wx_nonsupport_wechat));
			return;
		}
		boolean shareImage = "poster"
				.equalsIgnoreCase(message.getShareType());
		// A poster needs the shared bitmap; without it the listener gets a failure and nothing is
		// sent.
		if (shareImage && ShareManager.bitmap == null) {
			listener.onFail(mContext.getResources().getString(R.string.share_failed));
			return;
		}

		WXMediaMessage msg;
		if (shareImage) {
			WXImageObject imageObj = new WXImageObject(ShareManager.bitmap);
			msg = new WXMediaMessage(imageObj);
			msg.thumbData =  ImageUtil.bmpToByteArray(ShareManager.bitmap, false);
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = message.getUrl();
			msg = new WXMediaMessage(webpage);
			msg.title = message.getTitle();
			msg.description = message.getDescription();
			// The web page thumbnail is optional, so a missing bitmap still sends the link.
			if (ShareManager.bitmap != null) {
				msg.thumbData = ImageUtil.bmpToByteArray(ShareManager.bitmap, false);
			}
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction( shareImage ? "image"
				: message.getWxType());
		req.message = msg;
		// A sendTarget other than TO_SESSION or TO_TIMELINE leaves scene at the request's default
		// value.
		if (TO_SESSION == sendTarget) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else if (TO_TIMELINE == sendTarget) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		api.sendReq(req);
	}

	/**
	 * Puts the type in front of the current millisecond time, e.g. type "image" at time 12345
	 * gives "image12345"; a null type gives the time alone.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	@Override
	public boolean isInstalled() {
		String wx = Configuration.getWeChat(mContext);
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, wx, true);
		api.registerApp(wx);
		return api.isWXAppInstalled() && 570425345 <= api.getWXAppSupportAPI();
	}

	@Override
	public String getType() {
		if (TO_TIMELINE == sendTarget) {
			return "WEIXINPENGYOUQUAN";
		} else {
			return "WEIXINPENGYOU";
		}
	}
}
