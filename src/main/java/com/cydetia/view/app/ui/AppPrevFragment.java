package com.cydetia.view.app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.view.app.view.NotifyErrorView;
import com.cydetia.view.app.widget.PullToRefreshLayout;
import com.cydetia.view.app.widget.PullableWebView;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.im.util.SyQiYuManager;
import com.cydetia.view.main.model.Response;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.VisitorCommunityUtil;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.AnalysisEventUtil;
import com.cydetia.view.other.util.AvatarUtil;
import com.cydetia.view.other.util.DJFileUtil;
import com.cydetia.view.other.util.NumberParser;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.wcy.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;

/**
 * App进入页面
 */

public class AppPrevFragment extends AppBaseFragment {

    /**
     * Wires pull-to-refresh, sizes the community title for the current community and installs a
     * retry handler that wipes the cached portal before reloading.
     */
    @Override
    protected void setListener() {
        super.setListener();
        pullToRefreshLayout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A pull first asks the page's own script to reload its current tab, then runs the
                // forced home-page check. The loadUrl2 call repeats the same script load through
                // the Sensors Data tracker, and the same pairing follows every loadUrl and
                // loadDataWithBaseURL in this class.
                appView.loadUrl("javascript:web.reloadTabByIndex()");
                SensorsDataAutoTrackHelper.loadUrl2(appView, "javascript:web.reloadTabByIndex()");
                onForceLoadView(false);
            }

            // Loading more is not used; the empty body makes pull-up do nothing.
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });

        // Guarded because topbarView may be null; when it is present the header is forced visible.
        if (topbarView != null) {
            topbarView.setVisibility(View.VISIBLE);
        }

        String communityId = DJCacheUtil.readCommunityID();
        if ("72307681599581792244252".equals(communityId)) {

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) community_name2.getLayoutParams();
            lp.setMargins(0, 0, 0, 0);

            if (Configuration.isSupport(mContext, R.string.canshowsearch_switch)) {
                lp.addRule(RelativeLayout.LEFT_OF, R.id.ll_search);
            } else {
                lp.addRule(RelativeLayout.LEFT_OF, R.id.scan);
            }
            community_name2.setSingleLine(false);
            community_name2.setLayoutParams(lp);
            community_name2.setTextSize(16);

        } else {
            // Margins are 40dp converted to pixels by hand. At density 2.0 each side gets (int)(40
            // * 2.0) = 80 px; at 1.5 it gets 60 px.
            float density = getResources().getDisplayMetrics().density;
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) community_name2.getLayoutParams();
            lp.setMargins((int) (40 * density), 0, (int) (40 * density), 0);
            // Unlike the branch above, this always anchors left of the scan button, whatever the
            // search switch says.
            lp.addRule(RelativeLayout.LEFT_OF, R.id.scan);
            community_name2.setSingleLine(true);
            community_name2.setLayoutParams(lp);
            community_name2.setTextSize(18);
        }
        // Retry discards the cached portal version markers and files before loading again, so the
        // next load cannot pick up the old page from this cache.
        notifyErrorView.setOnRetryListener(new NotifyErrorView.OnRetryClickListener() {
            @Override
            public void onRetry() {
                // Keys are built from the cached person and community IDs. With person p1 and
                // community c9, the source version key is p1_sourceVersion, the HTML version key
                // is p1_c9htmlVersion, and the page file is p1_c9portal.html inside the portal
                // folder's p1 subfolder.
                String personKeyPrefix = DJCacheUtil.readPersonID() + "_";
                String versionKey = DJCacheUtil.readPersonID() + "_" + DJCacheUtil.readCommunityID();
                String fileName = versionKey + "portal.html";
                File pageFolder = new File(DJFileUtil.getPortalFolder() + "/" + DJCacheUtil.readPersonID());
                File pageFile = new File(pageFolder, fileName);

                // Both version markers are dropped. The folder deletion then removes the whole
                // per-person portal, page file included, so the second check only deletes the file
                // if it survived the folder removal.
                CacheAppData.remove(mContext, personKeyPrefix + "sourceVersion");
                DJCacheUtil.remove(versionKey + "htmlVersion");
                if (pageFolder.exists()) {
                    FileUtil.deleteFile(pageFolder);
                }
                if (pageFile.exists()) {
                    pageFile.delete();
                }
                // Runs after the cleanup, so the load starts from an empty per-person portal
                // cache.
                loadView(false);
            }
        });
    }

    /**
     * First load. The title is set from cached values, and true also reports the page view with
     * the community name. accessCommunity then refreshes the cached community details through its
     * callback, and loadView shows the progress overlay and fetches the home page.
     */
    @Override
    protected void processLogic() {
        setCustomTitle(true);
        accessCommunity();
        loadView(false);
    }

    @Override
    public void onClickEvent(View v) {
        super.onClickEvent(v);
        // The try-again button reloads without clearing any cached portal files, unlike the retry
        // handler set in setListener.
        if (v.getId() == R.id.button_try_again) {
            loadView(false);
        }
    }

    /**
     * Full load with the progress overlay. The overlay is shown with the progress bar visible and
     * the error view hidden. The callback then loads the HTML file named by the response, shows a
     * status dialog, or swaps the overlay to the error view. isRefresh is passed to loadHomePage
     * unchanged.
     */
    public void loadView(boolean isRefresh) {
        notifyView.setVisibility(View.VISIBLE);
        notifyProgressView.setVisibility(View.VISIBLE);
        notifyErrorView.setVisibility(View.INVISIBLE);
        portalService.loadHomePage(DJCacheUtil.readCommunityID(), isRefresh, null,
                new DataCallbackHandler<Void, Integer, Response<String>>() {
                    @Override
                    public void onHandleFinal() {
                        super.onHandleFinal();
                    }

                    @Override
                    public void onSuccess(Response<String> result) {
                        // Every successful callback first broadcasts a theme intent, whatever the
                        // response code.
                        Intent intent = new Intent();
                        intent.setAction("theme");
                        mContext.sendBroadcast(intent);
                        // succeed starts true and is cleared by each failure path; only a false
                        // value switches the overlay to the error view further down.
                        boolean succeed = true;
                        // A null response or blank data fails before any code is checked, so
                        // status codes are only examined when data is present.
                        if (result == null || !StringUtil.isNotBlank(result.getData()))
                            succeed = false;
                        else {
                            // Member code. The single button stores 0 under CStatus_ plus
                            // community ID plus person ID (community c9 and person p1 give
                            // CStatus_c9p1) and restarts into MainActivity. The return skips the
                            // error view, the title update and super.onSuccess.
                            if (Integer.valueOf(RESPONSE_CODE_TO_MEMBER).equals(result.getCode())) {
                                mActivity.showConfirmPrompt(
                                        ResourceUtils.getString(R.string.visitor_in_prompt),
                                        mContext.getResources().getString(R.string.visitor_button_ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, final int which) {
                                                final String mCommunityID = DJCacheUtil.readCommunityID();
                                                DJCacheUtil.keepInt(mContext, "CStatus_" + mCommunityID + DJCacheUtil.readPersonID(), 0);
                                                mApplication.exitToMainActivity(mContext);
                                                dialog.dismiss();
                                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                            }
                                        }, null, null);
                                return;
                            } else if (Integer.valueOf(RESPONSE_CODE_TO_VISITOR).equals(result.getCode())) {
                                mActivity.showConfirmPrompt(
                                        ResourceUtils.getString(R.string.visitor_out_prompt),
                                        mContext.getResources().getString(R.string.btn_quit_login),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, final int which) {
                                                NormalUtils.doLogout(mContext, mApplication, false);
                                                dialog.dismiss();
                                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                            }
                                        },
                                        mContext.getResources().getString(R.string.visitor_button_ok),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, final int which) {
                                                String mCommunityID = DJCacheUtil.readCommunityID();
                                                DJCacheUtil.keepInt(mContext, "CStatus_" + mCommunityID + DJCacheUtil.readPersonID(), 1);
                                                mApplication.exitToMainActivity(mContext);
                                                dialog.dismiss();
                                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                            }
                                        });
                                return;
                            } else if (Integer.valueOf(RESPONSE_CODE_TO_REFUSE).equals(result.getCode())) {
                                DJCacheUtil.keepStatusInt(mContext, 1);
                                mActivity.showConfirmPrompt(
                                        ResourceUtils.getString(R.string.join_refused),
                                        mContext.getString(R.string.refused_reason) + result.getMsg(),
                                        mContext.getString(R.string.btn_quit_login),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                NormalUtils.doLogout(mContext, mApplication, false);
                                                dialog.dismiss();
                                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                            }
                                        },
                                        mContext.getResources().getString(R.string.btn_join_apply_again),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                final String mCommunityID = DJCacheUtil.readCommunityID();
                                                // Applying again passes the current community ID to
                                                // VisitorCommunityUtil, with the application context
                                                // cast to GlobalApplication.
                                                VisitorCommunityUtil.doAddThisCommunity(mContext, (GlobalApplication) mContext.getApplicationContext(), mCommunityID);
                                                dialog.dismiss();
                                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                            }
                                        });
                            } else if (Integer.valueOf(RESPONSE_CODE_TO_CLOSE).equals(result.getCode())) {
                                // Closed code. The server message is shown, or a stock prompt when
                                // it is empty. The only button logs out, and the branch returns
                                // early.
                                String prompt = result.getMsg();
                                if (StringUtil.isEmpty(prompt)) {
                                    prompt = mContext.getResources().getString(R.string.community_close_prompt);
                                }
                                mActivity.showConfirmPrompt(prompt,
                                        mContext.getResources().getString(R.string.btn_quit_login),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(final DialogInterface dialog, final int which) {
                                                NormalUtils.doLogout(mContext, mApplication, false);
                                                dialog.dismiss();
                                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                            }
                                        },
                                        null,
                                        null);
                                return;
                            } else if (Integer.valueOf(RESPONSE_CODE_FAILED).equals(result.getCode())) {
                                succeed = false;
                            } else {
                                // Any other code counts as a normal result. The page is used only
                                // if a file named success exists in the person's portal folder.
                                // Otherwise the cached source version is dropped and the error
                                // view is shown.
                                File pageFolder = new File(DJFileUtil.getPortalFolder() + "/" + DJCacheUtil.readPersonID());
                                File pageFile = new File(pageFolder, "success");

                                if (pageFile.exists()) {
                                    try {
                                        File html = new File(result.getData());
                                        if (html.exists()) {
                                            String pageHtml = new String(FileUtil.getBytes(html.getAbsolutePath()), "UTF-8");
                                            // The web view cache is cleared first so resources
                                            // from an earlier page are not reused.
                                            appView.clearCache(true);
                                            final String url = "file://" + html.getParent() + "/";
                                            appView.loadDataWithBaseURL(url, pageHtml, "text/html", "UTF-8", null);
                                            SensorsDataAutoTrackHelper.loadDataWithBaseURL2(appView, url, pageHtml, "text/html", "UTF-8", null);
                                        } else {
                                            succeed = false;
                                        }
                                    } catch (Exception e) {
                                        // Any read or decode error is printed and treated as a
                                        // failed load instead of being thrown.
                                        e.printStackTrace();
                                        succeed = false;
                                    }

                                } else {
                                    CacheAppData.remove(mContext, DJCacheUtil.readPersonID() + "_sourceVersion");
                                    succeed = false;
                                }
                            }
                        }
                        // On failure the overlay stays, but the progress bar is replaced by the
                        // error view, which offers retry.
                        if (!succeed) {
                            notifyView.setVisibility(View.VISIBLE);
                            notifyProgressView.setVisibility(View.INVISIBLE);
                            notifyErrorView.setVisibility(View.VISIBLE);
                        }

                        // When the in-app service switch is on and a token is cached, the
                        // SyQiYuManager title color follows the theme's title background, with
                        // topbar_blue as the default.
                        if (Configuration.isSupport(mContext, R.string.QiYu_switch)) {
                            if (StringUtil.isNotEmpty(DJCacheUtil.readToken())) {
                                SyQiYuManager.mSyQiYuManager.setTitleBackgroundColor(ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue));
                            }
                        }
                        // The title is refreshed without reporting a page view, then the base
                        // handler finishes.
                        setCustomTitle(false);
                        super.onSuccess(result);
                    }

                    @Override
                    public void onProgressUpdate(Integer... progress) {
                        // The first progress value drives the bar.
                        notifyProgressView.getProgressView().setProgress(progress[0]);
                        if (notifyProgressView.getProgressView().getProgress() == 100) {
                            // When progress reaches 100, MSG_LOADED is posted to the fragment's
                            // handler one second later.
                            AppPrevFragment.this.handler.sendEmptyMessageDelayed(MSG_LOADED, 1000);
                        }
                        super.onProgressUpdate(progress);
                    }

                    @Override
                    public void onError(AppException exception) {
                        // Errors show the same overlay state as a failed result.
                        notifyView.setVisibility(View.VISIBLE);
                        notifyProgressView.setVisibility(View.INVISIBLE);
                        notifyErrorView.setVisibility(View.VISIBLE);
                        super.onError(exception);
                    }
                });
    }

    @Override
    public void onForceRefresh() {
        // The forced refresh runs the lighter reload before the base class's own handling.
        onForceLoadView(false);
        super.onForceRefresh();
    }

    /**
     * Lighter reload used by pull-to-refresh, onForceRefresh and onStartFragment; it does nothing
     * when appView is null. It hides the error view and shows the web view without showing the
     * progress overlay. The page keeps its current content unless the service reports an update.
     */
    public void onForceLoadView(boolean isRefresh) {
        if (appView != null) {
            notifyErrorView.setVisibility(View.INVISIBLE);
            appView.setVisibility(View.VISIBLE);
            portalService.loadHomePage(DJCacheUtil.readCommunityID(), isRefresh, null,
                    new DataCallbackHandler<Void, Integer, Response<String>>() {
                        @Override
                        public void onSuccess(Response<String> result) {
                            // The pull indicator is finished first in both success and error, so
                            // the spinner stops whatever the result.
                            pullToRefreshLayout.refreshFinish(0);
                            if (result != null) {
                                Intent intent = new Intent();
                                intent.setAction("theme");
                                mContext.sendBroadcast(intent);

                                // Only a need-update response loads a new HTML file. Its data is
                                // the file path; a read error shows the error view.
                                if (Integer.valueOf(RESPONSE_CODE_NEED_UPDATE).equals(result.getCode())) {
                                    // The overlay is shown for the new file. Blank data leaves the
                                    // overlay showing and loads nothing.
                                    notifyView.setVisibility(View.VISIBLE);
                                    notifyProgressView.setVisibility(View.VISIBLE);
                                    if (StringUtil.isNotBlank(result.getData())) {
                                        try {
                                            File html = new File(result.getData());
                                            String pageHtml = new String(FileUtil.getBytes(html.getAbsolutePath()), "UTF-8");
                                            appView.clearCache(true);
                                            final String url = "file://" + html.getParent() + "/";
                                            appView.loadDataWithBaseURL(url, pageHtml, "text/html", "UTF-8", null);
                                            SensorsDataAutoTrackHelper.loadDataWithBaseURL2(appView, url, pageHtml, "text/html", "UTF-8", null);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            notifyProgressView.setVisibility(View.INVISIBLE);
                                            notifyErrorView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } else if (Integer.valueOf(RESPONSE_CODE_TO_MEMBER).equals(result.getCode())) {
                                    // The member code here uses the dialog form with a null first
                                    // button and one confirm button. Confirming stores 0 under the
                                    // CStatus_ key and restarts, as in loadView.
                                    mActivity.showConfirmPrompt(
                                            ResourceUtils.getString(R.string.visitor_in_prompt),
                                            null,
                                            null,
                                            mContext.getResources().getString(R.string.visitor_button_ok),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(final DialogInterface dialog, final int which) {
                                                    final String mCommunityID = DJCacheUtil.readCommunityID();
                                                    DJCacheUtil.keepInt(mContext, "CStatus_" + mCommunityID + DJCacheUtil.readPersonID(), 0);
                                                    mApplication.exitToMainActivity(mContext);
                                                    dialog.dismiss();
                                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                                }
                                            });
                                } else if (Integer.valueOf(RESPONSE_CODE_TO_VISITOR).equals(result.getCode())) {
                                    // Visitor, refused and closed codes act as in loadView, but no
                                    // branch here returns early, so setCustomTitle and
                                    // super.onSuccess always run.
                                    mActivity.showConfirmPrompt(
                                            ResourceUtils.getString(R.string.visitor_out_prompt),
                                            mContext.getResources().getString(R.string.btn_quit_login),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(final DialogInterface dialog, final int which) {
                                                    NormalUtils.doLogout(mContext, mApplication, false);
                                                    dialog.dismiss();
                                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                                }
                                            },
                                            mContext.getResources().getString(R.string.visitor_button_ok),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(final DialogInterface dialog, final int which) {
                                                    String mCommunityID = DJCacheUtil.readCommunityID();
                                                    DJCacheUtil.keepInt(mContext, "CStatus_" + mCommunityID + DJCacheUtil.readPersonID(), 1);
                                                    mApplication.exitToMainActivity(mContext);
                                                    dialog.dismiss();
                                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                                }
                                            });
                                } else if (Integer.valueOf(RESPONSE_CODE_TO_REFUSE).equals(result.getCode())) {
                                    DJCacheUtil.keepStatusInt(mContext, 1);
                                    mActivity.showConfirmPrompt(
                                            ResourceUtils.getString(R.string.join_refused),
                                            mContext.getString(R.string.refused_reason) + result.getMsg(),
                                            mContext.getString(R.string.btn_quit_login),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    NormalUtils.doLogout(mContext, mApplication, false);
                                                    dialog.dismiss();
                                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                                }
                                            },
                                            mContext.getResources().getString(R.string.btn_join_apply_again),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    final String mCommunityID = DJCacheUtil.readCommunityID();
                                                    VisitorCommunityUtil.doAddThisCommunity(mContext, (GlobalApplication) mContext.getApplicationContext(), mCommunityID);
                                                    dialog.dismiss();
                                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                                }
                                            });
                                } else if (Integer.valueOf(RESPONSE_CODE_TO_CLOSE).equals(result.getCode())) {
                                    String prompt = result.getMsg();
                                    if (StringUtil.isEmpty(prompt)) {
                                        prompt = mContext.getResources().getString(R.string.community_close_prompt);
                                    }
                                    mActivity.showConfirmPrompt(prompt,
                                            mContext.getResources().getString(R.string.btn_quit_login),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(final DialogInterface dialog, final int which) {
                                                    NormalUtils.doLogout(mContext, mApplication, false);
                                                    dialog.dismiss();
                                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                                }
                                            },
                                            null,
                                            null);
                                } else if (Integer.valueOf(RESPONSE_CODE_FAILED).equals(result.getCode())) {
                                    // The failed code shows the error view; the page itself is
                                    // left as it was.
                                    notifyView.setVisibility(View.VISIBLE);
                                    notifyProgressView.setVisibility(View.INVISIBLE);
                                    notifyErrorView.setVisibility(View.VISIBLE);
                                } else {
                                    // Any other code, or a null result below, asks the page's
                                    // script to refresh its data in place and counts one call
                                    // toward the periodic image reload.
                                    appView.loadUrl("javascript:web.refreshData();");
                                    SensorsDataAutoTrackHelper.loadUrl2(appView, "javascript:web.refreshData();");
                                    reloadPic();
                                }

                            } else {
                                appView.loadUrl("javascript:web.refreshData();");
                                SensorsDataAutoTrackHelper.loadUrl2(appView, "javascript:web.refreshData();");
                                reloadPic();
                            }
                            // Runs after every branch, including those that open dialogs.
                            setCustomTitle(false);
                            super.onSuccess(result);
                        }

                        @Override
                        public void onError(AppException exception) {
                            // Errors stop the pull indicator and show the error view over the
                            // page.
                            pullToRefreshLayout.refreshFinish(0);
                            notifyView.setVisibility(View.VISIBLE);
                            notifyProgressView.setVisibility(View.INVISIBLE);
                            notifyErrorView.setVisibility(View.VISIBLE);
                            super.onError(exception);
                        }
                    });
        }
    }

    /**
     * 每调用若干次后刷新一次页面图片
     */
    private void reloadPic() {
        // The counter is static, so every instance of this fragment shares it. Starting from 0,
        // calls one to six raise it to 6. The seventh call sees 6 > 5, reloads the images through
        // the page script and resets the counter, so images reload on every seventh call.
        if (clickCount > 5) {
            appView.loadUrl("javascript:web.initPic();");
            SensorsDataAutoTrackHelper.loadUrl2(appView, "javascript:web.initPic();");
            clickCount = 0;
        } else {
            clickCount++;
        }
    }

    @Override
    public void onStartFragment() {
        // A curStatus of -1 skips the check. Otherwise, a stored status that differs from
        // curStatus is copied in, the app is exited and MainActivity is started again. The restart
        // carries over the statusTag and statusTagReason extras of the hosting activity's intent,
        // with statusTag defaulting to -1.
        if (curStatus != -1 && curStatus != DJCacheUtil.readStatusInt(mContext)) {
            curStatus = DJCacheUtil.readStatusInt(mContext);
            if (mApplication != null) {
                int statusTag = getActivity().getIntent().getIntExtra("statusTag",
                        -1);
                String reason = getActivity().getIntent().getStringExtra("statusTagReason");
                mApplication.exitApp(null);
                Intent restartIntent = new Intent();
                restartIntent.putExtra("statusTag",
                        statusTag);
                restartIntent.putExtra("statusTagReason", reason);
                restartIntent.setClass(mContext, MainActivity.class);
                mContext.startActivity(restartIntent);
            }
        }
        // Each start of the fragment also runs the forced reload, even right after the restart
        // above.
        onForceRefresh();
        super.onStartFragment();
    }

    @Override
    public void onStopFragment() {
        super.onStopFragment();
    }

    /**
     * Shared counter used only by reloadPic.
     */
    private static int clickCount;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with result code 528 is handled. If the cached community ID still
        // equals mCommunityID nothing happens; a different community restarts the app into
        // MainActivity.
        if (requestCode == 0 && resultCode == 528) {
            String communityId = DJCacheUtil.readCommunityID();
            if (mCommunityID.equals(communityId)) {
                return;
            }
            // 重启App
            mApplication.exitToMainActivity((MainActivity) mActivity);
        }
    }

    @Override
    protected void refreshTheme() {
        // Reapplies theme values to the portal background, top bar color, header image and web
        // view background.
        super.refreshTheme();
        NormalUtils.setPortalBg(rl_app_bg);
        topbarView.setBackgroundColor(ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue));

        if (topbarView.getBackground() != null) {
            // Opacity is a percentage, with 100 as NumberParser's default, scaled to 0 to 255 with
            // integer math. For example, 60 gives 60 * 255 / 100 = 153 and 33 gives 84.
            topbarView.getBackground().setAlpha(NumberParser.parseString(ThemeEngine.getInstance().getProperties("titleBackGroundOpacity"), 100) * 255 / 100);
        }

        // 头部
        String imgUrl = null;
        // The header image URL is set only for the customImg style. Otherwise imgUrl stays null,
        // and Glide is still called with it.
        if ("customImg".equalsIgnoreCase(ThemeEngine.getInstance().getProperties("topStyleType"))) {
            imgUrl = ThemeEngine.getInstance().getProperties("titleImgUrl");
        }

        Glide.with(this).load(imgUrl).into(topbarBgView);

        // The web view background, when present, takes the same alpha as the title bar.
        if (appView.getBackground() != null) {
            appView.getBackground().setAlpha(NumberParser.parseString(ThemeEngine.getInstance().getProperties("titleBackGroundOpacity"), 100) * 255 / 100);
        }
    }

    /**
     * @Description: 设置自定义标题文字
     */
    private void setCustomTitle(boolean setFragmentStart) {
        // The title is always text: the image title is hidden and the name view is shown before
        // the theme decides what it says.
        iv_title.setVisibility(View.GONE);
        community_name2.setVisibility(View.VISIBLE);

        String communityName = DJCacheUtil.read("communityName");
        String type = ThemeEngine.getInstance().getProperties("topTitleType");
        // customizeName uses the theme's titleName when it is non-empty, else the cached community
        // name. hideName makes the view invisible, which keeps its space in the layout. Any other
        // type shows the cached name.
        if ("customizeName".equalsIgnoreCase(type)) {
            String title = ThemeEngine.getInstance().getProperties("titleName");
            if (title != null && !"".equals(title)) {
                communityName = title;
            }
            community_name2.setText(communityName);
        } else {
            if ("hideName".equalsIgnoreCase(type)) {
                community_name2.setVisibility(View.INVISIBLE);
            } else {
                community_name2.setText(communityName);
            }
        }

        // Only the call from processLogic passes true, so the page view is reported once per
        // processLogic run, and only when a name is known.
        if (setFragmentStart && StringUtil.isNotBlank(communityName)) {
            AnalysisEventUtil.trackFragment(AppPrevFragment.this, communityName);
        }
    }

    /**
     * 访问Community
     */
    private void accessCommunity() {
        // 记录社区信息
        ServiceFactory.getCommunityService(mContext).accessCommunity(DJCacheUtil.readPersonID(), mCommunityID,
                new DefaultDataCallbackHandler<Void, Void, MCommunity>() {
                    // Records the visit for the cached person ID and mCommunityID. On a non-null
                    // result it caches the returned name, short chain and logo, refreshes the
                    // title without tracking, and stores the contact setting for that community.
                    @Override
                    public void onSuccess(MCommunity result) {
                        if (result != null) {
                            mCommunityName = result.getcName();
                            DJCacheUtil.keep("communityName", mCommunityName);
                            DJCacheUtil.keep("communityShortChain", result.getShortChain());

                            // If a non-blank logo was cached before and differs from the new one,
                            // the stored avatar and QR code for this community are deleted before
                            // the new logo is cached.
                            if (StringUtil.isNotBlank(DJCacheUtil.read("communityLogo"))
                                    && !DJCacheUtil.read("communityLogo").equals(result.getLogo())) {
                                AvatarUtil.deleteCommunityAvatar(mContext, mCommunityID);
                                AvatarUtil.deleteCommunityQrCode(mContext, mCommunityID);
                            }
                            DJCacheUtil.keep("communityLogo", result.getLogo());
                            setCustomTitle(false);
                            // 联系人设置类型，缺省时为开放
                            if (result.getContactSetType() == null) {
                                result.setContactSetType(MCommunity.CONTACTSETTYPE_OPENED);
                            }
                            // Stored under ContactSetType_ plus the community ID from the result,
                            // for example ContactSetType_c9.
                            DJCacheUtil.keepInt(mContext, "ContactSetType_"
                                    + result.getcID(), result.getContactSetType());
                        }
                        super.onSuccess(result);
                    }
                });
    }
}
