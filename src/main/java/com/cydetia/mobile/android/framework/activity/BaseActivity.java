/*
 * Base class for the app's screens, built on a swipe-back activity. onCreate runs a fixed setup
 * sequence, and the class adds shared plumbing: click debouncing with click tracking, progress and
 * confirm dialogs, and a static error handler that shows toasts or a re-login dialog. It also
 * applies language and orientation settings kept in preferences and styles the status bar.
 * onCreate registers the activity with the BaseApplication list and stores it in the static
 * activity field, and onDestroy undoes both; the error handler uses that field to choose the
 * screen for the login dialog. onStart and onStop share a stop timestamp on the application, so a
 * return after more than 30 seconds begins a new log session.
 */
package com.cydetia.mobile.android.framework.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.graphics.ColorUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.exception.ErrorCode;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.AccessTokenKeeper;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.framework.component.onActivityForResult.OnActivityForResultUtils;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.framework.update.UpdateUtil;
import com.cydetia.mobile.android.libs.SwipeBackLayout;
import com.cydetia.mobile.android.libs.app.SwipeBackActivity;
import com.cydetia.mobile.android.tools.AppLanguageUtils;
import com.cydetia.mobile.android.tools.PermissionUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.android.tools.net.NetUtil;
import com.cydetia.mobile.framework.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public abstract class BaseActivity extends SwipeBackActivity implements View.OnClickListener {

    /* 判断是否多次点击同一个控件 */
    protected View lastClickView;

    /**
     * Time in milliseconds of the last click that isFastClick accepted, paired with lastClickView.
     */
    protected long lastClick;

    /**
     * Set to this in onCreate; used as the context for dialogs, cached reads and the progress
     * loader.
     */
    protected Context mContext;

    protected BaseApplication mBaseApplication;

    /* 显示提示信息的弹出框 */
    protected Dialog alertDialog;

    /**
     * Default shared preferences, read for the slide tip flags and the cached isPad value.
     */
    protected SharedPreferences sp;

    /**
     * The most recently created BaseActivity, cleared in onDestroy only if it still points at that
     * instance; errorHandler opens the login dialog on it, so it can be null when no screen is
     * alive.
     */
    public static BaseActivity activity = null;

    protected boolean canLog = true;

    /**
     * Static, so at most one re-login dialog is up across all screens; it is reset on login
     * success, on cancel, or when the dialog can't be shown.
     */
    private static boolean isShowing = false;

    /**
     * Taken from the swipe-back parent in onCreate and limited to left-edge swipes.
     */
    protected SwipeBackLayout mSwipeBackLayout;

    public String getTagName() {
        return null;
    }

    /**
     * 控制是否少量日志上传
     * 
     * @param canLog
     */
    public void setCanLog(boolean canLog) {
        this.canLog = canLog;
    }

    /**
     * Shared by every screen and passed to the login call in receiverAuth. It hides the global
     * progress loader on both the final and the error path, then chooses feedback by error code.
     */
    public static ITaskHandler errorHandler = new ITaskHandler() {
        @Override
        public void handleFinal() {
            ProgressLoading.progressHide();
        }

        @Override
        public void handleError(AppException appException) {
            ProgressLoading.progressHide();
            // For example, code 9000 toasts its description at once. Code 1003 with no pending
            // update opens the login dialog on the current activity. Any other code toasts only
            // when its description is not the unknown-error text.
            int code = appException.getErrorCode();
            switch (code) {
                case 8000: //数据库操作异常
                case 9000: //无网络连接
                    ToastUtil.showMessage(DJUtil.application(), ErrorCode.desc(code));
                    break;
                default:

                    // A pending update takes priority: every code in the default branch, including
                    // 1003 and 1001, then shows only the update message.
                    if (UpdateUtil.checkIsUpdate(DJUtil.application())) {
                        ToastUtil.showMessage(DJUtil.application(), ErrorCode.e3006.content());
                        break;
                    } else if (code == 1003) {
                        if (activity != null) {
                            activity.receiverAuth();
                        }
                    } else if (code == 1001) {
                        Log.i("Authorization", "Access token缺失");
                    } else if (!ErrorCode.desc(code).equals("未知错误")) {
                        ToastUtil.showMessage(DJUtil.application(), ErrorCode.desc(code));
                    }
            }
        }
    };

    /*
     * 弹出授权窗口
     */
    public void receiverAuth() {
        // Builds a centred login dialog, 267 dp wide, prefilled with the cached username and
        // password. A successful login saves the token through AccessTokenKeeper, clears the guard
        // and closes the dialog. A failed login goes to errorHandler while the dialog stays open
        // and the guard stays set.
        Boolean flag = false;
        if (isShowing) {
            return;
        }
        isShowing = true;
        final Dialog dlg = new Dialog(this, R.style.Dialog);
        LayoutInflater inflater = (LayoutInflater) DJUtil.application().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.fr_activity_login_sample, null);

        TextView message = (TextView) layout.findViewById(R.id.message);
        final TextView username = (TextView) layout.findViewById(R.id.username);
        final TextView password = (TextView) layout.findViewById(R.id.password);

        Button loginBt = (Button) layout.findViewById(R.id.login);
        message.setText("您长时间未登录，帮您重新登录");
        username.setText(CacheAppData.readUserName(mContext));
        password.setText(CacheAppData.readUserPassword(mContext));
        loginBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no network the click stops here, but it is still reported to click tracking
                // before returning.
                if (!NetUtil.checkNet(DJUtil.application())) {
                    ToastUtil.showMessage(DJUtil.application(), "请检查网络");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                String str_username = username.getText().toString();
                String str_password = password.getText().toString();
                // An empty username or password only shows a toast; no request is sent.
                if (StringUtil.isEmpty(str_username) || StringUtil.isEmpty(str_password)) {
                    ToastUtil.showMessage(DJUtil.application(), "用户名或密码不能为空");
                } else {
                    BaseServiceFactory.getOauthService(DJUtil.application()).oauth(str_username, str_password, new DefaultDataCallbackHandler<Void, Void, AccessToken>(errorHandler) {
                        @Override
                        public void onSuccess(AccessToken returnValue) {
                            AccessTokenKeeper.keep(returnValue);
                            isShowing = false;

                            dlg.dismiss();
                        }
                    });
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dlg.setContentView(layout);

        Window dialogWindow = dlg.getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();

        params.gravity = Gravity.CENTER;// 设置显示位置
        params.width = PhoneUtil.dip2px(DJUtil.application(), 267);// 宽度
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度

        // Applies the changed gravity and size to the window; the params object was read from the
        // window's own attributes.
        dlg.onWindowAttributesChanged(params);

        // Cancelling with back or an outside touch clears the guard, so a later 1003 error can
        // show the dialog again.
        dlg.setCancelable(true);
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isShowing = false;
            }
        });
        // isDestroyed exists only from API 17, so older devices can check only isFinishing.
        // Showing a dialog for a dead activity is avoided either way, and then no prompt is up.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            flag = isFinishing() || isDestroyed() ? false : true;
        } else {
            flag = isFinishing() ? false : true;
        }
        if (flag) dlg.show(); else isShowing = false;
    }

    /**
     * Final, so every click passes through the debounce; subclasses handle clicks in onClickEvent.
     * Tracking runs whether or not the click is dropped.
     */
    @Override
    public final void onClick(View v) {
        if (isFastClick(v)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            onClickEvent(v);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * 判断是否快速点击同一控件
     */
    protected boolean isFastClick(View view) {
        // Compares by view id, so two views that share an id, including views with no id, count as
        // the same control. A repeated click doesn't refresh lastClick, so the one-second window
        // runs from the last accepted click: accepted at t=0, dropped at t=800, accepted at t=1200
        // because 1200 - 0 > 1000.
        if (lastClickView != null && lastClickView.getId() == view.getId()) {
            long currentClick = System.currentTimeMillis();
            if (currentClick - lastClick <= 1000) {
                return true;
            }
        }

        lastClickView = view;
        lastClick = System.currentTimeMillis();
        return false;
    }

    /**
     * Called by initUIView right after loadLayout, so the layout's views can be looked up here.
     */
    protected abstract void findView();

    /**
     * Runs after setListener and before addCutomeViews and refreshTheme.
     */
    protected abstract void processLogic();

    protected abstract void setListener();

    /**
     * Receives only the clicks that pass the one-second debounce in onClick.
     */
    protected abstract void onClickEvent(View view);

    /**
     * First step of initUIView, called from onCreate.
     */
    protected abstract void loadLayout();

    public Map<String, Object> getExtended() {
        return null;
    }

    public abstract String getPageID();

    /**
     * 刷新主题，子类按需覆盖
     */
    protected void refreshTheme() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with the application's activity list before anything else; onDestroy removes
        // the activity and ends logging once the list is empty.
        mBaseApplication = (BaseApplication) getApplication();
        mBaseApplication.addActivity(this);
        mContext = this;
        activity = this;
        sp = PreferenceManager.getDefaultSharedPreferences(this);

        // Runs only for a screen whose class simple name is MainActivity and only while the slide
        // tip flag is set; it records that screen as current and marks a new activity.
        if (getClass().getSimpleName().equals("MainActivity") && sp.getBoolean("slid_tip_show", false)) {
            //获得当前启动的activity
            sp.edit().putString("current_activity", getClass().getSimpleName())
                             .commit();
            sp.edit().putBoolean("new_activity", true).commit();
        }
        /*
         * 导航左右滑动动画效果
         */
        mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT); // 左边缘
        initUIView();

        // While the slide tip flag is set, show_over is true during the settle animation after
        // release and false once the swipe is idle again.
        mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {

            @Override
            public void onScrollStateChange(int state, float scrollPercent) {
                // 2：松手后自动滑动中
                if ((state == SwipeBackLayout.STATE_SETTLING) && sp.getBoolean("slid_tip_show", false)) {
                    sp.edit().putBoolean("show_over", true).commit();
                }
                // 0：静止
                if ((state == SwipeBackLayout.STATE_IDLE) && sp.getBoolean("slid_tip_show", false)) {
                    sp.edit().putBoolean("show_over", false).commit();
                }
            }

            @Override
            public void onEdgeTouch(int edgeFlag) {

            }

            @Override
            public void onScrollOverThreshold() {

            }
        });

        // On Android 6.0 and lower the saved language is also applied to the resources here;
        // attachBaseContext applies it on every version.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {//解决国际化问题
            String language = CacheAppData.read(mContext,"language");
            switchLanguage(language);
        }
    }

    @Override
    protected void onResume() {
        // The orientation is requested before super.onResume, so it is set before the screen
        // resumes.
        switchScreen();
        super.onResume();

    }

    protected void onPause() {
        super.onPause();
    }

    protected void initUIView() {
        // The order matters to subclasses. The layout is loaded before findView looks up views,
        // and the status bar is styled only on Android 6.0 and later. Listeners are set before
        // processLogic runs, and addCutomeViews and refreshTheme run last on the finished views.
        loadLayout();
        findView();
        // 设置状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android 6.0及以上版本之适用
            setStatusBar();
        }
        setListener();
        processLogic();
        addCutomeViews();
        refreshTheme();

    }

    @Override
    protected void onDestroy() {
        // Hides the shared progress dialog if it was opened with this screen's context, then asks
        // ProgressLoading to hide again whatever its owner.
        if (ProgressLoading.getProgressDialog() != null && ProgressLoading.getProgressDialog().getContext() == mContext) {
            ProgressLoading.progressHide();
        }

        progressHide();
        mBaseApplication.removeActivity(this);
        // Another screen may have been created since, so the static reference is cleared only if
        // it still points here.
        if (activity == this) {
            activity = null;
        }

        // An empty list means the last screen is gone, so the log session is ended.
        if (mBaseApplication.isEmptyActivityList()) {//程序被杀死，结束日志服务
            MLogger.end(getApplicationContext());
        }
        super.onDestroy();
    }

    public void progressShow(String message) {
        progressShow(message, true);
    }

    /**
     * 显示进度对话框 实现方法最好使用动画之类不占用主线程的方法
     * 
     * @param message
     */
    public void progressShow(String message, boolean canShow) {
        // A finishing activity can no longer host a dialog, so the request is dropped.
        if (!this.isFinishing()) {
            ProgressLoading.progressShow(this.mContext, message, canShow);
        }
    }

    /**
     * 关闭当前进度对话框
     */
    public void progressHide() {
        ProgressLoading.progressHide();
    }

    /**
     * 显示确认提示框
     * 
     * @param title
     *            标题
     * @param message
     *            提示信息
     */
    public void showConfirmPrompt(String title, String message, String buttonTextNo, DialogInterface.OnClickListener listeneNo, String buttonTextYes, DialogInterface.OnClickListener listeneYes) {
        // Only one confirm dialog shows at a time: a call while one is showing is ignored, not
        // queued. A null title shows the default title, and a null button text leaves that button
        // out.
        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            return;
        }
        this.alertDialog = new AlertDialog.Builder(mContext).setTitle(title == null ? "提示" : title).setMessage(message).setNegativeButton(buttonTextNo, listeneNo).setPositiveButton(buttonTextYes, listeneYes).show();
    }

    /** The same confirm dialog without a title argument. */
    public void showConfirmPrompt(String message, String buttonTextNo, DialogInterface.OnClickListener listeneNo, String buttonTextYes, DialogInterface.OnClickListener listeneYes) {
        showConfirmPrompt(null, message, buttonTextNo, listeneNo, buttonTextYes, listeneYes);
    }

    /**
     * 有些界面需要重新添加一些view对象 影响到英文界面的适配时候，重新调整元素尺寸以支持英文
     */
    protected void addCutomeViews() {

    }

    @Override
    protected void onStart() {
        // InitActivity is left out of the timing. A return more than 30 seconds after the last
        // stop begins a new log session: stopped at 100000 ms and started at 140000 ms gives 40000
        // > 30000. The stored time is then reset to 0, and a value of 0 skips the check.
        if (!(this instanceof InitActivity)) {
            Long time = mBaseApplication.getPageStopTime();
            if (time > 0) {
                long currentTime = new Date().getTime();
                long timeout = currentTime - time;
                if (timeout > 30000) {
                    MLogger.begin(mContext);
                }
            }
            mBaseApplication.setPageStopTime(0l);
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (!(this instanceof InitActivity)) {
            // Records when a screen left the foreground; the next onStart of any screen reads it.
            mBaseApplication.setPageStopTime(new Date().getTime());
        }
        super.onStop();
    }

    /**
     * 防止界面语言变化 页面字体大小重置
     */
    @Override
    public Resources getResources() {
        // Each call resets the resource configuration to defaults, so the font scale goes back to
        // 1.0 and text size doesn't follow the system setting. This also runs when switchLanguage
        // fetches its resources.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    protected void switchLanguage(String language) {
        // 设置应用语言类型
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();

        // "zh_CN" selects simplified Chinese and "en_US" English; any other value, including null
        // or empty, falls back to traditional Chinese. The raw value is then saved unchanged.
        if (StringUtil.isNotEmpty(language) && language.equals("zh_CN")) {
            config.locale = Locale.SIMPLIFIED_CHINESE;
        } else if (StringUtil.isNotEmpty(language) && language.equals("en_US")) {
            config.locale = Locale.ENGLISH;
        } else {
            config.locale = Locale.TRADITIONAL_CHINESE;
        }
        resources.updateConfiguration(config, dm);
        CacheAppData.keep(mContext,"language",language);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the shared result dispatcher before the framework handles it.
        OnActivityForResultUtils.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected void switchScreen() {
        // Acts only when the application supports tablets. The cached isPad value is -1 before
        // detection, 0 for a tablet forced to landscape and 1 for a phone, which is left alone;
        // detection runs once and later resumes read the stored value.
        if (BaseApplication.mApplication.isSupportPad()) {
            if (sp.getInt("isPad", -1) == 0) {
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    //如果是横屏0 而页面是竖屏，设置为横屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if (sp.getInt("isPad", -1) == -1) {
                boolean isPad = PhoneUtil.isPad(this);
                if (isPad) {
                    if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        //如果是横屏0 而页面是竖屏，设置为横屏
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                    sp.edit().putInt("isPad", 0).commit();
                } else {
                    sp.edit().putInt("isPad", 1).commit();
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the saved language before the activity is created, so
        // resources load in that language from the start.
        super.attachBaseContext(AppLanguageUtils.attachBaseContext(newBase, CacheAppData.read(newBase, "language")));
    }

    /**
     * 沉浸状态栏
     */
    public void setStatusBar() {
        // On Android 7.0 and later, a hidden DecorView field is set by reflection to make the
        // semi-transparent status bar overlay transparent, and any failure is ignored. The bar
        // then takes the application-wide colour and text style.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android 6.0及以上版本才适用
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {  //android 7.0及以上把StatusBar的背景设置成全透明
                try {
                    Class<?> decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                    Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                    field.setAccessible(true);
                    field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
                } catch (Exception e) {
                }
            }
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(BaseApplication.statusBarColor);

            setStatusTextColor(true);
        }
    }

    /**
     * 获取状态栏高度
     *
     * @return
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension; if it isn't found the result stays
        // 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 判断颜色是属于明亮的还是暗的,如果该颜色为明亮的颜色,可以使状态栏文字及图标呈现黑色，若为暗色则使其呈现为白色.
     *
     * @param color
     * @return
     */
    public boolean isLightColor(int color) {
        // Relative luminance runs from 0 for black to 1 for white, so white gives 1.0 and counts
        // as light, and black gives 0 and counts as dark.
        return ColorUtils.calculateLuminance(color) >= 0.5;
    }

    public void setStatusTextColor(boolean dark) {
        // The text colour follows BaseApplication.isStatusBarFontColorBlack, not the dark
        // argument. True requests dark icons through the light-status-bar flag, and false restores
        // the default. On devices whose manufacturer matches the checked name, the vendor dark
        // mode flag is also set through setStatusBarDarkMode.
        if (BaseApplication.isStatusBarFontColorBlack){
            if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi"))
                setStatusBarDarkMode(true,this);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }else {
            if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi"))
                setStatusBarDarkMode(false,this);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The permission helper receives the result after super, so it can dispatch its own
        // callbacks.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    public void setStatusBarDarkMode(boolean darkmode, Activity activity) {
        // Reads a vendor window flag by reflection and calls the window's setExtraFlags(value,
        // mask) with that flag as the mask, so only that bit is set for dark mode or cleared
        // otherwise. Where these classes don't exist, the exception is printed and nothing
        // changes.
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
