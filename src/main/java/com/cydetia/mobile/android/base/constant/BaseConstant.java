package com.cydetia.mobile.android.base.constant;

public class BaseConstant {

    /** Values of the cached "mobile.im.groupChatEnable": group chat on or off. */
    public static final Integer MOBILE_IM_GROUPCHATENABLE_ON = 1;
    public static final Integer MOBILE_IM_GROUPCHATENABLE_OFF = 0;

    /** Values of the cached "mobile.visit.show.type": how a feed shows who saw it. */
    public static final Integer MOBILE_SHOW_TYPE_NONE = 0;
    public static final Integer MOBILE_SHOW_TYPE_VISIT = 1;
    public static final Integer MOBILE_SHOW_TYPE_BROWSE = 2;
}
