/*
 * Shows a modal dialog that loads the agreement page from Configuration.getAgreementUrl in a
 * JavaScript-enabled WebView, with accept and decline buttons. Accepting runs the caller's
 * callback and then dismisses. Declining dismisses and exits the whole app through
 * GlobalApplication.exitApp. The view is built in onCreate, which also centres the window at full
 * width and blocks dismissal by touching outside.
 */
package com.cydetia.view.main.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.wcy.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 用户协议界面
 */

public class WebDialog extends Dialog {
    private String TAG = "WebDialog";
    private WebView webView;
    /**
     * May be null, in which case accepting only dismisses.
     */
    private webDialogClick webDialogClick;

    public interface webDialogClick {
        void action();
    }

    public WebDialog(Context context, webDialogClick webDialogClick) {
        super(context, R.style.Dialog);
        this.webDialogClick = webDialogClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setCanceledOnTouchOutside(false);

        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width and height are applied only when the window returns attributes.
        if (lp != null) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
            dialogWindow.setAttributes(lp);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        setContentView(R.layout.dialog_web);
        webView = (WebView) findViewById(R.id.webview);
        TextView buttonPos = (TextView) findViewById(R.id.button_pos);
        TextView buttonNeg = (TextView) findViewById(R.id.button_neg);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        webSettings.setUseWideViewPort(true);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        webSettings.setLoadWithOverviewMode(true);
        String url = Configuration.getAgreementUrl();
        webView.loadUrl(url);
        SensorsDataAutoTrackHelper.loadUrl2(webView, url);
        // Every link tapped inside the page loads in this same WebView, and returning true stops
        // the system from handling it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                SensorsDataAutoTrackHelper.loadUrl2(view, url);
                return true;
            }
        });


        // The callback runs before dismiss.
        buttonPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != webDialogClick) {
                    webDialogClick.action();
                }
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // There is no callback on decline; exitApp(null) ends the app after the dialog closes.
        buttonNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ((GlobalApplication) (getContext().getApplicationContext())).exitApp(null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
