/*
 * Decides whether the current user may open visitor-limited features, based on the cached login
 * token and cached membership status, and drives the flow for joining a community. With no token,
 * the access checks open LoginActivity. With a nonzero status they may start checkPersonStatus,
 * which asks the server for the current status behind a modal spinner and then shows a dialog or
 * rewrites the cached status. Join requests go through doAddThisCommunity, which is reached from
 * the prompts in showAddDialog and showAddDialogBySubID or from the reapply buttons, and its
 * result also rewrites the cached status. The static isChecking flag is shared across calls, and
 * the methods that show dialogs cast their context to CydetiaBaseActivity.
 */
package com.cydetia.view.main.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.community.MCommunity;
import com.cydetia.mobile.esn.model.community.MCommunityInfo;
import com.cydetia.mobile.esn.model.topic.MPresetMenuMini;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.Utils;
import com.cydetia.view.wcy.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Map;

/**
 * 游客社区辅助工具类
 */

public class VisitorCommunityUtil {

    /**
     * Set to true when checkPersonStatus starts and back to false in its onHandleFinal.
     * isVisitorNeedAccess and checkPresetMenuAccessControl read it so they do not launch a second
     * status query while one is in flight. Being static, it is shared by every caller in the
     * process.
     */
    public static boolean isChecking;

    /**
     * 判断游客（访问）是否需要访问申请。
     * token为空时直接跳转登录返回true；非社区成员时检查审核状态返回true；否则返回false
     */
    public static boolean isVisitorNeedAccess(Activity activity){
        // The cast only selects the Context overload, so both entry points behave identically.
        return isVisitorNeedAccess((Context)activity);
    }

    /**
     * Returns true whenever the user must not proceed, even while a status check is still running.
     * The result of that check arrives later as a dialog or a cached status change. When a check
     * starts, the context must be a CydetiaBaseActivity, because checkPersonStatus casts it.
     */
    public static boolean isVisitorNeedAccess(Context context) {
        // A null token counts as not logged in. The login screen receives the cached community ID
        // and name plus visited=true, and the caller is told to stop.
        if (DJCacheUtil.readToken() == null) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("communityID", DJCacheUtil.readCommunityID());
            intent.putExtra("communityName", DJCacheUtil.read("communityName"));
            intent.putExtra("visited", true);
            context.startActivity(intent);
            return true;
        } else if (DJCacheUtil.readStatusInt(context) != 0) {
            //游客查询后台审核状态
            if(!isChecking) {
                checkPersonStatus(context);
            }
            return true;
        }
        return false;
    }

    /**
     * 判断游客（访问）是否需要登录。
     * token为空时，直接跳转登录返回true，否则返回false
     */
    public static boolean isVisitorNeedLogin(Context context){
        // Performs the same login redirect as isVisitorNeedAccess but ignores the cached status,
        // so a logged-in non-member passes with false.
        if (DJCacheUtil.readToken() == null) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("communityID", DJCacheUtil.readCommunityID());
            intent.putExtra("communityName", DJCacheUtil.read("communityName"));
            intent.putExtra("visited", true);
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Decides from the item's access-control bitmask whether the current user may open it. The
     * token and the cached status pick exactly one flag to test: no token needs GUEST, a nonzero
     * status needs COMMUNITY_GUEST, and status 0 needs COMMUNITY_USER. A flag passes only when all
     * of its bits are set in the type. For example, type GUEST|COMMUNITY_USER returns true for a
     * logged-out visitor and for a member, but returns false for a logged-in non-member and starts
     * a status check if none is running.
     */
    public static boolean checkPresetMenuAccessControl(Context context, PresetMenu menu) {
        Integer type = menu.getAccessControlType();

        if (type == null){
            // A missing type falls back to all four flags together, so every user may open the
            // item.
            type = MPresetMenuMini.APP_ACCESS_CONTROLL_TYPE_NONE.intValue()
                    | MPresetMenuMini.APP_ACCESS_CONTROLL_TYPE_GUEST.intValue()
                    | MPresetMenuMini.APP_ACCESS_CONTROLL_TYPE_COMMUNITY_GUEST.intValue()
                    | MPresetMenuMini.APP_ACCESS_CONTROLL_TYPE_COMMUNITY_USER.intValue();
        }
        String token = DJCacheUtil.readToken();
        if (token == null) {
            //未登录的游客
            if(type != null && (type.intValue() & PresetMenu.APP_ACCESS_CONTROLL_TYPE_GUEST.intValue()) == PresetMenu.APP_ACCESS_CONTROLL_TYPE_GUEST){
                //条目包含游客权限
                return true;
            }
            // The item lacks guest access, so this opens LoginActivity; the method still falls
            // through to return false.
            isVisitorNeedLogin(context);
        } else {
            //已登录的非社区内部人员（即int status 非0）
            if(DJCacheUtil.readStatusInt(context) != 0){
                if(type != null && (type.intValue() & PresetMenu.APP_ACCESS_CONTROLL_TYPE_COMMUNITY_GUEST.intValue()) == PresetMenu.APP_ACCESS_CONTROLL_TYPE_COMMUNITY_GUEST){
                    //条目包含社区游客权限
                    return true;
                }
                // This is the only branch that triggers a server status check. The caller gets
                // false immediately, and the outcome arrives later as a dialog or a cache update.
                if(!isChecking) {
                    checkPersonStatus(context);
                }
                return false;
            }
            else{
                //社区内部人员
                if(type != null && (type.intValue() & PresetMenu.APP_ACCESS_CONTROLL_TYPE_COMMUNITY_USER.intValue()) == PresetMenu.APP_ACCESS_CONTROLL_TYPE_COMMUNITY_USER){
                    //条目包含社区人员权限
                    return true;
                }
            }

        }
        // Reached by a logged-out visitor without the guest flag, after the login redirect, and by
        // a member whose item lacks the community-user flag.
        return false;
    }

    /**
     * Sends a joinBySubID request for the given ID and the cached person ID in an MAsyncTask and
     * hands the outcome to mLoadDataHandler. The return value is always false and says nothing
     * about access, so callers must read the result from the handler. checkPersonStatus uses this
     * method with the cached community ID as its status query.
     */
    public static boolean checkPresetMenuAccessControlBySubID(final Context context, final String subMainPageCompanyID, DataCallbackHandler mLoadDataHandler) {
        MAsyncTask<Void, Void, Map<String, Object>> joinTask = new MAsyncTask<Void, Void, Map<String, Object>>(mLoadDataHandler) {

            @Override
            protected Map<String, Object> doBackground(Void... voids) {
                // The returned map is the one checkPersonStatus reads pcStatus and statusMessage
                // from.
                return ProviderFactory.getCommunityHttpProvider(context).joinBySubID(subMainPageCompanyID, DJCacheUtil.readPersonID());
            }
        };
        // The method returns right after starting the task, before any result exists.
        joinTask.execute();
        return false;
    }

    /**
     * 显示添加公司对话框
     *
     * @param mContext
     */
    public static void showAddDialog(final Context mContext, final GlobalApplication mApplication) {
        // Status 2 skips the prompt and resubmits the join request at once, taking the application
        // from the context rather than from mApplication. Any other status first asks the user to
        // join now or wait.
        int status = DJCacheUtil.readStatusInt(mContext);
        // The cast happens before the branch, so callers must pass a CydetiaBaseActivity even for
        // status 2.
        final CydetiaBaseActivity activity = (CydetiaBaseActivity) mContext;

        if (status == 2) {
            doAddThisCommunity(mContext, (GlobalApplication) mContext.getApplicationContext(), DJCacheUtil.readCommunityID());
        } else {
            // The wait button only dismisses. The join-now button dismisses and then calls
            // doAddThisCommunity with the cached community ID read at click time.
            activity.showConfirmPrompt(ResourceUtils.getString(R.string.suggest_add_prompt),
                            mContext.getResources().getString(R.string.btn_add_waite), new OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, whichButton);
                                }
                            }, mContext.getString(R.string.btn_add_now),
                            new OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    doAddThisCommunity(mContext, mApplication,  DJCacheUtil.readCommunityID());
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            });
        }
    }

    /**
     * Submits a join request for cID behind a spinner the user cannot cancel. failTag 1 reports
     * the community as full. failTag 6 sends the user to a form. Otherwise the community status
     * decides: 0 joined, 3 refused, anything else pending. The context must be a
     * CydetiaBaseActivity.
     */
    public static void doAddThisCommunity(final Context mContext, final GlobalApplication mApplication, final String cID) {
        final CydetiaBaseActivity activity = (CydetiaBaseActivity) mContext;
        final ProgressLoading progressDialog = new ProgressLoading(mContext, R.style.CustomProgressDialog);
        progressDialog.setContentView(R.layout.fr_progress_loading);
        // Centring the spinner and making it non-cancelable keeps it on screen until onHandleFinal
        // dismisses it.
        progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        progressDialog.setCancelable(false);
        progressDialog.tvMsg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        progressDialog.loading = (ProgressBar) progressDialog.findViewById(R.id.loading);
        // The message text is hidden so only the progress bar shows.
        progressDialog.tvMsg.setVisibility(View.GONE);
        progressDialog.show();
        // The callback is built on the shared CydetiaBaseActivity.errorHandler. onSuccess receives
        // the join result, and onHandleFinal closes the spinner.
        ServiceFactory.getCommunityService(mContext).joinCommunity(DJCacheUtil.readPersonID(), cID, new DefaultDataCallbackHandler<Void, Void, MCommunityInfo>(CydetiaBaseActivity.errorHandler) {
                    @Override
                    public void onSuccess(MCommunityInfo communityInfo) {
                        super.onSuccess(communityInfo);
                        // A null result shows nothing; only the spinner is closed.
                        if (communityInfo != null) {
                            // Integer.valueOf(1).equals compares without unboxing, so a null
                            // failTag falls through to the status branch instead of throwing.
                            if (Integer.valueOf(1).equals(communityInfo.getFailTag())) {
                                activity
                                        .showConfirmPrompt(
                                                null,
                                                ResourceUtils.getString(R.string.text_join_full),
                                                null,
                                                null,
                                                mContext.getResources().getString(R.string.btn_submit),
                                                new OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                                    }
                                                });
                            } else if (Integer.valueOf(6).equals(communityInfo.getFailTag())) {
                                // 判断是否填写表单
                                MCommunity community = communityInfo.getCommunity();
                                // The form-filled flag is cached under the key cID+"filledcol"
                                // only when the server sent one.
                                if(community.getIsFilledCol()!=null){
                                    DJCacheUtil.keepInt(mContext,community.getcID()+"filledcol",community.getIsFilledCol());
                                }
                                // Opens the form page in WebActivity as category 22 with canSkip
                                // false.
                                Intent intent = new Intent(mContext, WebActivity.class);
                                intent.putExtra("category", 22);
                                intent.putExtra("canSkip", false);
                                // The null check comes before == 1 because the comparison unboxes
                                // the Integer. Only a value of 1 adds the two extras that block
                                // going back.
                                if (communityInfo.getCommunity().getIsForceRedirect() != null && communityInfo.getCommunity().getIsForceRedirect() == 1) {
                                    intent.putExtra("modifyGoBackKey", true);
                                    intent.putExtra("prohibitGoBack", true);
                                }
                                intent.putExtra("web_url", Utils.getAddClectFormUrl(mContext, community));
                                intent.putExtra("community", community);
                                intent.putExtra("title", community.getcName());
                                mContext.startActivity(intent);
                            } else {
                                MCommunity community = communityInfo.getCommunity();
                                // With no community or no status, nothing is shown.
                                if (community != null && community.getStatus() != null) {
                                    if (community.getStatus() == 0) {
                                        // 添加公司成功,更新缓存
                                        if (DJCacheUtil.readCommunityID().equals(cID)) {
                                            if (!DJCacheUtil.readBoolean(mContext, "hasCommunity", false))
                                                DJCacheUtil.keepBoolean(mContext, "hasCommunity", true);
                                            // The status is also kept per community and person
                                            // under "CStatus_"+communityID+personID, next to the
                                            // global status 0 that the access checks read.
                                            DJCacheUtil.keepInt(mContext, "CStatus_"
                                                    + DJCacheUtil.readCommunityID()
                                                    + DJCacheUtil.readPersonID(), 0);
                                            DJCacheUtil.keepStatusInt(mContext, 0);
                                        } else {
                                            DJCacheUtil.keep("sub_main_status","0");
                                        }
                                        // The success toast shows for both the cached community
                                        // and any other ID.
                                        ToastUtil.showMessage(mContext,
                                                ResourceUtils.getString(R.string.join_community_success));
                                    } else if (community.getStatus() != null && 3 == community.getStatus()) {

                                        // A refusal is stored as status 1, so the access checks
                                        // keep failing. The dialog offers logout or a fresh
                                        // application.
                                        DJCacheUtil.keepStatusInt(mContext, 1);
                                        activity.showConfirmPrompt(
                                                mContext.getResources().getString(R.string.processing_join_refuse),
                                                mContext.getString(R.string.refused_reason)
                                                        + community.getStatusMessage(), mContext.getResources()
                                                        .getString(R.string.btn_quit_login),
                                                new OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int whichButton) {
                                                        dialog.dismiss();
                                                        NormalUtils.doLogout(mContext, (GlobalApplication) mContext
                                                                .getApplicationContext(), false);
                                                        SensorsDataAutoTrackHelper.trackDialog(dialog, whichButton);
                                                    }
                                                }, mContext.getResources().getString(R.string.btn_join_apply_again),
                                                new OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // Reapplying calls this method again with the same
                                                        // cID, which shows a new spinner and sends a new
                                                        // request.
                                                        doAddThisCommunity(mContext, mApplication, cID);
                                                        dialog.dismiss();
                                                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                                    }
                                                });
                                    } else {
                                        // For a pending result, a community other than the cached
                                        // one also records "2" in sub_main_status. The global
                                        // status below is set to 2 in either case.
                                        if (!DJCacheUtil.readCommunityID().equals(cID)) {
                                            DJCacheUtil.keep("sub_main_status","2");
                                        }
                                        DJCacheUtil.keepStatusInt(mContext, 2);
                                        activity
                                                .showConfirmPrompt(
                                                        null,
                                                        ResourceUtils.getString(R.string.qrcode_by_audit),
                                                        mContext.getResources()
                                                                .getString(R.string.btn_quit_login),
                                                        new OnClickListener() {

                                                            @Override
                                                            public void onClick(DialogInterface dialog,
                                                                                int which) {
                                                                dialog.dismiss();

                                                                NormalUtils.doLogout(mContext,
                                                                        (GlobalApplication) mContext
                                                                                .getApplicationContext(),
                                                                        false);
                                                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);

                                                            }
                                                        }, mContext.getResources().getString(
                                                                R.string.visitor_button_ok), new OnClickListener() {

                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                                            }
                                                        });
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onHandleFinal() {
                        // Closes the spinner opened above.
                        progressDialog.dismiss();
                    }
                });
    }


    /**
     * 显示添加公司对话框
     *
     * @param mContext
     */
    public static void showAddDialogBySubID(final Context mContext, final GlobalApplication mApplication, final String subMainPageCompanyID) {

        // Shows the same prompt as showAddDialog's non-2 branch but without reading the cached
        // status. Join-now submits subMainPageCompanyID, and when that differs from the cached
        // community ID, doAddThisCommunity stores the result under sub_main_status.
        final CydetiaBaseActivity activity = (CydetiaBaseActivity) mContext;

        activity.showConfirmPrompt(ResourceUtils.getString(R.string.suggest_add_prompt),
                mContext.getResources().getString(R.string.btn_add_waite), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        SensorsDataAutoTrackHelper.trackDialog(dialog, whichButton);
                    }
                }, mContext.getResources().getString(R.string.btn_add_now),
                new OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        doAddThisCommunity(mContext, mApplication, subMainPageCompanyID);
                        SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                    }
                });
    }

    /**
     * 提交拉取成员状态，判断之前提交的是否已经审核通过
     * @param context
     */
    public static void checkPersonStatus(final Context context){
        // Set before any UI work. Only onHandleFinal clears it, so the access checks will not
        // start another query until this request ends.
        isChecking = true;
        final ProgressLoading progressDialog = new ProgressLoading(context, R.style.CustomProgressDialog);
        progressDialog.setContentView(R.layout.fr_progress_loading);
        progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        progressDialog.setCancelable(false);
        progressDialog.tvMsg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
        progressDialog.loading = (ProgressBar) progressDialog.findViewById(R.id.loading);
        progressDialog.tvMsg.setVisibility(View.GONE);
        progressDialog.show();
        // The result dialogs need a CydetiaBaseActivity context.
        final CydetiaBaseActivity activity = (CydetiaBaseActivity) context;


        // Uses the join-by-ID request with the cached community ID as the status query. Its
        // handler both interprets the result and clears isChecking.
        checkPresetMenuAccessControlBySubID(context, DJCacheUtil.readCommunityID(), new DataCallbackHandler<Void, Void, Map>() {


            @Override
            public void onSuccess(Map map){
                super.onSuccess(map);

                // A null map, a map without pcStatus, or an empty pcStatus leaves the cache and
                // the screen unchanged apart from the spinner closing.
                if(map!=null && map.containsKey("pcStatus") ){
                    String status = (String) map.get("pcStatus");
                    String statusMessage = (String) map.get("statusMessage");
                    if (!StringUtil.isEmpty(status)) {
                        // pcStatus is a string that Integer.valueOf parses in each comparison, so
                        // a non-numeric value throws NumberFormatException here. Example: "3"
                        // caches status 1 and shows the refusal dialog with statusMessage
                        // appended.
                        if (3 == Integer.valueOf(status)) {

                            // A refusal is cached as 1, not 3, the same mapping doAddThisCommunity
                            // uses.
                            DJCacheUtil.keepStatusInt(context, 1);
                            activity.showConfirmPrompt(
                                    context.getResources().getString(R.string.processing_join_refuse),
                                    context.getString(R.string.refused_reason)
                                            + statusMessage, context.getResources()
                                            .getString(R.string.btn_quit_login),
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            dialog.dismiss();
                                            NormalUtils.doLogout(context, (GlobalApplication) context
                                                    .getApplicationContext(), false);
                                            SensorsDataAutoTrackHelper.trackDialog(dialog, whichButton);
                                        }
                                    }, context.getResources().getString(R.string.btn_join_apply_again),
                                    new OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Reapply reads the community ID from the cache again
                                            // at click time and takes the application from the
                                            // context.
                                            doAddThisCommunity(context, (GlobalApplication) context.getApplicationContext(), DJCacheUtil.readCommunityID());
                                            dialog.dismiss();
                                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                        }
                                    });
                        } else if (2 == Integer.valueOf(status)) {  // 提交申请，等待审核
                            // Pending status 2 is cached as it is; the dialog offers logout or
                            // simply closing.
                            DJCacheUtil.keepStatusInt(context, 2);
                            activity
                                    .showConfirmPrompt(
                                            null,
                                            ResourceUtils.getString(R.string.qrcode_by_audit),
                                            context.getResources()
                                                    .getString(R.string.btn_quit_login),
                                            new OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    dialog.dismiss();

                                                    NormalUtils.doLogout(context,
                                                            (GlobalApplication) context
                                                                    .getApplicationContext(),
                                                            false);
                                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);

                                                }
                                            }, context.getResources().getString(
                                                    R.string.visitor_button_ok), new OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                                }
                                            });

                        } else if (1 == Integer.valueOf(status)) { //游客，提示加入社区
                            // Status 1 leaves the cache untouched. showAddDialog then reads the
                            // cached status: for example, a cached 2 sends the join request
                            // immediately, while any other value shows the join prompt.
                            showAddDialog(context, (GlobalApplication) context.getApplicationContext());
                        } else if (Integer.valueOf(status) == 0 ) { //已经审核通过
                            // The success toast appears only when the cached status was nonzero,
                            // so re-checking an approved member stays silent.
                            if(DJCacheUtil.readStatusInt(context) != 0){
                                ToastUtil.showMessage(context, ResourceUtils.getString(R.string.join_community_success));
                            }
                            DJCacheUtil.keepStatusInt(context, 0);
                        }
                    }
                }
            }

            @Override
            public void onHandleFinal() {
                // Clearing isChecking here, together with closing the spinner, lets the next
                // access check start a new query.
                isChecking = false;
                progressDialog.dismiss();
            }
        });
    }
}
