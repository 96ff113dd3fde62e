/*
 * Renders the agreement-consent row on the login and registration pages: a checkbox followed by a
 * prefix and clickable agreement names. Construction reads the last stored consent state from
 * CacheProtocolData and the styling attributes. signUp then parses the cached agreement JSON into
 * Protocol objects, inflates the layout, paints the checkbox and builds the text. Tapping the
 * checkbox area flips the in-memory state between GRANT and DENY and reports it to the listener.
 * Tapping a name opens a web page built from that agreement's id and type. The child views exist
 * only after a signUp call that found at least one agreement, so checkbox and text updates depend
 * on that call.
 */
package com.cydetia.view.other.protocol;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.BaseConfiguration;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.DJUtil;
import com.cydetia.view.main.base.CydetiaBaseActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.protocol.cache.CacheProtocolData;
import com.cydetia.view.other.util.ResourceUtils;
import com.cydetia.view.other.widget.IconView;
import com.cydetia.view.wcy.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录和注册页面的协议勾选确认组件
 */
public class LoginProtocolView extends LinearLayout implements View.OnClickListener {

    /**
     * ▶ 勾选框的样式类型
     * · ICON - 用字体图标。需要设置具体的“勾选”和“未勾选”状态下的字体图标字符
     * · IMAGE - 用图片。需要具体设置设置具体的“勾选”和“未勾选”状态下的 ResID
     */
    public enum CheckboxType {
        /**
         * These ints are the values of the protocol_checkbox_type XML attribute, which Attributes
         * maps back to a constant.
         */
        ICON(0),
        IMAGE(1)
        ;

        int value;
        CheckboxType(int value) {
            this.value = value;
        }
    }

    /**
     * 状态 - 已确定 或 未勾选
     */
    public enum State {
        GRANT,  // 已确定
        DENY;   // 未确定
    }

    /**
     * 可以配置的属性
     */
    public static class Attributes {
        /**
         * Holds the colours, drawables and icon characters used whenever the checkbox and spans
         * are drawn. Every field is filled in, from XML or from defaults.
         */
        public int protocolNameTextColor;
        public int protocolTipTextColor;
        public int protocolCheckboxResIDChecked;
        public int protocolCheckboxResIDUnchecked;
        public CheckboxType protocolCheckboxType;
        // 图标字体 的勾选、未勾选状态的字符
        public String protocolCheckboxIconChecked;
        public String protocolCheckboxIconUnchecked;

        /**
         * A null typedArray means no XML attributes, so every field gets the same default the XML
         * path uses when an attribute is missing.
         */
        Attributes(Context context, TypedArray typedArray) {
            if(null != typedArray) {
                protocolNameTextColor = typedArray.getColor(R.styleable.LoginProtocolView_protocol_name_text_color, context.getResources().getColor(R.color.color_intro1_bg));
                protocolTipTextColor = typedArray.getColor(R.styleable.LoginProtocolView_protocol_tip_text_color, context.getResources().getColor(R.color.color_a7a7a7));
                protocolCheckboxResIDChecked = typedArray.getResourceId(R.styleable.LoginProtocolView_protocol_checkbox_res_id_checked, R.drawable.ic_checked);
                protocolCheckboxResIDUnchecked = typedArray.getResourceId(R.styleable.LoginProtocolView_protocol_checkbox_res_id_unchecked, R.drawable.ic_uncheck);
                final int type = typedArray.getInt(R.styleable.LoginProtocolView_protocol_checkbox_type, CheckboxType.ICON.value);
                // Only 0 selects ICON. Any other stored int, such as 1 or 5, selects IMAGE.
                protocolCheckboxType = (CheckboxType.ICON.value == type) ? CheckboxType.ICON : CheckboxType.IMAGE;
                // 勾选、未选择 的字符，从attrs中读取，如果没有设置 使用默认的
                protocolCheckboxIconChecked = typedArray.getString(R.styleable.LoginProtocolView_protocol_checkbox_icon_checked);
                protocolCheckboxIconUnchecked = typedArray.getString(R.styleable.LoginProtocolView_protocol_checkbox_icon_unchecked);
                if(null == protocolCheckboxIconChecked) {
                    protocolCheckboxIconChecked = context.getResources().getString(R.string.common_iconProtocol_checked);
                }
                if(null == protocolCheckboxIconUnchecked) {
                    protocolCheckboxIconUnchecked = context.getResources().getString(R.string.common_iconProtocol_unchecked);
                }
            } else {
                protocolNameTextColor = context.getResources().getColor(R.color.color_intro1_bg);
                protocolTipTextColor = context.getResources().getColor(R.color.color_a7a7a7);
                protocolCheckboxResIDChecked = R.drawable.ic_checked; // app中的，不是lib中的
                protocolCheckboxResIDUnchecked = R.drawable.ic_uncheck; // app中的，不是lib中的
                protocolCheckboxType = CheckboxType.ICON;
                // 勾选、未选择 的字符，给一个默认的
                protocolCheckboxIconChecked = context.getResources().getString(R.string.common_iconProtocol_checked);
                protocolCheckboxIconUnchecked = context.getResources().getString(R.string.common_iconProtocol_unchecked);
            }
        }
    }

    /**
     * Plain holder for one agreement from the cached JSON. id defaults to "" and type defaults to
     * 0 when the JSON lacks them.
     */
    public static class Protocol {
        private String name;
        private String id;
        private int type;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public Protocol(String name, String id, int type) {
            this.name = name;
            this.id = id;
            this.type = type;
        }
    }

    public interface OnProtocolStateChangeListener {
        // 选择 确定
        void onGrant();
        // 选择 拒绝
        void onDeny();
    }

    /**
     * The four view fields below stay null until signUp inflates login_protocol.
     */
    private TextView protocolTV;    // 包含前缀文案、协议名称的标签
    private ImageView checkBoxIV;    // 勾选框
    private IconView checkBoxIcon;
    private RelativeLayout checkBoxRl;

    /**
     * Created lazily inside the signUp loop. It stays null when the JSON array is empty, and
     * nothing clears it, so a second signUp call appends to it.
     */
    private List<Protocol> protocolList;
    /**
     * Never null after construction. Only onChangeState changes it after that.
     */
    private State state;
    private OnProtocolStateChangeListener onProtocolStateChangeListener;
    private Attributes mAttributes;

    /**
     * Each constructor reads the stored state and then the attributes. init does not touch
     * mAttributes, so the order does not matter.
     */
    public LoginProtocolView(Context context) {
        super(context, null, -1);
        init(context);
        initAttributes(null);
    }

    public LoginProtocolView(Context context, AttributeSet attrs) {
        super(context, attrs, -1);
        init(context);
        initAttributes(attrs);
    }

    public LoginProtocolView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
        initAttributes(attrs);
    }

    /**
     * Only the exact string "LOCAL_PROTOCOL_STATE_GRANT" starts the view as GRANT. A null or any
     * other stored value gives DENY.
     */
    private void init(Context context) {
        String protocolState = CacheProtocolData.getInstance().readState();
        state = State.DENY;
        if("LOCAL_PROTOCOL_STATE_GRANT".equals(protocolState)) {
            state = State.GRANT;
        }
    }

    /**
     * The TypedArray is recycled only after Attributes has copied every value out of it.
     */
    private void initAttributes(AttributeSet attrs) {
        TypedArray typedArray = null;
        if(null != attrs) {
            typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.LoginProtocolView);
        }
        mAttributes = new Attributes(getContext(), typedArray);
        if(null != typedArray) {
            typedArray.recycle();
        }
    }

    /**
     * The spans read this field each time they draw, so it applies whether it is set before or
     * after signUp.
     */
    public void setProtocolNameTextColor(int color) {
        mAttributes.protocolNameTextColor = color;
    }

    /**
     * Does nothing visible unless the "agreement.info" cache entry exists. Each call adds another
     * inflated content view, and the existing children are not removed.
     */
    public void signUp(OnProtocolStateChangeListener listener) {
        String protocolJsonStr = CacheAppData.read(DJUtil.application(), "agreement.info", null);
        if(null == protocolJsonStr) {
            setVisibility(View.GONE);
            return;
        }
        JSONObject protocolJson;
        try {
            protocolJson = new JSONObject(protocolJsonStr);
            // A missing "agLists" key or a bad JSON string throws JSONException, which is handled
            // at the end by hiding the view.
            JSONArray jsonArray = protocolJson.getJSONArray("agLists");
            for(int i=0; i<jsonArray.length(); i++) {
                if(null == protocolList) {
                    protocolList = new ArrayList<>();
                }
                JSONObject temp = (JSONObject) jsonArray.get(i);
                if(null == temp) {
                    continue;
                }
                // A missing agreementName throws JSONException, which aborts the whole parse and
                // hides the view. id and type below are optional and only logged when absent.
                String name = temp.getString("agreementName");
                String id = "";
                try {
                    id = temp.getString("id");
                } catch(Exception e) {
                    Log.wtf(getClass().getSimpleName(), "协议[" + name + "] 的 id 为 null");
                }
                int type = 0;
                try {
                    type = temp.getInt("agreementType");
                } catch (Exception e) {
                    Log.wtf(getClass().getSimpleName(), "协议[" + name + "] 的 type 为 null");
                }
                // Entries with blank names are dropped, so an array made only of blank names hides
                // the view through the check below.
                if(StringUtil.isNotBlank(name)) {
                    Protocol protocol = new Protocol(name, id, type);
                    protocolList.add(protocol);
                }
            }
            if(null == protocolList || protocolList.size() == 0) {
                // 没有协议数据，那么隐藏协议
                setVisibility(View.GONE);
                return;
            }
            setVisibility(View.VISIBLE);
            // The listener is stored before callBackState, so the caller gets an immediate onGrant
            // or onDeny with the restored state.
            onProtocolStateChangeListener = listener;
            // 回调一下协议的 状态
            callBackState();
            // Forces WRAP_CONTENT in both directions and replaces whatever layout params the
            // parent had assigned.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            setLayoutParams(params);

            setOrientation(LinearLayout.VERTICAL);
            View contentView = LayoutInflater.from(getContext()).inflate(R.layout.login_protocol, null);
            if(contentView != null) {
                addView(contentView);
                checkBoxIV = (ImageView) contentView.findViewById(R.id.login_protocol_iv);
                checkBoxIcon = (IconView) contentView.findViewById(R.id.login_protocol_icon);
                protocolTV = (TextView) contentView.findViewById(R.id.login_protocol_tv);
                checkBoxRl = (RelativeLayout) contentView.findViewById(R.id.login_protocol_rl);
                // Only the checkbox container toggles the state. Taps on the text go to the
                // ClickableSpans.
                checkBoxRl.setOnClickListener(this);

                // 初始化显示 勾选框、文本相关
                initProtocolIcon();
                initTextContent();
            }
        } catch (JSONException e) {
            setVisibility(View.GONE);
            Log.wtf(getClass().getSimpleName(), "解析协议json出错: " + protocolJsonStr);
            return;
        }
    }


    /**
     * 初始化 勾选框 显示内容
     */
    private void initProtocolIcon() {
        // Paints the checkbox to match the state restored in init, without calling the listener
        // again.
        if(state == State.DENY) {   // 未确定
            switchCheckbox(State.DENY);
        } else if(state == State.GRANT) {   // 已确定
            switchCheckbox(State.GRANT);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * 设置显示的协议文本内容
     */
    private void initTextContent() {
        // The whole text is built with appends, so it is reset to the prefix first and every span
        // follows it.
        if(null != protocolTV) {
            protocolTV.setTextColor(mAttributes.protocolTipTextColor); // 整个内容的颜色，不用受span的影响
            protocolTV.setText(ResourceUtils.getString(R.string.protocol_prefix));
            for(int i=0; i<protocolList.size(); i++) {
                final String divider = getProtocolDividerChar(i);
                String protocolName = "《" + protocolList.get(i).name + "》";
                if(null != divider) { // 最后一个协议后面不加分隔符
                    protocolName += divider;
                }
                SpannableString spannableStr = new SpannableString(protocolName);
                // Example with names A, B, C: i=0 gives 《A》 plus the joiner, i=1 gives 《B》、, and
                // i=2 gives 《C》. Only the first piece has its span end pulled back by one
                // character.
                int end = spannableStr.length();
                // 第一个协议后面的连接符的最后一个字符不计入可点击范围
                if(i == 0 && null != divider) {
                    end -= 1;
                }
                final int finalI = i;   // 供内部类访问
                spannableStr.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // finalI ties each span to its own agreement, so tapping 《B》 opens B's
                        // page.
                        openProtocolDetailWeb(protocolList.get(finalI));
                        SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false); // 去掉下划线
                        // Name spans use protocolNameTextColor, while the rest of the text keeps
                        // the tip colour set above.
                        ds.setColor(mAttributes.protocolNameTextColor);
                    }
                }, 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                protocolTV.append(spannableStr);
            }
            // ClickableSpan receives taps only when the TextView has LinkMovementMethod.
            protocolTV.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Returns null for the last index or for a list with fewer than two items. Index 0 gets the
     * joiner resource and every middle index gets "、". With two agreements, index 0 gets the
     * joiner and index 1 gets nothing.
     */
    private String getProtocolDividerChar(int index) {
        if(null == protocolList || index == protocolList.size() - 1 || protocolList.size() < 2) {
            return null;
        } else {
            if(index == 0) {    // 0-index
                return ResourceUtils.getString(R.string.protocol_joiner);
            } else {
                return "、";
            }
        }
    }

    @Override
    public void onClick(View v) {
        // checkBoxRl is the only view registered with this listener. The analytics call runs for
        // every click either way.
        if(v.getId() == checkBoxRl.getId()) {
            onChangeState();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * 切换 状态
     */
    private void onChangeState(){
        // Flips between the two values. The new state lives only in this field, and the shown code
        // writes nothing back to CacheProtocolData.
        if(state == State.DENY){
            state = State.GRANT;
        } else if(state == State.GRANT) {
            state = State.DENY;
        }
        // The checkbox is repainted before the listener runs, so a listener reading getState sees
        // the same value shown on screen.
        switchCheckbox(state);
        callBackState();
    }

    /**
     * 切换 勾选框 的显示内容和颜色
     * @param state GRANT-已确定 DENY-未确定
     */
    private void switchCheckbox(State state) {
        // Exactly one of the two widgets is made visible first, and the visibility checks below
        // then update only that one. For example, IMAGE with GRANT hides the icon and sets
        // protocolCheckboxResIDChecked on the ImageView.
        if(mAttributes.protocolCheckboxType == CheckboxType.ICON) {
            checkBoxIcon.setVisibility(VISIBLE);
            checkBoxIV.setVisibility(GONE);
        } else {
            checkBoxIcon.setVisibility(GONE);
            checkBoxIV.setVisibility(VISIBLE);
        }
        if(State.GRANT == state) {
            // 需要选中
            if(checkBoxIcon.getVisibility() == View.VISIBLE) {
                checkBoxIcon.setText(mAttributes.protocolCheckboxIconChecked);
                // The checked colour comes from the theme engine, while the unchecked colour on
                // the other branch is a fixed resource.
                checkBoxIcon.setTextColor(ThemeEngine.getInstance().getThemeColor(R.color.color_00ace6));
            }
            if(checkBoxIV.getVisibility() == View.VISIBLE) {
                checkBoxIV.setImageResource(mAttributes.protocolCheckboxResIDChecked);
            }
        } else {
            // 不需要选中
            if(checkBoxIcon.getVisibility() == View.VISIBLE) {
                checkBoxIcon.setText(mAttributes.protocolCheckboxIconUnchecked);
                checkBoxIcon.setTextColor(getResources().getColor(R.color.color_ffa6a6a6));
            }
            if(checkBoxIV.getVisibility() == View.VISIBLE) {
                checkBoxIV.setImageResource(mAttributes.protocolCheckboxResIDUnchecked);
            }
        }
    }

    /**
     * 打开协议 详情 web页面
     * @param protocol 协议
     */
    private void openProtocolDetailWeb(Protocol protocol) {
        // 打开内部浏览器
        Context ctx = getContext();
        // Only a CydetiaBaseActivity context starts the detail page; with any other context the tap
        // does nothing.
        if(ctx instanceof CydetiaBaseActivity) {
            // The detail page gets the generated URL, and the agreement name as its title.
            Intent intent = new Intent(ctx, WebActivity.class);
            intent.putExtra("web_url", generateUrl(protocol));
            intent.putExtra("hideTopBarRight", true);
            intent.putExtra("title", protocol.name);
            ctx.startActivity(intent);
        }
    }

    /**
     * 协议详情页链接
     * @return 拼好的 协议 web链接
     */
    private String generateUrl(Protocol protocol) {
        // Joins the web host and the protocol path, then appends the app, company and agreement
        // parameters. id may be "" and agreementType may be 0 when the JSON lacked them.
        String url = Configuration.getWebHost(getContext()) + ResourceUtils.getString(R.string.login_protocol);
        Map<String, Object> params = new HashMap<>();
        // 为url添加 协议需要的参数
        params.put("appName", ResourceUtils.getString(R.string.app_name));
        params.put("companyName", ResourceUtils.getString(R.string.company_name));
        params.put("id", protocol.id);   // 协议id
        params.put("agreementType", protocol.type);   // 协议类型
        params.put("companyID", BaseConfiguration.getCustomID(getContext()));
        url = UrlUtil.appendParams(url, params);
        return url;
    }

    /**
     * 回调 协议状态值
     */
    private void callBackState() {
        // Before signUp stores a listener, state changes are reported to no one.
        if (null == onProtocolStateChangeListener) {
            return ;
        }
        if (state == State.DENY) {
            onProtocolStateChangeListener.onDeny();
        } else if (state == State.GRANT) {
            onProtocolStateChangeListener.onGrant();
        }
    }

    /**
     * Reflects the in-memory state, which is the restored cache value even if signUp never ran or
     * hid the view.
     */
    public State getState() {
        return state;
    }

}
