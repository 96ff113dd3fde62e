/*
 * Wraps a Dialog styled with custom_dialog whose content is an inflated layout with one tappable
 * image; the constructor only builds the dialog and view, and nothing appears until setEnvent sets
 * the image and shows it.
 */
package com.cydetia.mobile.android.libs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.cydetia.mobile.framework.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 自定义Dialog
 */
public class CustomDialog {
    private Dialog dialog;
    private View view;

    public CustomDialog(Context context) {
        this.dialog = new Dialog(context, R.style.custom_dialog);
        this.view = View.inflate(context, R.layout.dialog_layout, null);
    }


    public void setEnvent(int resourceId) {
        View iv_tip = this.view.findViewById(R.id.iv_tip_show);
        iv_tip.setBackgroundResource(resourceId);
        this.dialog.setCancelable(true);
        // Tapping the image dismisses the dialog and then reports the click to the analytics
        // helper.
        iv_tip.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        this.dialog.setContentView(view);
        this.dialog.show();
    }





}
