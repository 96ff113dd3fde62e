/*
 * Hosts one fragment chosen by the "code" intent extra: processLogic looks it up through
 * FragmentIndex, hands it the preset menu, source and bar flags in a Bundle, and places it in
 * contentFL, tagged with the menu ID when a menu is given. That tag lets switchFragment hide the
 * current fragment and show or create another one in the same activity, and lets onResume find it
 * again. Key events and activity results go to currentFragment. With a cached token, one fixed
 * company key, one fixed menu ID and three fragment codes, finish keeps the activity alive and
 * brings the other recorded activities forward, while myFinish clears the code to force a real
 * close.
 */
package com.cydetia.view.other.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.BaseApplication;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.ui.ThemeFragment;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.ui.AttachDelegate;
import com.cydetia.view.main.util.FragmentIndex;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.wcy.R;

import java.util.LinkedList;

public class CommonActivity extends BaseTopActivity implements AttachDelegate {

    /**
     * Root frame whose background is switched by setupBg and setupNormalBg.
     */
    private FrameLayout cRootView;

    /**
     * The fragment currently shown in contentFL. It gets key events and activity results, and is
     * reassigned by switchFragment and by onResume when a tagged fragment is found.
     */
    private BaseFragment currentFragment;

    /**
     * Read from the "code" extra in loadLayout and rewritten by switchFragment and myFinish. It
     * selects the fragment, decides whether the top bar is hidden, drives setStatusBar, and is
     * part of the finish and onResume conditions.
     */
    private String fragmentCode;

    /**
     * Set to true in onResume when the fixed company key, menu ID and fragment code all match;
     * nothing in this class resets it to false.
     */
    public boolean isInstance = false;


    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_common);
        // Read here so that processLogic and setStatusBar can use the code; a missing extra leaves
        // it null, which leads processLogic to the prompt-title fallback.
        fragmentCode = getIntent().getStringExtra("code");
        //CommonActivity仅作动态加载其他Activity的容器，不需要设置滑动返回
        setSwipeBackEnable(false);
    }


    @Override
    protected void findView() {
        cRootView = (FrameLayout) this.findViewById(R.id.cRootView);
        topbarView.setLeftImage(R.drawable.button_back);
    }


    @Override
    protected void setListener() {
        topbarView.setLeftClickListener(this);
    }

    @Override
    protected void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.topbar_left:
                // Goes through the overridden finish below, so for the special menu and codes the
                // back button reorders activities instead of closing this one.
                finish();
                break;
        }
    }

    @Override
    protected void processLogic() {
        // A known code leads to a fragment and an early return. An unknown code shows an error
        // toast and then falls through to the prompt title. A null code goes straight to the
        // prompt title.
        if (fragmentCode != null) {
            currentFragment = FragmentIndex.getFragment(fragmentCode);
            if (currentFragment != null) {
                Intent intent = getIntent();
                PresetMenu menu = (PresetMenu) intent.getSerializableExtra("presetMenu");
                if (menu != null && menu.getmName() != null) {
                    setTitle(menu.getmName());
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("presetMenu", menu);
                bundle.putString("from", intent.getStringExtra("from"));
                // The "hideActivityBar" extra (default false) is stored under the argument key
                // "showGoBack".
                boolean showGoBack = this.getIntent().getBooleanExtra("hideActivityBar", false);
                bundle.putBoolean("showGoBack", showGoBack);
                //隐藏顶部栏，并标记为非首页
                if (showGoBack || "sm.menu.customMainPage".equalsIgnoreCase(fragmentCode)) {
                    topbarView.setVisibility(View.GONE);
                    bundle.putBoolean("fromNonHomePage", true);
                }
                currentFragment.setArguments(bundle);
                currentFragment.setAttachDelegate(this);
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                // With a menu, the fragment is added with the menu ID as its tag so that
                // findFragmentByTag in onResume and switchFragment can locate it later; without a
                // menu, it replaces the container content with no tag.
                if (menu != null) {
                    ft.add(R.id.contentFL, currentFragment, menu.getmID());
                } else {
                    ft.replace(R.id.contentFL, currentFragment);
                }
                ft.commit();
                // Returning here skips the fallback back button and prompt title set below.
                return;
            } else {
                ToastUtil.showMessage(mContext, getResources()
                        .getString(R.string.tips_type_error));
            }
        }
        //fragmentCode==null|| currentFragment == null
        setLeftImage(R.drawable.button_back);
        // Reached when there is no usable fragment, so the page only shows a back button and the
        // prompt title.
        setTitle(mContext.getResources().getString(
                R.string.alert_title_propmpt));
        setLeftClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the first chance at every key; only if it returns false does the
        // activity's default handling, such as back, run.
        if (currentFragment != null && currentFragment.onKeyDown(keyCode, event)) {
            //交给当前fragment处理，系统不再继续响应事件
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setupBg() {
        NormalUtils.setPortalBg(cRootView);
    }


    public void setupNormalBg() {
        // Plain tab background color, used as the alternative to the portal background from
        // setupBg.
        cRootView.setBackgroundColor(mContext.getResources().getColor(R.color.tab_bg));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In addition to the default dispatch by super, the result is forwarded explicitly to
        // currentFragment, which is the fragment shown last.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Intentionally a no-op: this container's header has no right-side button.
     */
    @Override
    public void setAttachRightVisiable(int show) {
        // 公共头不要右边的按钮
    }

    /**
     * No-op, as with setAttachRightVisiable, because the header has no right button.
     */
    @Override
    public void setAttachRightEnable(boolean enable) {

    }

    /**
     * No-op, so titles set from web page scripts do not change this activity's title.
     */
    @Override
    public void setWebJSSetTitle(String title) {
    }

    @Override
    public void finish() {
        PresetMenu menu = (PresetMenu) this.getIntent().getSerializableExtra("presetMenu");
        // A real finish happens unless all of the following hold: a token is cached, company_key
        // equals the fixed key, the preset menu has the fixed ID, and fragmentCode is shareInfo,
        // sm.menu.richtext or header.bottomMenu.hotFeed (case-insensitive).
        if (!StringUtil.isNotEmpty(DJCacheUtil.readToken()) || !mContext.getResources().getString(R.string.company_key).equals("6816471952741844684") || menu == null || !"3509964571156562666".equals(menu.getmID()) || !("shareInfo".equalsIgnoreCase(fragmentCode) || "sm.menu.richtext".equalsIgnoreCase(fragmentCode) || "header.bottomMenu.hotFeed".equalsIgnoreCase(fragmentCode))) {
            super.finish();
        } else {
            // In the special case the activity stays alive. It moves to the head of the
            // application's activity list, and every non-CommonActivity entry is started again
            // with its own intent. FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing instance in
            // the task forward instead of creating a new one.
            LinkedList<Activity> list = ((GlobalApplication) getApplication()).getActivityList();
            //将当前页移到列表首位，其余非CommonActivity页面重新调到前台
            list.remove(this);
            list.addFirst(this);
            for (int i = 0; i < list.size(); i++) {
                if (!(list.get(i) instanceof CommonActivity)) {
                    Intent intent = list.get(i).getIntent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(intent);
                }
            }
        }
    }

    public void myFinish() {
        // An empty code fails the three-code check in finish, so this always ends in
        // super.finish().
        this.fragmentCode = "";
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same key, menu and code test as finish, so an activity that finish kept alive
        // refreshes its theme when it comes back to the foreground.
        if (StringUtil.isNotEmpty(DJCacheUtil.readToken()) && mContext.getResources().getString(R.string.company_key).equals("6816471952741844684")) {
            PresetMenu menu = (PresetMenu) this.getIntent().getSerializableExtra("presetMenu");
            if (menu != null && "3509964571156562666".equals(menu.getmID()) && ("shareInfo".equalsIgnoreCase(fragmentCode) || "sm.menu.richtext".equalsIgnoreCase(fragmentCode) || "header.bottomMenu.hotFeed".equalsIgnoreCase(fragmentCode))) {
                isInstance = true;
                refreshTheme();
                FragmentManager manager = getSupportFragmentManager();
                // Looks the fragment up by the menu ID tag that processLogic or switchFragment
                // used. This restores currentFragment, and a ThemeFragment restarts its message
                // task.
                BaseFragment beforeCurrentFragment = (BaseFragment) manager.findFragmentByTag(menu.getmID());
                if (beforeCurrentFragment != null) {
                    currentFragment = beforeCurrentFragment;
                }
                if (beforeCurrentFragment instanceof ThemeFragment) {
                    ((ThemeFragment) beforeCurrentFragment).startMessageTask();
                }
            }
        }
    }

    /**
     * 切换fragment
     *
     * @param menu         菜单
     * @param fromMainTasb 来源
     */
    public void switchFragment(PresetMenu menu, String fromMainTasb) {
        // Switches only when a menu and a non-blank source are given and this activity was started
        // with a preset menu. Selecting the menu that is already shown does nothing.
        if (menu != null && StringUtil.isNotEmpty(fromMainTasb)) {
            PresetMenu beforeMenu = (PresetMenu) this.getIntent().getSerializableExtra("presetMenu");
            if (beforeMenu == null) {
                return;
            }
            if (beforeMenu.getmID().equals(menu.getmID())) { //点击相同的不需要进行切换
                return;
            }
            // The intent extras and fragmentCode are rewritten first, so later finish and onResume
            // checks see the new menu rather than the one the activity was started with.
            this.getIntent().putExtra("presetMenu", menu);
            this.getIntent().putExtra("code", menu.getCode());
            this.getIntent().putExtra("from", fromMainTasb);
            fragmentCode = menu.getCode();

            if (menu.getmName() != null) {
                setTitle(menu.getmName());
            }

            FragmentManager fragmentManager = getSupportFragmentManager();
            // Fragments are kept per menu ID. An existing one is shown again with its state
            // instead of being recreated, and the previous one is only hidden, not removed.
            Fragment supportFragment = fragmentManager.findFragmentByTag(menu.getmID());
            FragmentTransaction mTransaction = fragmentManager.beginTransaction();
            if (currentFragment != null) {
                mTransaction.hide(currentFragment);
            }

            if (supportFragment == null) {
                BaseFragment newFragment = FragmentIndex.getFragment(fragmentCode);
                // If the code has no fragment, the method returns before any commit, so the hide
                // above never takes effect and the old fragment stays visible.
                if (newFragment == null) {
                    ToastUtil.showMessage(mContext, getResources()
                            .getString(R.string.tips_type_error));
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("presetMenu", menu);
                bundle.putString("from", fromMainTasb);
                newFragment.setArguments(bundle);
                newFragment.setAttachDelegate(this);
                mTransaction.add(R.id.contentFL, newFragment, menu.getmID());
                currentFragment = newFragment;
                // commitAllowingStateLoss does not throw when the activity state has already been
                // saved; the change may then be lost if the activity is restored.
                mTransaction.commitAllowingStateLoss();
            } else {
                mTransaction.show(supportFragment);
                currentFragment = (BaseFragment) supportFragment;
                mTransaction.commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void setStatusBar() {
        // Only the custom main page draws under a transparent status bar. This needs API 21
        // (LOLLIPOP) or later; older devices and every other code use the base status bar.
        if ("sm.menu.customMainPage".equalsIgnoreCase(fragmentCode)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.TRANSPARENT);
                // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets the layout extend behind the status
                // bar without insets jumping when it changes.
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                setStatusTextColor(BaseApplication.isStatusBarFontColorBlack);
            } else {
                super.setStatusBar();
            }
        } else {
            super.setStatusBar();
        }
    }


    @Override
    public String getPageID() {
        return "commonactivity";
    }


}
