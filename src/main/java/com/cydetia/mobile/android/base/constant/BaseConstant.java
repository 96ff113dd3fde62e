package com.cydetia.mobile.android.base.constant;

public class BaseConstant {

    /** Values of the cached "mobile.im.groupChatEnable": group chat on or off. */
    public static final Integer MOBILE_IM_GROUPCHATENABLE_ON = 1;
    public static final Integer MOBILE_IM_GROUPCHATENABLE_OFF = 0;
}
