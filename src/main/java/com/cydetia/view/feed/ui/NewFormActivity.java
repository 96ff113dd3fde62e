/*
 * Hosts a web form in an X5 WebView as the body of a new feed post. processLogic shows the form
 * area, configures the WebView and loads a form-edit URL built from the topic preset's content.
 * Sending goes through the page: prepareForSend runs the page's toSubmit(), and the page answers
 * through saveFormFeed on the "injs" bridge. When that status is "0", a link to the saved record
 * is added to webList and send() posts uploadFeedBean. File picks, camera captures and native text
 * input launch with request codes 100, 12 and 36865, and onActivityResult hands each result back
 * through the callback or callback id stored at launch.
 */
package com.cydetia.view.feed.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.PermissionUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.feed.MFeedWeb;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.net.NetUtil;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImpl;
import com.cydetia.view.other.component.webview.manager.def.DefaultInJavaScript;
import com.cydetia.view.other.component.webview.model.WebViewUserAgent;
import com.cydetia.view.other.component.webview.ui.InputActivity;
import com.cydetia.view.other.component.webview.util.DefaultX5ChromeClient;
import com.cydetia.view.other.component.webview.util.DefaultX5WebViewClient;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.wcy.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.List;

public class NewFormActivity extends BaseNewActivity {
	private WebView form_wv;		//the form webview
	/**
	 * Id from onInputFoucs, echoed back in _backfill so the page knows which field to fill; a
	 * second input request before the first returns overwrites it.
	 */
	private String jsCallbackId;
	/**
	 * Multi-file callback for the system-WebView chooser path (request 100); set in
	 * onShowFileChooser and cleared once a result is delivered.
	 */
	protected ValueCallback<Uri[]> fileCallback;
	/**
	 * Single-Uri callback for the chooseFile path (request 12); cleared after each result or a
	 * failed launch.
	 */
	private ValueCallback<Uri> mUploadMessage;
	/**
	 * Camera target created by createCameraIntent; used as the result when a chooser returns OK
	 * without data, then cleared.
	 */
	private File fileChoose;
	private ProgressBar web_pb;
	private View web_error;
	/**
	 * Set true in onPageFinished and never reset here; reported to DefaultX5WebViewClient through
	 * its listener.
	 */
	private boolean isLoadFinished = false;
	
	/**
	 * Separate field from the inherited mUploadFeedBean that setupUploadText and setupAttachment
	 * fill; this one is handed to send() after a successful save.
	 */
	private UploadFeedBean uploadFeedBean;
	
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_new);
		setSwipeBackEnable(false);
		super.loadLayout();
		// Null when the extra is absent; it is passed to send() as is.
		uploadFeedBean = (UploadFeedBean) getIntent().getSerializableExtra("uploadFeedBean");
	}
	
	@Override
	protected void findView() {
		super.findView();
		
		form_wv = (WebView) findViewById(R.id.form_wv);
		web_pb = (ProgressBar)findViewById(R.id.webProgressView);
		web_error = findViewById(R.id.webErrorView);
	}
	
	@Override
	protected void processLogic() {
		super.processLogic();
		
		// Swaps the base layout's normal area for the form area.
		normal_rl.setVisibility(View.GONE);
		form_rl.setVisibility(View.VISIBLE);
		
		settingWebView();
		
		String formRecordEditUrl = Configuration.getFormRecordEditUrl(mContext, mTopicPreset.getContent());
		
		form_wv.loadUrl(formRecordEditUrl, null);
		// Each page load or script call in this class is paired with this analytics call using the
		// same URL.
		SensorsDataAutoTrackHelper.loadUrl2(form_wv, formRecordEditUrl, null);
		
	}

	@Override
	public String getTagName() {
		return "Form";
	}


	@Override
	public void setupUploadText() {
		String pre = getResources().getString(R.string.new_form_commit);
		
		// When the preset name is empty, the generic form label follows the commit text; otherwise
		// the preset name does.
		String content = pre + (StringUtil.isEmpty(mTopicPreset.gettName()) ? getResources().getString(R.string.new_form_form) : mTopicPreset.gettName());
		
		mUploadFeedBean.feed.setContent(content);
	}

	@Override
	public boolean checkCondition() {
		// No native field checks; sending is gated only by prepareForSend's network test.
		return true;
	}
		
	private void hiddenZoomControls(WebSettings settings){
		settings.setDisplayZoomControls(false);
	}

	private void settingWebView(){
		com.tencent.smtt.sdk.WebSettings webSettings = form_wv.getSettings();
		webSettings.setSupportZoom(true);// 是否支持缩放
		webSettings.setBuiltInZoomControls(true);// 是否显示缩放按钮
		// File URLs may load, but they get neither file-URL nor universal cross-origin access on
		// 4.1+.
		webSettings.setAllowFileAccess(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowFileAccessFromFileURLs(false);
		}
		webSettings.setAllowContentAccess(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowUniversalAccessFromFileURLs(false);
		}
		webSettings.setBlockNetworkImage(false);
		webSettings.setUseWideViewPort(true);// 开启对视图分辨率适配
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setLayoutAlgorithm(com.tencent.smtt.sdk.WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
	    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//设置缓存模式
		webSettings.setSaveFormData(false);// 不保存表单数据
		webSettings.setDomStorageEnabled(true);
		webSettings.setGeolocationEnabled(true);// 启用地理定位
		webSettings.setDefaultTextEncodingName("utf-8");// 设置utf-8的编码方式
		webSettings.setDatabaseEnabled(true);// 开启数据库存储
		//设置userAgent
        String oldUA = webSettings.getUserAgentString();
        WebViewUserAgent userAgent = new WebViewUserAgent(mContext);
        String newUA = oldUA + userAgent.toString();
        webSettings.setUserAgentString(newUA);
		
		//通过addJavascriptInterface()将Java对象映射到JS对象
		form_wv.addJavascriptInterface(new DefaultInJavaScript(this) {

			@Override
			@JavascriptInterface
			public void saveFormFeed(final String status, final String formID, final String formRecordID, final String title) {
				// Bridge calls arrive off the UI thread, so hiding progress, list changes and
				// send() are posted to mHandler.
				NewFormActivity.this.mHandler.post(new Runnable() {
					@Override
					public void run() {
						NewFormActivity.this.progressHide();
						
						// Any status other than "0" only hides the progress indicator; nothing is
						// sent.
						if("0".equals(status)) {
							MFeedWeb mFeedWeb = new MFeedWeb();
							// Type 2 with a record-show URL built from the form and record ids.
							mFeedWeb.setType(2);
							mFeedWeb.setTitle(title);
							mFeedWeb.setUrl(Configuration.getFormRecordShowUrl(mActivity, formID, formRecordID));
							
							NewFormActivity.this.webList.add(mFeedWeb);
							
							NewFormActivity.this.send(NewFormActivity.this.uploadFeedBean);
						}
					}
				});
			}
			
			@JavascriptInterface 
			public void onInputFoucs(String callbackId, String type, String text) {
				jsCallbackId = callbackId;
				Intent intent = new Intent(NewFormActivity.this.mContext, InputActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("inputValue", text);
				// The reply arrives in onActivityResult under 36865 and is written back with
				// _backfill.
				NewFormActivity.this.startActivityForResult(intent, 36865);
            }
			
		}, "injs");
		
		// Second bridge, named "dj"; its portal methods are overridden as no-ops on this screen.
		form_wv.addJavascriptInterface(new DJJavascriptImpl(this, form_wv){
			@Override
			public void setupSupportMethod() {}
			@Override
			public void showPortalDetail(String portalID) {}
			@Override
			public void requestPortalList(String callbackID) {}
		}, "dj");
		
		DefaultX5WebViewClient client = new DefaultX5WebViewClient(form_wv, "", false, new DefaultX5WebViewClient.IWebClientListener() {
			@Override
			public void windowGoBack() {
				
			}

			@Override
			public void onOpenUrlWithNewTab(String urlWithTokenAndVersion) {
				
			}

			@Override
			public boolean isLoadFinished() {
				return NewFormActivity.this.isLoadFinished;
			}
		}, web_error,mContext){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap bitmap) {
				// The top bar's right action stays disabled while a page loads and is re-enabled
				// when loading finishes.
				NewFormActivity.this.topbarView.setRightClickEnable(false);
				NewFormActivity.this.web_pb.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, bitmap);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				NewFormActivity.this.isLoadFinished = true;
				NewFormActivity.this.topbarView.setRightClickEnable(true);
				NewFormActivity.this.web_pb.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		};
		form_wv.setWebViewClient(client);
		
		DefaultX5ChromeClient chromeclient = new DefaultX5ChromeClient(form_wv){
			
			@Override
			public void chooseFile(ValueCallback<Uri> uploadMsg, Intent intent) {
				// On 5.0+ without the X5 core, onShowFileChooser handles picks instead, so this
				// path returns without storing uploadMsg.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && (NewFormActivity.this.form_wv.getX5WebViewExtension()==null)) {
					return;
				}
				
				NewFormActivity.this.mUploadMessage = uploadMsg;
				try {
					startSelectFileActivityForResult(intent, 12);
				} catch (ActivityNotFoundException e) {
					// Cleared so a later result under request 12 is ignored.
					NewFormActivity.this.mUploadMessage = null;
					Toast.makeText(NewFormActivity.this, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
				// Delegates to the one-argument overload; acceptType and capture are not used.
				openFileChooser(uploadMsg);
			}
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
			
			@Override
			public boolean onShowFileChooser(WebView webView, final com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback, final WebChromeClient.FileChooserParams fileChooserParams) {
				// only the system WebView (no X5 core) on Android 5.0+ uses this path
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || (webView.getX5WebViewExtension()!=null)) {
					return false;
				}
				
	            // A pending request is answered with null before being replaced, so the page's
	            // earlier chooser call is closed out.
	            if (NewFormActivity.this.fileCallback != null)
	            {
	            	NewFormActivity.this.fileCallback.onReceiveValue(null);
	            	NewFormActivity.this.fileCallback = null;
	            }
	            
	            NewFormActivity.this.fileCallback = filePathCallback;
	            // The chooser intent comes from the page's own accept types and options.
	            Intent intent = fileChooserParams.createIntent();
	            try {
	            	startSelectFileActivityForResult(intent, 100);
	            } catch (ActivityNotFoundException e) {
	            	NewFormActivity.this.fileCallback = null;
	            	Toast.makeText(NewFormActivity.this, "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
	            	return false;
	            }
	            // True tells the WebView the result will arrive later through filePathCallback.
	            return true;
			}

            @Override
            public Intent createCameraIntent() {
            	Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            	// The file is chosen before launch so its path is known when the camera returns
            	// without data.
            	NewFormActivity.this.fileChoose=FileUtil.findOpenFile(FileUtil.createPictureName());
            	Uri uri;
            	//7.0及以上使用方式
            	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            		uri= FileProvider.getUriForFile(NewFormActivity.this.mContext,
                            NewFormActivity.this.mContext.getPackageName()+".FileProvider",NewFormActivity.this.fileChoose);
            		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            		
            	}else{
            		uri=Uri.fromFile(NewFormActivity.this.fileChoose);
            	}
            	intent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
                return intent;
            }
		};
		
		form_wv.setWebChromeClient(chromeclient);
		
	}

	/**
	 * With camera permission, launches at once; otherwise registers a one-shot callback on
	 * PermissionUtil and clears it when fired. Grant launches the intent unchanged. Denial shows a
	 * toast only if the system won't ask again, then launches without EXTRA_INITIAL_INTENTS.
	 * Either branch acts only when the first permission is CAMERA.
	 */
	private void startSelectFileActivityForResult(final Intent fileChooserParams, final int requestCode) throws ActivityNotFoundException {
		if(!PermissionUtil.verifyCameraPermission(this)){
			PermissionUtil.registerPermissionsCallBack(new PermissionUtil.onRequestPermissionsResultCallbacks(){
				@Override
				public void onPermissionsGranted(int permsRequestCode, List<String> perms,boolean havePermission) {
					PermissionUtil.callBack=null;
					if (perms!=null&& "android.permission.CAMERA".equalsIgnoreCase(perms.get(0))){
						startActivityForResult(fileChooserParams, requestCode);
					}
				}
				@Override
				public void onPermissionsDenied(int permsRequestCode, List<String> perms,boolean havePermission) {
					PermissionUtil.callBack=null;
					if (perms!=null&& "android.permission.CAMERA".equalsIgnoreCase(perms.get(0))){
						if (!ActivityCompat.shouldShowRequestPermissionRationale(NewFormActivity.this, perms.get(0))){
							ToastUtil.showMessage(mContext, mContext.getString(R.string.prompt_no_camera)
									+ "\n" + mContext.getString(R.string.prompt_open_camera), Toast.LENGTH_LONG);
						}
						fileChooserParams.removeExtra(Intent.EXTRA_INITIAL_INTENTS);
						startActivityForResult(fileChooserParams, requestCode);
					}
				}
			});
		} else {
			startActivityForResult(fileChooserParams, requestCode);
		}
	}
	
	@Override
	protected void setupAttachment() {
		mUploadFeedBean.feed.setInfoType("11");
	}

	@Override
	public void prepareForSend() {
		// Without a network, a toast is shown and the page is not asked to submit.
		if (!NetUtil.hasNetwork(mContext)) {
			DJToastUtil.showMessage(mContext, getResources().getString(R.string.new_form_check_net));
			return;
		}
		
		// Runs the page's submit function; the outcome comes back asynchronously through
		// saveFormFeed.
		String url = "javascript:toSubmit()";
		
		form_wv.loadUrl(url, null);
		SensorsDataAutoTrackHelper.loadUrl2(form_wv, url, null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 100) {
			// A late result after the callback was cleared is dropped.
			if (fileCallback == null) return;
			
			// parseResult gives null when there is no data. After an OK result a prepared camera
			// file is then reported instead, as a one-element array; a cancel reports null.
			Uri[] results = android.webkit.WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
			if (results == null && resultCode == RESULT_OK && fileChoose != null){
				results=new Uri[]{Uri.fromFile(fileChoose)};
			}
			
			fileCallback.onReceiveValue(results);
			fileCallback = null;
			// Cleared so a later pick doesn't fall back to this camera file.
			fileChoose=null;
			
		} else if (requestCode == 12) {
			if (mUploadMessage == null) return;
			
			// Cancel delivers null; OK delivers the picked Uri, else the camera file, converted
			// through Utils.contentUriToFileUri.
			Uri result = null;
			
			if (resultCode == RESULT_OK) {
				result = (intent == null ? null : intent.getData());
				if (result == null && fileChoose != null){
					result=Uri.fromFile(fileChoose);
				}
				result = Utils.contentUriToFileUri(mContext, result);
			}
			
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
			fileChoose=null;
			
		} else if (requestCode == 36865 && resultCode == RESULT_OK){
			String text = intent.getStringExtra("text");
			
			if(StringUtil.isNotEmpty(text)){
				// escape the text so it stays inside the JS string literal
				String escaped = text.replace("\\", "\\\\").replace("'", "\\'")
						.replace("\n", "\\n").replace("\r", "\\r");
				// Example: callback "c1" and text it's give javascript:_backfill('c1','it\'s').
				String url = "javascript:_backfill('" + jsCallbackId + "','" + escaped + "')";
				
				form_wv.loadUrl(url, null);
				SensorsDataAutoTrackHelper.loadUrl2(form_wv, url, null);
			}
		}
		
		// The base class sees every result after the branches above.
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (form_wv != null) {
			// resumeTimers acts on every WebView in the process, so calling it on each resume
			// restarts this page's timers if they were paused elsewhere.
			form_wv.resumeTimers();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

}
