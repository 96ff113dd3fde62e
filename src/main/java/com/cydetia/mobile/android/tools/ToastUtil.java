/*
 * Shows toasts in two ways: plain text toasts, built fresh on each call from a string or a string
 * resource with LENGTH_SHORT as the default duration, and a toast with an image and a message
 * centered on screen. The image toast reuses one static Toast created lazily from the first
 * context passed in, and its view, gravity and duration are replaced on every call.
 */
package com.cydetia.mobile.android.tools;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cydetia.mobile.framework.R;

public class ToastUtil {

    public static void showMessage(Context context, String text) {
        showMessage(context, text, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, String text, int duration) {
        getToast(context, text, duration).show();
    }

    public static void showMessage(Context context, int resId, int duration) {
        getToast(context, context.getString(resId), duration).show();
    }

    public static void showMessage(Context context, int resId) {
        getToast(context, context.getString(resId), Toast.LENGTH_SHORT).show();
    }

    private static Toast getToast(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    /**
     * Created once and kept for the life of the process; a later call with a different Context
     * still reuses the first instance.
     */
    private static Toast imageToast;

    /**
     * Synchronized so two threads cannot both see null and create separate instances.
     */
    protected static synchronized Toast getImageToast(Context context) {
        if (imageToast == null) {
            imageToast = new Toast(context);
        }
        return imageToast;
    }

    public static void showImageToast(Context context, String message, int imageResId, int duration) {
        View view = LayoutInflater.from(context).inflate(R.layout.fr_toast_image, null);
        ImageView image = view.findViewById(R.id.Ivtoast_success_image);
        TextView text = view.findViewById(R.id.Tvtoast_message);
        image.setImageResource(imageResId);
        text.setText(message);

        imageToast = getImageToast(context);
        imageToast.setGravity(Gravity.CENTER, 0, 0);
        imageToast.setDuration(duration);
        imageToast.setView(view);
        imageToast.show();
    }
}
