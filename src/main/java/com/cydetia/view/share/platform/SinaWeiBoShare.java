/*
 * Shares a ShareMessage to Sina Weibo in one of two ways: with the Weibo client installed it hands
 * a WeiboMultiMessage to the client, and without it it posts text plus an image over HTTP using a
 * saved OAuth token. init must run before share, because share uses mWeiboShareAPI without a null
 * check and init is where the saved token is loaded. The listener passed to share is stored in
 * shareListener, and results reach it through onResponse on the client path or the handler in
 * sendMessageByHttp on the HTTP path. The web authorization flow only saves the token and shows a
 * toast.
 */
package com.cydetia.view.share.platform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.ShareManager;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.sina.StatusesAPI;
import com.cydetia.view.share.tools.AccessTokenKeeper;
import com.cydetia.view.wcy.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

/**
 * 
 * @Description: 新浪微博分享管理类
 */
public class SinaWeiBoShare extends BaseShare implements IWeiboHandler.Response {

	/** 微博微博分享接口实例 */
	private IWeiboShareAPI mWeiboShareAPI = null;
	/** 微博 Web 授权接口类，提供登陆等功能 */
	private WeiboAuth mWeiboAuth;
	/** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能  */
	private Oauth2AccessToken mAccessToken;
	
    /**
     * Sina app key read from Configuration in the constructor; both the share API and web
     * authorization use it.
     */
    String appKey = null;

    /** 
     * 授权范围
     */     
    public static final String    SCOPE = 
            "all";
	
	public SinaWeiBoShare(Context context) {
		super(context);
		appKey = Configuration.getSinaWeiboKey(context);
	}

	@Override
	public void init() {
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, appKey);
		// registerApp is called only when the client is present; otherwise the saved web token is
		// loaded instead, so mAccessToken stays null on the client path.
		if(mWeiboShareAPI.isWeiboAppInstalled()){
			mWeiboShareAPI.registerApp();
		}
		else{//未安装客户端时读取已保存的 web 授权信息
			mAccessToken = AccessTokenKeeper.readAccessToken(mContext);
		}
		// The type code is set here, so it is present only after init has run.
		this.type = "XINLANGWEIBO";
	}

	@Override
	public void share(ShareMessage shareMessage, IShareListener listener) {
		shareListener = listener;
		// Client-less path: with no valid token this call starts web authorization and returns
		// without sharing, and the listener is not called; the token saved by AuthListener lets a
		// later share call reach sendMessageByHttp.
		if (!mWeiboShareAPI.isWeiboAppInstalled()) {
			// 如果授权信息不存在或者过期，则尝试进行授权
			if (mAccessToken == null || !mAccessToken.isSessionValid()) {
				mWeiboAuth = new WeiboAuth(mContext, appKey,
						Configuration.getWebHost(mContext), SCOPE);
				mWeiboAuth.anthorize(new AuthListener());
				return;
			}
		}
		if (mWeiboShareAPI.isWeiboAppInstalled()) {
			sendMultiMessage(shareMessage);
		} else {
			sendMessageByHttp(shareMessage);
		}
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Maps the SDK result code to the listener: 0 is success, 1 cancel and 2 failure with
		// errMsg; any other code is ignored and the listener hears nothing.
		switch (baseResp.errCode) {
		case 0:
			if(shareListener != null){
				shareListener.onSuccess();
			}
			break;
		case 1:
			if(shareListener != null){
				shareListener.onCancle();
			}
			break;
		case 2:
			if(shareListener != null){
				shareListener.onFail(baseResp.errMsg);
			}
			break;
		}
	}

	/** 
     * 微博认证授权回调类。 
     */  
    class AuthListener implements WeiboAuthListener {
        
        @Override  
        public void onComplete(Bundle values) {  
            // 从 Bundle 中解析 Token  
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);  
            // Only a valid token is persisted; an invalid one still replaces mAccessToken, but the
            // next share call authorizes again because isSessionValid fails.
            if (mAccessToken.isSessionValid()) {  
                // 保存 Token 到 SharedPreferences  
                AccessTokenKeeper.writeAccessToken(mContext, mAccessToken);  
                Toast.makeText(mContext,   
                        mContext.getResources().getString(R.string.sina_auth_success), Toast.LENGTH_SHORT).show();

            } else {  
                String code = values.getString("code");  
                String message = 
                    mContext.getResources().getString(R.string.sina_auth_failed);  
                // A returned code is appended to the failure toast, e.g. code "abc" gives the
                // failure text, a newline, then "Obtained the code: abc".
                if (!TextUtils.isEmpty(code)) {  
                    message = message + "\nObtained the code: " + code;  
                }  
                Toast.makeText(mContext, message, Toast.LENGTH_LONG).show(); 
            }  
        }  

        /**
         * Cancelling authorization does nothing, so the share listener is not told.
         */
        @Override  
        public void onCancel() {
        	
        }  

        @Override  
        public void onWeiboException(WeiboException e) {
            Toast.makeText(mContext,   
                    e.getMessage(), Toast.LENGTH_LONG).show();  
        }
    }
	
	/**
	 * 
	 * @desc:采用无客户端模式实现分享内容
	 * @params:@param shareMessage
	 * @return void
	 */
	private void sendMessageByHttp(final ShareMessage shareMessage) {
		// Created without a Looper argument, this Handler binds to the thread that called share,
		// which must have a Looper, so the listener runs there rather than on the upload thread.
		// what 0 means failure with no message and 1 means success.
		final Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if(shareListener != null){
						shareListener.onFail(null);
					}
					break;
				case 1:
					if(shareListener != null){
						shareListener.onSuccess();
					}
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}
			
		};
		new Thread(){
			public void run() {
				StatusesAPI statusesAPI = new StatusesAPI(mAccessToken);
				Bitmap bp = ShareManager.bitmap;
				// With no bitmap in ShareManager the app logo is uploaded, so the HTTP path always
				// posts an image.
				if(bp == null){
					bp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_logo);  
				}
				String statues = shareMessage.getTitle() + "-" + shareMessage.getDescription();
				// The status is the head string, then the "title-description" pair passed through
				// StringUtil.getLimitLengthString with a limit of 20, then the URL; e.g. title
				// "News" and description "Today" give "News-Today" before the limit is applied.
				statusesAPI.upload(
						getHeadString() + StringUtil.getLimitLengthString(statues, 20) + shareMessage.getUrl() + "" ,
						bp, null, null,  
						new RequestListener() {
							@Override  
							public void onWeiboException(WeiboException e) {  
								handler.sendEmptyMessage(0);
							}  

							@Override  
							public void onComplete(String response) {  
								handler.sendEmptyMessage(1);
							}  
						});  
			};
		}.start();
	}
	
	/**
	 * 
	 * @desc:采用客户端模式实现分享内容
	 * @params:@param message: 要分享的内容
	 * @return void
	 */
	private void sendMultiMessage(ShareMessage message) {
		// 1. 初始化微博的分享消息
	    WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
	    // The text is built the same way as the HTTP status, but the image is attached only when
	    // ShareManager holds a bitmap, with no logo fallback.
	    weiboMessage.textObject = getTextObj(message);
	    if(ShareManager.bitmap != null){
	    	weiboMessage.imageObject = getImageObj(message);
	    }

	    // 2. 初始化从第三方到微博的消息请求
	    SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
	    // 用transaction唯一标识一个请求
	    request.transaction = String.valueOf(System.currentTimeMillis());
	    request.multiMessage = weiboMessage;

	    // 3. 发送请求消息到微博，唤起微博分享界面
	    mWeiboShareAPI.sendRequest(request);
        
	}

	private TextObject getTextObj(ShareMessage shareMessage) {
		TextObject textObject = new TextObject();
		String statues = shareMessage.getTitle() + "-" + shareMessage.getDescription();
		textObject.text = getHeadString() + StringUtil.getLimitLengthString(statues, 20) + shareMessage.getUrl();
		return textObject;
	}
	
	private ImageObject getImageObj(ShareMessage message) {
		ImageObject imageObject = new ImageObject(); 
		imageObject.setImageObject(ShareManager.bitmap);
		return imageObject;
	}
	
	@Override
	public boolean isInstalled() {
		// Returns true whether or not the client is present, since share can fall back to the HTTP
		// path.
		return true;//此处采用了无微博客户端模式下分享功能
	}
}
