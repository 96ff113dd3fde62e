/*
 * Adds image toasts and a top-anchored crouton-style toast to the ToastUtil base; the image
 * variants ignore null text.
 */
package com.cydetia.view.other.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.wcy.R;

public class DJToastUtil extends ToastUtil {

    /**
     * Toast last obtained through getImageToast by showCrouton; each call reassigns it.
     */
    private static Toast imageToast;
    
    /**
     * Pixel offset from the top edge at which croutons appear; it stays 0 until a caller sets it.
     */
    public static int noticeYOffSet;

    /**
     * 显示错误图片提示
     * 
     * @param context
     * @param text
     */
    public static void showErrorToast(Context context, String text) {
        if (text != null) {
            showImageToast(context, text, R.drawable.prompt_error, Toast.LENGTH_SHORT);
        }
    }

    /**
     * 显示出错的提示图片，且带文字内容
     * 
     * @param context
     * @param content
     */
    public static void showHintToast(Context context, String content) {
        if (content != null) {
            showImageToast(context, content, R.drawable.voice_to_short, Toast.LENGTH_SHORT);
        }
    }

    public static void showCrouton(Context context, String content) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_crouton, null);
        // The crouton layout must contain a TextView with android.R.id.message, or this lookup
        // yields null.
        TextView tvContent = (TextView) view.findViewById(android.R.id.message);
        tvContent.setText(content);

        imageToast = getImageToast(context);

        // Top gravity with noticeYOffSet places the crouton below the top edge instead of the
        // default toast position.
        imageToast.setGravity(Gravity.TOP, 0, noticeYOffSet);
        imageToast.setDuration(Toast.LENGTH_SHORT);
        imageToast.setView(view);
        imageToast.show();
    }
}
