/*
 * Sets up process-wide state and holds shared caches that screens read through getters.
 * attachBaseContext runs initPrivacyTransformComplete; then onCreate stores the bizVersion string,
 * reads the status bar colour from the theme, initialises DJCacheUtil, creates the preset
 * collections and registers the lifecycle callbacks. initThirdParty starts the crash, image, web,
 * analytics, IM and push libraries and relies on the callbacks and static context set in onCreate,
 * so it must run after onCreate. The exit methods close activities through the base class and may
 * clear cached data or reopen MainActivity.
 */
package com.cydetia.view.other.context;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.StrictMode;
import android.util.Log;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.AsyncTask;
import com.cydetia.mobile.android.tools.log.Logger;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.im.util.DjIMContext;
import com.cydetia.view.im.util.FsMeetingManager;
import com.cydetia.view.im.util.RongCloudEvent;
import com.cydetia.view.im.util.SyQiYuManager;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.push.MPushMessageUtil;
import com.cydetia.view.other.component.qrcode.listener.IProcessScanListener;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.libs.wxlogin.listener.IWXBindListener;
import com.cydetia.view.other.mta.UMAnalysis;
import com.cydetia.view.other.receiver.NetChangeReceiver;
import com.cydetia.view.other.ui.CommonActivity;
import com.cydetia.view.other.util.AnalysisEventUtil;
import com.cydetia.view.wcy.R;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mta.track.StatisticsDataAPI;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class GlobalApplication extends BaseApplication {

    public static boolean disableBottomNavByWeb;

    private Intent data;

    /**
     * Static copy of this instance, set in onCreate; getContext returns null before that.
     */
    private static Context mContext;

    private List<TopicPreset> topicPresetList;

    private List<PresetMenu> presetMenuList;

    /**
     * tagName -> iconID
     */
    private Map<String, String> tagNamesToIcons;

    /**
     * getWxListeners hands out this list itself, so callers add and remove listeners on it
     * directly.
     */
    private List<IWXBindListener> wxListeners = new ArrayList<IWXBindListener>();

    /**
     * Separate from GlobalActivityLifecycleCallbacks.sAnimationId, which is the one
     * removeAllActivities reads.
     */
    public static int sAnimationId;

    private IProcessScanListener scanListener = null;

    private List<Activity> activities = new LinkedList<Activity>();

    /**
     * Created in onCreate and passed to CrashHandler in initThirdParty; it is null until onCreate
     * runs.
     */
    GlobalActivityLifecycleCallbacks globalActivityLifecycleCallbacks;

    /*
     * 存放界面(视图)容器操控缓存，下次直接取用，当key为view(ui布局)唯一标识或者地址加参数，value为渲染好的视图page.
     */
    private Map<String, Object> templateWebViewMap = new HashMap<String, Object>();
    /*
     * 存放界面(视图)容器操控缓存，下次直接取用，当key为view(ui布局)唯一标识或者地址加参数，value为渲染好的视图page.
     */
    private Map<String, Object> templateX5WebViewMap = new HashMap<String, Object>();
    /*
     * 存放界面唯一参数名称缓存，下次直接取用，当key为view_name,value为uniqueParam.
     */
    private Map<String, String> viewInfoUniqueParamNameMap = new HashMap<String, String>();
    /*
     * 存放界面唯一参数值缓存，下次直接取用，当key为view_name,value为uniqueParamValue.
     */
    private Map<String, String> viewInfoRUniqueParamValueMap = new HashMap<String, String>();
    /*
     * 自定义首页组件Map
     */
    private Map<String, List<String>> customMainPageMap;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Runs before onCreate; the method is public and empty here, so only an override does work
        // at this point.
        initPrivacyTransformComplete();
    }

    private NetChangeReceiver netChangeReceiver;

    @Override
    public void onCreate() {
        super.onCreate();

        initbizVersion();

        // Must be set before the callbacks are built below, because they receive this same
        // context.
        mContext = this;

        initAppUI();

        DJCacheUtil.init();

        topicPresetList = new ArrayList<TopicPreset>();
        presetMenuList = new ArrayList<PresetMenu>();
        tagNamesToIcons = new HashMap<String, String>();
        globalActivityLifecycleCallbacks = new GlobalActivityLifecycleCallbacks(mContext);
        // From here on every activity created passes through the counting and lock logic in
        // GlobalActivityLifecycleCallbacks.
        registerActivityLifecycleCallbacks(globalActivityLifecycleCallbacks);

    }

    /**
     * 初始化UI全局信息
     */
    private void initAppUI() {
        String appStatusTitleColor = ThemeEngine.getInstance().getProperties("appStatusTitleColor");
        // Only the theme value "000", in any letter case, selects black status bar text; a missing
        // or other value leaves it false.
        isStatusBarFontColorBlack = "000".equalsIgnoreCase(appStatusTitleColor);
    }

    /**
     * 初始化bugly 收集异常
     */

    private void initBugly() {
        // The user ID is set to the cached "Username" only when an access token is present and the
        // name is not null; otherwise only crash reporting starts.
        CrashReport.initCrashReport(getApplicationContext());
        if (StringUtil.isNotBlank(AccessTokenKeeper.read().getAccess_token())) {
            String userName = CacheAppData.read(this, "Username");
            if (userName != null) {
                CrashReport.setUserId(userName);
            }
        }
    }

    public void initThirdParty() {
        // Uses globalActivityLifecycleCallbacks from onCreate; called earlier, it would pass null.
        CrashHandler.getInstance().init(mContext, globalActivityLifecycleCallbacks);
        ImageLoader.initImageLoader(this);
        initBuglyHotUpdata();
        initX5Environment();
        StatisticsDataAPI.instance(this);
        // 获取当前包渠道号
        String channelId = WalleChannelReader.getChannel(this);
        // A blank channel falls back to "cydetia", so Bugly and UMAnalysis never get a blank
        // channel.
        if (StringUtil.isBlank(channelId)) {
            channelId = "cydetia";
        }
        Log.d("channel:", "" + channelId);
        // 设置bugly渠道
        Bugly.setAppChannel(this, channelId);
        // 友盟
        UMAnalysis.init(this, channelId);

        // IM libraries and the connectivity receiver are set up only when the im_switch resource
        // enables them.
        if (Configuration.isSupport(mContext, R.string.im_switch)) {
            RongIM.init(this);// 融云SDK
            RongCloudEvent.init(this);
            DjIMContext.init(this);
            // Connectivity changes reach only a receiver registered at run time; once a process,
            // though initThirdParty runs again when Splash starts again.
            if (netChangeReceiver == null) {
                netChangeReceiver = new NetChangeReceiver();
                registerReceiver(netChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }

        if (Configuration.isSupport(mContext, R.string.QiYu_switch)) {
            SyQiYuManager.init(this); // 初始化七鱼
        }
        // Meeting setup has no switch, unlike the IM and QiYu setup above.
        FsMeetingManager.initFsMeeting(this); // 初始化会议
        // Runs after initBuglyHotUpdata, earlier in this method, has already called Bugly.init.
        initBugly();

        MPushMessageUtil.initPush(this);// 注册推送
        AnalysisEventUtil.init();// 初始化统计
        AnalysisEventUtil.trackAppInstall();// 激活统计
    }

    private void initX5Environment() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The settings map is passed before initX5Environment is called; the init callbacks and
        // the TbsListener below only log the status they receive.
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);
        // 允许非wifi网络下载内核
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {

            @Override
            public void onViewInitFinished(boolean isSuccess) {
                Logger.I("GlobalApplication", "Initialize x5 view: " + isSuccess);
            }

            @Override
            public void onCoreInitFinished() {
                Logger.I("GlobalApplication", "Finished to initialize x5 core.");
            }
        });
        QbSdk.setTbsListener(new TbsListener() {

            @Override
            public void onDownloadProgress(int status) {
                Logger.I("GlobalApplication", "x5 onDownloadProgress: " + status);

            }

            @Override
            public void onDownloadFinish(int status) {
                Logger.I("GlobalApplication", "x5 onDownloadFinish: " + status);

            }

            @Override
            public void onInstallFinish(int status) {
                Logger.I("GlobalApplication", "x5 onInstallFinish: " + status);
            }
        });
    }

    public static Context getContext() {
        return mContext;
    }

    // 获取页面模板信息列表
    public List<TopicPreset> getTopicPresetList() {
        // Returns the live list; addTopicPresetList replaces its contents in place, so a held
        // reference sees updates.
        return this.topicPresetList;
    }

    // 添加页面模板
    public void addTopicPresetList(List<TopicPreset> tlist) {
        // A null argument leaves the list empty.
        this.topicPresetList.clear();
        if (tlist != null) {
            this.topicPresetList.addAll(tlist);
        }
    }

    // 获取预置应用信息列表
    public List<PresetMenu> getPresetMenuList() {
        return this.presetMenuList;
    }

    // 添加预置应用
    public void addPresetMenuList(List<PresetMenu> plist) {
        this.presetMenuList.clear();
        // Unlike addTopicPresetList, plist must not be null because addAll is called on it
        // directly.
        this.presetMenuList.addAll(plist);
        if (tagNamesToIcons == null) {
            tagNamesToIcons = new HashMap<String, String>();
        }
        tagNamesToIcons.clear();
        // Rebuilds the name-to-icon map; with two menus named "news" having icons a and b, the
        // later put wins, so getIconByTagNames gives b while menuWithTagName returns the first
        // menu.
        for (PresetMenu app : plist) {
            if (app != null && app.getmName() != null) {
                tagNamesToIcons.put(app.getmName(), app.getIcon());
            }
        }
    }

    public void exitToMainActivity(Context context) {
        exitToMainActivity(context, null);
    }

    public void exitApp(DJCacheUtil.ClearType clearType) {
        // The instance CommonActivity is finished first only when a token is cached and
        // company_key equals one set value; the base exitApp runs on every call.
        if (StringUtil.isNotEmpty(DJCacheUtil.readToken()) && mContext.getResources().getString(R.string.company_key).equals("6816471952741844684")) {
            CommonActivity commonActivity = getInstanceCommonActivity();
            if (commonActivity != null) {
                commonActivity.myFinish();
            }
        }
        super.exitApp();
        // A null clearType, as exitToMainActivity passes, keeps the cached data.
        if (clearType != null) {
            DJCacheUtil.clear(clearType);
        }
    }

    /**
     * 退出刷新数据
     */
    public void exitToMainActivity(Context context, Intent intent) {
        exitApp(null);
        if (intent == null) {
            intent = new Intent();
        }
        // A caller's intent keeps its extras, but its target becomes MainActivity and
        // "exitToMainActivity" is set to "1" for MainActivity to read.
        intent.setClass(context, MainActivity.class);
        intent.putExtra("exitToMainActivity", "1");
        context.startActivity(intent);
    }

    public String getIconByTagNames(String tagName) {
        if (tagNamesToIcons != null && tagName != null) {
            // Null for a null or unknown name; names come from the last addPresetMenuList call.
            return tagNamesToIcons.get(tagName);
        }
        return null;
    }

    public List<IWXBindListener> getWxListeners() {
        return wxListeners;
    }

    public PresetMenu menuWithTagName(String tagName) {
        if (StringUtil.isNotEmpty(tagName) && presetMenuList != null) {
            for (PresetMenu menu : presetMenuList) {
                // Returns the first match in list order, or null when none matches or tagName is
                // empty.
                if (menu != null && tagName.equals(menu.getmName())) {
                    return menu;
                }
            }
        }
        return null;
    }

    public PresetMenu menuWithTagID(String tagID) {
        if (StringUtil.isNotEmpty(tagID) && presetMenuList != null) {
            for (PresetMenu menu : presetMenuList) {
                // Matches on getmID instead of the name; null when no ID matches or tagID is
                // empty.
                if (menu != null && tagID.equals(menu.getmID())) {
                    return menu;
                }
            }
        }
        return null;
    }

    public IProcessScanListener getScanListener() {
        return scanListener;
    }

    public void setScanListener(IProcessScanListener scanListener) {
        this.scanListener = scanListener;
    }

    public Intent getData() {
        return data;
    }

    public void setData(Intent data) {
        this.data = data;
    }

    public Map<String, Object> getTemplateWebViewMap() {
        return templateWebViewMap;
    }

    public void setTemplateWebViewMap(Map<String, Object> templateWebViewMap) {
        // Replaces the map reference, so code still holding the old map from the getter no longer
        // sees new entries.
        this.templateWebViewMap = templateWebViewMap;
    }

    public Map<String, Object> getTemplateX5WebViewMap() {
        return templateX5WebViewMap;
    }

    public void setTemplateX5WebViewMap(Map<String, Object> templateX5WebViewMap) {
        this.templateX5WebViewMap = templateX5WebViewMap;
    }

    public Map<String, String> getViewInfoUniqueParamNameMap() {
        return viewInfoUniqueParamNameMap;
    }

    public void setViewInfoUniqueParamNameMap(Map<String, String> viewInfoUniqueParamNameMap) {
        this.viewInfoUniqueParamNameMap = viewInfoUniqueParamNameMap;
    }

    public Map<String, String> getViewInfoRUniqueParamValueMap() {
        return viewInfoRUniqueParamValueMap;
    }

    public void setViewInfoRUniqueParamValueMap(Map<String, String> viewInfoRUniqueParamValueMap) {
        this.viewInfoRUniqueParamValueMap = viewInfoRUniqueParamValueMap;
    }

    public Map<String, List<String>> getCustomMainPageMap() {
        return customMainPageMap;
    }

    public void setCustomMainPageMap(Map<String, List<String>> customMainPageMap) {
        this.customMainPageMap = customMainPageMap;
    }

    public CommonActivity getInstanceCommonActivity() {
        // Walks the inherited aList and returns the first CommonActivity whose isInstance flag is
        // set, or null.
        for (Activity activity : aList) {
            if (activity instanceof CommonActivity) {
                CommonActivity commonActivity = (CommonActivity) activity;
                if (commonActivity.isInstance) {
                    return commonActivity;
                }
            }
        }
        return null;
    }

    public LinkedList<Activity> getActivityList() {
        // Returns the inherited list itself, not a copy.
        return aList;
    }

    protected void setStrictMode() {
        // The thread policy permits everything, while the VM policy detects every violation type
        // and only logs it.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
    }

    /**
     * 初始化BuglyHotUpdata
     */
    private void initBuglyHotUpdata() {

        // Called first, so both StrictMode policies are set before the Beta settings and
        // Bugly.init below.
        setStrictMode();
        // 开启热更新能力
        Beta.enableHotfix = true;
        // 自动下载补丁
        Beta.canAutoDownloadPatch = true;
        // 补丁安装后不提示用户重启
        Beta.canNotifyUserRestart = false;
        // 自动合成补丁
        Beta.canAutoPatch = true;

        // 升级状态监听
        Beta.upgradeStateListener = new UpgradeStateListener() {

            @Override
            public void onUpgradeSuccess(boolean isManual) {
            }

            @Override
            public void onUpgradeNoVersion(boolean isManual) {
            }

            @Override
            public void onUpgrading(boolean isManual) {
            }

            @Override
            public void onUpgradeFailed(boolean isManual) {
            }

            @Override
            public void onDownloadCompleted(boolean isManual) {
            }
        };

        // 注册补丁下载监听器，该监听器在application中设置能收到自动下载状态的回调
        Beta.betaPatchListener = new BetaPatchListener() {

            @Override
            public void onPatchReceived(String patchId) {
            }

            @Override
            public void onPatchRollback() {

            }

            @Override
            public void onDownloadSuccess(String patchId) {
            }

            @Override
            public void onDownloadReceived(long savedLength, long totalLength) {
            }

            @Override
            public void onDownloadFailure(String msg) {
            }

            @Override
            public void onApplySuccess(String msg) {

            }

            @Override
            public void onApplyFailure(String msg) {
            }
        };

        // Called last, after every Beta flag and both listeners are assigned; the listener methods
        // are empty, so upgrade and patch events are received but not acted on.
        Bugly.init(this, getResources().getString(R.string.bugly_id), false);
    }

    /**
     * 保存bizVersion到缓存
     */
    private void initbizVersion() {
        // Stores the bizVersion resource in the cache under "bizVersion" at the start of onCreate.
        CacheAppData.keep(this, "bizVersion", getResources().getString(R.string.bizVersion));
    }

    /***
     * 发送打开APP统计
     */
    public void sendToServerOpenAppNum() {
        // Called from GlobalActivityLifecycleCallbacks when the app comes back after more than two
        // minutes; the task is started with execute() and returns nothing.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Both IDs are read inside doInBackground, when the task runs, so they reflect the
                // cache at that moment rather than at the call.
                String communityId = DJCacheUtil.readCommunityID();
                String personId = DJCacheUtil.readPersonID();
                ProviderFactory.getPersonProvider(mContext).recordToServerOpenApp(communityId, personId);
                return null;
            }
        }.execute();
    }

    public void initPrivacyTransformComplete() {
    }
}
