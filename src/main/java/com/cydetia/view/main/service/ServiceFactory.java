/*
 * Hands out the app's services, one static getter per interface. Each getter builds a new
 * implementation around the given context on every call, and nothing is cached. The
 * implementations shown (AdServiceImpl, PortalServiceImpl) run the matching provider call in an
 * MAsyncTask and answer the handler passed to the method. So a caller takes a service here, calls
 * one method, and reacts only in that handler.
 */
package com.cydetia.view.main.service;

import android.content.Context;

import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.view.contact.service.CommunityService;
import com.cydetia.view.contact.service.impl.CommunityServiceImpl;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.contact.service.PersonService;
import com.cydetia.view.contact.service.impl.GroupServiceImpl;
import com.cydetia.view.contact.service.impl.PersonServiceImpl;
import com.cydetia.view.im.service.MIMInfoService;
import com.cydetia.view.im.service.impl.MIMInfoServiceImpl;
import com.cydetia.view.login.service.LoginService;
import com.cydetia.view.login.service.impl.LoginServiceImpl;
import com.cydetia.view.main.service.impl.AdServiceImpl;
import com.cydetia.view.main.service.impl.PortalServiceImpl;
import com.cydetia.view.other.component.push.service.PushService;
import com.cydetia.view.other.component.push.service.impl.PushServiceImpl;
import com.cydetia.view.other.protocol.service.PortalProtocolService;
import com.cydetia.view.other.protocol.service.impl.PortalProtocolServiceImpl;
import com.cydetia.view.feed.service.FeedUploadService;
import com.cydetia.view.feed.service.CommentService;
import com.cydetia.view.feed.service.FavoriteService;
import com.cydetia.view.feed.service.FeedRangeService;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.service.impl.CommentServiceImpl;
import com.cydetia.view.feed.service.impl.FavoriteServiceImpl;
import com.cydetia.view.feed.service.impl.FeedRangeServiceImpl;
import com.cydetia.view.feed.service.impl.FeedServiceImpl;
import com.cydetia.view.feed.service.impl.FeedUploadServiceImpl;

/**
 * The app's services (background calls answering a DataCallbackHandler), beside the framework's
 * synch and oauth services.
 */
public class ServiceFactory extends BaseServiceFactory {

	/**
	 * Getting a new service for each request is the intended use, since no getter keeps an
	 * instance.
	 */
	public static LoginService getLoginService(Context context) {
		return new LoginServiceImpl(context);
	}

	/**
	 * AdServiceImpl declares no fields of its own, so a new instance per call holds nothing but
	 * what BaseService keeps.
	 */
	public static AdService getAdService(Context context) {
		return new AdServiceImpl(context);
	}

	public static PersonService getPersonService(Context context) {
		return new PersonServiceImpl(context);
	}

	public static PushService getPushService(Context context) {
		return new PushServiceImpl(context);
	}

	public static MIMInfoService getMIMInfoService(Context context) {
		return new MIMInfoServiceImpl(context);
	}

	public static PortalProtocolService getPortalProtocolService(Context context) {
		return new PortalProtocolServiceImpl(context);
	}

	public static GroupService getGroupService(Context context) {
		return new GroupServiceImpl(context);
	}

	/**
	 * Its loadHomePage writes the portal files and caches from the background task before
	 * answering, and forward only relays the share count. Both deliver their result through the
	 * handler given to each call.
	 */
	public static PortalService getPortalService(Context context) {
		return new PortalServiceImpl(context);
	}

	public static FeedUploadService getFeedUploadService(Context context) {
		return new FeedUploadServiceImpl(context);
	}

	public static CommentService getCommentService(Context context) {
		return new CommentServiceImpl(context);
	}

	public static FeedService getFeedService(Context context) {
		return new FeedServiceImpl(context);
	}

	public static FavoriteService getFavoriteService(Context context) {
		return new FavoriteServiceImpl(context);
	}

	public static FeedRangeService getFeedRangeService(Context context) {
		return new FeedRangeServiceImpl(context);
	}

	public static CommunityService getCommunityService(Context context) {
		return new CommunityServiceImpl(context);
	}
}
