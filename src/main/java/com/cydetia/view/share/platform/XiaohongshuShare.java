/*
 * Shares to Xiaohongshu in one of two ways. Without an app key it opens the system share sheet
 * aimed at the Xiaohongshu package. With a key it writes the share image to a file and hands the
 * title, content and file to XhsShareSdkBridge. Failures before the SDK takes over go through
 * notifyFailure to shareListener, and SDK results are forwarded from the bridge callback to the
 * listener.
 */
package com.cydetia.view.share.platform;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.model.ShareMessage;

import java.io.File;

public class XiaohongshuShare extends BaseShare {

  private static final String XIAOHONGSHU_PACKAGE = "com.xingin.xhs";

  private final XhsShareSdkBridge sdkBridge = new XhsShareSdkBridge();

  public XiaohongshuShare(Context context) {
    super(context);
  }

  @Override
  public void init() {
    this.type = "XIAOHONGSHU";
  }

  @Override
  public void share(ShareMessage shareMessage, final IShareListener listener) {
    shareListener = listener;
    // Both the system share and the SDK path need an Activity, so a plain Context fails at once.
    if (!(mContext instanceof Activity)) {
      notifyFailure("Xiaohongshu sharing requires an Activity context");
      return;
    }
    String appKey = Configuration.getXiaohongshuAppKey(mContext);
    // Without an app key fall back to the system share sheet.
    if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appKey.trim())) {
      shareWithSystem((Activity) mContext, shareMessage, listener);
      return;
    }

    appKey = appKey.trim();
    if (!sdkBridge.isAvailable()) {
      notifyFailure("Xiaohongshu share SDK is not integrated");
      return;
    }

    try {
      File image = ShareImageFileHelper.createShareImage(mContext);
      // A null message yields an empty title, and a null title is replaced with an empty string
      // inside the bridge.
      sdkBridge.shareNote((Activity) mContext, appKey, image,
          shareMessage == null ? "" : shareMessage.getTitle(),
          buildContent(shareMessage), new XhsShareSdkBridge.Callback() {
            @Override
            public void onSuccess() {
              if (listener != null) {
                listener.onSuccess();
              }
            }

            @Override
            public void onFailure(String errorMessage) {
              if (listener != null) {
                listener.onFail(errorMessage);
              }
            }
          });
    } catch (Exception e) {
      // Covers failures while creating the image file, finding SDK classes or registering; a null
      // exception message becomes a fixed text in notifyFailure.
      notifyFailure(e.getMessage());
    }
  }

  @Override
  public boolean isInstalled() {
    try {
      // Reports only whether the app package is installed, not whether the SDK is integrated.
      mContext.getPackageManager().getPackageInfo(XIAOHONGSHU_PACKAGE, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /**
   * Puts the description and URL on separate lines and skips empty ones, e.g. description "Hi" and
   * an empty URL give just "Hi".
   */
  private String buildContent(ShareMessage shareMessage) {
    if (shareMessage == null) {
      return "";
    }
    StringBuilder builder = new StringBuilder();
    appendLine(builder, shareMessage.getDescription());
    appendLine(builder, shareMessage.getUrl());
    return builder.toString();
  }

  private void appendLine(StringBuilder builder, String value) {
    if (TextUtils.isEmpty(value)) {
      return;
    }
    if (builder.length() > 0) {
      builder.append('\n');
    }
    builder.append(value);
  }

  private void shareWithSystem(Activity activity, ShareMessage shareMessage, IShareListener listener) {
    try {
      ShareImageFileHelper.shareWithSystem(activity, shareMessage, XIAOHONGSHU_PACKAGE);
      // Success is reported as soon as the system share call returns, with false passed to
      // onSuccess.
      if (listener != null) {
        listener.onSuccess(false);
      }
    } catch (Exception e) {
      notifyFailure(e.getMessage());
    }
  }

  private void notifyFailure(String message) {
    if (shareListener != null) {
      shareListener.onFail(message == null ? "Xiaohongshu sharing failed" : message);
    }
  }
}
