/*
 * Takes the user through drawing an unlock pattern twice and sends it to the login service. The
 * step field goes from STEP_1 to STEP_2 once a first pattern of at least four cells is stored in
 * choosePattern and shown on the preview view gesture. It then goes to STEP_3 when a second
 * pattern is drawn, and updateView applies the prompt and input state for each step. Only a
 * matching second pattern calls setGestureToServer, whose onHandleFinal callback finishes the
 * activity. With the isLogin extra, the top bar offers skip instead of back and results are
 * returned with code 0.
 */
package com.cydetia.view.setting.ui;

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
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.common.MReturnData;
import com.cydetia.view.login.view.LockPatternView;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.util.DJToastUtil;
import com.cydetia.view.wcy.R;

import java.util.ArrayList;
import java.util.List;

public class LockSetupActivity extends BaseTopActivity implements LockPatternView.OnPatternListener, View.OnClickListener {
    private LockPatternView lockPatternView;
    /**
     * Preview that shows the first accepted pattern. findView disables its input.
     */
    private LockPatternView gesture;
    private TextView tv_prompt;
    /**
     * Copy of the first pattern, null until step one passes. onPatternDetected compares the second
     * drawing against it.
     */
    private List<LockPatternView.Cell> choosePattern;
    /**
     * True only when the second drawing equals choosePattern. updateView reads it in STEP_3.
     */
    private boolean confirm = false;
    private int step;
    private static final int STEP_1 = 1;
    private static final int STEP_2 = 2;
    private static final int STEP_3 = 3;
    /**
     * Taken from the "isLogin" intent extra. It turns the right-hand top bar text into skip and
     * makes setGestureToServer set a result.
     */
    private boolean isLogin;

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_lock_setup);
        setSwipeBackEnable(false);
        isLogin = getIntent().getBooleanExtra("isLogin", false);
        boolean isNewApp = getIntent().getBooleanExtra("isNewApp", false);

        // The per-person key is the person ID plus "_lockSetup", and skipping sets it to true. If
        // it is set during login and the "isNewApp" extra is false, the screen closes at once with
        // result 0.
        boolean lockSetupDone = CacheAppData.readBoolean(mContext, DJCacheUtil.readPersonID() + "_lockSetup", false);
        if (lockSetupDone && isLogin && !isNewApp) {
            setResult(0, getIntent());
            finish();
        }

    }

    @Override
    protected void findView() {
        topbarView.setTitle(R.string.setLockPattern);
        if (isLogin) {
            topbarView.setRightTV(R.string.btn_skip);
        } else {
            topbarView.setLeftImage(R.drawable.button_back);
        }
        lockPatternView = (LockPatternView) findViewById(R.id.setup_pattern);
        tv_prompt = (TextView) findViewById(R.id.tv_prompt);
        gesture = (LockPatternView) findViewById(R.id.gesture);
        gesture.setEnabled(false);

        // Entering STEP_1 through updateView also resets choosePattern, confirm and both pattern
        // views.
        step = STEP_1;
        updateView();
    }

    @Override
    protected void setListener() {
        topbarView.setRightTVClickListener(this);
        topbarView.setLeftClickListener(this);
        lockPatternView.setOnPatternListener(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            // During login this text means skip; otherwise it is the reset text that STEP_2 sets.
            case R.id.topRightTV:
                if (isLogin) {
                    // Skipping marks setup as done for this person, which is what the check in
                    // loadLayout reads.
                    CacheAppData.keepBoolean(mContext, DJCacheUtil.readPersonID() + "_lockSetup", true);

                    boolean isForgetGesture = getIntent().getBooleanExtra("isForgetGesture", false);
                    // 5次手势错误
                    boolean isGesture5Error = getIntent().getBooleanExtra("Gesture5Error", false);
                    // Either extra makes clearGesture call the login service's gestureClear.
                    if (isForgetGesture || isGesture5Error) {
                        clearGesture();
                    }

                    setResult(0, getIntent());
                    finish();
                } else {
                    // Reset repeats the STEP_1 work of updateView by hand, then hides the reset
                    // text and shakes the prompt.
                    choosePattern = null;
                    confirm = false;
                    step = STEP_1;
                    tv_prompt.setText(mContext.getResources().getString(R.string.draw_unlock_pattern));
                    topbarView.setRightTVVisibility(View.GONE);
                    Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(mContext, R.anim.shake);
                    tv_prompt.startAnimation(hyperspaceJumpAnimation);
                    lockPatternView.clearPattern();
                    gesture.clearPattern();
                    lockPatternView.enableInput();
                }
                break;
            case R.id.topbar_left:
                finish();
                break;
        }

    }

    private void clearGesture() {
        String forgetGesturePersonID = getIntent().getStringExtra("forgetGesture_personID");
        // A request is sent only when the intent's person ID is non-empty and equals the cached
        // current person ID.
        if (StringUtil.isNotEmpty(forgetGesturePersonID) && forgetGesturePersonID.equals(DJCacheUtil.readPersonID())) {
            ServiceFactory.getLoginService(mContext).gestureClear(DJCacheUtil.readPersonID(), new DefaultDataCallbackHandler<Void, Void, MReturnData>(errorHandler) {
                @Override
                public void onSuccess(MReturnData t) {
                    // On success the "lockPattern" value is set to 0 and the "_lock_key" flag to
                    // false, the reverse of the success path in setGestureToServer.
                    // super.onSuccess runs for null or failed replies too.
                    if (t != null && t.isSuccess()) {
                        CacheAppData.keepInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "lockPattern"), 0);
                        CacheAppData.keepBoolean(mContext, DJCacheUtil.readPersonID() + "_lock_key", false);
                    }
                    super.onSuccess(t);
                }
            });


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
        lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        // A pattern of fewer than four cells, such as three, is rejected without changing step or
        // choosePattern. The too-short message shows for 1000 ms, then the prompt text captured in
        // text comes back.
        if (pattern.size() < 4) {
            final CharSequence text = tv_prompt.getText();

            tv_prompt.setText(R.string.lockpattern_recording_incorrect_too_short);
            lockPatternView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lockPatternView.clearPattern();
                    lockPatternView.enableInput();
                    tv_prompt.setText(text);
                }

            }, 1000);
            Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
            tv_prompt.startAnimation(hyperspaceJumpAnimation);
        } else {
            if (choosePattern == null) {
                gesture.setPattern(LockPatternView.DisplayMode.Correct, pattern);
                // A new list is stored rather than the list the listener received.
                choosePattern = new ArrayList<LockPatternView.Cell>(pattern);
                step = STEP_2;
                updateView();
            } else {
                // List equality compares elements in order, so the same cells drawn in a different
                // order do not match.
                if (choosePattern.equals(pattern)) {
                    confirm = true;
                } else {
                    confirm = false;
                }
                // STEP_3 is entered on both match and mismatch.
                step = STEP_3;
                updateView();
            }
        }
    }

    private void updateView() {
        switch (step) {
            case STEP_1:
                choosePattern = null;
                confirm = false;
                tv_prompt.setText(mContext.getResources().getString(R.string.draw_unlock_pattern));
                lockPatternView.clearPattern();
                gesture.clearPattern();
                lockPatternView.enableInput();
                break;
            case STEP_2:
                // During login the right-hand text keeps its skip meaning and is not replaced.
                if (!isLogin) {
                    topbarView.setRightTV(R.string.gesture_reset);
                }
                lockPatternView.clearPattern();
                tv_prompt.setText(mContext.getResources().getString(R.string.draw_unlock_pattern_again));
                Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
                tv_prompt.startAnimation(hyperspaceJumpAnimation);
                break;
            case STEP_3:
                // On a match, input is disabled while the request runs. On a mismatch, input comes
                // back after 1000 ms with step still STEP_3 and choosePattern kept, so the next
                // drawing is checked against the same first pattern.
                if (confirm) {
                    setGestureToServer();
                    lockPatternView.disableInput();
                } else {
                    tv_prompt.setText(mContext.getResources().getString(R.string.twice_patterns_different));
                    Animation hyperspaceJumpAnimation1 = AnimationUtils.loadAnimation(this, R.anim.shake);
                    tv_prompt.startAnimation(hyperspaceJumpAnimation1);
                    lockPatternView.disableInput();
                    lockPatternView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lockPatternView.clearPattern();
                            lockPatternView.enableInput();
                        }

                    }, 1000);
                }
                break;
        }
    }

    private void setGestureToServer() {
        // choosePattern is non-null here because STEP_3 with confirm set requires a stored first
        // pattern.
        String gestureCode = LockPatternView.patternToPatternString(choosePattern);
        ProgressLoading.progressShow(this, null, false);
        // The dialog's message text is hidden only when a dialog instance exists.
        if (ProgressLoading.progressDialog != null) {
            ProgressLoading.progressDialog.tvMsg.setVisibility(View.GONE);
        }

        ServiceFactory.getLoginService(mContext).setGestureCode(DJCacheUtil.readPersonID(), gestureCode, new DefaultDataCallbackHandler<Void, Void, MReturnData>(errorHandler) {
            @Override
            public void onSuccess(MReturnData t) {
                if (t != null) {
                    if (t.isSuccess()) {
                        // On success "_lock_key" becomes true and "lockPattern" becomes 1. A
                        // failure with fail type -1 shows the pattern error toast, and other fail
                        // types show nothing here.
                        CacheAppData.keepBoolean(mContext, DJCacheUtil.readPersonID() + "_lock_key", true);
                        CacheAppData.keepInt(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "lockPattern"), 1);
                        DJToastUtil.showMessage(mContext, R.string.setting_completed);
                    } else {
                        if (t.getFailType() == -1) {
                            ToastUtil.showMessage(mContext, getResources().getString(R.string.lockpattern_error));
                        }
                    }
                }
                super.onSuccess(t);
            }

            @Override
            public void onHandleFinal() {
                progressHide();
                // The result is set only in the login flow, while finish runs in every case, so a
                // failed request also closes the screen.
                if (isLogin) {
                    Intent intent = getIntent();
                    setResult(0, intent);
                }
                finish();
            }

            @Override
            public void onError(AppException e) {
                // After the base handler runs, a generic failure toast is shown.
                super.onError(e);
                ToastUtil.showMessage(mContext, getResources().getString(R.string.prompt_failure));
            }
        });
    }

    @Override
    public String getPageID() {
        return null;
    }

    /** 拦截返回key事件 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed in every mode, so the screen can only be left through the top
        // bar buttons or a finished request.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }
}
