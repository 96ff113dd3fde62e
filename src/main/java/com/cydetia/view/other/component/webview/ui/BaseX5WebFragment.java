/*
 * Hosts a Tencent X5 WebView inside a fragment and works in one of two modes, chosen by needLoad.
 * When needLoad is true, the view comes from the layout and processLogic builds the entry URL,
 * then settingWebView configures the view and loads it. When needLoad is false (set by
 * setAttachDelegate or setX5View), an already loaded view is moved into ll_webview and receives
 * its query parameters through the page's loadData script instead of a reload. setWebUrl builds
 * such a view ahead of time and stores it in the application's template map. File-chooser
 * callbacks are parked in fields and answered in onActivityResult under request codes 100 and 12.
 */
package com.cydetia.view.other.component.webview.ui;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.onActivityForResult.OnActivityForResultUtils;
import com.cydetia.mobile.android.framework.component.onActivityForResult.SimpleOnActivityForResultCallback;
import com.cydetia.mobile.android.tools.PermissionUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.kekai.yixin.YiXinUtil;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.ui.AttachDelegate;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.webview.model.WebViewUserAgent;
import com.cydetia.view.other.component.webview.util.DefaultWebViewClient;
import com.cydetia.view.other.component.webview.util.DefaultX5ChromeClient;
import com.cydetia.view.other.component.webview.util.DefaultX5WebViewClient;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ImageUtil;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.wcy.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebHistoryItem;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * X5 WebView 的 Fragment 基类.
 */
@SuppressWarnings("deprecation")
public abstract class BaseX5WebFragment extends BaseFragment {
    // true表示是自己创建webView；false表示webView是创建对象的界面传进来的
    protected boolean needLoad = true;
    /**
     * Entry URL. processLogic reads it from the fragment arguments or the activity intent, then
     * appends openID, tagName and course parameters.
     */
    protected String webUrl;
    /**
     * When non-null, onReceivedTitle stops pushing page titles to the delegate. When non-blank, it
     * is added to webUrl as a query parameter.
     */
    protected String tagName;
    /**
     * Version of an injected prebuilt view, set by setX5View and combined with mapKey in the
     * one-time broadcast.
     */
    private String x5view_version;
    protected ProgressBar webProgressView;
    /**
     * Filled by onReceivedTitle, which maps the current page URL to the title held before the new
     * title replaced it.
     */
    protected Map<String, String> titleMap;

    /**
     * Inflated from the layout when needLoad is true; otherwise injected by setX5View or created
     * by setWebUrl before findView runs.
     */
    protected WebView x5WebView;
    private com.tencent.smtt.sdk.WebChromeClient x5ChromeClient;
    protected View webErrorView;

    /**
     * Receives title updates. If it is a Fragment, processLogic reads its inputs from the fragment
     * arguments rather than the activity intent.
     */
    protected AttachDelegate attachDelegate;
    private ViewGroup rootView;

    private View mCustomView; // 全屏视频View
    private WebChromeClient.CustomViewCallback mCustomViewCallback; // 全屏视频回调

    /**
     * Stored by chooseFile and answered in onActivityResult under request code 12, then cleared so
     * that each callback gets exactly one value.
     */
    protected ValueCallback<Uri> mUploadMessage; // 5.0以下的图片回调
    /**
     * Stored by onShowFileChooser and answered in onActivityResult under request code 100.
     */
    protected ValueCallback<Uri[]> fileCallback;// 5.0以上的图片回调

    protected String mTitle;
    /**
     * goBack compares this with "onProgress" to decide between page-level history back and
     * finishing the activity.
     */
    protected String windowState;

    /**
     * Updated by onPageStarted(String) each time a page begins loading.
     */
    protected String currentStartedUrl;

    /**
     * onKeyDown hides the fullscreen view only when both this and mCustomView are non-null;
     * otherwise the back key goes to goBack.
     */
    private WebChromeClient wcc;

    private String mapKey; // 更新x5view列表的标识
    private boolean isSendBroadcast = false; // 是否发送过广播

    /**
     * Becomes true on the first onPageFinished, or at once in setX5View for a preloaded view. The
     * web client reads it through isLoadFinished().
     */
    private boolean isLoadFinished = false;

    /**
     * Looked up only when needLoad is false, so it stays null for views inflated from the layout.
     */
    private LinearLayout ll_webview;

    /**
     * Camera output file created by createCameraIntent. It becomes the fallback result when the
     * picker returns no data URI.
     */
    protected File fileChoose;
    /**
     * Latest title from onReceivedTitle, used as the fallback title for the delegate in
     * onPageFinished.
     */
    protected String webTitle;

    /**
     * Lets onResume skip the like-count refresh on the first resume and run it on every later one.
     */
    private boolean isFirstLoad = true;

    public BaseX5WebFragment() {
        super();
    }

    /**
     * Supplies the delegate but, unlike setAttachDelegate, leaves needLoad at true, so the
     * fragment still inflates and loads its own view.
     */
    public BaseX5WebFragment(AttachDelegate attach) {
        super();
        this.attachDelegate = attach;
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // onReceivedTitle writes into this map, so it must exist before any page title arrives.
        titleMap = new HashMap<>();
    }

    @Override
    protected void findView() {
        rootView = (ViewGroup) mActivity.getWindow().getDecorView();
        // With needLoad false, x5WebView must already be set, because its current parent is read
        // here.
        if (needLoad) {
            x5WebView = (WebView) findViewById(R.id.webView);
            enableX5ViewCookie();
        } else {
            ll_webview = (LinearLayout) findViewById(R.id.ll_webview);
            ViewGroup parent = (ViewGroup) x5WebView.getParent();
            if (parent != null) {
                // Clears every child of the old parent, not only the WebView, so that the view can
                // be re-parented into ll_webview.
                parent.removeAllViews();
            }
            ll_webview.addView(x5WebView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Both views are needed by settingWebView and the web client, so findView has to run
        // before processLogic.
        webErrorView = findViewById(R.id.webErrorView);
        webProgressView = (ProgressBar) findViewById(R.id.webProgressView);

    }


    /**
     * 配置 x5WebView 的设置和客户端回调，并加载入口地址
     */
    private void settingWebView() {
        // Renders the view in software instead of with a hardware layer.
        x5WebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // 设置属性
        WebSettings webSettings = x5WebView.getSettings();
        webSettings.setSupportMultipleWindows(false);
        webSettings.setSupportZoom(false);// 关闭缩放
        webSettings.setBuiltInZoomControls(false);// 关闭放大缩小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        // File URLs may load, but file pages get no access to other file URLs or to other origins
        // (the two JELLY_BEAN guards below).
        webSettings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        webSettings.setAllowContentAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setBlockNetworkImage(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // never: an HTTPS page loads no plain-HTTP script or resource
            webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        webSettings.setUseWideViewPort(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setAppCacheEnabled(true);
        // Subclasses pick the cache policy through getCacheMode; the base returns LOAD_DEFAULT.
        webSettings.setCacheMode(getCacheMode());
        webSettings.setSaveFormData(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");// 设置编码格式
        webSettings.setDatabaseEnabled(true);

        WebViewUserAgent webViewUserAgent = new WebViewUserAgent(mContext);
        String userAgentString = webSettings.getUserAgentString();
        // The custom agent text is appended to the default agent string, so servers still see the
        // stock agent at the front.
        String newUserAgent = userAgentString + webViewUserAgent;
        webSettings.setUserAgentString(newUserAgent);
        // Downloads are handed to any app that can view the URL, but only while the fragment is
        // attached. The history step that follows runs in every case.
        x5WebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                if (BaseX5WebFragment.this.isAdded()) {
                    Uri content_url = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
                    startActivity(intent);
                }
                x5WebView.goBackOrForward(1);
            }
        });

        // A Fragment delegate means the page is embedded in another screen rather than hosted by
        // its own activity.
        boolean isExistsWebActivity = (attachDelegate != null && attachDelegate instanceof Fragment);

        boolean isBackToNavigation = false;
        // Injected views and Fragment-hosted pages both make the client treat back as navigation,
        // through isBackToNavigation.
        if (!needLoad || isExistsWebActivity) {
            isBackToNavigation = true;
        }
        DefaultX5WebViewClient.IWebClientListener webClientimp = new DefaultX5WebViewClient.IWebClientListener() {
            @Override
            public void onOpenUrlWithNewTab(String url) {
                // Links meant for a new tab open a fresh WebActivity. Recharge URLs (those
                // containing "ccm/recharge") get category 21, all others 10, and this fragment's
                // tagName is passed on as the title.
                Intent intent = new Intent(mContext, WebActivity.class);
                if (url != null && url.contains("ccm/recharge")) {
                    intent.putExtra("category", 21);
                } else {
                    intent.putExtra("category", 10);
                }
                intent.putExtra("title", tagName);
                intent.putExtra("tagName", tagName);
                intent.putExtra("web_url", url);
                startActivity(intent);
            }

            @Override
            public void windowGoBack() {
                BaseX5WebFragment.this.goBack();
            }

            @Override
            public boolean isLoadFinished() {
                return isLoadFinished;
            }
        };
        DefaultX5WebViewClient defaultX5WebViewClient = new DefaultX5WebViewClient(x5WebView, webUrl, isBackToNavigation, webClientimp, webErrorView, mContext) {
            // 生命周期方法
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                // The hook runs after super so that subclasses see the started URL once the client
                // has handled it.
                BaseX5WebFragment.this.onPageStarted(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Title choice: with back history, use the current history item's title, else
                // webTitle. With no back history, use mTitle if non-empty, else webTitle.
                webProgressView.setVisibility(View.GONE);

                isLoadFinished = true;
                if (attachDelegate != null) {
                    if (BaseX5WebFragment.this.x5WebView.copyBackForwardList() != null
                            && BaseX5WebFragment.this.x5WebView.canGoBack()) {
                        WebHistoryItem item = BaseX5WebFragment.this.x5WebView.copyBackForwardList()
                                .getCurrentItem();
                        if (item != null) {
                            String title = item.getTitle();
                            if (StringUtil.isNotEmpty(title)) {
                                attachDelegate.setTitle(title);
                            } else {
                                attachDelegate.setTitle(webTitle);
                            }
                        } else {
                            attachDelegate.setTitle(webTitle);
                        }
                    } else if (mTitle != null && !mTitle.equals("")) {
                        attachDelegate.setTitle(mTitle);
                    } else {
                        attachDelegate.setTitle(webTitle);
                    }
                }
                // Meeting pages under these two hash routes get the app callback as soon as they
                // finish loading.
                if (url.contains("pbmeeting/mobile/index.html#/activity") || url.contains("pbmeeting/mobile/index.html#/threeMeeting")) {
                    BaseX5WebFragment.this.x5WebView.evaluateJavascript("javascript:appCtx.customizedAppCallback()", null);
                }
                // super receives this fragment's view, not the view parameter.
                super.onPageFinished(BaseX5WebFragment.this.x5WebView, url);
                // getJs returns a fullscreen hook script for known video hosts and "javascript:",
                // which does nothing, for all other URLs.
                String js = getJs(url);
                view.loadUrl(js);
                // Reports the same script load to the analytics helper.
                SensorsDataAutoTrackHelper.loadUrl2(view, js);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Hides the spinner after the default error handling, whatever the error code.
                super.onReceivedError(webView, errorCode, description, failingUrl);
                webProgressView.setVisibility(View.GONE);
            }
        };
        x5WebView.setWebViewClient(defaultX5WebViewClient);
        // 创建WebChromeClient类对象（处理页面加载进度、加载错误等交互）
        DefaultX5ChromeClient defaultX5ChromeClient = new DefaultX5ChromeClient(x5WebView) {
            private Bitmap mDefaultVideoPoster;
            private View mVideoProgressView;

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Page titles reach the delegate only when no tagName was given and no fixed
                // mTitle exists.
                if (tagName == null) {
                    if (attachDelegate != null && title != null) {
                        if (StringUtil.isEmpty(mTitle)) {
                            attachDelegate.setTitle(title);
                        }
                    }
                }
                // The put happens before the update, so the map holds the previous title under the
                // current URL.
                titleMap.put(view.getUrl(), webTitle);
                webTitle = title;
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                if (mActivity != null && mActivity instanceof WebActivity) {
                    View topBar = ((WebActivity) mActivity).getTopBar();
                    if (topBar != null)
                        topBar.setVisibility(View.GONE);
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

            }

            /**
             * 视频播放退出全屏会被调用的
             */
            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                if (mActivity != null && mActivity instanceof WebActivity) {
                    View topBar = ((WebActivity) mActivity).getTopBar();
                    if (topBar != null)
                        topBar.setVisibility(View.VISIBLE);
                    mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

            }

            @Override
            public Intent createCameraIntent() {
                // From Android N on, the output file is shared through FileProvider with authority
                // package name + ".FileProvider" plus a read grant; older versions get a plain
                // file URI.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                fileChoose = FileUtil.findOpenFile(FileUtil.createPictureName());
                Uri fileUri = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".FileProvider", fileChoose);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    fileUri = Uri.fromFile(fileChoose);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                return intent;
            }

            @Override
            public void chooseFile(ValueCallback<Uri> mUploadMessage, Intent intent) {
                // On Lollipop and later without the X5 kernel, the system path calls
                // onShowFileChooser instead, so this call does nothing to avoid answering the page
                // twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && BaseX5WebFragment.this.x5WebView.getX5WebViewExtension() == null) { // 5.0
                    // 此情况由 onShowFileChooser 处理
                    return;
                }
                BaseX5WebFragment.this.mUploadMessage = mUploadMessage;
                try {
                    startSelectFileActivityForResult(intent, 12);
                } catch (android.content.ActivityNotFoundException e) {
                    // Clears the callback so that a later unrelated result is not delivered to it.
                    BaseX5WebFragment.this.mUploadMessage = null;
                    Toast.makeText(mActivity, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                }
            }

            // 5.0以上且未使用X5内核时选择文件
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback,
                                             com.tencent.smtt.sdk.WebChromeClient.FileChooserParams fileChooserParams) {
                // Handles only Lollipop and later with the system kernel. Returning false lets the
                // page know no chooser was shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && webView.getX5WebViewExtension() == null) { // 5.0

                    // A chooser still pending is answered with null before the new callback
                    // replaces it.
                    if (BaseX5WebFragment.this.fileCallback != null) {
                        BaseX5WebFragment.this.fileCallback.onReceiveValue(null);
                        BaseX5WebFragment.this.fileCallback = null;
                    }
                    BaseX5WebFragment.this.fileCallback = filePathCallback;
                    Intent intent = fileChooserParams.createIntent();
                    try {
                        startSelectFileActivityForResult(intent, 100);
                    } catch (ActivityNotFoundException e) {
                        BaseX5WebFragment.this.fileCallback = null;
                        Toast.makeText(mActivity, "Cannot Open File Chooser",
                                Toast.LENGTH_LONG).show();
                        // On failure the callback is cleared and false is returned, so the page
                        // keeps no dangling chooser.
                        return false;
                    }

                    return true;
                }
                return false;
            }
        };
        x5ChromeClient = defaultX5ChromeClient;
        x5WebView.setWebChromeClient(defaultX5ChromeClient);

        // Subclass hook for adding scripts or interfaces before the shared "onClick" interface is
        // registered.
        settingJavascript();

        // Exposes JsObject as window.onClick, the name the script from getJs calls as
        // onClick.fullscreen().
        x5WebView.addJavascriptInterface(new JsObject(), "onClick");
        // 加载入口地址
        if (!defaultX5WebViewClient.shouldOverrideUrlLoading(x5WebView, webUrl)) {
            if (needLoad && !defaultX5WebViewClient.addOpenID(x5WebView, webUrl, mContext)) {
                x5WebView.loadUrl(webUrl, null);
                SensorsDataAutoTrackHelper.loadUrl2(x5WebView, webUrl, null);
                webProgressView.setVisibility(View.VISIBLE);
            }
        }

        /* 长按图片下载到手机相册 */
        x5WebView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // For image hits, the hit-test extra holds the image URL or data URI.
                WebView.HitTestResult result = x5WebView.getHitTestResult();
                int type = result.getType();
                if (type == WebView.HitTestResult.IMAGE_TYPE
                        || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    String extra = result.getExtra();
                    if (StringUtil.isNotBlank(extra)) {
                        showDialog(extra);
                    }
                }
                // Returns false so the view's own long-press handling still runs.
                return false;
            }
        });
    }

    private void showDialog(final String extra) {
        // The dialog has one entry, so only index 0 triggers a save.
        List<String> items = new ArrayList<>();
        items.add(mContext.getResources().getString(
                R.string.text_save_to_album));
        showAlert(mContext,
                mContext.getResources()
                        .getString(R.string.btn_operation),
                items, new DialogUtil.OnDialogItemClickListener() {

                    @Override
                    public void onDialogItemClick(int index) {
                        // A random UUID names each saved image: the title is the UUID and the
                        // display name is UUID + "qr.jpg".
                        final String name = UUID.randomUUID().toString();
                        if (index == 0) {
                            // startsWith("http") also covers https. Remote images are fetched as
                            // bitmaps through Glide before saving.
                            if (extra.startsWith("http")) {
                                Glide.with(mContext).asBitmap().load(extra).into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        if (resource != null) {
                                            MediaStore.Images.Media.insertImage(
                                                    mContext.getContentResolver(),
                                                    resource, name + "qr.jpg", name);
                                            // Asks the media scanner to rescan the public DCIM
                                            // directory so that the gallery picks up the new
                                            // image.
                                            MediaScannerConnection.scanFile(
                                                    mContext,
                                                    new String[]{Environment
                                                            .getExternalStoragePublicDirectory(
                                                                    Environment.DIRECTORY_DCIM)
                                                            .getPath()},
                                                    null, null);
                                            ToastUtil
                                                    .showMessage(
                                                            mContext,
                                                            R.string.text_save_success);

                                        } else {
                                            ToastUtil
                                                    .showMessage(
                                                            mContext,
                                                            R.string.prompt_failure);
                                        }

                                    }
                                });
                            } else {
                                // A data URI such as "data:image/png;base64,..." loses its jpeg or
                                // png prefix, leaving only the base64 payload for decoding. A
                                // string with no known prefix is decoded as it is.
                                String startStr = "data:image/jpeg;base64,";
                                String encodeData = extra;
                                if (encodeData.startsWith(startStr)) {
                                    encodeData = extra.replace(startStr, "");
                                }
                                String startStrPNg = "data:image/png;base64,";
                                if (extra.startsWith(startStrPNg)) {
                                    encodeData = extra.replace(startStrPNg, "");
                                }
                                Bitmap bitmap = ImageUtil
                                        .base64ToBitmap(encodeData);
                                // A null bitmap means the payload could not be decoded, and a
                                // failure toast is shown.
                                if (bitmap != null) {
                                    MediaStore.Images.Media.insertImage(
                                            mContext.getContentResolver(),
                                            bitmap, name + "qr.jpg", name);
                                    MediaScannerConnection.scanFile(
                                            mContext,
                                            new String[]{Environment
                                                    .getExternalStoragePublicDirectory(
                                                            Environment.DIRECTORY_DCIM)
                                                    .getPath()},
                                            null, null);
                                    ToastUtil
                                            .showMessage(
                                                    mContext,
                                                    R.string.text_save_success);

                                } else {
                                    ToastUtil
                                            .showMessage(
                                                    mContext,
                                                    R.string.prompt_failure);
                                }
                            }
                        }
                    }
                }, null);
    }

    /**
     * With camera permission, the chooser starts at once. Without it, a one-shot callback is
     * registered that clears PermissionUtil.callBack and acts only when the first permission is
     * CAMERA. Results go to mActivity, so onActivityResult here sees them only if the activity
     * passes them on.
     */
    private void startSelectFileActivityForResult(final Intent intent, final int requestCode) throws ActivityNotFoundException {
        if (!PermissionUtil.verifyCameraPermission(mActivity)) {
            PermissionUtil.registerPermissionsCallBack(new PermissionUtil.onRequestPermissionsResultCallbacks() {
                @Override
                public void onPermissionsGranted(int permissionRequestCode, List<String> perms, boolean isAllGranted) {
                    PermissionUtil.callBack = null;
                    if (perms != null && Manifest.permission.CAMERA.equalsIgnoreCase(perms.get(0))) {
                        mActivity.startActivityForResult(intent, requestCode);
                    }
                }

                @Override
                public void onPermissionsDenied(int permissionRequestCode, List<String> perms, boolean isAllDenied) {
                    PermissionUtil.callBack = null;
                    if (perms != null && Manifest.permission.CAMERA.equalsIgnoreCase(perms.get(0))) {
                        // The long toast appears only when the system will not ask again, that is,
                        // after a permanent denial.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, perms.get(0))) {
                            ToastUtil.showMessage(mContext, mContext.getString(R.string.prompt_no_camera) + "\n" + mContext.getString(R.string.prompt_open_camera), Toast.LENGTH_LONG);
                        }
                        // On denial, the extra initial intents are removed and the chooser opens
                        // anyway with the plain file picker.
                        intent.removeExtra(Intent.EXTRA_INITIAL_INTENTS);
                        mActivity.startActivityForResult(intent, requestCode);
                    }
                }
            });
        } else {
            mActivity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Toggles orientation: portrait becomes landscape and any other orientation becomes portrait.
     */
    private void fullScreen() {
        // 获取设置的配置信息
        int ori = getResources().getConfiguration().orientation;

        if (ori == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            // 切换为横屏
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            // 切换为竖屏
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private String getTagByUrl(String url) {
        String tag = "";
        // Checks run in order and the first substring match wins; URLs with no match get an empty
        // tag.
        if (url.contains("qq")) {
            tag = "tvp_fullscreen_button";
        } else if (url.contains("youku")) {
            tag = "x-zoomin";
        } else if (url.contains("bilibili")) {
            tag = "icon-widescreen";
        } else if (url.contains("acfun")) {
            tag = "controller-btn-fullscreen";
        } else if (url.contains("le")) {
            tag = "hv_ico_screen";
        }

        return tag;
    }

    private String getJs(String url) {
        // Builds a script that attaches a click listener to the first element with that class
        // name. The listener calls onClick.fullscreen(), which reaches fullScreen through
        // JsObject.
        String tag = getTagByUrl(url);
        if (StringUtil.isEmpty(tag)) {
            return "javascript:";
        }
        // 执行本地js方法
        return "javascript:document.getElementsByClassName('" + tag
                + "')[0].addEventListener('click',function(){onClick.fullscreen();return false;});";
    }

    private void startActivityForResult(Intent intent) {
        // Uses request code 12. It delivers the data URI or, failing that, the camera file, and it
        // delivers null when the result is not RESULT_OK.
        OnActivityForResultUtils.startActivityForResult(mActivity, 12, intent,
                new SimpleOnActivityForResultCallback() {
                    @Override
                    public void success(Integer resultCode, Intent data) {
                        // 处理上传文件的逻辑
                        if (mUploadMessage == null) {
                            return;
                        }
                        Uri uri = null;
                        if (resultCode == Activity.RESULT_OK) {
                            uri = data == null ? null : data.getData();
                            if (uri == null && fileChoose != null) {
                                uri = Uri.fromFile(fileChoose);
                            }
                        }
                        mUploadMessage.onReceiveValue(uri);
                        mUploadMessage = null;
                        fileChoose = null;
                    }
                });
    }

    public void reload() {
        x5WebView.reload();
    }

    @Override
    public boolean goBack() {
        // When windowState is "onProgress", back is delegated to the page's web.historyBack();
        // otherwise the hosting activity finishes. super.goBack() is returned in both cases.
        if ("onProgress".equals(windowState)) {
            x5WebView.loadUrl("javascript:web.historyBack()", null);
            SensorsDataAutoTrackHelper.loadUrl2(x5WebView, "javascript:web.historyBack()", null);
        } else {
            mActivity.finish();
        }
        return super.goBack();
    }

    @Override
    protected void processLogic() {
        // A Fragment delegate carries its inputs in the arguments; any other host carries them in
        // the activity intent.
        if (attachDelegate instanceof Fragment) {
            if (getArguments() != null) {
                webUrl = getArguments().getString("web_url");
                mTitle = getArguments().getString("title");
                tagName = getArguments().getString("tagName");
            }
        } else {
            Intent intent = mActivity.getIntent();
            webUrl = intent.getStringExtra("web_url");
            mTitle = intent.getStringExtra("title");
            tagName = intent.getStringExtra("tagName");
        }
        webUrl = UrlUtil.addOpenID(webUrl);
        if (StringUtil.isEmpty(webUrl)) {
            DJToastUtil.showMessage(
                    mContext,
                    mContext.getResources().getString(
                            R.string.web_app_disabled));
        } else if (StringUtil.isNotBlank(tagName)) {
            if (!webUrl.contains("tagName")) {
                if (webUrl.contains("?")) {
                    webUrl += "&tagName=" + tagName;
                } else {
                    webUrl += "?tagName=" + tagName;
                }
            }
        }
        webUrl = YiXinUtil.appendParamsForCourse(webUrl);
        // Injected views already hold the page, so they get the parameters through loadData before
        // the settings are applied.
        if (!needLoad) {
            invokeJsMethod();
        }
        if (attachDelegate != null) {
            attachDelegate.setTitle(mTitle);
        }
        // Runs last, because settingWebView loads the finished webUrl.
        settingWebView();
    }

    public void invokeJsMethod() {
        // Splits the query into key=value pairs and passes them as JSON to the page's loadData.
        // Pairs that do not split into exactly two parts are dropped, and a later duplicate key
        // overwrites an earlier one. Example: "a=1&b&c=x=y" gives only {a=1}. Values are not
        // URL-decoded.
        if (webUrl.startsWith("http") || webUrl.startsWith("https")) {
            try {
                String external = new URL(webUrl).getQuery();
                if (StringUtil.isNotEmpty(external)) {
                    Map<String, String> params = new HashMap<>();
                    String[] param = external.split("&");
                    for (int i = 0; i < param.length; i++) {
                        String[] dic = param[i].split("=");
                        if (dic.length == 2) {
                            params.put(dic[0], dic[1]);
                        }
                    }
                    // The spinner shows only when at least one pair survived; setTitleAjaxUse
                    // hides it later.
                    if (!params.isEmpty()) {
                        webProgressView.setVisibility(View.VISIBLE);
                        x5WebView.evaluateJavascript("javascript:loadData(" + JSONUtil.toJSON(params) + ")", null); // 调用页面中的 loadData 方法
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetach() {
        // Destroys the view whatever needLoad is, including injected views, unlike onDestroy.
        super.onDetach();
        if (x5WebView != null) {
            x5WebView.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (x5WebView != null) {
            x5WebView.destroy();
        }
    }

    @Override
    public void onResume() {
        // On every resume after the first, pages at the works-show action refresh their like
        // count. The app callback runs on every resume.
        super.onResume();
        if (x5WebView != null) {
            x5WebView.resumeTimers();
            if (StringUtil.isNotEmpty(webUrl)) {
                if (!isFirstLoad && webUrl.contains("worksshow/worksShowIndex.action")) {
                    x5WebView
                            .evaluateJavascript("javascript:refreshLikeCount()",
                                    null);
                }
            }
            if (isFirstLoad) {
                // Flips once from true to false and then stays false.
                isFirstLoad = !isFirstLoad;
            }
            x5WebView.evaluateJavascript("javascript:appCtx.customizedAppCallback()", null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void onPageFinished() {
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if ((mCustomView != null) && (wcc != null)) {
                    wcc.onHideCustomView();
                } else {
                    goBack();
                }
                return true;
        }

        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 100 serves the Lollipop-and-later system chooser; code 12 serves chooseFile.
        switch (requestCode) {
            // for 5.0+
            case 100:
                if (fileCallback == null) {
                    return;
                }
                // When parseResult gives null and a camera file exists, the camera file's URI is
                // delivered instead.
                Uri[] results = WebChromeClient.FileChooserParams
                        .parseResult(resultCode, intent);
                if (results == null && fileChoose != null) {
                    results = new Uri[]{Uri.fromFile(fileChoose)};
                }
                fileCallback.onReceiveValue(results);
                fileCallback = null;
                break;
            // On RESULT_OK the data URI, or else the camera file, is turned into a file URI
            // through Utils.contentUriToFileUri; other result codes deliver null.
            case 12: // for 4.4
                if (mUploadMessage == null) {
                    // With no pending callback, the method returns before super.onActivityResult.
                    return;
                }
                Uri uri = null;
                if (resultCode == Activity.RESULT_OK) {
                    Uri result = intent == null ? null : intent.getData();
                    if (result == null) {
                        result = fileChoose == null ? null : Uri
                                .fromFile(fileChoose);
                    }
                    uri = Utils.contentUriToFileUri(mContext, result);
                }
                mUploadMessage.onReceiveValue(uri);
                mUploadMessage = null;
                fileChoose = null;
                break;

        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onDestroy() {
        // Only views this fragment created are torn down here; an injected view came from outside.
        if (x5WebView != null && needLoad) {
            destroyWebView(x5WebView);
        }
        super.onDestroy();
    }

    private void destroyWebView(WebView view) {
        try {
            // Stops loading and blanks the page before clearing state and destroying the view. Any
            // exception is printed and swallowed.
            view.stopLoading();
            if (needLoad) {
                view.loadUrl("about:blank", null);
                SensorsDataAutoTrackHelper.loadUrl2(view, "about:blank", null);
            }
            view.clearFormData();
            view.clearAnimation();
            view.clearDisappearingChildren();
            view.clearHistory();
            view.destroyDrawingCache();
            view.removeAllViews();
            view.destroy();
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty hook that subclasses override to add script bridges. settingWebView and setWebUrl both
     * call it.
     */
    public void settingJavascript() {
    }

    /**
     * 子类可重写以指定 WebView 的缓存模式
     */
    protected int getCacheMode() {
        // Subclasses override this to pick another mode.
        return android.webkit.WebSettings.LOAD_DEFAULT;
    }

    @Override
    public String getPageID() {
        return "Web";
    }

    @Override
    public String getTagName() {
        return super.getTagName();
    }

    /**
     * js调用native方法
     */
    public class JsObject {

        @JavascriptInterface
        public void fullscreen() {
            fullScreen();
        }
    }

    /**
     * 页面开始加载（已经调用onPageStarted）
     */
    public void onPageStarted(String url) {
        // Records the URL of each page start. Subclasses may override this, but they should keep
        // currentStartedUrl updated.
        currentStartedUrl = url;
    }

    @Override
    public void setAttachDelegate(AttachDelegate delegate) {
        super.setAttachDelegate(delegate);
        // Setting a delegate this way marks the view as injected, so findView then expects
        // x5WebView to be set already.
        attachDelegate = delegate;
        needLoad = false;
    }

    @Override
    public void onClickEvent(View view) {

    }

    /**
     * 预先创建并加载模板 x5WebView，并放入应用的模板 WebView 列表
     */
    public void setWebUrl(final String webName, final String w_version,
                          String url, BaseActivity activity) {
        // Builds a template view ahead of use. The cache flag name_version_load is false until the
        // first page finishes. Example: webName "home" and w_version "3" give key "home_3" and
        // flag "home_3_load".
        webUrl = url;
        mContext = activity;
        if (mActivity == null) {
            // Assigned only when unset; the cast requires the activity to be a
            // CydetiaBaseActivity.
            mActivity = (CydetiaBaseActivity) activity;
        }
        x5WebView = new WebView(activity);
        WebSettings settings = x5WebView.getSettings();
        settings.setSupportZoom(false);// 关闭缩放
        settings.setBuiltInZoomControls(false);// 关闭放大缩小
        settings.setUseWideViewPort(false);
        WebViewUserAgent webViewUserAgent = new WebViewUserAgent(mContext);
        String userAgentString = settings.getUserAgentString();
        String newUserAgent = userAgentString + webViewUserAgent;
        settings.setUserAgentString(newUserAgent);
        enableX5ViewCookie();
        x5WebView.loadUrl(url, null);
        SensorsDataAutoTrackHelper.loadUrl2(x5WebView, url, null);

        DJCacheUtil.keepBoolean(mContext, webName + "_" + w_version + "_load",
                false);
        x5WebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
                // Injects NativeEvnParamsInject.webHost at every page start so that page scripts
                // can read the configured web host.
                String params = "NativeEvnParamsInject=function(){};\n" +
                        "NativeEvnParamsInject.webHost='" + Configuration.getWebHost(mContext)
                        + "';";
                x5WebView.evaluateJavascript(params, null);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.v("ajax", webName + "_" + w_version + " is load finish,url = " + url);
                super.onPageFinished(view, url);
                Map<String, String> param = new HashMap<>();
                param.put("msg", "ok");
                try {
                    // The bundled script runs only when the page defines da. The input script is
                    // added only when securityInputMode is 1. An exception reports msg "error"
                    // instead of "ok".
                    x5WebView.evaluateJavascript("javascript:if(da){" + DefaultWebViewClient.readCydetiaJJS(mContext) + "}", null);
                    if (CacheAppData.readInt(mContext, "securityInputMode", 0) == 1) {
                        x5WebView.evaluateJavascript("javascript:" + DefaultWebViewClient.readInputJS(mContext), null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    param.put("msg", "error");
                }
                // Reports the injection status back to the page through da.check, if da exists.
                x5WebView.evaluateJavascript("javascript:if(da){da.check('"
                        + JSONUtil.toJSON(param)
                        + "')}", null);
                // Marks the template as loaded, so later readers of the flag can tell it is ready.
                DJCacheUtil.keepBoolean(mContext, webName + "_" + w_version + "_load", true);
            }
        });
        settingJavascript();
        GlobalApplication app = ((GlobalApplication) activity
                .getApplication());
        // Registers the view in the application map under the same name_version key, where
        // setX5View's callers can fetch it.
        app.getTemplateX5WebViewMap().put(webName + "_" + w_version, x5WebView);
    }

    public void setX5View(WebView webView, String webName, String w_version) {
        // Takes over a preloaded view. It stays invisible, with no reload, until setTitleAjaxUse
        // reveals it.
        x5WebView = webView;
        needLoad = false;
        mapKey = webName;
        x5view_version = w_version;
        Log.v("ajax", "setX5View, url = " + x5WebView.getUrl());
        isLoadFinished = true;
        x5WebView.setVisibility(View.INVISIBLE);
    }

    public void setTitleAjaxUse(String status) {
        // Any status other than "fail" counts as success.
        if (status.equals("fail")) {
            webErrorView.setVisibility(View.VISIBLE);
            // 重新加载按钮
            Button btn_try = (Button) webErrorView
                    .findViewById(R.id.button_try_again);
            // The retry button hides the error view and resends the query parameters through
            // invokeJsMethod rather than reloading.
            btn_try.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webProgressView.setVisibility(View.VISIBLE);
                    webErrorView.setVisibility(View.GONE);
                    invokeJsMethod();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        } else {
            // Reveals the view, resumes timers only when the spinner was still showing, and makes
            // ll_webview visible if it was hidden.
            x5WebView.setVisibility(View.VISIBLE);
            if (webProgressView != null && webProgressView.isShown()) {
                Log.v("ajax", "x5view showing");
                x5WebView.resumeTimers();
                webProgressView.setVisibility(View.GONE);
            }
            if (ll_webview != null && ll_webview.getVisibility() != View.VISIBLE) {
                ll_webview.setVisibility(View.VISIBLE);
            }
            if (attachDelegate != null) {
                String webTitle = x5WebView.getTitle();
                if (StringUtil.isNotEmpty(webTitle)) {
                    // Titles containing these two product-page markers are not shown in the
                    // delegate.
                    if (!webTitle.contains("mobileproduct_findProductIndex") && !webTitle.contains("mobileshop_findProductByShopId")) {
                        attachDelegate.setTitle(x5WebView.getTitle());
                    }
                }
            }
            Log.v("ajax", "setTitleAjaxUse, isSendBroadcast = " + isSendBroadcast);
            // Sends the "web_view" broadcast at most once per fragment, and only when mapKey and
            // version are both set. Example: mapKey "home" and version "3" give extras
            // mapKey="home_3" and home_version="3".
            if (!isSendBroadcast) {
                if (StringUtil.isNotEmpty(mapKey) && StringUtil.isNotEmpty(x5view_version)) {
                    isSendBroadcast = true;
                    Intent intent = new Intent();
                    intent.setAction("web_view");
                    intent.putExtra("mapKey", mapKey + "_" + x5view_version);
                    intent.putExtra(mapKey + "_version", x5view_version);
                    mActivity.sendBroadcast(intent);
                }
            }
        }
    }

    private void enableX5ViewCookie() {
        // Turns on cookie acceptance for the whole app.
        CookieManager.getInstance().setAcceptCookie(true);
    }

    /**
     * 关闭js监听手机返回事件
     */
    private void stopJsReady() {
        // Reads da.djJsReady first; whatever comes back, it then sets both da.djJsReady and
        // web.inCydetia to false.
        x5WebView.evaluateJavascript("da.djJsReady",
                new com.tencent.smtt.sdk.ValueCallback<String>() {

                    @Override
                    public void onReceiveValue(String detialInfo) {
                        x5WebView.evaluateJavascript("da.djJsReady=false;web.inCydetia=false;", null);
                    }
                });
    }

    private void confirmBack() {
    }

    /**
     * Empty here; subclasses can override it to handle the right-hand action.
     */
    public void clickRight(boolean resume) {
    }

}
