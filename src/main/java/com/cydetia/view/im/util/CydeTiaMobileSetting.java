/*
 * Drives a settings screen hosted by a CydetiaBaseActivity. findViews looks up every row and
 * switch in the activity's layout and hides rows based on the app code and customization flags.
 * setListeners then attaches one shared click listener to them, and onClickEvent dispatches a
 * clicked view by its ID to a screen, a confirm dialog or a switch toggle. findViews must run
 * first, because setListeners and setNotificationSwitchState use its fields without null checks.
 * Per-user switches live in CacheAppData under the person ID joined to a key name, and the
 * cache-size label is filled through executeFileSizeTask and reset after a clear.
 */
package com.cydetia.view.im.util;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.update.UpdateManager;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.android.tools.sdcard.SDCardUtil;
import com.cydetia.view.login.ui.IntroActivity;
import com.cydetia.view.login.ui.IntroVideoActivity;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.main.util.Configuration.ExpState;
import com.cydetia.view.me.ui.BlackPersonsListActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.protocol.LoginProtocolSettingView;
import com.cydetia.view.other.protocol.LoginProtocolView.Protocol;
import com.cydetia.view.other.protocol.ProtocolUtil;
import com.cydetia.view.other.ui.CommonActivity;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.setting.ui.AboutActivity;
import com.cydetia.view.setting.ui.BindAccountActivity;
import com.cydetia.view.setting.ui.LanguageSwitchActivity;
import com.cydetia.view.setting.ui.securitySettingActivity;
import com.cydetia.view.wcy.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CydeTiaMobileSetting {

    private String TAG = this.getClass().getSimpleName();

    // 设置栏目
    private RelativeLayout alter_rl; // 修改密码
    private RelativeLayout bind_account_rl; // 绑定账号
    private RelativeLayout my_address_rl; // 我的地址
    private RelativeLayout my_black_list_rl; // 黑名单管理
    private RelativeLayout feedback_rl; // 意见反馈
    private RelativeLayout new_version_rl; // 版本
    private RelativeLayout cache_rl;
    private RelativeLayout about_rl; // 关于
    private RelativeLayout intro_rl; // 使用介绍
    private RelativeLayout complaint_rl;// 投诉建议
    private RelativeLayout multiple_language_rl;
    private TextView cache_tv;

    private TrackBackGroundButton logout_bt; // 注销

    // 消息提示开关
    private ImageView sound_iv; // 声音提示开关
    private ImageView vibrate_iv; // 震动提示开关
    private RelativeLayout flow_rl;
    private ImageView flow_iv; // 省流量 模式
    private ImageView input_iv; // 防窥

    private LinearLayout setting_protocol_ll; // 协议单元

    private CydetiaBaseActivity mActivity;
    private GlobalApplication mGlobalApplication;

    /**
     * Read once in the constructor and used only by isSelected. The switch cases in onClickEvent
     * read the person ID again on each click.
     */
    private String mUserID; // 当前登录用户ID

    public CydeTiaMobileSetting(CydetiaBaseActivity activity, GlobalApplication globalApplication) {
        this.mActivity = activity;
        this.mGlobalApplication = globalApplication;
        this.mUserID = DJCacheUtil.readPersonID();
    }

    public CydetiaBaseActivity getActivity() {
        return mActivity;
    }

    /**
     * When mActivity is null nothing is bound and every view field stays null. setListeners and
     * setNotificationSwitchState would then fail on their first dereference, so call this first
     * with a non-null activity.
     */
    public void findViews() {
        if (null != mActivity) {
            // Protocol rows are appended before the other rows are looked up. They go into their
            // own container, so this order does not affect the lookups below.
            addProtocolViews();

            this.alter_rl = (RelativeLayout) this.mActivity.findViewById(R.id.alter_rl);
            View alter_rl_line = this.mActivity.findViewById(R.id.alter_rl_line);
            this.bind_account_rl = (RelativeLayout) this.mActivity.findViewById(R.id.bind_account_rl);
            this.my_address_rl = (RelativeLayout) this.mActivity.findViewById(R.id.my_address_rl);
            this.my_black_list_rl = (RelativeLayout) this.mActivity.findViewById(R.id.my_black_list_rl);
            // The black-list row is always hidden here, yet setListeners still registers it and
            // onClickEvent still handles its ID.
            this.my_black_list_rl.setVisibility(View.GONE);
            this.feedback_rl = (RelativeLayout) this.mActivity.findViewById(R.id.feedback_rl);
            this.new_version_rl = (RelativeLayout) this.mActivity.findViewById(R.id.new_version_rl);
            this.cache_rl = (RelativeLayout) this.mActivity.findViewById(R.id.cache_rl);
            this.cache_tv = (TextView) this.mActivity.findViewById(R.id.cache_tv);
            this.about_rl = (RelativeLayout) this.mActivity.findViewById(R.id.about_rl);
            // When the app code is "020" or "149", the about row is hidden. Code "149" hides more
            // rows further down.
            if (Configuration.getAppCode(mActivity, R.string.app_code).equals("020") || Configuration.getAppCode(mActivity, R.string.app_code).equals("149")) {
                this.about_rl.setVisibility(View.GONE);
            }
            this.intro_rl = (RelativeLayout) this.mActivity.findViewById(R.id.intro_rl);
            this.complaint_rl = (RelativeLayout) this.mActivity.findViewById(R.id.complaint_rl);
            // The complaint row is shown only when a non-blank link is cached under
            // "complaint.link". onClickEvent reads the same key again when the row is tapped.
            String complaintLink = CacheAppData.read(mActivity, "complaint.link", null);
            if (StringUtil.isNotBlank(complaintLink)) {
                this.complaint_rl.setVisibility(View.VISIBLE);
            } else {
                this.complaint_rl.setVisibility(View.GONE);
            }
            multiple_language_rl = (RelativeLayout) this.mActivity.findViewById(R.id.rl_language_switch);

            this.logout_bt = (TrackBackGroundButton) this.mActivity.findViewById(R.id.logout_bt);

            // 消息提示设置
            this.sound_iv = (ImageView) this.mActivity.findViewById(R.id.sound_switch_iv);
            this.vibrate_iv = (ImageView) this.mActivity.findViewById(R.id.vibrate_switch_iv);
            this.flow_rl = (RelativeLayout) this.mActivity.findViewById(R.id.flow_rl);
            this.flow_iv = (ImageView) this.mActivity.findViewById(R.id.flow_switch_iv);
            this.input_iv = (ImageView) this.mActivity.findViewById(R.id.input_switch_iv);

            // The intro row stays visible only when the intro_switch customization is supported.
            if (!Configuration.isCustomizationSupport(mActivity, R.string.intro_switch)) {
                this.intro_rl.setVisibility(View.GONE);
            }
            if (Configuration.isCustomization(mActivity)) {
                this.feedback_rl.setVisibility(View.GONE);
            }
            // The password row and its divider line stay visible when either modipassword_switch
            // or OpenGestures is supported, and are hidden only when neither is.
            if (!(Configuration.isCustomizationSupport(mActivity, R.string.modipassword_switch) || Configuration.isCustomizationSupport(
                    mActivity, R.string.OpenGestures))) {
                this.alter_rl.setVisibility(View.GONE);
                alter_rl_line.setVisibility(View.GONE);
            }

            // 该定制版本隐藏地址、意见反馈、版本及语言切换入口
            if (Configuration.getAppCode(mActivity, R.string.app_code).equals("149")) {
                View my_address_line = this.mActivity.findViewById(R.id.my_address_line);
                this.my_address_rl.setVisibility(View.GONE);
                my_address_line.setVisibility(View.GONE);
                this.feedback_rl.setVisibility(View.GONE);
                this.new_version_rl.setVisibility(View.GONE);
                this.multiple_language_rl.setVisibility(View.GONE);
            }
            // App code "200" hides the traffic-saving row together with the language switch.
            if (isLangJiuVip()) {
                this.flow_rl.setVisibility(View.GONE);
                this.multiple_language_rl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null protocol list leaves the container untouched. Any non-null list, even an empty one,
     * makes it visible. Each protocol gets one LoginProtocolSettingView, added in list order.
     * Views are only added, never cleared, so a second findViews call would add a second set.
     */
    private void addProtocolViews() {
        List<Protocol> protocols = ProtocolUtil.listProtocols();
        if (null != protocols) {
            setting_protocol_ll = (LinearLayout) this.mActivity.findViewById(R.id.setting_protocol_ll);
            setting_protocol_ll.setVisibility(View.VISIBLE);
            LoginProtocolSettingView protocolView;
            for (int i = 0; i < protocols.size(); i++) {
                protocolView = new LoginProtocolSettingView(this.mActivity);
                protocolView.setProtocol(protocols.get(i));
                setting_protocol_ll.addView(protocolView);
            }
        }
    }

    private boolean isLangJiuVip() {
        // Putting the literal first means a null app code yields false here rather than throwing.
        return "200".equals(Configuration.getAppCode(mActivity, R.string.app_code));
    }

    /**
     * One listener is shared by every row, so the receiver tells them apart by view ID in
     * onClickEvent. On the traffic row only its switch icon flow_iv is registered, not flow_rl
     * itself.
     */
    public void setListeners(View.OnClickListener onClickListener) {
        alter_rl.setOnClickListener(onClickListener);
        bind_account_rl.setOnClickListener(onClickListener);
        my_address_rl.setOnClickListener(onClickListener);
        my_black_list_rl.setOnClickListener(onClickListener);
        feedback_rl.setOnClickListener(onClickListener);
        new_version_rl.setOnClickListener(onClickListener);
        cache_rl.setOnClickListener(onClickListener);
        about_rl.setOnClickListener(onClickListener);
        intro_rl.setOnClickListener(onClickListener);
        complaint_rl.setOnClickListener(onClickListener);
        multiple_language_rl.setOnClickListener(onClickListener);
        logout_bt.setOnClickListener(onClickListener);
        sound_iv.setOnClickListener(onClickListener);
        vibrate_iv.setOnClickListener(onClickListener);
        flow_iv.setOnClickListener(onClickListener);
        input_iv.setOnClickListener(onClickListener);
    }

    /**
     * intent and url are shared across all cases and reassigned in the branches that need them.
     */
    public void onClickEvent(View v) {
        Intent intent = null;
        String url = null;
        switch (v.getId()) {

            // 返回
            case R.id.topbar_left:
                mActivity.finish();
                break;

            case R.id.alter_rl:
                intent = new Intent(mActivity, securitySettingActivity.class);
                mActivity.startActivity(intent);

                break;

            case R.id.bind_account_rl:
                // Any state other than ExpStateNo shows the not-logged-in hint and returns before
                // BindAccountActivity is started.
                if (ExpState.ExpStateNo != Configuration.getMISEXP(mActivity)) {
                    DJToastUtil.showHintToast(mActivity, mActivity.getResources().getString(R.string.prompt_nologin));
                    return;
                }
                intent = new Intent(mActivity, BindAccountActivity.class);
                mActivity.startActivity(intent);
                break;

            case R.id.my_address_rl:
                intent = new Intent(mActivity, WebActivity.class);
                intent.putExtra("category", 21);
                intent.putExtra("title", mActivity.getResources().getString(R.string.title_my_address));
                String path = mActivity.getResources().getString(R.string.my_address_path);
                // The URL is plain concatenation. For a host H, a path P and a token T, the result
                // is H + P + "?access_token=" + T, with no separator added between H and P.
                url = BaseConfiguration.getWebHost(mActivity) + path + "?access_token=" + DJCacheUtil.readToken();
                intent.putExtra("web_url", url);
                mActivity.startActivity(intent);
                break;

            case R.id.my_black_list_rl:
                intent = new Intent(mActivity, BlackPersonsListActivity.class);
                mActivity.startActivity(intent);
                break;

            case R.id.feedback_rl:
                intent = new Intent(mActivity, WebActivity.class);
                intent.putExtra("category", 6);
                intent.putExtra("title", mActivity.getResources().getString(R.string.setting_advice_feedback));
                // Host, form_show and form_feedback are joined as they stand, so any slashes must
                // already be in the resources.
                url = BaseConfiguration.getWebHost(mActivity) + mActivity.getString(R.string.form_show) + mActivity.getString(R.string.form_feedback);
                intent.putExtra("web_url", url);
                mActivity.startActivity(intent);
                break;

            case R.id.complaint_rl:
                intent = new Intent(mActivity, WebActivity.class);
                // The link is read again at tap time. When it is blank, no parameters are added
                // and WebActivity still receives the url value unchanged.
                url = CacheAppData.read(DJUtil.application(), "complaint.link", null);
                if (StringUtil.isNotBlank(url)) {
                    // Four parameters go on the link: app code, app name, access token and
                    // community ID. UrlUtil.appendParams joins them.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("appCode", ResourceUtils.getString(R.string.app_code));
                    params.put("appName", ResourceUtils.getString(R.string.app_name));
                    params.put("accessToken", DJCacheUtil.readToken());
                    params.put("communityID", DJCacheUtil.readCommunityID());
                    url = UrlUtil.appendParams(url, params);
                }
                intent.putExtra("web_url", url);
                intent.putExtra("hideTopBarRight", true);
                intent.putExtra("title", ResourceUtils.getString(R.string.title_complaint));

                mActivity.startActivity(intent);
                break;

            case R.id.rl_language_switch:
                intent = new Intent(mActivity, LanguageSwitchActivity.class);
                mActivity.startActivity(intent);

                break;

            case R.id.new_version_rl:
                // Same guard as bind_account_rl: any state other than ExpStateNo shows the hint
                // and returns before any update check is made.
                if (ExpState.ExpStateNo != Configuration.getMISEXP(mActivity)) {
                    DJToastUtil.showHintToast(mActivity, mActivity.getResources().getString(R.string.prompt_nologin));
                    return;
                }
                // Both listener callbacks are empty, so nothing on this screen reacts when an
                // update is installed or finished.
                UpdateManager updateManager = UpdateManager.getUpdateManager(new UpdateManager.OnOperateListener() {

                    @Override
                    public void onInstall() {
                    }

                    @Override
                    public void onFinish() {

                    }
                }, false);

                updateManager.checkAppUpdate(mActivity, true);

                break;

            case R.id.cache_rl:
                // Cancel only dismisses the dialog. Submit dismisses it and starts the clear, and
                // each button records the dialog click with SensorsDataAutoTrackHelper.
                mActivity.showConfirmPrompt(mActivity.getResources().getString(R.string.alert_title_propmpt),
                        mActivity.getResources().getString(R.string.prompt_cache_clear),
                        mActivity.getResources().getString(R.string.btn_cancel), new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        }, mActivity.getResources().getString(R.string.btn_submit), new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The clear runs only when the SD-card check passes; otherwise a
                                // message asks the user to check the card and nothing is deleted.
                                if (SDCardUtil.checkSDCardState()) {
                                    // The progress indicator shown here is hidden in
                                    // onPostExecute, so each execute is paired with one
                                    // progressShow.
                                    mActivity.progressShow(mActivity.getResources().getString(R.string.processing_waiting), false);
                                    new AsyncTask<Void, Void, Boolean>() {
                                        @Override
                                        protected Boolean doInBackground(Void... params) {
                                            // In doInBackground the image-loader cache is cleared,
                                            // then the instance of CommonActivity held by
                                            // GlobalApplication is finished if there is one, and
                                            // only then are the folders deleted.
                                            ImageLoader.clearCache();
                                            CommonActivity commonActivity = ((GlobalApplication) GlobalApplication.getContext()).getInstanceCommonActivity();
                                            if (null != commonActivity) {
                                                commonActivity.myFinish();
                                            }
                                            // Both folders are deleted; true only when both went.
                                            return FileUtil.deleteFile(FileUtil.getUpdateFolder())
                                                    & FileUtil.deleteFile(FileUtil.getDownloadFolder());
                                        }

                                        @Override
                                        protected void onPostExecute(Boolean result) {
                                            mActivity.progressHide();
                                            // The download folder is measured again, so the next size shown is the new one.
                                            DJCacheUtil.keepLong(mActivity, "DownloadFolderSize", FileUtil.getFileSize(FileUtil.getDownloadFolder()));
                                            // result picks the toast text: true shows
                                            // setting_clear_success, and false, when either folder
                                            // failed, shows setting_clear_failed.
                                            DJToastUtil.showCrouton(mActivity, mActivity.getResources().getString(
                                                    result ? R.string.setting_clear_success : R.string.setting_clear_failed));
                                            // The label is reset to the bare text, without the
                                            // "(size)" suffix that setCacheText adds.
                                            cache_tv.setText(mActivity.getResources().getString(R.string.setting_clear_cache));
                                        }
                                    }.execute();
                                } else {
                                    DJToastUtil.showMessage(mActivity, mActivity.getResources().getString(R.string.setting_check_sdcard));
                                }
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        });

                break;
            case R.id.about_rl:

                intent = new Intent(mActivity, AboutActivity.class);

                mActivity.startActivity(intent);

                break;
            case R.id.intro_rl:
                // A zero ID is treated as no video resource.
                int id = ResourceUtils.getResourceID(mActivity, "media", "raw", 0);
                // The video intro opens only when the "media" raw resource exists and the intro
                // sort equals "VideoThanGuide". Otherwise IntroActivity receives the background
                // and image string arrays.
                if (id != 0 && Configuration.getIntroSort(mActivity).equals("VideoThanGuide")) {
                    Intent media_intent = new Intent(mActivity, IntroVideoActivity.class);
                    mActivity.startActivity(media_intent);
                } else {
                    intent = new Intent(mActivity, IntroActivity.class);
                    String[] introBackgroundArray = mActivity.getResources().getStringArray(R.array.intro_background_array);
                    String[] imageArray = mActivity.getResources().getStringArray(R.array.intro_image_array);

                    intent.putExtra("background", introBackgroundArray);
                    intent.putExtra("image", imageArray);

                    mActivity.startActivity(intent);
                }
                // Applies to both branches, so whichever intro screen opens does so without a
                // transition animation.
                mActivity.overridePendingTransition(0, 0);
                break;
            case R.id.logout_bt:
                // Only the submit button logs out, through NormalUtils.doLogout with false; cancel
                // just dismisses the dialog.
                mActivity.showConfirmPrompt(mActivity.getResources().getString(R.string.prompt_exit_sure),
                        mActivity.getResources().getString(R.string.btn_cancel), new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        }, mActivity.getResources().getString(R.string.btn_submit), new OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                NormalUtils.doLogout(mActivity, mGlobalApplication, false);
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        });
                break;

            case R.id.sound_switch_iv:
                // The stored value is inverted: 1 becomes 0 and anything else becomes 1. An unset
                // key defaults to 1, so on the first tap stored 1 gives 0 and the icon turns
                // unselected. The key is the current person ID joined with "SoundMode" by
                // makeupStringWithUnderline.
                int soundMode = CacheAppData.readInt(mActivity, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SoundMode"), 1) == 1 ? 0 : 1;
                CacheAppData.keepInt(mActivity, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SoundMode"), soundMode);
                sound_iv.setSelected(soundMode == 1);

                break;

            case R.id.vibrate_switch_iv:
                // Same toggle as sound, on the per-user key "VibrateMode" with the same default of
                // 1.
                int vibrateMode = CacheAppData.readInt(mActivity, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "VibrateMode"), 1) == 1 ? 0 : 1;
                CacheAppData.keepInt(mActivity, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "VibrateMode"), vibrateMode);
                vibrate_iv.setSelected(vibrateMode == 1);

                break;
            case R.id.flow_switch_iv:
                // Same toggle on the per-user key "SaveTrafficMode", so the traffic-saving mode is
                // on until first tapped.
                int trafficMode = CacheAppData.readInt(mActivity, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SaveTrafficMode"), 1) == 1 ? 0 : 1;
                CacheAppData.keepInt(mActivity, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "SaveTrafficMode"), trafficMode);
                flow_iv.setSelected(trafficMode == 1);
                break;

            case R.id.input_switch_iv:
                // The key carries no user prefix and defaults to 0, so on the first tap 0 becomes
                // 1 and the icon turns selected.
                int inputMode = CacheAppData.readInt(mActivity, "securityInputMode", 0) == 1 ? 0 : 1;
                CacheAppData.keepInt(mActivity, "securityInputMode", inputMode);
                input_iv.setSelected(inputMode == 1);

                break;

            default:
                // Any ID not handled above, such as flow_rl's, shows the not-implemented message.
                DJToastUtil.showMessage(mActivity, mActivity.getResources().getString(R.string.setting_unfulfilled));
                break;
        }

    }

    /**
     * cache_tv is bound lazily, so this also works on an instance whose findViews never ran, such
     * as the one FileSizeTask builds.
     */
    public void setCacheText(long fileSize) {
        if (cache_tv == null) {
            cache_tv = (TextView) this.mActivity.findViewById(R.id.cache_tv);
        }

        // The byte count is formatted by FileUtil.FormetFileSize and appended in parentheses, as
        // in label + "(" + formatted size + ")".
        String fileSizeString = FileUtil.FormetFileSize(fileSize);
        cache_tv.setText(mActivity.getResources().getString(R.string.setting_clear_cache) + "(" + fileSizeString + ")");
    }

    /**
     * Reads the stored values back into the switch icons. Call it after findViews, and call it
     * again after the user changes to pick up another user's values.
     */
    public void setNotificationSwitchState() {
        sound_iv.setSelected(isSelected("SoundMode"));
        vibrate_iv.setSelected(isSelected("VibrateMode"));
        flow_iv.setSelected(isSelected("SaveTrafficMode"));
        // Unprefixed and off when unset, as the switch writes it and the web page reads it.
        input_iv.setSelected(CacheAppData.readInt(mActivity, "securityInputMode", 0) == 1);
    }

    private boolean isSelected(String key) {
        // An unset key counts as on, matching the default of 1 used by the toggles in
        // onClickEvent.
        return CacheAppData.readInt(mActivity, StringUtil.makeupStringWithUnderline(mUserID, key), 1) == 1;
    }

    /**
     * Each call builds and starts a new task, which measures the image-loader cache directory. The
     * task adds the stored DownloadFolderSize before showing the total.
     */
    public void executeFileSizeTask() {
        FileSizeTask fileTask = new FileSizeTask(mActivity, mGlobalApplication);
        fileTask.execute(ImageLoader.getCacheDirectory());
    }

    public int getSettingLayoutID02() {
        return R.layout.fragment_setting_02;
    }

    public int getSettingLayoutId() {
        return R.layout.fragment_setting;
    }
}
