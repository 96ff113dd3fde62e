/*
 * Shows a single tappable row with one agreement's name. setProtocol hides the view for null, or
 * shows it and rebuilds its content. A tap on the row opens that agreement's detail page through
 * ProtocolUtil. None of the constructors inflate anything, so the view stays empty until
 * setProtocol is given a non-null value.
 */
package com.cydetia.view.other.protocol;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydetia.view.wcy.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * 协议设置
 */
public class LoginProtocolSettingView extends LinearLayout implements View.OnClickListener {

    /**
     * Only setProtocol assigns this field, and it is read again on every click.
     */
    private LoginProtocolView.Protocol mProtocol;  // 要显示的协议信息
    private TextView mProtocolNameTv;

    public LoginProtocolSettingView(Context context) {
        super(context);
    }

    public LoginProtocolSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginProtocolSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LoginProtocolSettingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only setProtocol calls this, and only after a null check, which mProtocol.getName() below
     * depends on. The click listener sits on the inflated root, so the whole row is tappable.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        // a protocol set again replaces the row shown
        removeAllViews();
        // The layout is inflated with no parent and then added by hand, so each call yields a
        // fresh child and a fresh mProtocolNameTv.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.login_protocol_setting, null);
        if(contentView != null) {
            addView(contentView);
            contentView.setOnClickListener(this);
            mProtocolNameTv = (TextView) contentView.findViewById(R.id.login_protocol_setting_name_tv);
            // 设置协议名称
            mProtocolNameTv.setText(mProtocol.getName());
        }
    }

    /**
     * 设置显示的协议信息
     * @param protocol
     */
    public void setProtocol(LoginProtocolView.Protocol protocol) {
        mProtocol = protocol;
        // Passing null collapses the view to GONE, but it keeps any row built by an earlier call.
        if(null == mProtocol) {
            // 隐藏
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            init();
        }
    }

    /**
     * Opens the detail page for whatever protocol was set last and then reports the click to
     * Sensors analytics.
     */
    @Override
    public void onClick(View v) {
        // 打开协议详情页
        ProtocolUtil.openProtocolDetailWeb(getContext(), mProtocol);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
