/*
 * Hands out the app's providers, one static getter per interface. Each getter builds a new
 * implementation around the given context on every call, so callers share no instance and nothing
 * is cached. The ad and portal implementations shown issue blocking requests through
 * BaseHttpProvider, so callers such as AdServiceImpl and PortalServiceImpl call these getters from
 * inside their background tasks. Changing the class built here changes it for every caller at
 * once.
 */
package com.cydetia.view.main.provider;

import android.content.Context;

import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.app.provider.impl.TopicReceiveProviderDBImpl;
import com.cydetia.view.contact.provider.CommunityHttpProvider;
import com.cydetia.view.contact.provider.impl.CommunityHttpProviderImpl;
import com.cydetia.view.contact.provider.GroupProvider;
import com.cydetia.view.contact.provider.PersonProvider;
import com.cydetia.view.contact.provider.impl.GroupProviderHttpImpl;
import com.cydetia.view.contact.provider.impl.PersonProviderHttpImpl;
import com.cydetia.view.im.provider.MIMInfoProvider;
import com.cydetia.view.im.provider.impl.MIMInfoProviderHttpImpl;
import com.cydetia.view.login.provider.LoginProvider;
import com.cydetia.view.login.provider.impl.LoginProviderHttpImpl;
import com.cydetia.view.main.provider.impl.AdProviderHttpImpl;
import com.cydetia.view.main.provider.impl.PortalProviderHttpImpl;
import com.cydetia.view.other.component.attach.provider.FileProvider;
import com.cydetia.view.other.component.attach.provider.impl.FileProviderHttpImpl;
import com.cydetia.view.other.component.push.provider.PushProvider;
import com.cydetia.view.other.component.push.provider.impl.PushProviderHttpImpl;
import com.cydetia.view.other.protocol.provider.PortalProtocolProvider;
import com.cydetia.view.other.protocol.provider.impl.PortalProtocolProviderImpl;
import com.cydetia.view.feed.provider.FeedUploadProvider;
import com.cydetia.view.feed.provider.FeedProvider;
import com.cydetia.view.feed.provider.impl.FeedProviderHttpImpl;
import com.cydetia.view.feed.provider.impl.FeedUploadProviderHttpImpl;

/**
 * The app's providers (synchronous server calls), beside the framework's.
 */
public class ProviderFactory extends BaseProviderFactory {

	/**
	 * Every getter takes any Context. The shown ad and portal implementations keep it as mContext
	 * and build their request URLs from resources through it.
	 */
	public static LoginProvider getLoginProvider(Context context) {
		return new LoginProviderHttpImpl(context);
	}

	/**
	 * AdServiceImpl calls this from its task and makes one request on the new instance.
	 */
	public static AdProvider getAdProvider(Context context) {
		return new AdProviderHttpImpl(context);
	}

	public static PersonProvider getPersonProvider(Context context) {
		return new PersonProviderHttpImpl(context);
	}

	public static PushProvider getPushProvider(Context context) {
		return new PushProviderHttpImpl(context);
	}

	public static MIMInfoProvider getMIMInfoProvider(Context context) {
		return new MIMInfoProviderHttpImpl(context);
	}

	public static FileProvider getFileProvider(Context context) {
		return new FileProviderHttpImpl(context);
	}

	public static PortalProtocolProvider getPortalProtocolProvider(Context context) {
		return new PortalProtocolProviderImpl(context);
	}

	public static GroupProvider getGroupProvider(Context context) {
		return new GroupProviderHttpImpl(context);
	}

	/**
	 * PortalServiceImpl gets a new instance for each loadHomePage and each forward, so no state
	 * passes between the two calls.
	 */
	public static PortalProvider getPortalProvider(Context context) {
		return new PortalProviderHttpImpl(context);
	}

	public static FeedUploadProvider getFeedUploadProvider(Context context) {
		return new FeedUploadProviderHttpImpl(context);
	}

	public static FeedProvider getFeedProvider(Context context) {
		return new FeedProviderHttpImpl(context);
	}

	/**
	 * This is the store behind the home page's preset menus. PortalServiceImpl replaces a
	 * company's menus with deleteAndSave and reads them back with list, both on the connected and
	 * the offline path.
	 */
	public static TopicReceiveProvider getTopicReceiveProviderDB(Context context) {
		return new TopicReceiveProviderDBImpl(context);
	}

	public static CommunityHttpProvider getCommunityHttpProvider(Context context) {
		return new CommunityHttpProviderImpl(context);
	}
}
