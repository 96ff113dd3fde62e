/*
 * Sets up and drives a customer-service chat SDK (Unicorn) for the app and adapts its types to the
 * app's own. init builds one shared SyQiYuManager, which configures UI, notifications, link clicks
 * and image loading, starts the SDK, sends the logged-in user's profile and loads a per-person
 * list of past service contacts from the cache. startCustomServiceChat turns an MProduct4Qy into a
 * ConsultSource, updates and re-saves that list, then opens the chat screen. The nested classes
 * wrap SDK session lists, unread counts and user info in app-side types, and UILImageLoader serves
 * SDK image requests through Universal Image Loader. Every public entry point checks
 * Configuration.isSupportQiYu first, so when support is off nothing reaches the SDK.
 */
package com.cydetia.view.im.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.android.base.util.UUIDUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.personInfo.MPerson;
import com.cydetia.mobile.esn.model.personInfo.MPersonAccount;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.pay.model.MProduct4Qy;
import com.cydetia.view.wcy.R;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.ImageLoaderListener;
import com.qiyukf.unicorn.api.OnMessageItemClickListener;
import com.qiyukf.unicorn.api.ProductDetail;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.UICustomization;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnicornImageLoader;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.msg.MsgStatusEnum;
import com.qiyukf.unicorn.api.msg.SessionStatusEnum;
import com.qiyukf.unicorn.api.pop.OnShopEventListener;
import com.qiyukf.unicorn.api.pop.POPManager;
import com.qiyukf.unicorn.api.pop.Session;
import com.qiyukf.unicorn.api.pop.SessionListEntrance;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: SyQiYuManager
 * @Description: 七鱼SDK 初始化类
 */
public class SyQiYuManager
{
    // 七鱼SDK 声明类
    private UICustomization uiCustomization;
    // 自定义通知栏类
    private StatusBarNotificationConfig mStatusBarNotificationConfig;
    /**
     * Context from the first init call; used for resources, cache reads and writes, and as the
     * context for opening the SDK chat screen.
     */
    private Context mContext;
    /**
     * The single shared instance. It is assigned only in init and stays null if init never ran or
     * the QiYu check was false.
     */
    public static SyQiYuManager mSyQiYuManager;
    // 全局客服列表缓存
    private List<MProduct4Qy> mMProduct4QyList = new ArrayList<MProduct4Qy>();

    /**
     * Returns the same UICustomization object that the constructor handed to the SDK, so changes
     * made through it go to that shared object.
     */
    public UICustomization getUiCustomization()
    {
        return uiCustomization;
    }

    /**
     * Returns the live list, not a copy, so callers that change it also change what
     * startCustomServiceChat matches against.
     */
    public List<MProduct4Qy> getMProduct4QyList()
    {
        return mMProduct4QyList;
    }

    /**
     * Private so that instances come only from init. Order matters: the options are built first,
     * then Unicorn.init, then user info and the cached contact list.
     */
    private SyQiYuManager(Context context)
    {
        mContext = context;
        /**
         * 配置UI管理类
         */
        uiCustomization = new UICustomization();
        /**
         * 设置标题是否居中
         */
        uiCustomization.titleCenter = true;
        /**
         * 设置屏幕方向
         */
        uiCustomization.screenOrientation = 0;
        /**
         * 设置标题栏样式
         */
        uiCustomization.titleBarStyle = 1;
        // 进入咨询界面时不隐藏键盘
        uiCustomization.hideKeyboardOnEnterConsult = false;
        /**
         * 设置头像的形状
         */
        uiCustomization.avatarShape = 0;
        // Takes the title color from the current theme and falls back to the blue top-bar
        // resource.
        uiCustomization.titleBackgroundColor = ThemeEngine.getInstance().getColor("titleBackGroundColor", R.color.topbar_blue);
        // The user's own avatar is the person avatar URL for the cached person ID, with "1" as the
        // second argument.
        uiCustomization.rightAvatar = UrlUtil.getPersonAvatarUrl(DJCacheUtil.readPersonID(), "1");

        /**
         * 通知栏配置
         */
        mStatusBarNotificationConfig = new StatusBarNotificationConfig();
        // Tapping a chat notification opens MainActivity until setServiceEntranceActivity changes
        // this field.
        mStatusBarNotificationConfig.notificationEntrance = MainActivity.class;
        mStatusBarNotificationConfig.notificationSmallIconId = R.drawable.app_logo;
        // Builds the large icon URI by putting the drawable-scheme prefix in front of the numeric
        // resource ID of the app logo.
        mStatusBarNotificationConfig.bigIconUri    = NormalUtils.DRAWABLE_DOUABLE_SLASH + R.drawable.app_logo;

        YSFOptions ysfOptions = new YSFOptions();
        ysfOptions.statusBarNotificationConfig = mStatusBarNotificationConfig;
        ysfOptions.savePowerConfig = new SavePowerConfig();
        // Links tapped in chat messages open in the app's WebActivity with category 21 and not in
        // an external browser.
        ysfOptions.onMessageItemClickListener = new OnMessageItemClickListener()
        {
            @Override
            public void onURLClicked(Context context, String url)
            {
                Intent intent = new Intent(context, WebActivity.class);
                // 21 is the category value this screen passes to WebActivity, together with the
                // URL under "web_url".
                intent.putExtra("category", 21);
                intent.putExtra("web_url", url);
                context.startActivity(intent);
            }
        };

        // Shop entrance clicks return false and session-list entrance clicks return true, and
        // those values go back to the SDK unchanged.
        ysfOptions.onShopEventListener = new OnShopEventListener()
        {
            @Override
            public boolean onShopEntranceClick(Context context, String sessionId)
            {
                return false;
            }

            @Override
            public boolean onSessionListEntranceClick(Context context)
            {
                return true;
            }
        };

        // The key comes from the QiYuAppKey string resource, and UILImageLoader is passed as the
        // SDK's image loader.
        ysfOptions.uiCustomization = uiCustomization;
        // 初始化sdk
        Unicorn.init(mContext, mContext.getResources().getString(R.string.QiYuAppKey), ysfOptions, new UILImageLoader());

        // 设置用户信息，必须在 Unicorn.init 后才能调用。
        if (StringUtil.isNotEmpty(DJCacheUtil.readToken()))
        {
            // 用户信息
            initUserInfo();
        }

        // 读取客服列表
        String ServiceList = CacheAppData.read(mContext, "mMProduct4QyListJson" + DJCacheUtil.readPersonID());
        // The list is parsed only when cached JSON exists for this person; otherwise it stays as
        // the empty ArrayList from the field initializer.
        if(StringUtil.isNotEmpty(ServiceList))
        {
            // Parsing replaces the field with a new list object, so references obtained earlier
            // through getMProduct4QyList no longer match it.
            mMProduct4QyList = JSONUtil.parseJSON(ServiceList, new TypeToken<List<MProduct4Qy>>()
            {
            }.getType());
        }
    }

    /**
     * @return void
     * @Title: initWeiChongYi
     * @Description: 微宠翼初始化
     */
    public void initWeiChongYi()
    {
        // 刷新微宠翼的答疑
        if(StringUtil.isNotEmpty(DJCacheUtil.readPersonID()) && !"guest".equals(DJCacheUtil.readPersonID()))
        {

            // Same per-person cache key that the constructor and startCustomServiceChat use, for
            // example "mMProduct4QyListJson" followed by the person ID.
            String productListJson = CacheAppData.read(mContext, "mMProduct4QyListJson" + DJCacheUtil.readPersonID());

            // 更新全局客服列表
            if (Configuration.getAppCode(mContext, R.string.app_code).equals("128") && StringUtil.isEmpty(productListJson))
            {
                // Only for app code "128" with no cached list: the list is reset to one entry
                // named from resources, and that entry is saved at once. Once a list is cached,
                // later calls change nothing.
                if (mMProduct4QyList != null)
                {
                    mMProduct4QyList.clear();
                    MProduct4Qy mAllProduct4Qy = new MProduct4Qy();

                    mAllProduct4Qy.setShopName(mContext.getResources().getString(R.string.QiYuChatList));
                    mAllProduct4Qy.setSessionTitle(mContext.getResources().getString(R.string.QiYuChatListWCY));
                    mMProduct4QyList.add(mAllProduct4Qy);

                    // Saving here means the next call finds productListJson non-empty and skips
                    // this branch.
                    CacheAppData.keep(mContext, "mMProduct4QyListJson" + DJCacheUtil.readPersonID(), JSONUtil.toJSON(mMProduct4QyList));
                }

            }
        }

    }


    /**
     * @param context
     * @return void
     * @Title: init
     * @Description: 初始化 七鱼
     */
    public static void init(Context context)
    {
        // When QiYu support is off, no instance is created and mSyQiYuManager stays null.
        if(Configuration.isSupportQiYu(context))
        {
            // Double-checked creation: the outer check skips the lock once the instance exists,
            // and the inner check stops two threads that both passed the outer check from building
            // two instances. The lock object is RongCloudEvent.class.
            if (mSyQiYuManager == null)
            {
                synchronized (RongCloudEvent.class)
                {
                    if (mSyQiYuManager == null)
                    {
                        mSyQiYuManager = new SyQiYuManager(context);
                    }
                }
            }
        }
    }

    /**
     * @return void
     * @Title: initUserInfo
     * @Description: 初始化七鱼用户信息
     */
    public void initUserInfo()
    {
        // Runs two requests in a chain: the account lookup first, then the full person lookup,
        // which is started from the first request's onHandleFinal.
        if(Configuration.isSupportQiYu(mContext)) {

            ServiceFactory.getPersonService(mContext).findAccounts(new DataCallbackHandler<Void, Void, List<MPersonAccount>>() {
                @Override
                public void onSuccess(List<MPersonAccount> mPersonAccountList) {
                    // Stores the username of every account whose type is "PHONE" under
                    // "phone_num". With several phone accounts the last one wins, and getType()
                    // must not return null.
                    for (int i = 0; i < mPersonAccountList.size(); i++) {
                        // 获取用户手机号
                        if (mPersonAccountList.get(i).getType().equals("PHONE")) {
                            DJCacheUtil.keep("phone_num", mPersonAccountList.get(i).getUsername());
                        }
                    }
                    super.onSuccess(mPersonAccountList);
                }

                @Override
                public void onHandleFinal() {
                    // The person lookup uses the cached person and community IDs and sends user
                    // info only when the result is non-null.
                    ServiceFactory.getPersonService(mContext).find(DJCacheUtil.readPersonID(), DJCacheUtil.readCommunityID(), new DefaultDataCallbackHandler<Void, Void, MPersonComplete>() {

                        @Override
                        public void onSuccess(MPersonComplete mPersonComplete) {
                            if (mPersonComplete != null) {
                                setQiYuUserInfo(mPersonComplete);
                            }
                            super.onSuccess(mPersonComplete);
                        }
                    });
                }
            });
        }
    }


    /**
     * 进入客服聊天界面(自定义商品信息)
     * @param mMProduct4Qy               商品信息
     * @param mSendProduct                为 true 时不附带商品信息
     * @param keepShopName           是否锁定店铺的名字
     */
    public void startCustomServiceChat(MProduct4Qy mMProduct4Qy, boolean mSendProduct, boolean keepShopName)
    {

        // Does nothing unless QiYu is supported, the SDK service reports itself available and a
        // product is given.
        if (Configuration.isSupportQiYu(mContext) && Unicorn.isServiceAvailable() && mMProduct4Qy != null)
        {
            String quKftx = mMProduct4Qy.getQuKftx();
            // A non-empty avatar path that does not start with "http" is treated as relative to
            // the web host, so "/img/a.png" becomes web host + "/img/a.png".
            if (StringUtil.isNotEmpty(quKftx) && !quKftx.startsWith("http"))
            {
                quKftx = Configuration.getWebHost(mContext) + quKftx;
            }
            // Goes through the static instance, which is the same object as this one when the
            // instance came from init.
            mSyQiYuManager.setLeftAvatar(quKftx);

            ConsultSource source = new ConsultSource(mMProduct4Qy.getQyMerchantUrl(), mMProduct4Qy.getSessionTitle(), "custom information string");
            source.shopId = mMProduct4Qy.getQyMerchantId();
            // The parameter works in reverse: false attaches a product card and true sends none.
            if (!mSendProduct)
            {
                ProductDetail.Builder builder = new ProductDetail.Builder();
                builder.setTitle(mMProduct4Qy.getSessionTitle());
                // Product URL, and the picture URL further down, are always formed as web host +
                // the stored path, with no check for an absolute URL.
                builder.setUrl(Configuration.getWebHost(mContext) + mMProduct4Qy.getProductUrl());
                // 是否发送商品链接
                if (mMProduct4Qy.isSendProduct())
                {
                    // Whether the card is shown comes from the product's own isSendProduct flag: 1
                    // if set, 0 if not.
                    builder.setShow(1);
                }
                else
                {
                    builder.setShow(0);
                }
                builder.setDesc(mMProduct4Qy.getProductDesc());
                if (StringUtil.isNotEmpty(mMProduct4Qy.getProductUnit()))
                {
                    // With a unit the note is unit and price joined with no space, so unit "$" and
                    // price "12" give "$12". Without a unit it becomes "￥ 12".
                    builder.setNote(mMProduct4Qy.getProductUnit() + mMProduct4Qy.getProductPrice());
                }
                else
                {
                    builder.setNote("￥ " + mMProduct4Qy.getProductPrice());
                }
                builder.setAlwaysSend(true);
                builder.setPicture(Configuration.getWebHost(mContext) + mMProduct4Qy.getProductPic());

                ProductDetail detail = builder.create();
                source.productDetail = detail;

            }

            // 是否有机器人客服
            source.robotFirst = mMProduct4Qy.isOpenRobotInShuntMode();

            // 以下为客服分流的标签，若不设置则自动分配
            // 客户级别
            if (StringUtil.isNotEmpty(mMProduct4Qy.getVipLevel()))
            {
                // Integer.parseInt and Long.parseLong throw NumberFormatException for non-numeric
                // text. Empty values are skipped, so the SDK then chooses the routing itself.
                source.vipLevel = Integer.parseInt(mMProduct4Qy.getVipLevel());
            }
            // 指定客服
            if (StringUtil.isNotEmpty(mMProduct4Qy.getStaffId()))
            {
                source.staffId = Long.parseLong(mMProduct4Qy.getStaffId());
            }
            // 指定客服组
            if (StringUtil.isNotEmpty(mMProduct4Qy.getGroupId()))
            {
                source.groupId = Long.parseLong(mMProduct4Qy.getGroupId());
            }

            // Updates the per-person contact list. An entry with the same non-empty merchant ID is
            // replaced in place. Opening a contact with no merchant ID while an entry without one
            // already exists clears the list.
            boolean exists = false;
            if (mMProduct4QyList.size() > 0)
            {
                for (int i = 0; i < mMProduct4QyList.size(); i++)
                {
                    // Every match is replaced and the list is saved after each match. The loop
                    // does not stop at the first match, so duplicate IDs are all overwritten.
                    if (StringUtil.isNotEmpty(mMProduct4Qy.getQyMerchantId()) && mMProduct4Qy.getQyMerchantId().equals(mMProduct4QyList.get(i).getQyMerchantId()))
                    {
                        // 点击了原有客服的答疑或店铺
                        mMProduct4QyList.set(i, mMProduct4Qy);
                        CacheAppData.keep(mContext, "mMProduct4QyListJson" + DJCacheUtil.readPersonID(), JSONUtil.toJSON(mMProduct4QyList));
                        exists = true;
                    }
                    else if (StringUtil.isEmpty(mMProduct4Qy.getQyMerchantId()) && StringUtil.isEmpty(mMProduct4QyList.get(i).getQyMerchantId()))
                    {
                        // 点击了智能客服的首页
                        mMProduct4QyList.clear();
                    }

                }

            }

            // A product not found in the list is appended and the list saved. For app code "128"
            // with no merchant ID, the session title is set from resources first, and the shop
            // name too unless keepShopName is true.
            if (!exists)
            {
                // 微宠翼的首页名称设定以及名字始终不变
                if (StringUtil.isEmpty(mMProduct4Qy.getQyMerchantId()) && Configuration.getAppCode(mContext, R.string.app_code).equals("128"))
                {
                    if(!keepShopName)
                    {
                        mMProduct4Qy.setShopName(mContext.getResources().getString(R.string.QiYuChatList));
                    }
                    mMProduct4Qy.setSessionTitle(mContext.getResources().getString(R.string.QiYuChatListWCY));
                }
                // 添加新加入的客服
                mMProduct4QyList.add(mMProduct4Qy);
                CacheAppData.keep(mContext, "mMProduct4QyListJson" + DJCacheUtil.readPersonID(), JSONUtil.toJSON(mMProduct4QyList));
            }

            // The shop name, possibly just set above, becomes the chat screen title.
            Unicorn.openServiceActivity(mContext, mMProduct4Qy.getShopName(), source);

        }
    }

    /**
     * @param paramQyProduct 聊天信息结构
     *                       com.cydetia.view.pay.model.MProduct4Qy
     * @return void
     */
    public void startCustomServiceChat(MProduct4Qy paramQyProduct)
    {
        // Same as calling the three-argument version with (product, false, false): a product card
        // is attached and the shop name may be reset.
        startCustomServiceChat(paramQyProduct, false);
    }

    /**
     * @param paramQyProduct 聊天信息结构
     *                       com.cydetia.view.pay.model.MProduct4Qy
     * @param mSendProduct   为 true 时不附带商品信息
     * @return void
     * @Title: startCustomServiceChat
     */
    public void startCustomServiceChat(MProduct4Qy paramQyProduct, boolean mSendProduct)
    {
        startCustomServiceChat(paramQyProduct, mSendProduct, false);
    }

    /**
     * 进入客服聊天界面(带入口)
     */
    public void startCustomServiceChatHaveEntrance()
    {
        // Opens a generic chat with an empty URI, a session-list entrance in the top-left corner
        // and robot-first routing, without changing the contact list.
        if (Configuration.isSupportQiYu(mContext) && Unicorn.isServiceAvailable())
        {
            ConsultSource source = new ConsultSource("", "七鱼测试", "custom information string");

            SessionListEntrance.Builder builder = new SessionListEntrance.Builder();
            builder.setImageResId(R.drawable.app_logo);
            builder.setPosition(SessionListEntrance.Position.TOP_LEFT);
            source.sessionListEntrance = builder.build();

            source.robotFirst = true;
            Unicorn.openServiceActivity(mContext, "七鱼列表", source);
        }
    }

    /**
     * @param mMPersonComplete
     * @return void
     * @Title: setQiYuUserInfo
     * @Description: 设置七鱼用户信息
     */
    private void setQiYuUserInfo(MPersonComplete mMPersonComplete)
    {
        if(Configuration.isSupportQiYu(mContext)) {

            // User info goes to the SDK only when the person has a card; without one this method
            // sends nothing.
            YSFUserInfo userInfo = null;
            MPersonCard mMPersonCard = mMPersonComplete.getCard();
            if (mMPersonCard != null) {

                userInfo = new YSFUserInfo();
                // 用户ID
                userInfo.userId = DJCacheUtil.readPersonID();
                // 用户 token
                userInfo.authToken = DJCacheUtil.readToken();

                Map<String, Object> phoneField = new HashMap<String, Object>();
                phoneField.put("key", "mobile_phone");
                // Prefers the phone number that initUserInfo cached from the accounts list, and
                // falls back to the card's mobile number.
                if (StringUtil.isNotEmpty(DJCacheUtil.read("phone_num"))) {
                    phoneField.put("value", DJCacheUtil.read("phone_num"));
                } else {
                    phoneField.put("value", mMPersonCard.getMobile());
                }
                phoneField.put("hidden", false);

                Map<String, Object> emailField = new HashMap<String, Object>();
                emailField.put("key", "email");
                emailField.put("value", mMPersonCard.getEmail());

                Map<String, Object> avatarField = new HashMap<String, Object>();
                avatarField.put("key", "avatar");
                // 先放入占位 ID，序列化后再替换成头像地址
                String avatarID = UUIDUtil.LongUUID();
                // The JSON string replace further down swaps this unique placeholder for the
                // avatar URL, so the URL text is inserted as-is and not as output of the JSON
                // serializer.
                avatarField.put("value", avatarID);

                Map<String, Object> sexField = new HashMap<String, Object>();

                Map<String, Object> realNameField = new HashMap<String, Object>();
                MPerson mPerson = mMPersonComplete.getPerson();
                // When the person or its basic data is missing, the sex and real-name maps stay
                // empty and are still added, so the JSON holds two {} entries.
                if (null != mPerson && mPerson.getPersonBasic() != null) {
                    sexField.put("index", 1);
                    sexField.put("key", "sex");
                    sexField.put("label", "性别");
                    // Sex 1 maps to 男 and 2 to 女. Any other value, or null, leaves the sex entry
                    // without a "value" key.
                    if (mPerson.getPersonBasic().getSex() != null && mPerson.getPersonBasic().getSex().intValue() == 1) {
                        sexField.put("value", "男");
                    } else if (mPerson.getPersonBasic().getSex() != null && mPerson.getPersonBasic().getSex().intValue() == 2) {
                        sexField.put("value", "女");
                    }

                    realNameField.put("key", "real_name");
                    realNameField.put("value", mMPersonComplete.getPerson().getPersonBasic().getpName());
                }

                List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                list.add(phoneField);
                list.add(emailField);
                list.add(avatarField);
                list.add(sexField);
                list.add(realNameField);

                // The field order in the JSON array is phone, email, avatar, sex, real name, as
                // added above.
                userInfo.data = JSONUtil.toJSON(list).replace(avatarID, UrlUtil.getPersonAvatarUrl(DJCacheUtil.readPersonID(), "1"));

                Unicorn.setUserInfo(userInfo);
            }
        }
    }

    /**
     * @param cls
     * @return void
     * @Title: setServiceEntranceActivity
     * @Description: 设置通知栏点击后进入的界面
     */
    public void setServiceEntranceActivity(Class<? extends Activity> cls)
    {
        if(Configuration.isSupportQiYu(mContext))
        {
            // Changes the same config object that was placed in YSFOptions, with no new call to
            // the SDK.
            mStatusBarNotificationConfig.notificationEntrance = cls;
        }
    }

    /**
     * 设置客服头像，不可用时使用默认图片
     */
    public void setLeftAvatar(String leftAvatar)
    {
        if(Configuration.isSupportQiYu(mContext))
        {
            // A non-empty avatar URL is used for any app code except "128". For "128" it is used
            // only if it contains the shown host text. Otherwise the code falls back to a
            // drawable: app "061" gets one resource number and every other app the other. Example:
            // app "128" with any other URL gets the second fallback.
            if (StringUtil.isNotEmpty(leftAvatar) && (!Configuration.getAppCode(mContext, R.string.app_code).equals("128") || leftAvatar.contains("cdn.example")))
            {
                uiCustomization.leftAvatar = leftAvatar;
            }
            else if (Configuration.getAppCode(mContext, R.string.app_code).equals("061"))
            {
                uiCustomization.leftAvatar = NormalUtils.DRAWABLE_DOUABLE_SLASH + "2131231174";
            }
            else
            {
                uiCustomization.leftAvatar = NormalUtils.DRAWABLE_DOUABLE_SLASH + "2131230810";
            }
        }
    }

    public void setTitleBackgroundColor(int titleBackgroundColor)
    {
        if(Configuration.isSupportQiYu(mContext))
        {
            // Like setRightAvatar, this changes the shared UICustomization given to the SDK.
            uiCustomization.titleBackgroundColor = titleBackgroundColor;
        }
    }

    public void setRightAvatar(String rightAvatar)
    {
        if(Configuration.isSupportQiYu(mContext))
        {
            uiCustomization.rightAvatar = rightAvatar;
        }
    }

    /**
     * The ACTION and PERMISSION values start with a dot and so are only name suffixes. The EXTRA
     * values are full key strings.
     */
    public interface SyNimIntent
    {
        String ACTION_RECEIVE_MSG = ".ACTION.RECEIVE_MSG.UNICORN";

        String ACTION_RECEIVE_CUSTOM_NOTIFICATION = ".ACTION.RECEIVE_CUSTOM_NOTIFICATION.UNICORN";

        String ACTION_RECEIVE_RTS_NOTIFICATION = ".ACTION.RECEIVE_RTS_NOTIFICATION.UNICORN";

        String ACTION_RECEIVE_AVCHAT_CALL_NOTIFICATION = ".ACTION.RECEIVE_AVCHAT_CALL_NOTIFICATION.UNICORN";

        String PERMISSION_RECEIVE_MSG = ".permission.RECEIVE_MSG" + ".UNICORN";

        String EXTRA_BROADCAST_MSG = "com.netease.nim.EXTRA.BROADCAST_MSG" + ".UNICORN";
        String EXTRA_NOTIFY_CONTENT = "com.netease.nim.EXTRA.NOTIFY_CONTENT" + ".UNICORN";
        String EXTRA_NOTIFY_MSG_CONTENT = "com.qiyukf.EXTRA.MSG_CONTENT";
    }

    /**
     * An app-side copy of one SDK session, so callers do not depend on the SDK's Session and enum
     * types.
     */
    public static class SySession
    {
        /**
         * The numbers are stored per constant and looked up by valueOf(int).
         */
        public static enum SySessionStatus
        {
            // 不存在，如果没会话
            NONE(-1),
            // 会话中，人工状态
            IN_SESSION(200),
            // 排队中，人工状态
            IN_QUEUE(203);

            private int value;

            private SySessionStatus(int value)
            {
                this.value = value;
            }

            public int value()
            {
                return this.value;
            }

            /**
             * Unknown codes map to NONE, so 201 gives NONE. This is an overload and not the
             * built-in valueOf(String).
             */
            public static SySessionStatus valueOf(int status)
            {
                for (SySessionStatus e : values())
                {
                    if (e.value() == status)
                    {
                        return e;
                    }
                }

                return NONE;
            }
        }

        public static enum SyMsgStatus
        {
            // 草稿
            draft(-1),
            // 发送中
            sending(0),
            // 发送成功
            success(1),
            // 发送失败
            fail(2),
            // 已读
            read(3),
            // 未读
            unread(4);

            private int value;


            SyMsgStatus(int v)
            {
                this.value = v;
            }


            /**
             * Unknown values fall back to sending, so statusOfValue(7) returns sending.
             */
            public static SyMsgStatus statusOfValue(int val)
            {
                for (SyMsgStatus e : values())
                {
                    if (e.getValue() == val)
                        return e;
                }
                return sending;
            }


            public final int getValue()
            {
                return value;
            }
        }

        /**
         * 会话的本地 ID
         */
        private String contactId;
        // 会话状态
        private SySessionStatus sySessionStatus;
        // 消息状态
        private SyMsgStatus syMsgStatus;
        // 未读数
        private int unreadCount;
        // 会话内容
        private String content;
        // 会话时间
        private long time;

        public SySession()
        {
        }

        public SySession(String contactId, SySessionStatus sySessionStatus, SyMsgStatus syMsgStatus, int unreadCount, String content, long time)
        {
            this.contactId = contactId;
            this.sySessionStatus = sySessionStatus;
            this.syMsgStatus = syMsgStatus;
            this.unreadCount = unreadCount;
            this.content = content;
            this.time = time;
        }

        /**
         * return void
         *
         * @param contactId the contactId to set
         * Title: setContactId
         */

        public void setContactId(String contactId)
        {
            this.contactId = contactId;
        }

        /**
         * return void
         *
         * @param status 七鱼的 SessionStatusEnum
         * Title: setSySessionStatus
         */

        public void setSySessionStatus(Object status)
        {
            // Accepts only SDK SessionStatusEnum values. Anything else, including null, is logged
            // and the old status stays. A SessionStatusEnum constant not listed here also leaves
            // it unchanged.
            if (status instanceof SessionStatusEnum)
            {
                if (status == SessionStatusEnum.NONE)
                {
                    this.sySessionStatus = SySessionStatus.NONE;
                }
                else if (status == SessionStatusEnum.IN_SESSION)
                {
                    this.sySessionStatus = SySessionStatus.IN_SESSION;
                }
                else if (status == SessionStatusEnum.IN_QUEUE)
                {
                    this.sySessionStatus = SySessionStatus.IN_QUEUE;
                }
            }
            else
            {
                Log.e("SyQiYuManager", "sySessionStatus 必须是 SessionStatusEnum 的实例");
            }
        }

        /**
         * return void
         *
         * @param status 七鱼的 MsgStatusEnum
         * Title: setSyMsgStatus
         */

        public void setSyMsgStatus(Object status)
        {
            // 将七鱼的消息状态转换为 SyMsgStatus
            if (status instanceof MsgStatusEnum)
            {
                if (status == MsgStatusEnum.draft)
                {
                    this.syMsgStatus = SyMsgStatus.draft;
                }
                else if (status == MsgStatusEnum.sending)
                {
                    this.syMsgStatus = SyMsgStatus.sending;
                }
                else if (status == MsgStatusEnum.read)
                {
                    this.syMsgStatus = SyMsgStatus.read;
                }
                else if (status == MsgStatusEnum.unread)
                {
                    this.syMsgStatus = SyMsgStatus.unread;
                }
                else if (status == MsgStatusEnum.success)
                {
                    this.syMsgStatus = SyMsgStatus.success;
                }
                else if (status == MsgStatusEnum.fail)
                {
                    this.syMsgStatus = SyMsgStatus.fail;
                }
            }
            else
            {
                throw new IllegalArgumentException("syMsgStatus 必须是 MsgStatusEnum 的实例");
            }
        }

        /**
         * return void
         *
         * @param unreadCount the unreadCount to set
         *                    Title: setUnreadCount
         */

        public void setUnreadCount(int unreadCount)
        {
            this.unreadCount = unreadCount;
        }

        /**
         * return void
         *
         * @param content the content to set
         *                Title: setContent
         */

        public void setContent(String content)
        {
            this.content = content;
        }

        /**
         * return void
         *
         * @param time the time to set
         *             Title: setTime
         */

        public void setTime(long time)
        {
            this.time = time;
        }

        /**
         * @return the contactId Title: getContactId
         */

        public String getContactId()
        {
            return contactId;
        }

        /**
         * @return the sySessionStatus Title: getSySessionStatus
         */

        public SySessionStatus getSySessionStatus()
        {
            return sySessionStatus;
        }

        /**
         * @return the syMsgStatus Title: getSyMsgStatus
         */

        public SyMsgStatus getSyMsgStatus()
        {
            return syMsgStatus;
        }

        /**
         * @return the unreadCount Title: getUnreadCount
         */

        public int getUnreadCount()
        {
            return unreadCount;
        }

        /**
         * @return the content Title: getContent
         */

        public String getContent()
        {
            return content;
        }

        /**
         * @return the time Title: getTime
         */

        public long getTime()
        {
            return time;
        }

        /**
         * @return
         * @Title: getNullSession
         * @Description: 返回一个占位用的空会话
         */
        public static SySession getNullSession()
        {
            return new SySession("-1", null, null, 0, "", System.currentTimeMillis());
        }
    }

    public static class SyPOPManager
    {
        /**
         * Maps each app listener to the SDK wrapper registered for it, so the same wrapper can be
         * found and unregistered later. HashMap also allows null as a key.
         */
        private static final Map<OnSessionListChangedListener, com.qiyukf.unicorn.api.pop.OnSessionListChangedListener> sessionWrappers = new HashMap<OnSessionListChangedListener, com.qiyukf.unicorn.api.pop.OnSessionListChangedListener>();

        /**
         * 获取当前会话列表
         */
        public static List<SySession> getSessionList()
        {

            List<SySession> sySessionList = new ArrayList<SySession>();
            List<Session> sessionList = POPManager.getSessionList();
            for (int i = 0; i < sessionList.size(); i++)
            {
                SySession sySession = new SySession();
                Session session = sessionList.get(i);
                sySession.setContactId(session.getContactId());
                sySession.setSySessionStatus(session.getSessionStatus());
                sySession.setSyMsgStatus(session.getMsgStatus());
                sySession.setContent(session.getContent());
                sySession.setTime(session.getTime());
                sySession.setUnreadCount(session.getUnreadCount());

                sySessionList.add(sySession);
            }

            return sySessionList;
        }

        /**
         * 删除某个会话
         *
         * @param sessionId
         * @param deleteOnServer
         */
        public static void deleteSession(String sessionId, boolean deleteOnServer)
        {
            POPManager.deleteSession(sessionId, deleteOnServer);
        }

        /**
         * 添加最近会话列表变动的观察者.
         */
        public static void addOnSessionListChangedListener(final OnSessionListChangedListener l, boolean sticky)
        {
            // The SDK gets a wrapper listener. A null listener is accepted, and its notifications
            // are then dropped. The wrapper is kept per listener, so that sticky false unregisters it.
            com.qiyukf.unicorn.api.pop.OnSessionListChangedListener registered = sessionWrappers.remove(l);
            // Any wrapper already registered for this listener is unregistered first, so calling
            // twice with true leaves one active wrapper, not two.
            if (registered != null) POPManager.addOnSessionListChangedListener(registered, false);
            // With sticky false the method ends after the removal, so the final registration call
            // below always passes true.
            if (!sticky) return;
            com.qiyukf.unicorn.api.pop.OnSessionListChangedListener wrapper = new com.qiyukf.unicorn.api.pop.OnSessionListChangedListener()
            {
                @Override
                public void onSessionUpdate(List<Session> list)
                {
                    if (l != null)
                    {
                        List<SySession> sySessionList = new ArrayList<SySession>();
                        List<Session> sessionList = POPManager.getSessionList();
                        for (int i = 0; i < sessionList.size(); i++)
                        {
                            SySession sySession = new SySession();
                            Session session = sessionList.get(i);
                            sySession.setContactId(session.getContactId());
                            sySession.setSySessionStatus(session.getSessionStatus());
                            sySession.setSyMsgStatus(session.getMsgStatus());
                            sySession.setContent(session.getContent());
                            sySession.setTime(session.getTime());
                            sySession.setUnreadCount(session.getUnreadCount());

                            sySessionList.add(sySession);
                        }
                        l.onSessionUpdate(sySessionList);
                    }
                }

                @Override
                public void onSessionDelete(String sessionId)
                {
                    if (l != null)
                    {
                        l.onSessionDelete(sessionId);
                    }
                }
            };
            sessionWrappers.put(l, wrapper);
            POPManager.addOnSessionListChangedListener(wrapper, sticky);
        }


        public interface OnSessionListChangedListener
        {
            /**
             * 最近会话列表变动的通知
             *
             * @param sessions
             */
            void onSessionUpdate(List<SySession> sessions);

            /**
             * 最近会话列表删除某条会话的通知
             *
             * @param sessionId
             */
            void onSessionDelete(String sessionId);
        }

    }

    public static class SyUnicorn
    {

        /**
         * 设置用户基本资料
         * @param syYSFUserInfo 用户信息结构，为 null 时清除
         */
        public static void setUserInfo(SyYSFUserInfo syYSFUserInfo)
        {
            // Passing null clears the SDK user info. Otherwise the three fields are copied into a
            // new YSFUserInfo.
            if (syYSFUserInfo == null)
            {
                Unicorn.setUserInfo(null);
            }
            else
            {
                YSFUserInfo ysfUserInfo = new YSFUserInfo();
                ysfUserInfo.authToken = syYSFUserInfo.authToken;
                ysfUserInfo.data = syYSFUserInfo.data;
                ysfUserInfo.userId = syYSFUserInfo.userId;
                Unicorn.setUserInfo(ysfUserInfo);
            }
        }


        /**
         * 获取未读数
         *
         * @return 未读数
         */
        public static int getUnreadCount()
        {
            return Unicorn.getUnreadCount();
        }


        /**
         * 添加未读数变化监听
         *
         * @param l
         * @param sticky
         */
        public static void addUnreadCountChangeListener(final UnreadCountChangeListener l, boolean sticky)
        {
            Unicorn.addUnreadCountChangeListener(new com.qiyukf.unicorn.api.UnreadCountChangeListener()
            {
                @Override
                public void onUnreadCountChange(int count)
                {
                    if (l != null)
                    {
                        l.onUnreadCountChange(count);
                    }
                }
            }, sticky);
        }

        public interface UnreadCountChangeListener
        {
            void onUnreadCountChange(int count);
        }

    }


    /**
     * Plain holder for SyUnicorn.setUserInfo; data is the JSON text the SDK expects, like the one
     * setQiYuUserInfo builds.
     */
    public static class SyYSFUserInfo
    {
        // 用户ID
        public String userId;

        // 用户 token
        public String authToken;

        public String data;
    }


    // 加载图片
    public static class UILImageLoader implements UnicornImageLoader
    {
        private static final String TAG = "UILImageLoader";

        @Override
        public Bitmap loadImageSync(final String uri, final int targetWidth, final int targetHeight)
        {
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.app_logo)
                    .showImageOnFail(R.drawable.app_logo)
                    .showImageForEmptyUri(R.drawable.app_logo)
                    .build();

            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();

            Bitmap bitmap = null;
            // 网络图片只在已缓存时才同步加载
            ImageDownloader.Scheme scheme = ImageDownloader.Scheme.ofUri(uri);
            boolean validScheme = scheme == ImageDownloader.Scheme.HTTP || scheme == ImageDownloader.Scheme.HTTPS
                    || scheme == ImageDownloader.Scheme.UNKNOWN;
            if (validScheme)
            {
                List<Bitmap> bitmps = MemoryCacheUtils.findCachedBitmapsForImageUri(uri, ImageLoader.getInstance()
                        .getMemoryCache());
                if (bitmps.size() <= 0 && DiskCacheUtils.findInCache(uri, ImageLoader.getInstance().getDiskCache()) == null)
                {
                    return bitmap;
                }
            }

            ImageSize maxBitmapSize = null;
            // Both sides must be positive to limit the size; 0x100 gives null, and the loader then
            // chooses the size itself.
            if (targetWidth > 0 && targetHeight > 0)
            {
                maxBitmapSize = new ImageSize(targetWidth, targetHeight);
            }

            // 加载
            bitmap = ImageLoader.getInstance().loadImageSync(uri, maxBitmapSize, options);

            return bitmap;
        }

        @Override
        public void loadImage(final String uri, final int targetWidth, final int targetHeight,
                              final ImageLoaderListener l)
        {

            int failImageId = R.drawable.app_logo;
            // URIs with the drawable-scheme prefix, such as the fallback avatars from
            // setLeftAvatar, use the default user head as the placeholder and failure image; all
            // others use the app logo.
            if (StringUtil.isNotBlank(uri) && uri.startsWith(NormalUtils.DRAWABLE_DOUABLE_SLASH))
            {
                failImageId = R.drawable.user_head_def;
            }

            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(failImageId)
                    .showImageOnFail(failImageId)
                    .showImageForEmptyUri(failImageId)
                    .build();

            ImageSize maxBitmapSize = null;
            if (targetWidth > 0 && targetHeight > 0)
            {
                maxBitmapSize = new ImageSize(targetWidth, targetHeight);
            }

            ImageLoader.getInstance().clearDiskCache();
            ImageLoader.getInstance().clearMemoryCache();
            // Asynchronous: results reach the SDK listener from the loader's callbacks, and a null
            // listener just drops them.
            ImageLoader.getInstance().loadImage(uri, maxBitmapSize, options, new SimpleImageLoadingListener()
            {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
                {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (l != null)
                    {
                        l.onLoadComplete(loadedImage);
                    }
                }

                @Override
                public void onLoadingFailed(String uri, View view, FailReason failReason)
                {
                    super.onLoadingFailed(uri, view, failReason);
                    if (l != null)
                    {
                        // Only the failure cause is sent on, and the FailReason type is dropped.
                        l.onLoadFailed(failReason.getCause());
                    }
                }
            });
        }
    }

}
