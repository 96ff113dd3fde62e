/*
 * Runs the version check and drives the update prompt. checkAppUpdate sends the app version and
 * platform through SynchService.upgrade. Its callback first records the forced-update flag through
 * UpdateUtil, then either finishes, finishes silently for a version the user postponed, or shows
 * the prompt. The postponed version is stored in CacheAppData, so it persists across instances and
 * launches. The listener is called for every outcome, and from the prompt only after a button is
 * pressed.
 */
package com.cydetia.mobile.android.framework.update;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.model.update.UpdateBean;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.android.tools.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The version check. The server compares the app's version with the newest one. No newer version,
 * or a failed check: onFinish. A newer one: a prompt; "update" opens the download address and
 * calls onInstall, "later" (only when the update is not forced) calls onFinish and, for a check
 * that was not asked for, skips prompting for that version again.
 */
public class UpdateManager {

    /**
     * Holds the last version the user postponed; it is consulted only for checks the user did not
     * ask for.
     */
    private static final String KEY_IGNORED = "update.ignored.version";

    public interface OnOperateListener {
        void onInstall();

        void onFinish();
    }

    /**
     * Called without a null check, so it must be non-null.
     */
    private final OnOperateListener listener;

    /** The check runs during start-up: its failure is not shown. */
    private final boolean isStartUp;

    public UpdateManager(OnOperateListener listener, boolean isStartUp) {
        this.listener = listener;
        this.isStartUp = isStartUp;
    }

    /**
     * Same as the constructor; it exists for callers that use a factory style.
     */
    public static UpdateManager getUpdateManager(OnOperateListener listener, boolean isStartUp) {
        return new UpdateManager(listener, isStartUp);
    }

    /**
     * @param manual the user asked for the check: "newest version" is shown, and a version
     *               skipped before is offered again
     */
    public void checkAppUpdate(final Context context, final boolean manual) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("version", PhoneUtil.getAppVersion(context));
        // The platform is fixed so the server can tell this client apart from others.
        params.put("platform", "android");
        BaseServiceFactory.getSynchService(context).upgrade(params, new DataCallbackHandler<Void, Void, UpdateBean>() {
            @Override
            public void onSuccess(UpdateBean bean) {
                // Runs before any branch, so UpdateUtil.checkIsUpdate reflects this answer even
                // when the prompt is skipped; a null bean clears the flag.
                UpdateUtil.keep(context, bean);
                // A null bean is treated the same as "no newer version".
                if (bean == null || !bean.isUpdate()) {
                    if (manual) {
                        ToastUtil.showMessage(context, "已是最新版本");
                    }
                    listener.onFinish();
                } else if (!manual && !bean.isForceUpdate()
                        && StringUtil.isNotEmpty(bean.getNewVersion())
                        && bean.getNewVersion().equals(CacheAppData.read(context, KEY_IGNORED))) {
                    // Reached only for an automatic check of an update that is not forced and was
                    // postponed before. Example: postponed "2.1" and the server offers "2.1" gives
                    // a silent finish; an offer of "2.2" prompts. A forced update always prompts.
                    listener.onFinish();
                } else {
                    prompt(context, bean);
                }
            }

            @Override
            public void onError(AppException e) {
                // Start-up checks fail silently; other checks show the text for the error code.
                if (!isStartUp) {
                    ToastUtil.showMessage(context, ErrorCode.desc(e.getErrorCode()));
                }
                listener.onFinish();
            }
        });
    }

    private void prompt(final Context context, final UpdateBean bean) {
        String message = StringUtil.filterNull(bean.getUpdateContent());
        // A forced update passes a null postpone label, leaving "update" as the only named choice.
        DialogUtil.showAlert(context, "发现新版本 " + StringUtil.filterNull(bean.getNewVersion()), message,
                bean.isForceUpdate() ? null : "以后再说", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Stored on every "later", but manual checks ignore it, so the user can
                        // still get this version by checking by hand.
                        CacheAppData.keep(context, KEY_IGNORED, bean.getNewVersion());
                        listener.onFinish();
                    }
                }, "立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // With a blank download address no page is opened, yet onInstall is still
                        // called.
                        if (StringUtil.isNotBlank(bean.getUpdateUrl())) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bean.getUpdateUrl()));
                            // Needed because the context may not be an Activity, and starting an
                            // activity from a non-Activity context requires a new task.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // When no app can open the address, the address itself is shown.
                                ToastUtil.showMessage(context, bean.getUpdateUrl());
                            }
                        }
                        listener.onInstall();
                    }
                }, false);
    }
}
