/*
 * Shows a translucent bottom share panel with platform buttons and an optional row of page
 * operations, and returns the user's choice to the caller as an activity result. loadLayout reads
 * the intent extras and the JS menu parameter; findView, which depends on those fields, sets row
 * visibility, poster styling and the panel height, and initPlatForm inflates one item per
 * platform. Tapping a platform or operation sets a result code and finishes; in poster mode the
 * panel can also copy the description and save the poster to the gallery without closing. Every
 * click path sets hasShareMenuClicked, which onDestroy checks to decide whether ShareUtils is told
 * the share was cancelled.
 */
package com.cydetia.view.share.ui;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.webview.model.js.JSShowOptMenuParam;
import com.cydetia.view.other.component.webview.model.js.ShareInfo;
import com.cydetia.view.other.util.PhoneUtil;
import com.cydetia.view.other.widget.RecCircleView;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.PlatForm;
import com.cydetia.view.share.ShareFactory;
import com.cydetia.view.share.ShareManager;
import com.cydetia.view.wcy.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

public class ShareActivity extends CydetiaBaseActivity {

    /**
     * Bundle key that carries hasShareMenuClicked across recreation, so a click made before a
     * configuration change still suppresses the cancel notice sent from onDestroy.
     */
    private static final String STATE_SHARE_MENU_CLICKED = "shareMenuClicked";
    /**
     * Request code matched in onRequestPermissionsResult to resume a poster save that is waiting
     * for storage permission.
     */
    private static final int REQUEST_SAVE_IMAGE_PERMISSION = 0x121;

    private RelativeLayout outside, inside;
    private RelativeLayout operate_more;
    private Button share_cancel;
    private LinearLayout platform_ll, ll_browser, ll_forward, ll_delete, ll_tipoff, ll_refresh,
            ll_instructions, ll_recommend;
    private HorizontalScrollView platform_hsv;
    private LinearLayout share_copy_container;
    private TextView share_copy_text;
    private View poster_share_header;

    /**
     * JS menu item identifiers from menuParam; null when the intent has no menuParam. When
     * non-null, findView lets it override the operation flags, and initPlatForm uses it to filter
     * platforms and gate the save-image item.
     */
    private String[] optMenus;
    /**
     * Operation flags read from intent extras, each false when its extra is absent; findView turns
     * them into row visibility before the JS list may override it.
     */
    private boolean canForward;
    /**
     * Checked only when a platform is tapped: true returns result 1 with the platform, false
     * returns RESULT_FORBIDDEN. It never hides a platform.
     */
    private boolean canShare;
    private boolean isMe;
    private boolean canTipoff;
    private boolean canRefresh;
    private boolean canBrowser;
    private boolean canInstructions;
    private boolean canRecommend;
    /**
     * True only when the ShareInfo's shareType equals "poster", ignoring case; it switches on the
     * transparent styling, the fixed panel height, the copy row and the save-image item.
     */
    private boolean isPosterShare;
    /**
     * True when the description is non-null and not blank after trimming; it shows the copy row
     * and divider and lets copyShareText run.
     */
    private boolean hasShareText;
    private boolean hasShareMenuClicked;
    /**
     * Key handed to every ShareUtils call for this panel: click and cancel notices, poster loading
     * and the final release. It is null when the extra is missing.
     */
    private String shareRequestId;
    private JSShowOptMenuParam menuParam;
    /**
     * Set when a save starts and cleared in onSaveImageFinished, so taps on the save item during a
     * running save are ignored.
     */
    private boolean isSavingImage;
    /**
     * Holds the loaded poster only while the storage permission dialog is open; cleared on every
     * save outcome.
     */
    private Bitmap pendingSaveBitmap;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(STATE_SHARE_MENU_CLICKED, hasShareMenuClicked);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restore the click flag so a recreated panel that later finishes does not report a cancel
        // for a share that was already chosen.
        if (savedInstanceState != null) {
            hasShareMenuClicked = savedInstanceState.getBoolean(STATE_SHARE_MENU_CLICKED);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Transparent background and translucent format let the screen behind show through around
        // the panel.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
    }

    @Override
    protected void onClickEvent(View v) {
        // Each operation row maps to its own ShareUtils result code and closes the panel with no
        // exit animation. The copy row keeps the panel open, and cancel closes without setting a
        // result, so the caller gets RESULT_CANCELED unless a result was set earlier.
        switch (v.getId()) {
            case R.id.ll_forward:
                setResult(ShareUtils.RESULT_TRANFORM);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.ll_delete:
                setResult(ShareUtils.RESULT_DELETE);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.ll_tipoff:
                setResult(ShareUtils.RESULT_TIPOFF);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.ll_refresh:
                setResult(ShareUtils.RESULT_REFRESH);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.ll_browser:
                setResult(ShareUtils.RESULT_BROWSER);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.ll_instructions:
                setResult(ShareUtils.RESULT_INSTRUCTIONS);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.ll_recommend:
                setResult(ShareUtils.RESULT_RECOMMEND);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.share_copy_container:
                // Copying keeps the panel open so the user can still pick a platform.
                copyShareText();
                break;
            case R.id.share_cancel:
                finish();
                overridePendingTransition(0, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void processLogic() {
        // initPlatForm reads optMenus from loadLayout and isPosterShare from findView, so both
        // must already be set.
        initPlatForm();
    }

    @Override
    protected void loadLayout() {
        setContentView(R.layout.activity_share);

        setSwipeBackEnable(false);
        Intent intent = getIntent();
        // May be null; it is passed on to ShareUtils unchanged.
        shareRequestId = intent.getStringExtra("shareRequestId");

        // optMenus stays null when no menuParam was sent, which leaves row visibility to the
        // boolean flags alone.
        menuParam = (JSShowOptMenuParam) intent.getSerializableExtra("menuParam");
        if (menuParam != null) {
            optMenus = menuParam.getOptList();
        }
        canForward = intent.getBooleanExtra("canForward", false);
        canShare = intent.getBooleanExtra("canShare", false);
        isMe = intent.getBooleanExtra("isMe", false);
        canTipoff = intent.getBooleanExtra("canTipoff", false);
        canRefresh = intent.getBooleanExtra("canRefresh", false);
        canBrowser = intent.getBooleanExtra("canBrowser", false);
        canInstructions = intent.getBooleanExtra("canInstructions", false);
        canRecommend = intent.getBooleanExtra("canRecommend", false);

        setCanLog(false);
    }

    @Override
    protected void findView() {
        platform_ll = (LinearLayout) findViewById(R.id.platform_ll);
        platform_hsv = (HorizontalScrollView) findViewById(R.id.platform_hsv);
        outside = (RelativeLayout) findViewById(R.id.outside);
        share_cancel = (Button) findViewById(R.id.share_cancel);
        inside = (RelativeLayout) findViewById(R.id.inside);
        // In poster mode this colour is replaced by the panel drawable set further down.
        inside.setBackgroundColor(mContext.getResources().getColor(R.color.color_edeef2));// 设置背景
        operate_more = (RelativeLayout) findViewById(R.id.operate_more);
        ll_browser = (LinearLayout) findViewById(R.id.ll_browser);
        ll_forward = (LinearLayout) findViewById(R.id.ll_forward);
        ll_delete = (LinearLayout) findViewById(R.id.ll_delete);
        ll_tipoff = (LinearLayout) findViewById(R.id.ll_tipoff);
        ll_refresh = (LinearLayout) findViewById(R.id.ll_refresh);
        ll_instructions = (LinearLayout) findViewById(R.id.ll_instructions);
        ll_recommend = (LinearLayout) findViewById(R.id.ll_recommend);
        share_copy_container = (LinearLayout) findViewById(R.id.share_copy_container);
        share_copy_text = (TextView) findViewById(R.id.share_copy_text);
        poster_share_header = findViewById(R.id.poster_share_header);
        ShareInfo shareInfo = menuParam == null ? null : menuParam.getShareInfo();
        // For example, shareType "Poster" gives true; a null menuParam, a null ShareInfo or any
        // other type gives false.
        isPosterShare = shareInfo != null && "poster".equalsIgnoreCase(shareInfo.getShareType());

        if (isPosterShare) {
            // Poster styling: the outer area and inner sections go transparent, the panel gets its
            // own drawable, and cancel becomes a 44dp-high button inset 20dp on the sides and
            // bottom.
            outside.setBackgroundResource(android.R.color.transparent);
            String shareDescription = shareInfo.getShareDescription();
            // A description of only spaces counts as no text, so the copy row and its divider are
            // hidden.
            hasShareText = shareDescription != null && !shareDescription.trim().isEmpty();
            share_copy_text.setText(shareDescription);
            share_copy_container.setVisibility(hasShareText ? View.VISIBLE : View.GONE);
            share_copy_container.setBackgroundResource(android.R.color.transparent);
            poster_share_header.setVisibility(View.VISIBLE);
            poster_share_header.setBackgroundResource(android.R.color.transparent);
            findViewById(R.id.poster_share_divider).setVisibility(hasShareText ? View.VISIBLE : View.GONE);
            inside.setBackgroundResource(R.drawable.bg_share_dialog_panel);
            ((View) platform_ll.getParent()).setBackgroundResource(android.R.color.transparent);
            share_cancel.setBackgroundResource(R.drawable.bg_share_dialog_cancel);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Clearing the tint and the state list animator keeps the custom cancel background
                // untinted and removes the pressed elevation animation.
                share_cancel.setBackgroundTintList(null);
                share_cancel.setStateListAnimator(null);
            }
            RelativeLayout.LayoutParams cancelParams = (RelativeLayout.LayoutParams) share_cancel.getLayoutParams();
            cancelParams.height = PhoneUtil.dip2px(mContext, 44);
            cancelParams.leftMargin = PhoneUtil.dip2px(mContext, 20);
            cancelParams.rightMargin = PhoneUtil.dip2px(mContext, 20);
            cancelParams.bottomMargin = PhoneUtil.dip2px(mContext, 20);
            share_cancel.setLayoutParams(cancelParams);
            // INVISIBLE keeps the dividers' space in the layout, unlike GONE.
            findViewById(R.id.divider).setVisibility(View.INVISIBLE);
            findViewById(R.id.divider1).setVisibility(View.INVISIBLE);
        }

        // 初始化更多操作
        if (canTipoff || isMe || canForward || canRefresh) {
            ll_forward.setVisibility(canForward ? View.VISIBLE : View.GONE);
            ll_delete.setVisibility(isMe ? View.VISIBLE : View.GONE);
            ll_refresh.setVisibility(canRefresh ? View.VISIBLE : View.GONE);
            ll_browser.setVisibility(canBrowser ? View.VISIBLE : View.GONE);
            ll_instructions.setVisibility(canInstructions ? View.VISIBLE : View.GONE);
            ll_recommend.setVisibility(canRecommend ? View.VISIBLE : View.GONE);
            if (canTipoff) {
				// 定制化-是否在桌面更多功能中隐藏-投诉帖子
				if (Configuration.isCustomizationSupport(mContext, R.string.IsTurnOffReport)) {
					ll_tipoff.setVisibility(View.GONE);
				}else {
					// On the user's own content (isMe) tip-off stays hidden even when allowed.
					ll_tipoff.setVisibility(isMe ? View.GONE : View.VISIBLE);
				}
            } else {
                ll_tipoff.setVisibility(View.GONE);
            }
        } else {
            operate_more.setVisibility(View.GONE);
            // Changes the panel's layout height in pixels in place, so inside must carry a fixed
            // height from its layout.
            inside.getLayoutParams().height -= PhoneUtil.dip2px(mContext, 55);
        }

        // js控制功能优先
        if (optMenus != null) {
            // Each identifier in the JS list shows its row and each absent one hides it, whatever
            // the flags say. The delete row is not in this list and stays under isMe alone.
            if (Arrays.asList(optMenus).contains("menuItem:openWithBrowser")) {
                ll_browser.setVisibility(View.VISIBLE);
            } else {
                ll_browser.setVisibility(View.GONE);
            }

            if (Arrays.asList(optMenus).contains("menuItem:forward")) {
                ll_forward.setVisibility(View.VISIBLE);
            } else {
                ll_forward.setVisibility(View.GONE);
            }

            if (Arrays.asList(optMenus).contains("menuItem:refresh")) {
                ll_refresh.setVisibility(View.VISIBLE);
            } else {
                ll_refresh.setVisibility(View.GONE);
            }

            if (Arrays.asList(optMenus).contains("menuItem:tipoff")) {
                ll_tipoff.setVisibility(View.VISIBLE);
            } else {
                ll_tipoff.setVisibility(View.GONE);
            }

            if (Arrays.asList(optMenus).contains("menuItem:instructions")) {
                ll_instructions.setVisibility(View.VISIBLE);
            } else {
                ll_instructions.setVisibility(View.GONE);
            }

            if (Arrays.asList(optMenus).contains("menuItem:recommend")) {
                ll_recommend.setVisibility(View.VISIBLE);
            } else {
                ll_recommend.setVisibility(View.GONE);
            }

            if ((ll_browser.getVisibility() == View.GONE)
                    && (ll_forward.getVisibility() == View.GONE)
                    && (ll_refresh.getVisibility() == View.GONE)
                    && (ll_tipoff.getVisibility() == View.GONE)
                    && (ll_instructions.getVisibility() == View.GONE)
                    && (ll_recommend.getVisibility() == View.GONE)) {

                // The JS list hid every operation, so a row still shown goes with 100dp of height.
                if (operate_more.getVisibility() == View.VISIBLE) {
                    operate_more.setVisibility(View.GONE);
                    inside.getLayoutParams().height -= PhoneUtil.dip2px(mContext, 100);
                }
            } else if (operate_more.getVisibility() == View.GONE) {
                // The list shows an operation that the flags hid: the row and its 55dp come back.
                operate_more.setVisibility(View.VISIBLE);
                inside.getLayoutParams().height += PhoneUtil.dip2px(mContext, 55);
            }
        }

        if (isPosterShare) {
            // Poster mode replaces all earlier height arithmetic with a fixed size. With the
            // operations row visible and no description, the height is dip2px(480) minus the copy
            // container's layout height; without the row it starts from 366dp.
            int panelHeightDp = operate_more.getVisibility() == View.VISIBLE ? 480 : 366;
            inside.getLayoutParams().height = PhoneUtil.dip2px(mContext, panelHeightDp);
            if (!hasShareText) {
                inside.getLayoutParams().height -= share_copy_container.getLayoutParams().height;
            }
        }
    }

    private void copyShareText() {
        // Without text this does nothing, so a poster share with a blank description copies
        // nothing when a platform is tapped.
        if (!hasShareText) {
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager != null) {
            // Copies the description as shown in share_copy_text; the toast appears only when the
            // clipboard service was obtained.
            clipboardManager.setPrimaryClip(ClipData.newPlainText(getString(R.string.share_copy_title), share_copy_text.getText()));
            ToastUtil.showMessage(mContext, getString(R.string.share_copy_success));
        }
    }

    private void savePosterImage() {
        if (isSavingImage) {
            return;
        }
        isSavingImage = true;
        // ShareUtils loads the poster for this request and reports through the callback. A false
        // return counts as failure at once, which clears the busy flag.
        boolean accepted = ShareUtils.loadPosterImageFromPanel(shareRequestId, new ShareUtils.PosterImageCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                // A missing or recycled bitmap cannot be compressed, so it ends the save as a
                // failure.
                if (bitmap == null || bitmap.isRecycled()) {
                    onSaveImageFinished(false);
                    return;
                }
                saveBitmapWithPermission(bitmap);
            }

            @Override
            public void onError() {
                onSaveImageFinished(false);
            }
        });
        if (!accepted) {
            onSaveImageFinished(false);
        }
    }

    private void saveBitmapWithPermission(Bitmap bitmap) {
        // Runtime permission is needed only from M up to, but not including, Q. Earlier versions
        // grant it at install, and from Q on the MediaStore insert of the app's own image needs
        // none. Example: API 26 without a grant goes on to the request below.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
            persistBitmapToGallery(bitmap);
            return;
        }

        // Parked until onRequestPermissionsResult decides whether to write it.
        pendingSaveBitmap = bitmap;
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                REQUEST_SAVE_IMAGE_PERMISSION);
    }

    private void persistBitmapToGallery(final Bitmap bitmap) {
        // Compression and storage IO run on a plain worker thread; the result is posted back with
        // runOnUiThread so onSaveImageFinished and its toast run on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean saved = writeBitmapToGallery(bitmap);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSaveImageFinished(saved);
                    }
                });
            }
        }).start();
    }

    private boolean writeBitmapToGallery(Bitmap bitmap) {
        ContentResolver resolver = getContentResolver();
        // The millisecond timestamp gives each save its own name, such as poster_ followed by the
        // current millis and .jpg.
        String fileName = "poster_" + System.currentTimeMillis() + ".jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.TITLE, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // From Q the file goes to Pictures/CydeTia and stays pending, hidden from other apps, until
        // the write completes and IS_PENDING returns to 0 below. Older versions use the default
        // location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/CydeTia");
            values.put(MediaStore.Images.Media.IS_PENDING, 1);
        }

        Uri uri = null;
        try {
            // Creates the gallery entry first; a null Uri means no entry exists and nothing needs
            // removing.
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            OutputStream outputStream = resolver.openOutputStream(uri);
            if (outputStream == null) {
                // Thrown so the catch below deletes the entry that was just inserted.
                throw new IOException("Unable to open image output stream");
            }
            try {
                // JPEG at quality 92; a failed encode is turned into an exception so the partial
                // entry is removed.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 92, outputStream)) {
                    throw new IOException("Unable to encode poster image");
                }
            } finally {
                // Closed in finally so the stream is released even when encoding fails.
                outputStream.close();
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Cleared so the update changes only IS_PENDING and makes the finished file
                // visible.
                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                resolver.update(uri, values, null, null);
            }
            return true;
        } catch (Exception e) {
            // Any failure after the insert deletes the partial entry, so no empty or pending image
            // is left in the gallery.
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            return false;
        }
    }

    private void onSaveImageFinished(boolean saved) {
        // Called on every outcome, which reopens the save item for another tap; the toast is
        // skipped once the activity is finishing.
        isSavingImage = false;
        pendingSaveBitmap = null;
        if (!isFinishing()) {
            ToastUtil.showMessage(mContext, getString(saved ? R.string.text_save_success : R.string.save_image_failed));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_SAVE_IMAGE_PERMISSION) {
            // The write resumes only when the first result is granted and a bitmap is still
            // parked. A denial or an empty result array, as from an interrupted request, ends the
            // save as a failure.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && pendingSaveBitmap != null) {
                Bitmap bitmap = pendingSaveBitmap;
                pendingSaveBitmap = null;
                persistBitmapToGallery(bitmap);
            } else {
                onSaveImageFinished(false);
            }
        }
    }
    
    @Override
    protected void setListener() {
        // Any touch on the outer area, including the first down event, closes the panel without a
        // result; returning true consumes the event.
        outside.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                overridePendingTransition(0, 0);
                return true;
            }
        });
        // These rows route through onClickEvent; platform items and the save item get their own
        // listeners in initPlatForm and addSaveImageItem.
        ll_browser.setOnClickListener(this);
        ll_forward.setOnClickListener(this);
        ll_delete.setOnClickListener(this);
        ll_tipoff.setOnClickListener(this);
        ll_refresh.setOnClickListener(this);
        share_cancel.setOnClickListener(this);
        ll_instructions.setOnClickListener(this);
        ll_recommend.setOnClickListener(this);
        share_copy_container.setOnClickListener(this);
    }

    @Override
    public String getPageID() {
        return null;
    }
    
    private void initPlatForm() {
        String mPackageName = mContext.getPackageName();
        LayoutInflater inflater = getLayoutInflater();
        // The platform list is built from optMenus, so the JS list also decides which platforms
        // appear.
        List<PlatForm> listPlat = ShareManager.getPlatforms(mContext, optMenus);
        int size = listPlat.size();
        // An empty list shrinks the panel by 100dp, except in poster mode, which keeps the fixed
        // height set in findView.
        if (size <= 0 && !isPosterShare) {
            inside.getLayoutParams().height -= PhoneUtil.dip2px(mContext, 100);
        }

        for (int i = 0; i < size; i++) {
            final PlatForm platForm = listPlat.get(i);
            View shareView = inflater.inflate(R.layout.view_share_page_item, null);

            RecCircleView recCircleView = (RecCircleView) shareView.findViewById(R.id.adapter_shareitem_iv);
            ImageView adapter_shareitem_image = (ImageView) shareView.findViewById(R.id.adapter_shareitem_image);
            TextView title = (TextView) shareView.findViewById(R.id.adapter_shareitem_tv);

            // 10、12：抖音，11：小红书，使用图片图标
            if (platForm.getType() == 10 || platForm.getType() == 12) {
                recCircleView.setVisibility(View.GONE);
                adapter_shareitem_image.setVisibility(View.VISIBLE);
                int resId = platForm.getType() == 12 ? R.drawable.douyin_friend : R.drawable.douyin;
                adapter_shareitem_image.setImageResource(resId);
            } else if (platForm.getType() == 11) {
                recCircleView.setVisibility(View.GONE);
                adapter_shareitem_image.setVisibility(View.VISIBLE);
                adapter_shareitem_image.setImageResource(R.drawable.xiaohongshu);
            } else {
                // The icon is a string resource looked up by the name from getIcon and drawn on a
                // circle in the platform's normal colour.
                recCircleView.setText(getResources().getIdentifier(platForm.getIcon(), "string", mPackageName));
                recCircleView.setCirclePaintColor(mContext.getResources().getColor(platForm.getNormalColor()));
            }
            title.setText(platForm.getTitle());
            final BaseShare share = ShareFactory.getSharePlatform(mContext, platForm.getType());
            // An uninstalled platform still appears, dimmed to 45% alpha or drawn with a grey
            // circle; tapping it only shows a toast.
            if (!share.isInstalled()) {
                if (adapter_shareitem_image.getVisibility() == View.VISIBLE) {
                    adapter_shareitem_image.setAlpha(0.45f);
                } else {
                    recCircleView.setCirclePaintColor(mContext.getResources().getColor(R.color.color_999999));
                }
            }
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before anything else, so even a tap on an uninstalled platform, which
                    // leaves the panel open, stops onDestroy from sending a cancel.
                    hasShareMenuClicked = true;
                    ShareUtils.notifyShareMenuClick(shareRequestId, menuParam, platForm.getMenuItem());
                    if (share.isInstalled()) {
                        if (canShare) {
                            if (isPosterShare) {
                                // In poster mode the description is copied to the clipboard as
                                // well, ready to paste into the chosen app.
                                copyShareText();
                            }
                            Intent intent = new Intent();
                            // Result code 1 carries the platform type and the original menuParam
                            // back to the caller.
                            intent.putExtra("platform", platForm.getType());
                            intent.putExtra("menuParam", menuParam);
                            setResult(1, intent);
                        } else {
                            setResult(ShareUtils.RESULT_FORBIDDEN);
                        }
                        finish();
                        overridePendingTransition(0, 0);
                    } else {
                        ToastUtil.showMessage(mContext, getResources().getString(R.string.share_uninstalled) + platForm.getTitle()
                                + getResources().getString(R.string.share_low_version));
                    }
                    // Analytics records the tap whether or not the platform is installed.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);

                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // Every item, including the save item, gets a 5dp left margin inside the horizontal
            // strip.
            params.setMargins(PhoneUtil.dip2px(mContext, 5), 0, 0, 0);
            platform_ll.addView(shareView, params);
        }

        // The save item goes last, only in poster mode and only when there is no JS list or the
        // list includes the save-image identifier.
        if (isPosterShare && (optMenus == null || Arrays.asList(optMenus).contains("menuItem:share:saveImage"))) {
            addSaveImageItem(inflater);
        }
    }

    private void addSaveImageItem(LayoutInflater inflater) {
        // Uses the same item layout as the platforms in its image form, with the title set to
        // 14sp.
        View saveView = inflater.inflate(R.layout.view_share_page_item, null);
        RecCircleView recCircleView = (RecCircleView) saveView.findViewById(R.id.adapter_shareitem_iv);
        ImageView adapterShareItemImage = (ImageView) saveView.findViewById(R.id.adapter_shareitem_image);
        TextView title = (TextView) saveView.findViewById(R.id.adapter_shareitem_tv);
        recCircleView.setVisibility(View.GONE);
        adapterShareItemImage.setVisibility(View.VISIBLE);
        adapterShareItemImage.setImageResource(R.drawable.icon_save_image);
        title.setText(R.string.save_image);
        title.setTextSize(14);
        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel stays open while saving; the result arrives later as a toast from
                // onSaveImageFinished.
                hasShareMenuClicked = true;
                ShareUtils.notifyShareMenuClick(shareRequestId, menuParam, "menuItem:share:saveImage");
                savePosterImage();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(PhoneUtil.dip2px(mContext, 5), 0, 0, 0);
        platform_ll.addView(saveView, params);
    }

    @Override
    protected void onDestroy() {
        // Runs only on a real finish, not on recreation, so the request stays alive for the new
        // instance. A cancel notice goes out only if nothing was clicked, and the request is then
        // released in every finishing case.
        if (isFinishing()) {
            if (!hasShareMenuClicked) {
                ShareUtils.notifyShareCancel(shareRequestId, menuParam);
            }
            ShareUtils.releaseShareRequest(shareRequestId);
        }
        super.onDestroy();
    }
}
