/*
 * Shows one feed post as a web page in an X5-based web fragment, with a native bottom bar for
 * commenting, favoriting and praising. processLogic takes the feed from the host intent or fetches
 * it by ID, builds the detail URL and configures the WebView. setupFeed then colours and wires the
 * bar from the feed's flags. Bar clicks first pass a login check and, when a sub-main page company
 * ID is set, a cached membership status check. Favorite and praise changes go to services, are
 * echoed into the page by JavaScript calls, and are recorded in broadcastTypeList, which exit
 * broadcasts from onDestroy. A registered receiver refreshes the page's comments, and share-menu
 * results drive delete, report, refresh, forwarding and IM sharing.
 */
package com.cydetia.view.feed.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.base.constant.BaseConstant;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.im.util.IMUserUtil;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedAction;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.model.TransformCard;
import com.cydetia.view.feed.service.FavoriteService;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.im.model.FeedMessageContent;
import com.cydetia.view.im.util.ConnectRongUtils;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.ShareManager;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImplOriginal;
import com.cydetia.view.other.component.webview.manager.def.DefaultInJavaScript;
import com.cydetia.view.other.component.webview.model.TipoffParam;
import com.cydetia.view.other.component.webview.model.WebViewCydeTiaParam;
import com.cydetia.view.other.component.webview.model.WebViewUserAgent;
import com.cydetia.view.other.component.webview.model.js.JSFeedParam;
import com.cydetia.view.other.component.webview.model.js.JSShowOptMenuParam;
import com.cydetia.view.other.component.webview.ui.BaseX5WebFragment;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.component.webview.util.DefaultWebViewClient;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.share.model.ShareMessage;
import com.cydetia.view.share.ui.ShareUtils;
import com.cydetia.view.wcy.R;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements ShareUtils.IShare, so the host's share menu asks this fragment for share content and
 * returns the chosen menu action through shareOperate.
 */
public class PushDetailFragment extends BaseX5WebFragment implements ShareUtils.IShare {
	/**
	 * Used as the log tag by the "dj" bridge's setNavigationTitle.
	 */
	public static String TAG = PushDetailFragment.class.getSimpleName();

	/**
	 * Set in initData and used for deleting the feed and for praise requests.
	 */
	private FeedService feedService;
	/**
	 * Community for every service call and the community the JavaScript bridge callbacks are
	 * checked against. It starts from the feed or the cache, and the subMainPageCompanyID argument
	 * overrides it whenever that argument is non-empty.
	 */
	private String communityID;

	private View web_error;
	private ProgressBar web_pb;

	/**
	 * Set true by the first onPageFinished and never reset here. WebClientListener reports it to
	 * the web client.
	 */
	private boolean isLoadFinished = false;

	/**
	 * Null until the host intent supplies it or getFeed succeeds. Most handlers that need it
	 * return early while it is null.
	 */
	private MFeed mFeed;
	private String mFeedID;

	/**
	 * Shown when the feed allows comments. bottom2 is the bar without the comment field, shown
	 * otherwise. Both bars carry favorite and praise icons, which are always coloured together.
	 */
	private View bottom;
	private TextView bottom_comment_text;
	private IconView bottom_fav_icon;
	private IconView bottom_praise_icon;

	private LinearLayout bottom_fav_ll2;
	private IconView bottom_fav_icon2; 
	private LinearLayout bottom_praise_ll2;
	private IconView bottom_praise_icon2;

	private WebView web_wv;

	/**
	 * Detail URL without the "&inApp=true" suffix. It is used as the data of forwarding cards, and
	 * forwarding and instructions do nothing while it is empty.
	 */
	private String webUrl;
	/**
	 * Filled by injs.getWebDesc from the page's description meta element after each page load.
	 */
	private String webDesc;
	/**
	 * Updated from the WebChromeClient whenever the page reports a title.
	 */
	private String webTitle;

	private View bottom2;
	private View push_content;

	/**
	 * Event types collected during this visit, such as "feed_praise" or "feed_favorite". exit
	 * sends them in a single "feed" broadcast. add does not check for duplicates, so repeated
	 * praises add repeated entries.
	 */
	private List<String> broadcastTypeList = new ArrayList<String>();

	private TopicPreset mTopicPreset;
	/**
	 * Registered in initData. onDestroy unregisters it and sets it to null.
	 */
	private CommentReceiver commentReceiver;

	@Override
	protected int getContentView() {
		return R.layout.activity_push_detail;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The receiver is created and registered here, before the view exists. Its callbacks use
		// web_wv only when a broadcast arrives.
		feedService = ServiceFactory.getFeedService(mContext);
		commentReceiver = new CommentReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// One receiver handles both actions. CommentReceiver tells them apart with getAction.
		intentFilter.addAction("comment");
		intentFilter.addAction("feed");
		// From API 33 a receiver registered at runtime must state whether it is exported.
		// RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out, which is compatible with the
		// package-targeted broadcasts this class sends.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			mContext.registerReceiver(commentReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			mContext.registerReceiver(commentReceiver, intentFilter);
		}
	}

	@Override
	protected void findView() {
		bottom = findViewById(R.id.bottom);
		bottom2 = findViewById(R.id.bottom2);

		push_content = findViewById(R.id.push_content);

		web_wv = (WebView) findViewById(R.id.webView);
		// The error view is looked up inside push_content, not from the fragment root like the
		// other views.
		web_error = push_content.findViewById(R.id.webErrorView);

		// Consuming every touch on the error view stops taps from falling through to the views
		// beneath it.
		web_error.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		web_pb = (ProgressBar) findViewById(R.id.webProgressView);

		// The WebView stays invisible until onPageFinished shows it, so the progress bar appears
		// instead of a partly drawn page.
		web_wv.setVisibility(View.INVISIBLE);

		bottom_comment_text = (TextView) findViewById(R.id.bottom_comment_text);
		bottom_fav_icon = (IconView) findViewById(R.id.bottom_fav_icon);
		bottom_praise_icon = (IconView) findViewById(R.id.bottom_praise_icon);

		bottom_fav_icon2 = (IconView) findViewById(R.id.bottom_fav_icon2);
		bottom_praise_icon2 = (IconView) findViewById(R.id.bottom_praise_icon2);

		bottom_fav_ll2 = (LinearLayout) findViewById(R.id.bottom_fav_ll2);
		bottom_praise_ll2 = (LinearLayout) findViewById(R.id.bottom_praise_ll2);
	}

	@Override
	protected void setListener() {
		// Only the comment field is wired here. Favorite and praise listeners are attached in
		// setupFeed once a feed exists.
		bottom_comment_text.setOnClickListener(this);
	}

	@Override
	public void onClickEvent(View view) {
		// Comment and favorite clicks share one gate. With no token the visitor is sent to login.
		// With a sub-main page company ID, the cached "sub_main_status" decides: "0" runs the
		// action, "1" offers to join, "2" shows the pending-review prompt, and "3" shows the
		// refusal. An empty status shows a wait toast and fetches it. Without the ID, the action
		// runs unless isVisitorNeedAccess returns true.
		final String subMainPageCompanyID = getArguments().getString("subMainPageCompanyID");
		switch (view.getId()) {
			case R.id.bottom_comment_text:
				if (DJCacheUtil.readToken() == null) {
					VisitorCommunityUtil.isVisitorNeedLogin(getActivity());
				} else if (!StringUtil.isEmpty(subMainPageCompanyID)) {
					String status = DJCacheUtil.read("sub_main_status");
					if (!StringUtil.isEmpty(status)) {
						if("0".equals(status)){
						// Opening comments needs the feed object, so the click does nothing until
						// the feed has loaded.
						if (mFeed == null) {
							return;
						}
						Intent intent = new Intent(mContext, CommentActivity.class);
						// In this branch a PresetMenu also carries the sub-main page company ID to
						// CommentActivity, next to CATEGORY 0 and the feed.
						intent.putExtra("CATEGORY", 0);
						intent.putExtra("mFeed", mFeed);
						PresetMenu presetMenu = new PresetMenu();
						presetMenu.setSubMainPageCompanyID(subMainPageCompanyID);
						intent.putExtra("presetMenu", presetMenu);
						mContext.startActivity(intent);
					  }else if ("1".equals(status)) {
						VisitorCommunityUtil.showAddDialogBySubID(mContext, (GlobalApplication) mContext.getApplicationContext(), subMainPageCompanyID);
					 }else if ("2".equals(status)) {
						// 提示需要等待审核
						((BaseActivity) getActivity()).showConfirmPrompt(null, ResourceUtils.getString(R.string.qrcode_by_audit), mContext.getResources().getString(R.string.btn_quit_login), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								NormalUtils.doLogout(mContext, (GlobalApplication) mContext.getApplicationContext(), false);
								SensorsDataAutoTrackHelper.trackDialog(dialog,which);
							}
						}, mContext.getResources().getString(R.string.visitor_button_ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								SensorsDataAutoTrackHelper.trackDialog(dialog,which);
							}
						});
					 }else if(status.equals("3")){
						// Status "3" is written back as "1". The refusal dialog therefore appears
						// once, and the next click gets the join offer.
						DJCacheUtil.keep("sub_main_status","1");
						String refuseReason = DJCacheUtil.read("sub_main_refuse");
						DialogUtil.showAlert(mContext, ResourceUtils.getString(R.string.join_refused),
								mContext.getString(R.string.refused_reason) + refuseReason,
								mContext.getString(R.string.btn_quit_login),
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								NormalUtils.doLogout(mContext, mApplication,false);
								dialog.dismiss();
								SensorsDataAutoTrackHelper.trackDialog(dialog,which);
							}
						}, mContext.getResources().getString(R.string.btn_join_apply_again), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								VisitorCommunityUtil.showAddDialogBySubID(mContext,(GlobalApplication) mContext.getApplicationContext(),subMainPageCompanyID);
								SensorsDataAutoTrackHelper.trackDialog(dialog,which);
							}
						}, false);
					 }
					} else {
						// With no cached status the user is asked to wait while getSubMainStatus
						// stores it. The click is not retried, so the action needs another tap.
						DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.tips_network_waite));
						getSubMainStatus(subMainPageCompanyID);
					}
				} else {
					// Without a sub-main page, access is decided only by isVisitorNeedAccess.
					// CommentActivity gets the feed but no PresetMenu.
					if (!VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
						if (mFeed == null) {
							return;
						}
						Intent intent = new Intent(mContext, CommentActivity.class);
						intent.putExtra("CATEGORY", 0);
						intent.putExtra("mFeed", mFeed);
						mContext.startActivity(intent);
					}
				}
				break;
			// The main bar's icon and the no-comment bar's layout both toggle the favorite,
			// through the same gate as comments.
			case R.id.bottom_fav_icon:
			case R.id.bottom_fav_ll2:
				if (DJCacheUtil.readToken() == null) {
					VisitorCommunityUtil.isVisitorNeedLogin(getActivity());
				} else if (!StringUtil.isEmpty(subMainPageCompanyID)) {
					String status = DJCacheUtil.read("sub_main_status");
					if (!StringUtil.isEmpty(status)) {
						if("0".equals(status)){
							onFavorite();
						}else if ("1".equals(status)) {
							VisitorCommunityUtil.showAddDialogBySubID(mContext, (GlobalApplication) mContext.getApplicationContext(), subMainPageCompanyID);
						}else if ("2".equals(status)) {
							// 提示需要等待审核
							((BaseActivity) getActivity()).showConfirmPrompt(null, ResourceUtils.getString(R.string.qrcode_by_audit), mContext.getResources().getString(R.string.btn_quit_login), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									NormalUtils.doLogout(mContext, (GlobalApplication) mContext.getApplicationContext(), false);
									SensorsDataAutoTrackHelper.trackDialog(dialog,which);
								}
							}, mContext.getResources().getString(R.string.visitor_button_ok), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									SensorsDataAutoTrackHelper.trackDialog(dialog,which);
								}
							});
						}else if(status.equals("3")){
							DJCacheUtil.keep("sub_main_status","1");
							String refuseReason = DJCacheUtil.read("sub_main_refuse");
							DialogUtil.showAlert(mContext, ResourceUtils.getString(R.string.join_refused),
									mContext.getString(R.string.refused_reason) + refuseReason,
									mContext.getString(R.string.btn_quit_login),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											NormalUtils.doLogout(mContext, mApplication,false);
											dialog.dismiss();
											SensorsDataAutoTrackHelper.trackDialog(dialog,which);
										}
									}, mContext.getResources().getString(R.string.btn_join_apply_again), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											dialog.dismiss();
											VisitorCommunityUtil.showAddDialogBySubID(mContext,(GlobalApplication) mContext.getApplicationContext(),subMainPageCompanyID);
											SensorsDataAutoTrackHelper.trackDialog(dialog,which);
										}
									}, false);
						}
					} else {
						DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.tips_network_waite));
						getSubMainStatus(subMainPageCompanyID);
					}
				} else {
					if (!VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
						onFavorite();
					}
				}

				break;
			default:
				break;
		}
	}

	@Override
	public String getPageID() {
		return "FeedDetail";
	}

	@Override
	public void onPageStarted(String url) {
		super.onPageStarted(url);
	}

	@Override
	protected void processLogic() {
		// The feed has two sources. A serialized MFeed in the host intent fills the bar at once.
		// Otherwise only "feedID" is read and getFeed fetches the feed asynchronously, while the
		// page load below starts in parallel.
		Intent intent = mActivity.getIntent();
		mFeed = (MFeed) intent.getSerializableExtra("mFeed");
		if (mFeed != null) {
			mFeedID = mFeed.getFeedID();
			communityID = mFeed.getCommunityID();
			setupFeed();
		} else {
			mFeedID = intent.getStringExtra("feedID");
			// Without a feed, the community comes from the cache and is replaced by the sub-main
			// page company ID when one is set, so getFeed queries that community.
			communityID = DJCacheUtil.readCommunityID();
			final String subMainPageCompanyID =  getArguments().getString("subMainPageCompanyID");
			if(StringUtil.isNotEmpty(subMainPageCompanyID)){
				communityID =subMainPageCompanyID;
			}
			getFeed();
		}
		// The override runs again after both branches. This way even the feed's own community ID
		// gives way to the sub-main page company ID before the URL is built.
		final String subMainPageCompanyID =  getArguments().getString("subMainPageCompanyID");
		if(StringUtil.isNotEmpty(subMainPageCompanyID)){
			communityID =subMainPageCompanyID;
		}
		webUrl = Configuration.getRichFeedDetailUrl(mContext, mFeedID, communityID);
		// settingWebView must run before the first loadUrl so the user agent, JavaScript bridges
		// and web client are in place for that load.
		settingWebView();
		// The suffix goes only on the loaded URL. webUrl keeps the plain form that is passed to
		// the web client and used for forwarding cards.
		String openUrl = webUrl + "&inApp=true";
		web_wv.loadUrl(openUrl, null);
		// Every loadUrl in this class is followed by this analytics helper call with the same URL.
		SensorsDataAutoTrackHelper.loadUrl2(web_wv, openUrl, null);
	}

	/**
	 * Fetches the feed by mFeedID and communityID. On success it stores the feed, hands it to a
	 * DetailActivity host and rebuilds the bottom bar. Errors are left to
	 * DefaultDataCallbackHandler. The web error view's retry also calls this, alongside a reload.
	 */
	public void getFeed() {
		ServiceFactory.getFeedService(mContext).getFeed(mFeedID, communityID, new DefaultDataCallbackHandler<Void, Void, MFeed>() {
			@Override
			public void onSuccess(MFeed feed) {
				mFeed = feed;
				if (mActivity instanceof DetailActivity) {
					((DetailActivity) mActivity).setFeed(feed);
				}
				setupFeed();
			}
		});
	}

	private void setupFeed() {
		// A null feed hides the main bar. bottom2 keeps whatever visibility the layout gave it.
		if (mFeed == null) {
			bottom.setVisibility(View.GONE);
		} else {
			// isCanComment picks the bar. Commentable feeds get the main bar with the comment
			// hint, and the others get bottom2 with only favorite and praise.
			if (mFeed.isCanComment()) {
				bottom_comment_text.setText(mContext.getResources().getString(R.string.hint_input_tocomment));
				bottom_comment_text.setEnabled(true);
				bottom.setVisibility(View.VISIBLE);
				bottom2.setVisibility(View.GONE);
			} else {
				bottom2.setVisibility(View.VISIBLE);
				bottom.setVisibility(View.GONE);
			}


			// Listeners are attached again on every call, so a feed arriving later through getFeed
			// still wires the bar.
			bottom_comment_text.setOnClickListener(this);

			bottom_fav_icon.setOnClickListener(this);
			bottom_fav_ll2.setOnClickListener(this);

			// A collStatus of 1 counts as favorited and turns both icons orange. Null or any other
			// value counts as not favorited and turns them grey.
			if ((mFeed.getCollStatus() != null) && (mFeed.getCollStatus().intValue() == 1)) {
				bottom_fav_icon.setTextColor(getResources().getColor(R.color.color_ff8833));
				bottom_fav_icon2.setTextColor(getResources().getColor(R.color.color_ff8833));
			} else {
				bottom_fav_icon.setTextColor(getResources().getColor(R.color.color_666666));
				bottom_fav_icon2.setTextColor(getResources().getColor(R.color.color_666666));
			}
			setPraise(mFeed);
		}
	}

	/**
	 * 隐藏webView放大，缩小键
	 * 
	 * @param webSettings
	 */
	private void hiddenZoomControls(WebSettings webSettings) {
		// hide zoom controls
		webSettings.setDisplayZoomControls(false);
	}

	/**
	 * Sets up zoom, wide viewport, JavaScript and the user agent. It then installs two JavaScript
	 * bridges, "injs" and "dj", a page client with retry, and a chrome client that keeps the
	 * title.
	 */
	private void settingWebView() {
		WebSettings webSettings = web_wv.getSettings();

		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			webSettings.setUseWideViewPort(true);
		}

		// JavaScript is needed by the page itself and by the javascript: URLs this class loads to
		// call injs and the page's web.* functions.
		webSettings.setJavaScriptEnabled(true);

		// 设置useragent
		String webViewUA = webSettings.getUserAgentString() + new WebViewUserAgent(mContext);
		// The app's agent string is appended to the WebView default rather than replacing it.
		webSettings.setUserAgentString(webViewUA);

		// Downloads are not handled in the app. The URL is passed on as an ACTION_VIEW intent for
		// another app to open.
		web_wv.setDownloadListener(new DownloadListener() {

				@Override
				public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
					Uri uri = Uri.parse(url);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
				}
			});

		// The "injs" bridge receives what the scripts run in onPageFinished report back: the page
		// description goes to webDesc, and the app-parameter JSON goes to the host's ShareUtils.
		web_wv.addJavascriptInterface(new DefaultInJavaScript(mActivity) {
				@Override
				@JavascriptInterface
				public void getWebDesc(String paramString) {
					webDesc = paramString;
				}

				@Override
				@JavascriptInterface
				public void getWebParam(String paramString) {
					// Only a DetailActivity host has ShareUtils. An empty string, which the script
					// sends when the element is missing, clears webParam instead of parsing it.
					if (mActivity instanceof DetailActivity) {
						if (StringUtil.isNotEmpty(paramString)) {
							((DetailActivity) mActivity).getShareUtils().webParam = JSONUtil.parseJSON(paramString,
									WebViewCydeTiaParam.class);
						} else {
							((DetailActivity) mActivity).getShareUtils().webParam = null;
						}
					}
				}
			}, "injs");

		// The "dj" bridge turns page requests for read, praise and comment lists into native
		// screens. Each request is ignored when its community ID differs from this fragment's
		// communityID.
		web_wv.addJavascriptInterface(new DJJavascriptImplOriginal(mActivity, web_wv) {

				@Override
				public void setNavigationTitle(String title) {
					// Overridden to only log, so titles set by the page do not change the native
					// title.
					Logger.D(TAG, "setNavigationTitle");
				}

				@Override
				@JavascriptInterface
				public void showReadListIn(JSFeedParam param) {
					// The read list screen gets the whole local feed, not data from the page
					// parameter.
					if (!communityID.equals(param.getCommunityID()))
						return;
					if (mFeed != null) {
						Intent intent = new Intent();
						intent.setClass(mContext, FeedReadActionActivity.class);
						intent.putExtra("feed", mFeed);
						PushDetailFragment.this.startActivity(intent);
					}
				}

				@Override
				@JavascriptInterface
				public void showPraiseListIn(JSFeedParam param) {
					if (!communityID.equals(param.getCommunityID()))
						return;
					// The praise list gets the feed ID from the page parameter. The local person
					// list and count are added only when the loaded feed has praise data.
					if (param != null) {
						Intent intent = new Intent();
						intent.setClass(mContext, PraisePersonListActivity.class);
						intent.putExtra("feedID", param.getFeedID());

						if (mFeed != null && mFeed.getPraise() != null) {
							intent.putExtra("personList", (Serializable) mFeed
									.getPraise().getPersonList());
							intent.putExtra("praiseCount", mFeed.getPraise().getCount());
						}
						PushDetailFragment.this.startActivity(intent);
					}
				}

				@Override
				@JavascriptInterface
				public void showCommentListIn(JSFeedParam param) {
					if (!communityID.equals(param.getCommunityID()))
						return;
					if (mFeed != null) {
						Intent intent = new Intent();
						intent.setClass(mContext, CommentListActivity.class);
						intent.putExtra("mFeed", mFeed);
						PushDetailFragment.this.startActivity(intent);
					}
				}

				@Override
				public void setupSupportMethod() {
					Set<String> methods = new HashSet<String>();
					methods.add("showCommentList");
					methods.add("showPraiseList");
					methods.add("showReadList");
					addSupportMethods(methods);
				}
			}, "dj");

		// The web client gets the WebView, the base URL, a listener for new-tab and load-state
		// queries, and the error view.
		DefaultWebViewClient webViewClient = new DefaultWebViewClient(this.web_wv, webUrl, true,
		new WebClientListener(), web_error, mContext) {

				@Override
				public void onPageStarted(WebView webView, String url, Bitmap favicon) {
					// Each page start shows the progress bar and clears the previous page's share
					// parameters, so a page without the parameter element does not inherit stale
					// ones.
					web_pb.setVisibility(View.VISIBLE);
					if (mActivity instanceof DetailActivity) {
						((DetailActivity) mActivity).getShareUtils().webParam = null;
					}
					super.onPageStarted(webView, url, favicon);
				}

				@Override
				public void onPageFinished(final WebView webView, String url) {
					// Runs for every finished page. It marks loading as done and swaps the
					// progress bar for the WebView.
					isLoadFinished = true;
					web_wv.setVisibility(View.VISIBLE);
					web_pb.setVisibility(View.GONE);
					// Reads the content of the first element named description. The try/catch
					// sends an empty string when it is missing, so getWebDesc is called either
					// way.
					String desc = "javascript:try{window.injs.getWebDesc(document.getElementsByName('description')[0].content);}catch(e){window.injs.getWebDesc('');}";
					web_wv.loadUrl(desc,null);
					SensorsDataAutoTrackHelper.loadUrl2(web_wv,desc,null);
					// Same pattern for the first element named cydetiaAppParamJson, whose text
					// goes to getWebParam.
					String param = "javascript:try{window.injs.getWebParam(document.getElementsByName('cydetiaAppParamJson')[0].text);}catch(e){window.injs.getWebParam('');}";
					web_wv.loadUrl(param,null);
					SensorsDataAutoTrackHelper.loadUrl2(web_wv,param,null);

					super.onPageFinished(webView, url);

				}
			};

		web_wv.setWebViewClient(webViewClient);
		// Retry from the error view fetches the feed data and loads the page again.
		webViewClient.setRetryClickListener(new DefaultWebViewClient.IRetryClickListener() {
				@Override
				public void onRetryClicked() {
					getFeed();
					web_wv.reload();
				}
			});

		// Keeps the latest page title in webTitle and leaves the default handling to super.
		web_wv.setWebChromeClient(new WebChromeClient() {
				@Override
				public void onReceivedTitle(WebView view, String title) {
					webTitle = title;
					super.onReceivedTitle(view, title);
				}
			});
	}

	/**
	 * Wires both praise buttons, colouring them pink when the current user has praised and grey
	 * otherwise. A feed without praise data gets no listeners and keeps its current colours. The
	 * parameter shadows the field, and PraiseOnClickListener passes back the feed it was built
	 * with.
	 */
	private void setPraise(final MFeed mFeed) {
		MFeedAction pAction = mFeed.getPraise();
		if (pAction != null) {
			// Each call installs fresh listeners bound to this feed, replacing earlier ones.
			bottom_praise_icon.setOnClickListener(new PraiseOnClickListener(mFeed));
			bottom_praise_ll2.setOnClickListener(new PraiseOnClickListener(mFeed));

			if (pAction.isOperated()) {
				bottom_praise_icon.setTextColor(skinManager.getColorValue(R.color.color_fc667f));
				bottom_praise_icon2.setTextColor(skinManager.getColorValue(R.color.color_fc667f));
			} else {
				bottom_praise_icon.setTextColor(skinManager.getColorValue(R.color.color_666666));
				bottom_praise_icon2.setTextColor(skinManager.getColorValue(R.color.color_666666));
			}
		}
	}

	public void exit() {
		// In browse display mode "feed_browse" is added on every exit, so a broadcast is sent even
		// when the user changed nothing.
		if (BaseConstant.MOBILE_SHOW_TYPE_BROWSE.equals(CacheAppData.readInt(mContext,"mobile.visit.show.type",BaseConstant.MOBILE_SHOW_TYPE_VISIT))) {
			broadcastTypeList.add("feed_browse");
		}
		// Nothing is broadcast when no event was recorded. Otherwise all collected types go out
		// together with the current feed.
		if (!broadcastTypeList.isEmpty()) {
			Intent intent = new Intent();
			intent.setAction("feed");
			// Restricting the broadcast to this app's package keeps it inside the app.
			intent.setPackage(mContext.getPackageName());
			intent.putExtra("type", (Serializable) broadcastTypeList);
			intent.putExtra("feed", mFeed);
			mContext.sendBroadcast(intent);
		}
	}

	@Override
	public void onDestroy() {
		// The receiver is unregistered before exit runs. The broadcast exit sends therefore
		// reaches other screens but not this fragment.
		if (commentReceiver != null) {
			mContext.unregisterReceiver(commentReceiver);
			commentReceiver = null;
		}
		// 回收webview资源
		this.destroyWebView(this.web_wv);
		// 返回列表页之前刷新列表
		exit();
		super.onDestroy();
	}

	/**
	 * Stops loading and clears form data and animations. It then loads about:blank so the old page
	 * no longer shows, clears history and caches, detaches children and destroys the view. Any
	 * exception is printed and swallowed, so onDestroy still goes on to exit and super.
	 */
	private void destroyWebView(WebView webView) {
		try {
			webView.stopLoading();
			webView.clearFormData();
			webView.clearAnimation();
			webView.clearDisappearingChildren();
			String blank = "about:blank";
			webView.loadUrl(blank,null);
			SensorsDataAutoTrackHelper.loadUrl2(webView,blank,null);
			webView.clearHistory();
			webView.destroyDrawingCache();
			webView.removeAllViews();
			webView.destroy();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void getShareMessage(final ShareUtils shareUtils, int shareType) {
		progressShow(mContext.getResources().getString(R.string.processing_loading), false);
		ShareManager shareManager = new ShareManager();
		shareManager.shareWeixin(mContext, DJCacheUtil.readToken(),communityID, mFeed, new ShareManager.OnShareListener() {
				@Override
				public void onPrepare(String url, String title, String description, Bitmap bitmap, String imgUrl) {
					progressHide();
					ShareMessage shareMessage = new ShareMessage();
					if (mFeed != null && mFeed.getText() != null) {
						shareMessage.setTitle(mFeed.getText().getTitle());
						shareMessage.setDescription(mFeed.getText().getSummary());
					}
					shareMessage.setUrl(url);
					shareMessage.setImageUrl(imgUrl);
					shareUtils.shareMessage(bitmap, shareMessage);
				}

				@Override
				public void onError(int errorCode, String message) {
					progressHide();
					// 显示对应错误消息提示
					DJToastUtil.showMessage(mContext, message);
				}
			});
	}

	@Override
	public void getShareMessageForWeb(ShareUtils shareUtils, final int shareType,
			JSShowOptMenuParam optMenuParam) {
	}

	@Override
	public String getTagName() {
		return "Rich";
	}

	@Override
	public void shareOperate(int shareType) {
		switch (shareType) {
			case ShareUtils.RESULT_DELETE:
				// Deleting is refused with a login hint whenever the experience state is anything
				// but ExpStateNo. Otherwise the user must confirm first.
				if (Configuration.ExpState.ExpStateNo != Configuration.getMISEXP(mContext)) {
					DJToastUtil.showHintToast(mContext, mContext.getResources().getString(R.string.prompt_nologin));
				} else {
					showConfirmPrompt(mContext.getResources().getString(R.string.alert_title_propmpt), mContext.getResources().getString(R.string.prompt_push_detail), mContext.getResources().getString(R.string.btn_cancel),
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							SensorsDataAutoTrackHelper.trackDialog(dialog,which);
						}
					}, mContext.getResources().getString(R.string.btn_submit),
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							progressShow(mContext.getResources().getString(R.string.processing_deleting), false);
							// Uses the fragment's errorHandler. A failure hides the progress and
							// shows a failure toast, and the fragment stays open.
							feedService.deleteFeed(mFeedID,communityID, new DataCallbackHandler<Void, Void, MError>(errorHandler) {

									@Override
									public void onSuccess(MError result) {
										super.onSuccess(result);
										progressHide();
										// The feed is also removed from the local feed cache of
										// this community.
										ServiceFactory.getFeedService(mContext).removeFeed(communityID, mFeedID);

										// The pending list is replaced by a single "feed_delete".
										// When finish destroys the fragment, exit then announces
										// only the deletion, not earlier praise or favorite
										// changes.
										broadcastTypeList.clear();
										broadcastTypeList.add("feed_delete");

										mActivity.finish();
									}

									@Override
									public void onError(AppException t) {
										super.onError(t);
										progressHide();
										// 显示对应错误消息提示
										showShortToast(mContext.getResources().getString(R.string.tips_get_failed));
									}
								});
							SensorsDataAutoTrackHelper.trackDialog(dialog,which);
						}
					});

				}
				break;
			case ShareUtils.RESULT_TIPOFF:
				// Reporting needs the feed ID, so without a feed only a toast about the deleted
				// post is shown.
				if(mFeed == null) {
					ToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.push_detail_deleted));
					return;
				}

				Intent tipOffIntent = new Intent(mContext, WebActivity.class);
				tipOffIntent.putExtra("category", 14);
				tipOffIntent.putExtra("web_url",Configuration.getWebUrl(mContext,R.string.url_gototipoff));
				tipOffIntent.putExtra("title", mContext.getResources().getString(R.string.btn_tipoff));
				TipoffParam tipOffParam = new TipoffParam();
				// The report page gets a TipoffParam with the feed's ID and message type "1", plus
				// category 14 and the report URL.
				tipOffParam.setTipoffedMsgID(mFeed.getFeedID());
				tipOffParam.setTipoffedMsgType("1");
				tipOffIntent.putExtra("tipoff", tipOffParam);
				startActivity(tipOffIntent);
				break;
			case ShareUtils.RESULT_REFRESH:
				// Reloads the URL the WebView currently shows, which can differ from webUrl after
				// in-page navigation. Nothing happens when that URL is blank.
				String webViewUrl = web_wv.getUrl();
				if (!StringUtil.isBlank(webViewUrl)) {
					web_wv.loadUrl(webViewUrl,null);
					SensorsDataAutoTrackHelper.loadUrl2(web_wv,webViewUrl,null);
				}
				break;
			case ShareUtils.RESULT_TRANFORM:
				// With the IM switch off, forwarding goes straight to NewActivity as a type-3 card
				// holding webUrl. With it on, a dialog offers message and private chat, plus group
				// chat when it is enabled.
				if (!Configuration.isSupport(mContext, R.string.im_switch)) {
					if (StringUtil.isEmpty(webUrl)) {
						return;
					}
					MLogger.onEvent(mContext, communityID, "FeedFWD");
					Intent intent = new Intent(mContext, NewActivity.class);
					TransformCard card = new TransformCard();
					card.setType(3);
					if (mFeed != null && mFeed.getText() != null) {
						card.setTitle(mFeed.getText().getTitle());
						card.setDesc(mFeed.getText().getSummary());
					}
					card.setData(webUrl);
					intent.putExtra("from", 7);
					intent.putExtra("transformCard", card);
					intent.putExtra("subMainPageCompanyID",getArguments().getString("subMainPageCompanyID"));

					startActivity(intent);
				} else {
					List<String> btnString = new ArrayList<String>();
					btnString.add(mContext.getResources().getString(R.string.btn_msg));
					btnString.add(mContext.getResources().getString(R.string.btn_private_chat));
					if (ConnectRongUtils.isGroupChatEnable(mContext)) {
						btnString.add(mContext.getResources().getString(R.string.btn_group_chat));
					}

					DialogUtil.showAlert(mContext,
							mContext.getResources().getString(R.string.btn_operation), btnString, mContext.getString(R.string.btn_cancel),
							new DialogUtil.OnDialogItemClickListener() {
							@Override
							public void onDialogItemClick(int aPosition) {
								// Position 0 repeats the direct forward. Positions 1 and 2 open
								// ScopeOptionActivity for one person (category 2) or one group
								// (category 3), and both use request code 23, which
								// onActivityResult handles. Without group chat the list has two
								// items, so position 2 cannot occur.
								if (aPosition == 0) {
									if (StringUtil.isEmpty(webUrl)) {
										return;
									}
									MLogger.onEvent(mContext, communityID, "FeedFWD");
									Intent intent = new Intent(mContext, NewActivity.class);
									TransformCard card = new TransformCard();
									card.setType(3);
									if (mFeed != null && mFeed.getText() != null) {
										card.setTitle(mFeed.getText().getTitle());
										card.setDesc(mFeed.getText().getSummary());
									}
									card.setData(webUrl);
									intent.putExtra("from", 7);
									intent.putExtra("transformCard", card);
									intent.putExtra("subMainPageCompanyID",getArguments().getString("subMainPageCompanyID"));
									startActivity(intent);
								} else if (aPosition == 1) {
									Intent intent = new Intent(mContext, ScopeOptionActivity.class);
									intent.putExtra("isPersonSupportMuti", false);
									intent.putExtra("category", 2);
									startActivityForResult(intent, 23);
								} else if (aPosition == 2) {
									Intent intent = new Intent(mContext, ScopeOptionActivity.class);
									intent.putExtra("isGroupSupportMuti", false);
									intent.putExtra("category", 3);
									startActivityForResult(intent, 23);
								}

							}
						}, null);

				}

				break;
			case ShareUtils.RESULT_INSTRUCTIONS:
				if (StringUtil.isEmpty(webUrl)) {
					return;
				}
				// Builds the same type-3 card as forwarding, but also passes the feed and an
				// isInstructions flag.
				Intent instructionIntent = new Intent(mContext, NewActivity.class);
				TransformCard instructionCard = new TransformCard();
				instructionCard.setType(3);
				if (mFeed != null && mFeed.getText() != null) {
					instructionCard.setTitle(mFeed.getText().getTitle());
					instructionCard.setDesc(mFeed.getText().getSummary());
				}
				instructionCard.setData(webUrl);
				instructionIntent.putExtra("from", 7);
				instructionIntent.putExtra("transformCard", instructionCard);
				instructionIntent.putExtra("mFeed", mFeed);
				instructionIntent.putExtra("subMainPageCompanyID",getArguments().getString("subMainPageCompanyID"));
				instructionIntent.putExtra("isInstructions", true);
				startActivity(instructionIntent);
				break;
			case ShareUtils.RESULT_RECOMMEND:
				// After confirmation, UploadService is started with MESSAGE_RECOMMEND and the
				// feed. Cancelling only closes the dialog.
				DialogUtil.showAlert(getActivity(), getActivity().getResources().getString(R.string.message_recommend),
						getActivity().getResources().getString(R.string.btn_cancel),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SensorsDataAutoTrackHelper.trackDialog(dialog,which);
					}
				}, getActivity().getResources().getString(R.string.btn_share_recommend),
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(mContext, UploadService.class);
						intent.putExtra("messageType", UploadService.MESSAGE_RECOMMEND);
						intent.putExtra("mFeed", mFeed);
						mContext.startService(intent);
						dialog.dismiss();
						SensorsDataAutoTrackHelper.trackDialog(dialog,which);
					}
				}, false);
				break;
			default:
				break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the person or group picked for forwarding under request code 23. The "result"
		// extra holds a JSON map: result code 2 means persons, 3 means groups. The first map value
		// becomes the target, ShareManager prepares the share, and the feed card is sent over
		// RongIM. Exceptions are printed, and super always runs afterwards.
		MContactPerson selectResult = null;
		MGroup selectGroupResult = null;
		try {
			// Only one of the two targets can be set, because the result code selects a single
			// branch.
			if (requestCode == 23) {
				String jsonStr = null;
				if (data != null) {
					jsonStr = data.getStringExtra("result");
				}
				switch (resultCode) {
					case 2:
						if (!StringUtil.isEmpty(jsonStr)) {
							Type type = new TypeToken<HashMap<String, MContactPerson>>() {}
							.getType();
							HashMap<String, MContactPerson> hashPerson = JSONUtil.parseJSON(jsonStr, type);
							if (hashPerson != null && hashPerson.values() != null) {
								// values[0] is the first entry in HashMap order. With the single
								// selection requested, the map holds one entry. An empty map
								// throws an index error here, the outer catch absorbs it, and
								// nothing is sent.
								Object values[] = hashPerson.values().toArray();
								selectResult = (MContactPerson) values[0];
							}

						}

						break;

					case 3:
						if (!StringUtil.isEmpty(jsonStr)) {
							Type type = new TypeToken<HashMap<String, MGroup>>() {}.getType();
							HashMap<String, MGroup> hashGroup = JSONUtil.parseJSON(jsonStr, type);
							if (hashGroup != null && hashGroup.values() != null) {
								Object values[] = hashGroup.values().toArray();
								selectGroupResult = (MGroup) values[0];
							}

						}
						break;

					default:
						break;
				}
			}

			if (selectGroupResult != null || selectResult != null) {
				final MContactPerson selectResultFinal = selectResult;
				final MGroup selectGroupResultFinal = selectGroupResult;


				ShareManager shareManager = new ShareManager();
				shareManager.shareWeixin(mContext, DJCacheUtil.readToken(),communityID, mFeed, new ShareManager.OnShareListener() {
						@Override
						public void onPrepare(String url, String title, String description, Bitmap bitmap, String imgUrl) {
							progressHide();
							Message msg = new Message();
							// The card is built from the feed title and summary (the share's for a
							// feed without text) plus the share image. The feed ID goes in the extra
							// so the receiver can open the feed.
							FeedMessageContent messageContent = mFeed.getText() == null
									? FeedMessageContent.obtain(title, description, imgUrl)
									: FeedMessageContent.obtain(mFeed.getText().getTitle(), mFeed.getText().getSummary(), imgUrl);
							messageContent.setExtra(mFeed.getFeedID());
							msg.setContent(messageContent);
							Conversation.ConversationType cType = Conversation.ConversationType.PRIVATE;
							String targetId = null;
							String targetTitle = null;
							if (selectGroupResultFinal != null) {
								targetId = selectGroupResultFinal.getgID();
								targetTitle = selectGroupResultFinal.getgName();
								cType = Conversation.ConversationType.GROUP;
								msg.setTargetId(selectGroupResultFinal.getgID());
								msg.setConversationType(cType);
							} else {
								// A person's ID is converted to the IM user ID form. Group IDs are
								// used unchanged.
								targetId = IMUserUtil.convertPIDToIMUserID(selectResultFinal.getpID());
								targetTitle = selectResultFinal.getpName();
								cType = Conversation.ConversationType.PRIVATE;
								msg.setTargetId(targetId);
								msg.setConversationType(cType);
							}
							// The conversation screen opens before the message is sent. The send
							// callbacks are empty, so the result of the send is not reported.
							RongIM.getInstance().startConversation(mContext,cType, targetId, targetTitle);
							RongIM.getInstance().sendMessage(msg,"",null, new IRongCallback.ISendMessageCallback() {
									@Override
									public void onSuccess(Message message) {

									}

									@Override
									public void onError(Message message, RongIMClient.ErrorCode errorCode) {
									}

									@Override
									public void onAttached(Message message) {

									}
								});
						}

						@Override
						public void onError(int errorCode, String message) {
							progressHide();
							// 显示对应错误消息提示
							DJToastUtil.showMessage(mContext, message);
						}
					});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Toggles the favorite. A collStatus of 1 cancels it, and anything else, including null, adds
	 * it. On success the status and the returned count are stored, both icons are recoloured, and
	 * the feed is written back through updateFeed. On failure a toast is shown and the feed is
	 * unchanged. onHandleFinal hides the progress prompt for both outcomes.
	 */
	private void onFavorite() {
		if (mFeed == null) {
			return;
		}
		FavoriteService favoriteService = ServiceFactory.getFavoriteService(mContext);
		if ((mFeed.getCollStatus() != null) && (1 == mFeed.getCollStatus().intValue())) {
			progressShow(mContext.getResources().getString(R.string.push_detail_unfavorite), true);
			favoriteService.cancel(mFeed.getFeedID(), "1", communityID,
					new DefaultDataCallbackHandler<Void, Void, Integer>() {
				@Override
				public void onSuccess(Integer collectionNum) {
					mFeed.setCollStatus(Integer.valueOf(0));
					mFeed.setCollectionNum(collectionNum);
					bottom_fav_icon.setTextColor(getResources().getColor(R.color.color_666666));
					bottom_fav_icon2.setTextColor(getResources().getColor(R.color.color_666666));

					// Adding the new type while removing the opposite one leaves one net state.
					// For example, cancel, then favorite, then cancel leaves only
					// "feed_favorite_cancel" in the list.
					broadcastTypeList.add("feed_favorite_cancel");
					broadcastTypeList.remove("feed_favorite");
					ServiceFactory.getFeedService(mContext).updateFeed(communityID,mFeed);
					super.onSuccess(collectionNum);
				}

				@Override
				public void onError(AppException paramAppException) {
					showShortToast(mContext.getResources().getString(R.string.push_detail_unfavorite_failed));
					super.onError(paramAppException);
				}

				@Override
				public void onHandleFinal() {
					progressHide();
					super.onHandleFinal();
				}
			});
		} else {
			progressShow(mContext.getResources().getString(R.string.processing_collecting), true);
			// The analytics event is logged only when adding, before the request is made.
			MLogger.onEvent(mContext, "FeedCollect","FeedDetail");

			favoriteService.add(mFeed.getFeedID(), "1", communityID,
				new DefaultDataCallbackHandler<Void, Void, Integer>() {
				@Override
				public void onSuccess(Integer collectionNum) {
					mFeed.setCollStatus(Integer.valueOf(1));
					mFeed.setCollectionNum(collectionNum);
					bottom_fav_icon.setTextColor(getResources().getColor(R.color.color_ff8833));
					bottom_fav_icon2.setTextColor(getResources().getColor(R.color.color_ff8833));

					// Mirror of the cancel case: the pending cancel is dropped before
					// "feed_favorite" is recorded.
					broadcastTypeList.remove("feed_favorite_cancel");
					broadcastTypeList.add("feed_favorite");
					ServiceFactory.getFeedService(mContext).updateFeed(communityID,mFeed);
					super.onSuccess(collectionNum);
				}

				@Override
				public void onError(AppException paramAppException) {
					showShortToast(mContext.getResources().getString(R.string.push_detail_favorite_failed));
					super.onError(paramAppException);
				}

				@Override
				public void onHandleFinal() {
					progressHide();
					super.onHandleFinal();
				}
			});
		}
	}

	/**
	 * Answers DefaultWebViewClient's callbacks. Links meant for a new tab open in a separate
	 * WebActivity, going back in the window is ignored, and the load state comes from
	 * isLoadFinished.
	 */
	private class WebClientListener implements DefaultWebViewClient.IWebClientListener {
		@Override
		public void onOpenUrlWithNewTab(String url) {
			Intent localIntent = new Intent(mContext, WebActivity.class);
			localIntent.putExtra("web_url", url);
			startActivity(localIntent);
		}

		@Override
		public void windowGoBack() {
		}

		@Override
		public boolean isLoadFinished() {
			return isLoadFinished;
		}
	}

	/**
	 * Calls the page's web.refreshComment() in two cases. One is a "comment" broadcast with type
	 * "message_send_success". The other is a "feed" broadcast whose type list contains
	 * "comment_delete". Any other feed type, such as praise or favorite, is ignored here.
	 */
	private class CommentReceiver extends BroadcastReceiver {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Analytics hook that reports every received broadcast before it is handled.
				PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
				String action = intent.getAction();
				if ("comment".equals(action)) {
					String type = intent.getStringExtra("type");
					if ("message_send_success".equals(type)) {
						String refreshComment = "javascript:web.refreshComment();";
						web_wv.loadUrl(refreshComment,null);
						SensorsDataAutoTrackHelper.loadUrl2(web_wv,refreshComment,null);
					}
				}else if("feed".equals(action)){
					// The "feed" broadcast's type extra is a serialized list, the same shape that
					// exit and the praise failure handlers send.
					@SuppressWarnings("unchecked")
					List<Object> feedTypes = (List<Object>) intent
							.getSerializableExtra("type");
					if (feedTypes != null) {
						if (feedTypes.contains("comment_delete")) {
							String refreshComment = "javascript:web.refreshComment();";
							web_wv.loadUrl(refreshComment,null);
							SensorsDataAutoTrackHelper.loadUrl2(web_wv,refreshComment,null);
						} 
					}
				}
			}
		}

	/**
	 * Bound to the feed given to setPraise. Clicks go through the same login and sub-main status
	 * gate as comment and favorite before doPraise runs. Every click, allowed or not, is reported
	 * to analytics at the end.
	 */
	class PraiseOnClickListener implements View.OnClickListener {

		private MFeed feed;
		public PraiseOnClickListener(MFeed feed) {
			this.feed = feed;
		}

		@Override
		public void onClick(View view) {
			final String subMainPageCompanyID = getArguments().getString("subMainPageCompanyID");
			if (DJCacheUtil.readToken() == null) {
				VisitorCommunityUtil.isVisitorNeedLogin(getActivity());
			} else if (!StringUtil.isEmpty(subMainPageCompanyID)) {
				String status = DJCacheUtil.read("sub_main_status");
				if (!StringUtil.isEmpty(status)) {
					if("0".equals(status)){
						doPraise();
					}else if ("1".equals(status)) {
						VisitorCommunityUtil.showAddDialogBySubID(mContext, (GlobalApplication) mContext.getApplicationContext(), subMainPageCompanyID);
					}else if ("2".equals(status)) {
						// 提示需要等待审核
						((BaseActivity) getActivity()).showConfirmPrompt(null, ResourceUtils.getString(R.string.qrcode_by_audit), mContext.getResources().getString(R.string.btn_quit_login), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								NormalUtils.doLogout(mContext, (GlobalApplication) mContext.getApplicationContext(), false);
								SensorsDataAutoTrackHelper.trackDialog(dialog,which);
							}
						}, mContext.getResources().getString(R.string.visitor_button_ok), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								SensorsDataAutoTrackHelper.trackDialog(dialog,which);
							}
						});
					}else if(status.equals("3")){
						DJCacheUtil.keep("sub_main_status","1");
						String refuseReason = DJCacheUtil.read("sub_main_refuse");
						DialogUtil.showAlert(mContext, ResourceUtils.getString(R.string.join_refused),
								mContext.getString(R.string.refused_reason) + refuseReason,
								mContext.getString(R.string.btn_quit_login),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										NormalUtils.doLogout(mContext, mApplication,false);
										dialog.dismiss();
										SensorsDataAutoTrackHelper.trackDialog(dialog,which);
									}
								}, mContext.getResources().getString(R.string.btn_join_apply_again), new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										VisitorCommunityUtil.showAddDialogBySubID(mContext,(GlobalApplication) mContext.getApplicationContext(),subMainPageCompanyID);
										SensorsDataAutoTrackHelper.trackDialog(dialog,which);
									}
								}, false);
					}
				} else {
					DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.tips_network_waite));
					getSubMainStatus(subMainPageCompanyID);
				}
			} else {
				if (!VisitorCommunityUtil.isVisitorNeedAccess(mContext)) {
					doPraise();
				}
			}
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
		}
		/**
		 * Applies the change optimistically before the request. It flips isOperated, moves the
		 * count by one, and inserts or removes the current user in the person list. For example, a
		 * count of 5 not praised becomes 6 and praised. If insertPraise then fails, the error
		 * handler returns it to 5 and not praised, broadcasts the restored feed and redraws the
		 * icons.
		 */
		private void doPraise() {
			// A feed without praise data cannot be praised, so only a toast is shown.
			if (feed.getPraise() == null) {
				DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.push_detail_no_praise));
				return;
			}
			final boolean isPraise = !feed.getPraise().isOperated();
			feed.getPraise().setOperated(isPraise);
			feed.getPraise().setCount((isPraise ? feed.getPraise().getCount() + 1 : feed.getPraise().getCount() - 1));
			if (isPraise) {
				MActionPerson mActionPerson = new MActionPerson();
				mActionPerson.setPersonID(DJCacheUtil.readPersonID());
				mActionPerson.setPersonName(DJCacheUtil.read("personName"));
				// The current user goes to the head of the list. That is why the insert failure
				// path removes index 0.
				feed.getPraise().getPersonList().add(0, mActionPerson);
			} else {
				if (feed.getPraise().getPersonList() != null) {
					// Only the first entry with the current person ID is removed. Entries that are
					// null are skipped.
					for (int j = 0; j < feed.getPraise().getPersonList().size(); j++) {
						MActionPerson mActionPerson = feed.getPraise()
								.getPersonList().get(j);
						if (mActionPerson != null
							&& DJCacheUtil.readPersonID().equals(
									mActionPerson.getPersonID())) {
							feed.getPraise().getPersonList().remove(j);
							break;
						}
					}
				}
			}

			// Recorded before the request returns, so exit reports "feed_praise" whatever the
			// outcome.
			broadcastTypeList.add("feed_praise");
			setPraise(feed);

			if (isPraise) {
				MLogger.onEvent(mContext, "FeedPraise", "FeedDetail");
				feedService.insertPraise(feed.getFeedID(),communityID, new DataCallbackHandler<Void, Void, Void>() {
						@Override
						public void onSuccess(Void v) {
							super.onSuccess(v);
							// On success the page adjusts its own praise display through
							// web.feedPraise, with 1 here and -1 for a cancel.
							String feedPraise = "javascript:web.feedPraise(1);";
							web_wv.loadUrl(feedPraise,null);
							SensorsDataAutoTrackHelper.loadUrl2(web_wv,feedPraise,null);
						}

						@Override
						public void onError(AppException ae) {
							super.onError(ae);
							feed.getPraise().setCount(feed.getPraise().getCount() - 1);
							feed.getPraise().setOperated(false);
							feed.getPraise().getPersonList().remove(0);
							// The rollback is announced at once in its own broadcast that contains
							// only "feed_praise", separate from the one exit sends later.
							Intent localIntent = new Intent();
							localIntent.setAction("feed");
							List<String> broadcastType = new ArrayList<String>();
							broadcastType.add("feed_praise");

							localIntent.setPackage(mContext.getPackageName());
							localIntent.putExtra("type",(Serializable) broadcastType);
							localIntent.putExtra("feed", feed);
							mContext.sendBroadcast(localIntent);
							setPraise(feed);
							DJToastUtil.showMessage(mContext, mContext.getResources().getString(R.string.push_detail_praise_failed));
						}
					});
			} else {
				feedService.deletePraise(feed.getFeedID(), communityID,
						new DataCallbackHandler<Void, Void, Void>() {
					@Override
					public void onSuccess(Void v) {
						super.onSuccess(v);
						String feedPraiseCancel = "javascript:web.feedPraise(-1);";
						web_wv.loadUrl(feedPraiseCancel,null);
						SensorsDataAutoTrackHelper.loadUrl2(web_wv,feedPraiseCancel,null);
					}

					@Override
					public void onError(AppException ae) {
						super.onError(ae);
						// Undoes the cancel: the count goes back up by one, the praised flag is
						// restored and the current user is put back at the head of the list.
						feed.getPraise()
								.setCount(feed.getPraise().getCount() + 1);
						feed.getPraise().setOperated(true);
						MActionPerson mActionPerson = new MActionPerson();
						mActionPerson.setPersonID(DJCacheUtil.readPersonID());
						mActionPerson.setPersonName(DJCacheUtil
								.read("personName"));
						feed.getPraise().getPersonList().add(0, mActionPerson);
						Intent localIntent = new Intent();
						localIntent.setAction("feed");
						List<String> broadcastType = new ArrayList<String>();
						broadcastType.add("feed_praise");
						localIntent.setPackage(mContext.getPackageName());
						localIntent.putExtra("type",
								(Serializable) broadcastType);
						localIntent.putExtra("feed", feed);
						mContext.sendBroadcast(localIntent);
						setPraise(feed);
						DJToastUtil.showMessage(mContext,
								mContext
								.getResources()
								.getString(
										R.string.push_detail_praise_failed));
					}
				});
			}
		}
	}

	/**
	 * Asks VisitorCommunityUtil for the access state of the sub-main page. It caches "pcStatus" as
	 * sub_main_status and "statusMessage" as sub_main_refuse, which the click gates read on the
	 * next tap. Nothing is stored when the map is null, lacks pcStatus, or has an empty pcStatus,
	 * so the gate keeps showing the wait toast.
	 */
	private void getSubMainStatus(String subMainPageCompanyID) {
		if(!StringUtil.isEmpty(subMainPageCompanyID)){
			VisitorCommunityUtil.checkPresetMenuAccessControlBySubID(this.getActivity(),subMainPageCompanyID
					, new DataCallbackHandler<Void, Void, Map>() {
						@Override
						public void onSuccess(Map map) {
							if (map != null && map.containsKey("pcStatus")) {
								String pcStatus = (String) map.get("pcStatus");
								String statusMessage = (String) map.get("statusMessage");
								if (!StringUtil.isEmpty(pcStatus)) {
									DJCacheUtil.keep("sub_main_status", pcStatus);
									DJCacheUtil.keep("sub_main_refuse", statusMessage);
								}
							}
						}
					});
		}
	}
}
