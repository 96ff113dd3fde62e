package com.cydetia.view.feed.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;

/** Favourites of objects (type "1": a feed); the handler gets the object's count of favourites. */
public interface FavoriteService {

	void add(String objID, String type, String communityID, DataCallbackHandler<Void, Void, Integer> handler);

	void cancel(String objID, String type, String communityID, DataCallbackHandler<Void, Void, Integer> handler);
}
