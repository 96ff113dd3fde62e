/*
 * Builds and shows the app's modal dialogs: a text-input dialog, a two-button alert, a
 * non-cancelable dialog of mixed plain and tappable text used for the privacy-policy and
 * portal-protocol consent prompts, and a protocol-signing dialog. Each dialog method inflates a
 * layout, hides the title or a button whose text is empty, and passes button taps to the caller's
 * listener with the dialog and a which value of 0. It then sizes the window and calls show() only
 * when the Activity behind the context is neither finishing nor destroyed. The consent methods
 * first ask ProtocolUtil whether a prompt is needed and build a ClickableText list through the two
 * add helpers. Accepting records state and calls OnGrantPrivacyAndPolicy.onGrant(), while refusing
 * exits the app. The static ProtocolUtil.isShowingPortalProtocol flag is shared by
 * showPortalProtocol and showMsgClickableDialog: the first reads and clears it, and the second
 * sets it when a portal dialog actually appears.
 */
package com.cydetia.view.main.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.view.main.model.ClickableText;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.protocol.LoginProtocolView;
import com.cydetia.view.other.protocol.ProtocolUtil;
import com.cydetia.view.other.protocol.cache.CachePortalProtocolData;
import com.cydetia.view.other.protocol.dto.ParamObject;
import com.cydetia.view.other.protocol.dto.Protocol;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.util.ScreenUtil;
import com.cydetia.view.other.widget.protocol_dialog.WCYProtocolDialog;
import com.cydetia.view.wcy.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出提示框
 */
public class DJDialogUtil {
    /**
     * 显示输入对话框
     * 
     * @param context
     * @param message
     *            输入框的提示内容
     * @param negName
     *            取消按钮名称，为null表示不显示该按钮
     * @param negListener
     *            取消按钮事件
     * @param posName
     *            确定按钮名称，为null表示不显示该按钮
     * @param posListener
     *            确定按钮事件
     * @param cancelable
     *            是否可以被取消
     * @return Dialog
     */
    public static Dialog showAlert(Context context, String message, String negName, OnClickListener negListener, String posName, OnClickListener posListener, boolean cancelable) {
        // Delegates with no title, no image URL and plain input; the ten-argument overload then
        // adds iconEnabled false and reaches the full builder.
        return showAlert(context, null, message, null, negName, negListener, posName, posListener, cancelable, false);
    }

    /**
     * 显示输入对话框
     * 
     * @param context
     * @param title
     *            显示的标题
     * @param message
     *            输入框的提示内容
     * @param negName
     *            取消按钮名称，为null表示不显示该按钮
     * @param negListener
     *            取消按钮事件
     * @param posName
     *            确定按钮名称，为null表示不显示该按钮
     * @param posListener
     *            确定按钮事件
     * @param cancelable
     *            是否可以被取消
     * @return Dialog
     */
    public static Dialog showAlert(Context context, String title, String message, String negName, OnClickListener negListener, String posName, OnClickListener posListener,
            boolean cancelable) {
        // Same as the shorter form but keeps the title; image URL is null and input is not masked.
        return showAlert(context, title, message, null, negName, negListener, posName, posListener, cancelable, false);
    }

    /**
     * 显示输入对话框
     * 
     * @param context
     * @param title
     *            显示的标题
     * @param message
     *            输入框的提示内容
     * @param negName
     *            取消按钮名称，为null表示不显示该按钮
     * @param negListener
     *            取消按钮事件
     * @param posName
     *            确定按钮名称，为null表示不显示该按钮
     * @param posListener
     *            确定按钮事件
     * @param cancelable
     *            是否可以被取消
     * @param iconEnabled
     *            图片是否可以点击
     * @return Dialog
     */

    public static Dialog showAlert(Context context, String title, String message, String negName, OnClickListener negListener, String posName, OnClickListener posListener,
            boolean cancelable, boolean iconEnabled) {
        // Calls the full builder directly with no image URL and plain input, forwarding
        // iconEnabled unchanged.
        return showAlert(context, title, message, null, negName, negListener, posName, posListener, cancelable, false, iconEnabled);
    }

    /**
     * 显示输入对话框
     * 
     * @param context
     * @param title
     *            显示的标题
     * @param message
     *            输入框的提示内容
     * @param url
     *            显示图片连接
     * @param negName
     *            取消按钮名称，为null表示不显示该按钮
     * @param negListener
     *            取消按钮事件
     * @param posName
     *            确定按钮名称，为null表示不显示该按钮
     * @param posListener
     *            确定按钮事件
     * @param cancelable
     *            是否可以被取消
     * @param isPassword
     *            是否为密码输入
     * @return Dialog
     */

    public static Dialog showAlert(Context context, String title, String message, String url, String negName, OnClickListener negListener, String posName, OnClickListener posListener,
            boolean cancelable, boolean isPassword) {
        // Fixes iconEnabled to false, so a shown image ignores taps and is never reloaded by the
        // user.
        return showAlert(context, title, message, url, negName, negListener, posName, posListener, cancelable, isPassword, false);
    }

    /**
     * 显示输入对话框
     * 
     * @param context
     * @param title
     *            显示的标题
     * @param message
     *            输入框的提示内容
     * @param url
     *            显示图片连接
     * @param negName
     *            取消按钮名称，为null表示不显示该按钮
     * @param negListener
     *            取消按钮事件
     * @param posName
     *            确定按钮名称，为null表示不显示该按钮
     * @param posListener
     *            确定按钮事件
     * @param cancelable
     *            是否可以被取消
     * @param isPassword
     *            是否为密码输入
     * @param iconEnabled
     *            图片是否可以点击
     * @return Dialog
     */

    public static Dialog showAlert(Context context, String title, String message, String url, String negName, OnClickListener negListener, String posName, OnClickListener posListener,
            boolean cancelable, boolean isPassword, boolean iconEnabled) {
        // context must be an Activity, because it is cast to Activity before show(); when that
        // Activity is finishing or destroyed the dialog is built and returned but never shown.
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_input, null);
        TextView dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
        final ImageView dialog_iv = (ImageView) layout.findViewById(R.id.dialog_iv);
        // The image view is made visible only for a non-empty URL and is filled through the
        // framework's ImageLoader wrapper; otherwise it is removed from layout.
        if (StringUtil.isNotEmpty(url)) {
            dialog_iv.setVisibility(View.VISIBLE);
            com.cydetia.mobile.android.framework.component.imageloader.ImageLoader.displayImage(url, dialog_iv, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // Evicting the URL from both disk and memory cache right after each load means
                    // the next load, such as a tap reload, fetches the image again instead of
                    // reusing the cached bitmap.
                    DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
                    MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
                    super.onLoadingComplete(imageUri, view, loadedImage);
                }
            });
        } else {
            dialog_iv.setVisibility(View.GONE);
        }
        // A disabled view does not deliver clicks, so iconEnabled decides whether the reload
        // listener below can ever fire.
        dialog_iv.setEnabled(iconEnabled);
        // 点击图片时重新加载
        dialog_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeats the first load with the same cache eviction, so every tap refetches the
                // image from its source.
                com.cydetia.mobile.android.framework.component.imageloader.ImageLoader.displayImage(url, dialog_iv, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
                        MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        final EditText dialog_message = (EditText) layout.findViewById(R.id.dialog_message);
        // Focus goes to the input before the delayed keyboard toggle below, so typed text lands in
        // this field.
        dialog_message.requestFocus();
        if (isPassword) {
            // The text class plus the password variation masks typed characters; without
            // isPassword the layout's own input type is kept.
            dialog_message.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        // Posted for 100 ms later, so it runs after this method, including show(), has returned on
        // the main thread; it toggles the keyboard only when the input method manager reports
        // itself active.
        dialog_message.postDelayed(new Runnable() {
            @Override
            public void run() {

                InputMethodManager imm = (InputMethodManager) dialog_message.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }, 100);
        final Button button_pos = (Button) layout.findViewById(R.id.button_pos);
        final Button button_neg = (Button) layout.findViewById(R.id.button_neg);

        if (StringUtil.isEmpty(title)) {
            dialog_title.setVisibility(View.GONE);
        } else {
            dialog_title.setVisibility(View.VISIBLE);
            dialog_title.setText(title);
        }

        // message becomes the hint rather than the text, so the field starts empty and Confirm
        // starts disabled.
        if (!StringUtil.isEmpty(message)) {
            dialog_message.setHint(message);
        }

        if (StringUtil.isEmpty(negName)) {
            button_neg.setVisibility(View.GONE);
        } else {
            button_neg.setText(negName);
            button_neg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener gets the trimmed input, e.g. "  abc " arrives as "abc"; the tap
                    // does not dismiss the dialog, so the listener must do that.
                    if (null != negListener) {
                        String text = dialog_message.getText().toString().trim();
                        negListener.onClick(dialog, 0, text);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        // Confirm starts disabled and only the watcher below enables it, so it cannot be tapped
        // until the trimmed input is non-empty.
        button_pos.setEnabled(false);
        if (StringUtil.isEmpty(posName)) {
            button_pos.setVisibility(View.GONE);
        } else {
            button_pos.setText(posName);
            button_pos.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != posListener) {
                        String text = dialog_message.getText().toString().trim();
                        posListener.onClick(dialog, 0, text);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        dialog_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input such as "   " trims to empty, keeping Confirm disabled and
                // drawn in the disabled text colour.
                String currentStr = dialog_message.getText().toString().trim();// 当前
                if (StringUtil.isNotEmpty(currentStr)) {
                    button_pos.setEnabled(true);
                    button_pos.setTextColor(context.getResources().getColorStateList(R.color.dialog_confirm_text));

                } else {
                    button_pos.setEnabled(false);
                    button_pos.setTextColor(context.getResources().getColorStateList(R.color.primary_text_disabled_material_light));
                }
            }
        });

        dialog.setContentView(layout);

        // Centres the window at 267 dp wide, converted to pixels for this screen by
        // PhoneUtil.dip2px, with height wrapping the content.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = PhoneUtil.dip2px(context, 267);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(params);
        dialog.setCancelable(cancelable);
        // isDestroyed() exists only from API 17 (JELLY_BEAN_MR1), so older versions check
        // isFinishing() alone before showing.
        boolean activityAlive = false;                      // Activity 是否还存在
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Activity activity = (Activity) context;
            activityAlive = !activity.isFinishing() && !activity.isDestroyed();
        }else{
            activityAlive = !((Activity)context).isFinishing();
        }
        if (activityAlive) {
        	dialog.show();
        }
        return dialog;
    }

    /**
     * 显示Alert对话框
     * 
     * @param context
     * @param title
     *            显示的标题
     * @param message
     *            显示的正文内容
     * @param negName
     *            取消按钮名称，为null表示不显示该按钮
     * @param negListener
     *            取消按钮事件
     * @param posName
     *            确定按钮名称，为null表示不显示该按钮
     * @param posListener
     *            确定按钮事件
     * @param cancelable
     *            是否可以被取消
     * @return Dialog
     */
    public static Dialog showAlert(Context context, String title, String message, String negName, DialogInterface.OnClickListener negListener, String posName, DialogInterface.OnClickListener posListener,
            boolean cancelable) {
        // Unlike the input variant, message is shown as body text, listeners are the platform
        // DialogInterface.OnClickListener called with which 0, and both buttons stay enabled;
        // context must be an Activity because of the cast before show().
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_confirm2, null);
        TextView dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
        TextView dialog_message = (TextView) layout.findViewById(R.id.dialog_message);
        Button button_pos = (Button) layout.findViewById(R.id.button_pos);
        Button button_neg = (Button) layout.findViewById(R.id.button_neg);

        if (StringUtil.isEmpty(title)) {
            dialog_title.setVisibility(View.GONE);
        } else {
            dialog_title.setVisibility(View.VISIBLE);
            dialog_title.setText(title);
        }

        if (!StringUtil.isEmpty(message)) {
            dialog_message.setText(message);
        }

        if (StringUtil.isEmpty(negName)) {
            button_neg.setVisibility(View.GONE);
        } else {
            button_neg.setText(negName);
            button_neg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Neither button dismisses the dialog itself; a null listener makes the tap do
                    // nothing apart from click tracking.
                    if (null != negListener) {
                        negListener.onClick(dialog, 0);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        if (StringUtil.isEmpty(posName)) {
            button_pos.setVisibility(View.GONE);
        } else {
            button_pos.setText(posName);
            button_pos.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != posListener) {
                        posListener.onClick(dialog, 0);
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        dialog.setContentView(layout);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        params.width = PhoneUtil.dip2px(context, 267);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.onWindowAttributesChanged(params);
        dialog.setCancelable(cancelable);
        boolean activityAlive = false;                      // Activity 是否还存在
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Activity activity = (Activity) context;
            activityAlive = !activity.isFinishing() && !activity.isDestroyed();
        }else{
            activityAlive = !((Activity)context).isFinishing();
        }
        if (activityAlive) {
        	dialog.show();
        }
        return dialog;
    }

    /**
     * 显示可点击字段的对话框样式。显示的可点击字段的样式是：主题色（默认蓝色），不带下划线。
     *
     * @param context
     * @param title
     * @param clickableTvContentList
     * @param negName
     * @param negListener
     * @param posName
     * @param posListener
     */
    private static void showMsgClickableDialog(final Context context, String title, List<ClickableText> clickableTvContentList, String negName,
    		DialogInterface.OnClickListener negListener, String posName, DialogInterface.OnClickListener posListener) {
    	// Delegates with a null ParamObject, so showing the dialog leaves the portal flag and the
    	// dialog version untouched.
    	showMsgClickableDialog(context, title, clickableTvContentList, negName, negListener, posName, posListener, null);
    }
    
    /**
     * Builds a fixed-size, non-cancelable dialog whose message is the list's entries joined in
     * order, with clickable entries drawn in the theme colour; context must be an Activity because
     * of the cast before show().
     */
    private static void showMsgClickableDialog(final Context context, String title, List<ClickableText> clickableTvContentList, String negName,
            DialogInterface.OnClickListener negListener, String posName, DialogInterface.OnClickListener posListener, ParamObject paramObject) {
        final Dialog dialog = new Dialog(context, R.style.Dialog);
        LayoutInflater inflater = LayoutInflater.from(context);
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_protocol, null);
        TextView dialog_title = (TextView) layout.findViewById(R.id.dialog_title);
        TextView dialog_message = (TextView) layout.findViewById(R.id.dialog_message);
        Button button_pos = (Button) layout.findViewById(R.id.button_pos);
        Button button_neg = (Button) layout.findViewById(R.id.button_neg);

        if (StringUtil.isEmpty(title)) {
            dialog_title.setVisibility(View.GONE);
        } else {
            dialog_title.setVisibility(View.VISIBLE);
            dialog_title.setText(title);
        }

        if (clickableTvContentList != null) {
            for (int index = 0; index < clickableTvContentList.size(); index++) {
                ClickableText clickable = clickableTvContentList.get(index);
                // Null entries and entries with blank content are skipped, so they add neither
                // text nor a span.
                if (clickable != null && StringUtil.isNotBlank(clickable.getContent())) {
                    if (clickable.isClickable()) {
                        SpannableString spanStr = new SpannableString(clickable.getContent());
                        // The span covers the whole entry and calls its listener on tap; with a
                        // null listener only click tracking runs.
                        ClickableSpan span = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                if (null != clickable.getClickListener()) {
                                    clickable.getClickListener().onClick();
                                }
                                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setUnderlineText(false);
                                // Uses the skin's themeColor unless ThemeEngine returns -1, in
                                // which case a fixed fallback colour is applied; the underline is
                                // removed in both cases.
                                int themeColor = ThemeEngine.getInstance().getColor("themeColor");
                                if (themeColor != -1) {
                                    ds.setColor(themeColor);
                                } else {
                                    ds.setColor(Color.parseColor("#ff00ace6"));
                                }
                            }
                        };
                        spanStr.setSpan(span, 0, spanStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        dialog_message.append(spanStr);
                    } else {
                        dialog_message.append(clickable.getContent());
                    }
                }
            }
            // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans.
            dialog_message.setMovementMethod(LinkMovementMethod.getInstance());
        }

        if (StringUtil.isEmpty(negName)) {
            button_neg.setVisibility(View.GONE);
        } else {
            button_neg.setText(negName);
            button_neg.setOnClickListener(v -> {
                if (null != negListener) {
                    negListener.onClick(dialog, 0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        if (StringUtil.isEmpty(posName)) {
            button_pos.setVisibility(View.GONE);
        } else {
            // The Confirm text takes the theme colour only when ThemeEngine returns a value other
            // than -1; otherwise the layout's colour stays.
            int themeColor = ThemeEngine.getInstance().getColor("themeColor");
            if (themeColor != -1) {
                button_pos.setTextColor(themeColor);
            }
            button_pos.setText(posName);
            button_pos.setOnClickListener(v -> {
                if (null != posListener) {
                    posListener.onClick(dialog, 0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        dialog.setContentView(layout);

        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            int screenWidth = ScreenUtil.getScreenWidth(context);
            // Width is 80% of the screen and height is four thirds of that width, e.g. a 1080 px
            // screen gives 864 by 1152 px.
            params.width = (int) (screenWidth * 0.8f);
            params.height = params.width * 4 / 3;
            dialog.onWindowAttributesChanged(params);
        }
        // Back press and outside taps cannot close the dialog, so only a button listener can end
        // it.
        dialog.setCancelable(false);
        boolean activityAlive = false;                      // Activity 是否还存在
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Activity activity = (Activity) context;
            activityAlive = !activity.isFinishing() && !activity.isDestroyed();
        }else{
            activityAlive = !((Activity)context).isFinishing();
        }
        if (activityAlive) {
            dialog.show();
            // The flag and the dialog version change only when the dialog is really shown and a
            // ParamObject was given, which among the callers here happens only in
            // showPortalProtocol.
            if (paramObject != null) {
                // 添加用户须知弹窗状态值，表示弹窗展示
                ProtocolUtil.isShowingPortalProtocol = true;
                // 记录弹窗展示状态
                CachePortalProtocolData.getInstance().increaseDialogVersion(paramObject);
            }
        }
    }
    /**
     * 需要时提示用户服务条款，非空校验显示
     *
     * @param context 调用当前方法的activity
     * @param listener 协议同意回调处理事件
     */
    public static void showPrivacyAndPolicyAlert(final Context context, OnGrantPrivacyAndPolicy listener) {
        // When no prompt is needed, the final else calls onGrant at once.
        boolean hasPrivacyAndPolicy = ProtocolUtil.isShowPrivacyAndPolicyAlert();
        if (hasPrivacyAndPolicy) {
            List<ClickableText> clickableTvContentList = new ArrayList<>();
            List<LoginProtocolView.Protocol> protocolList = ProtocolUtil.listProtocols();

            // A null or empty protocol list skips the dialog and goes to the else branch below.
            if (protocolList != null && protocolList.size() > 0){
                // 初始化可点击文字列表
                String partsStartContent = CacheAppData.read(context, "protocol.parts.start", null);
                // Text cached in CacheAppData wins, and the string resource is used only when the
                // key is absent and read returns null; the same rule applies to the end text and
                // the title.
                partsStartContent = partsStartContent == null ? ResourceUtils.getString(R.string.text_privacy_policy_part_start, ResourceUtils.getString(R.string.app_name)) : partsStartContent;
                addClickableContent(context, clickableTvContentList, partsStartContent, null);
                // Builds the sequence start, each protocol, end with "、" between protocols, e.g.
                // two protocols give [start, 《A》, 、, 《B》, end].
                for (int i = 0; i < protocolList.size(); i++) {
                    LoginProtocolView.Protocol protocol = protocolList.get(i);
                    addClickableContent(context, clickableTvContentList, null, protocol);
                    if (i != protocolList.size() - 1) {
                        addClickableContent(context, clickableTvContentList, "、", null);
                    }
                }
                String partsEndContent = CacheAppData.read(context, "protocol.parts.end", null);
                partsEndContent = partsEndContent == null ? ResourceUtils.getString(R.string.text_privacy_policy_part_end) : partsEndContent;
                addClickableContent(context, clickableTvContentList, partsEndContent, null);

                String dialogTitle = CacheAppData.read(context, "protocol.title", null);
                dialogTitle = dialogTitle == null ? ResourceUtils.getString(R.string.title_privacy_policy) : dialogTitle;
                // Refusing dismisses the dialog and exits the whole application through
                // GlobalApplication; onGrant is not called.
                showMsgClickableDialog(context, dialogTitle, clickableTvContentList, ResourceUtils.getString(R.string.btn_privacy_policy_neg), (dialog, which) -> {
                    dialog.dismiss();
                    ((GlobalApplication) context.getApplicationContext()).exitApp(null);

                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }, ResourceUtils.getString(R.string.btn_privacy_policy_pos), (dialog, which) -> {
                    // Records acceptance and copies the synced protocol version into the local
                    // version, defaulting to "1" when none was synced, before notifying the
                    // listener.
                    CacheAppData.keep(DJUtil.application(), "PRIVACY_POLICY_ALERT_STATUS", "YES");
                    CacheAppData.keep(DJUtil.application(), "PROTOCOL_VERSION_LOCAL", CacheAppData.read(DJUtil.application(), "protocol.version.synch", "1"));
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onGrant();
                    }

                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                });
                
            } else {
                // With an empty protocol list, onGrant runs only when the app_code resource equals
                // this literal; otherwise the method ends without calling the listener.
                if ("088".equals(ResourceUtils.getString(R.string.app_code))) {
                    if (listener != null) {
                        listener.onGrant();
                    }
                }
            }
        } else {
            if (listener != null) {
                listener.onGrant();
            }
        }
    }

    /**
     * 需要时提示用户须知协议，非空校验显示
     *
     * @param context 调用当前方法的activity
     * @param param 协议参数
     * @param listener 协议同意回调处理事件
     */
    public static void showPortalProtocol(final Context context, ParamObject param, OnGrantPrivacyAndPolicy listener) {
        // If a portal prompt is already open, the condition fails and the else branch calls
        // onGrant immediately rather than stacking a second dialog.
        boolean isNeedShowPortal = ProtocolUtil.isShowPortalProtocol(param);
        if (isNeedShowPortal && !ProtocolUtil.isShowingPortalProtocol) {
            // The result is used without a null check, so listPortalProtocol must return a list;
            // when it is empty no dialog appears and onGrant is not called.
            List<Protocol> protocolList = ProtocolUtil.listPortalProtocol(param, true);
            int length = protocolList.size();
            if (length > 0){
                List<ClickableText> textList = new ArrayList<>();
                // 初始化可点击文字列表
                String partsStartContent = CachePortalProtocolData.getInstance().readPortalLProtocolTitleAndPartsContent("PORTAL_PROTOCOL_DIALOG_TEXT_PART_START");
                // Cached portal texts win, and string resources are used only when the cached
                // value is null.
                partsStartContent = partsStartContent == null ? ResourceUtils.getString(R.string.portal_protocol_parts_start, ResourceUtils.getString(R.string.app_name)) : partsStartContent;
                addClickableText(context, textList, partsStartContent, null);
                for (int i = 0; i < length; i++) {
                    Protocol portal = protocolList.get(i);
                    addClickableText(context, textList, null, portal);
                    if (i != length - 1) {
                        addClickableText(context, textList, "、", null);
                    }
                }

                String partsEndContent = CachePortalProtocolData.getInstance().readPortalLProtocolTitleAndPartsContent("PORTAL_PROTOCOL_DIALOG_TEXT_PART_END");
                partsEndContent = partsEndContent == null ? ResourceUtils.getString(R.string.portal_protocol_parts_end) : partsEndContent;
                addClickableText(context, textList, partsEndContent, null);

                String dialogTitle = CachePortalProtocolData.getInstance().readPortalLProtocolTitleAndPartsContent("PORTAL_PROTOCOL_DIALOG_TEXT_TITLE");
                dialogTitle = dialogTitle == null ? ResourceUtils.getString(R.string.portal_protocol_title) : dialogTitle;
                // Passing param makes showMsgClickableDialog set the showing flag and bump the
                // dialog version once the dialog appears.
                showMsgClickableDialog(context, dialogTitle, textList, ResourceUtils.getString(R.string.portal_protocol_neg_str), (dialog, which) -> {
                    dialog.dismiss();
                    // Clears the showing flag and submits statistics with "0" before exiting the
                    // app.
                    ProtocolUtil.isShowingPortalProtocol = false;
                    ProtocolUtil.submitProtocolStatisticsData(context, param, "0");
                    // 不同意退出App
                    ((GlobalApplication) context.getApplicationContext()).exitApp(null);
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }, ResourceUtils.getString(R.string.portal_protocol_pos_str), (dialog, which) -> {
                    // On acceptance the flag is cleared, onGrant runs, and then statistics are
                    // submitted with "1".
                    dialog.dismiss();
                    ProtocolUtil.isShowingPortalProtocol = false;
                    if (listener != null) {
                        listener.onGrant();
                    }
                    ProtocolUtil.submitProtocolStatisticsData(context, param, "1");
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }, param);
            }
        } else {
            if (listener != null) {
                listener.onGrant();
            }
        }
    }

    /**
     * 添加服务条款中的可点击文字字段
     *
     * @param context 启动应用的activity
     * @param clickableTvContentList 服务条款点击文字列表
     * @param str 非点击文字存放字段
     * @param protocol 点击文字的web服务条款
     */
    private static void addClickableContent(final Context context, List<ClickableText> clickableTvContentList, String str, LoginProtocolView.Protocol protocol) {
        // A null protocol means str is plain text and is added as a non-clickable entry.
        if (protocol == null) {
            clickableTvContentList.add(new ClickableText(str, false, null));
        } else {
            // Wraps the app name followed by the protocol name in 《》, so a tap opens that
            // protocol's detail page.
            String content = "《"+ ResourceUtils.getString(R.string.app_name) +protocol.getName()+"》";
            clickableTvContentList.add(new ClickableText(content, true, () -> ProtocolUtil.openProtocolDetailWeb(context, protocol)));
        }
    }

    /**
     * 弹窗展示添加用户须知中的可点击文字字段
     *
     * @param context 启动应用的activity
     * @param clickableTvContentList 服务条款点击文字列表
     * @param str 非点击文字存放字段
     * @param protocol 点击文字的web服务条款
     */
    private static void addClickableText(final Context context, List<ClickableText> clickableTvContentList, String str, Protocol protocol) {
        if (protocol == null) {
            clickableTvContentList.add(new ClickableText(str, false, null));
        } else {
            // Portal entries show the protocol name alone in 《》 without the app-name prefix, and a
            // tap opens the portal protocol page.
            String content = "《" + protocol.getName() + "》";
            clickableTvContentList.add(new ClickableText(content, true, () -> ProtocolUtil.openPortalProtocolWeb(context, protocol)));
        }
    }


    /**
     * Called when the user accepts, or directly when no prompt is needed or a portal prompt is
     * already showing.
     */
    public interface OnGrantPrivacyAndPolicy {
        void onGrant();
    }

    /**
     * Lets the input dialog pass its trimmed text along with the dialog; this class always passes
     * 0 as which.
     */
    public interface OnClickListener {
        void onClick(DialogInterface dialog, int which, String message);
    }

    /**
     * 展示简单样式的的协议同意界面
     *
     * @param context       上下文
     * @param targetContent 协议内容
     * @param listener      签订监听器
     */
    public static void showSimpleWCYProtocolDialog(Context context, String targetContent, WCYProtocolDialog.OnProtocolSigningListener listener) {
        // Content, listener, scroll and read mode are all set before show(); context must be an
        // Activity because of the cast below.
        WCYProtocolDialog protocolDialog = new WCYProtocolDialog(context);
        protocolDialog.setProtocolContent(targetContent);
        protocolDialog.setProtocolSigningListener(listener);
        protocolDialog.setCanScrollTop(false);
        protocolDialog.setReadMode(WCYProtocolDialog.READ_MODE_TO_END);

        boolean activityAlive = false;                      // Activity 是否还存在
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Activity activity = (Activity) context;
            activityAlive = !activity.isFinishing() && !activity.isDestroyed();
        }else{
            activityAlive = !((Activity)context).isFinishing();
        }
        // The dialog is not returned, so if the Activity is finishing it is simply dropped without
        // being shown.
        if (activityAlive) {
            protocolDialog.show();
        }
    }
}
