/*
 * Gesture lock screen for the signed-in person: it closes at once if that person has no gesture
 * lock set, and otherwise shows their name and avatar and checks each drawn pattern. Patterns with
 * fewer than four cells are rejected on the device; longer ones are sent as a string to the login
 * service, and success finishes the screen. Rejections on the device and server failures with fail
 * type -1 draw on the same errorCount budget of five, and when it runs out a dialog forces reLogin
 * with a full data clear. The forget link and the other-login link also lead to reLogin, which
 * opens LoginActivity and shuts down push, the HTTP session and IM.
 */
package com.cydetia.view.login.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.activity.ProgressLoading;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.framework.provider.httpClient.HttpClientFactory;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.common.MBasicTransInfo;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.im.util.ConnectRongUtils;
import com.cydetia.view.im.util.SyQiYuManager;
import com.cydetia.view.login.view.LockPatternView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.push.MPushMessageUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.other.widget.CircleWithCirqueImageView;
import com.cydetia.view.wcy.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

/**
 * 手势密码页
 */
public class LockActivity extends BaseTopActivity implements LockPatternView.OnPatternListener{
    private LockPatternView lockPatternView;
    private CircleWithCirqueImageView person_head_portrait;
    private TextView tv_name, forget_gesture, other_login, tv_prompt;
    /**
     * Attempts left; it is decremented before the check, so the fifth failure brings it to 0 and
     * opens the forced re-login dialog.
     */
    private int errorCount=5;
    /**
     * Time of the last back press that showed the exit hint; starting at 0 means the first press
     * always shows the hint.
     */
    private long exitTime=0;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_lock);
        setSwipeBackEnable(false);
        // The lock flag is stored per person under their ID followed by _lock_key and defaults to
        // false; when it is not set, the screen finishes.
        if(!CacheAppData.readBoolean(mContext, DJCacheUtil.readPersonID()+"_lock_key",false)){
            finish();
        }
    }

    @Override
    protected void findView() {
        topbarView.setVisibility(View.GONE);
        lockPatternView=(LockPatternView)findViewById(R.id.lock_pattern);
        person_head_portrait=(CircleWithCirqueImageView)findViewById(R.id.person_head_portrait);
        tv_name=(TextView)findViewById(R.id.tv_name);
        forget_gesture=(TextView)findViewById(R.id.forget_gesture);
        other_login=(TextView)findViewById(R.id.other_login);
        tv_prompt=(TextView)findViewById(R.id.tv_prompt);
    }

    @Override
    protected void setListener() {
        lockPatternView.setOnPatternListener(this);
        forget_gesture.setOnClickListener(this);
        other_login.setOnClickListener(this);
    }


    @Override
    protected void onClickEvent(View view) {
        switch (view.getId()){
            // Asks for confirmation first; only the re-login button calls reLogin, which marks the
            // intent as a forgotten gesture without clearing app data.
            case R.id.forget_gesture:
                DialogUtil.showAlert(
                        mContext,
                        getResources().getString(R.string.forget_LockPattern_reLogin),
                        getResources().getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        },
                        getResources().getString(R.string.reLogin),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                reLogin(false, true);
                                dialog.dismiss();
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        }, false);
                break;
            case R.id.other_login:
                // Switches account straight away, with neither flag set.
                reLogin(false, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void processLogic() {
        tv_name.setText(DJCacheUtil.read("personName"));
        // The avatar is only requested when a person ID is cached.
        if(!StringUtil.isEmpty(DJCacheUtil.readPersonID())) {
            ImageLoader.displayImage(UrlUtil.getPersonAvatarUrl(DJCacheUtil.readPersonID(), "2"), person_head_portrait);
        }
    }

    @Override
    public void onPatternStart() {

    }

    @Override
    public void onPatternCleared() {

    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {

    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // Every finished pattern is first shown as wrong and input is blocked for one second, then
        // cleared, whatever the result; a successful check just finishes the screen in the
        // meantime.
        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        lockPatternView.disableInput();
        lockPatternView.postDelayed(new Runnable() {
            @Override
            public void run() {
                lockPatternView.clearPattern();
                lockPatternView.enableInput();
            }
        }, 1000L);
        // Patterns this short never reach the server but still use up an attempt: with errorCount
        // at 5, a three-cell pattern makes it 4 and the prompt shows 4, and five such patterns in
        // a row bring it to 0 and open the dialog whose only button calls reLogin(true, false).
        if (pattern.size() < 4) {
            if (--errorCount < 1) {
                DialogUtil.showAlert(
                        mContext,
                        getResources().getString(R.string.The_gesture_failed),
                        getResources().getString(R.string.need_reLogin),
                        null,
                        null,
                        getResources().getString(R.string.use_others_login),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                reLogin(true, false);
                                dialog.dismiss();
                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                            }
                        }, false);

            } else {
                tv_prompt.setText(getResources().getString(R.string.lockpattern_error, String.valueOf(errorCount)));
                Animation shakeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.shake);
                tv_prompt.startAnimation(shakeAnimation);
            }
            return;
        }
        // The pattern is encoded by LockPatternView and checked on the server against the cached
        // person ID, while a progress dialog with its message text hidden is shown.
        String pwd=LockPatternView.patternToPatternString(pattern);
        ProgressLoading.progressShow(this, null, false);
        if (ProgressLoading.progressDialog != null) {
            ProgressLoading.progressDialog.tvMsg.setVisibility(View.GONE);
        }
        ServiceFactory.getLoginService(mContext).checkGestureCode(DJCacheUtil.readPersonID(), pwd, new DefaultDataCallbackHandler<Void, Void, MReturnData>(errorHandler) {
            @Override
            public void onSuccess(MReturnData returnData) {
                super.onSuccess(returnData);
                // Only failType -1 counts as a wrong pattern; other failure types and a null
                // result leave errorCount and the prompt as they are.
                if(returnData != null){
                    if(returnData.isSuccess()){
                        finish();
                    }else {
                        if(returnData.getFailType() == -1){
                            errorCount--;
                            if(errorCount<1){
                                DialogUtil.showAlert(
                                        mContext,
                                        getResources().getString(R.string.The_gesture_failed),
                                        getResources().getString(R.string.need_reLogin),
                                        null,
                                        null,
                                        getResources().getString(R.string.use_others_login),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                reLogin(true, false);
                                                dialog.dismiss();
                                                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                            }
                                        }, false);
                            }else{
                                tv_prompt.setText(getResources().getString(R.string.lockpattern_error, String.valueOf(errorCount)));
                                Animation shakeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.shake);
                                tv_prompt.startAnimation(shakeAnimation);
                            }
                        }
                    }
                }

            }
            @Override
            public void onHandleFinal() {
                // Hides the progress dialog that was opened before the request.
                progressHide();
            }
            @Override
            public void onError(AppException exception) {
                super.onError(exception);
                // A request error only shows a toast and does not use up an attempt.
                ToastUtil.showMessage(mContext, getResources().getString(R.string.prompt_failure));
            }
        });
    }

    /**
     * someMore marks the path where all attempts are used up: it adds Gesture5Error and calls
     * exitApp with ClearTypeAll before LoginActivity starts, while forget_logingesture adds
     * isForgetGesture. Every path adds formGesture, the person ID and the community name, and both
     * values are read from the cache before exitApp runs.
     */
    private void reLogin(boolean someMore, boolean forget_logingesture){
        MPushMessageUtil.stopPush(mContext);
        ConfigManager.bottoms = null;
        Intent intent = new Intent();
        intent.putExtra("formGesture", true);
        if (someMore){
            intent.putExtra("Gesture5Error", someMore);
        }
        if(forget_logingesture){
            intent.putExtra("isForgetGesture", forget_logingesture);
        }
        intent.putExtra("forgetGesture_personID", DJCacheUtil.readPersonID());
        // The customer-service user info is cleared only when its config switch is supported.
        if(Configuration.isSupport(mContext,R.string.QiYu_switch)){
            SyQiYuManager.SyUnicorn.setUserInfo(null);
        }
        intent.putExtra("communityName", DJCacheUtil.read("communityName"));
        if (someMore) {
            mApplication.exitApp(DJCacheUtil.ClearType.ClearTypeAll);
        }
        intent.setClass(mContext, LoginActivity.class);
        mContext.startActivity(intent);
        // After LoginActivity has been started, the HTTP session is removed and a basic sync
        // request is sent; its result is not used and its errors are ignored.
        HttpClientFactory.removeSession();
        BaseServiceFactory.getSynchService(mContext).basic(new DefaultDataCallbackHandler<Void, Void, MBasicTransInfo>() {

            public void onSuccess(MBasicTransInfo result) {
                super.onSuccess(result);
            }

            public void onError(AppException exception) {

            }
        });

        // The IM connection is closed only when the IM switch is supported.
        if(Configuration.isSupport(mContext,R.string.im_switch)){
            ConnectRongUtils.disconectRong(mContext);
        }
    }

    /**
     * When the server reports a successful clear, this person's stored lockPattern value is reset
     * to 0 and their lock flag to false, so loadLayout would close this screen next time; a
     * failure or a null result changes nothing on the device.
     */
    private void clearGesture(){
        ServiceFactory.getLoginService(mContext).gestureClear(DJCacheUtil.readPersonID(), new DefaultDataCallbackHandler<Void, Void, MReturnData>(errorHandler) {
            @Override
            public void onSuccess(MReturnData returnData) {
                if(returnData!=null){
                    if(returnData.isSuccess()){
                        CacheAppData.keepInt(mContext, StringUtil
                                .makeupStringWithUnderline(DJCacheUtil.readPersonID(),
                                        "lockPattern"), 0);
                        CacheAppData.keepBoolean(mContext, DJCacheUtil.readPersonID()+"_lock_key",false);
                    }
                }
                super.onSuccess(returnData);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // Pressing back twice within 2000 ms exits the app; the first press, or one after a
            // longer gap, only shows the hint and restarts the timer. Back is always consumed
            // here, so it never just closes this screen.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                DJToastUtil.showMessage(mContext, getResources().getString(R.string.tips_exit_again));
                exitTime = System.currentTimeMillis();
            } else {
                mApplication.exitApp(null);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getPageID() {
        return null;
    }
}
