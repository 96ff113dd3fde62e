/*
 * Talks to the server for feeds, comments, favourites, ranges, and a community's people and
 * groups. Each method builds a fresh parameter map, starting from params() with the communityID or
 * from feed(), which adds the feedID. It sends the map through get() or post(), which turn a URL
 * string resource into a full address with Configuration. JSONUtil then parses the JSON answer
 * into the model type. Methods that return void send their request and drop the answer.
 */
package com.cydetia.view.feed.provider.impl;

import android.content.Context;
import android.text.TextUtils;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.provider.BaseHttpProvider;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.feed.provider.FeedProvider;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.wcy.R;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedProviderHttpImpl extends BaseHttpProvider implements FeedProvider {

	public FeedProviderHttpImpl(Context context) {
		super(context);
	}

	@Override
	public MFeed getFeed(String feedID, String communityID) {
		return JSONUtil.parseJSON(get(R.string.url_feed_get, feed(feedID, communityID)), MFeed.class);
	}

	@Override
	public MError deleteFeed(String feedID, String communityID) {
		return JSONUtil.parseJSON(post(R.string.url_feed_delete, feed(feedID, communityID)), MError.class);
	}

	@Override
	public void praise(String feedID, String communityID, boolean add) {
		// add picks the praise URL and false picks the one that removes it; both send the same
		// feedID and communityID.
		post(add ? R.string.url_feed_praise_add : R.string.url_feed_praise_delete, feed(feedID, communityID));
	}

	@Override
	public void readFeed(String feedID, String communityID) {
		post(R.string.url_feed_read, feed(feedID, communityID));
	}

	@Override
	public List<MActionPerson> getReaders(String feedID, String communityID) {
		// The anonymous TypeToken subclass keeps the List<MActionPerson> element type that erasure
		// would lose, so the JSON array is parsed into that model. The same holds for the other
		// TypeToken calls here.
		return JSONUtil.parseJSON(get(R.string.url_feed_readers, feed(feedID, communityID)), new TypeToken<List<MActionPerson>>() {
		}.getType());
	}

	@Override
	public void recommend(String feedID, String communityID) {
		post(R.string.url_feed_recommend, feed(feedID, communityID));
	}

	@Override
	public Integer favorite(String objID, String type, String communityID, boolean add) {
		Map<String, String> params = params(communityID);
		params.put("objID", objID);
		params.put("type", type);
		String json = post(add ? R.string.url_favorite_add : R.string.url_favorite_cancel, params);
		Map<String, Integer> answer = JSONUtil.parseJSON(json, new TypeToken<Map<String, Integer>>() {
		}.getType());
		// The answer is read as a map of names to integers and only collectionNum is kept. A null
		// parse gives null, and a missing key also gives null through Map.get.
		return answer == null ? null : answer.get("collectionNum");
	}

	@Override
	public MPageObject<MComment> getComments(String communityID, String page, String count, String objID, String simpleComment) {
		Map<String, String> params = params(communityID);
		params.put("page", page);
		params.put("count", count);
		params.put("objID", objID);
		params.put("simpleComment", simpleComment);
		return JSONUtil.parseJSON(get(R.string.url_comment_list, params), new TypeToken<MPageObject<MComment>>() {
		}.getType());
	}

	@Override
	public MComment addComment(String communityID, String objID, String message, String replyCommentID) {
		Map<String, String> params = params(communityID);
		params.put("objID", objID);
		params.put("message", message);
		// replyCommentID is put as given, so a top-level comment carries a null value in the map.
		params.put("replyCommentID", replyCommentID);
		return JSONUtil.parseJSON(post(R.string.url_comment_add, params), MComment.class);
	}

	@Override
	public void deleteComment(String commentID, String objID, int type, String communityID) {
		Map<String, String> params = params(communityID);
		params.put("commentID", commentID);
		params.put("objID", objID);
		// The int type is sent as text, e.g. 1 becomes "1".
		params.put("type", String.valueOf(type));
		post(R.string.url_comment_delete, params);
	}

	@Override
	public MFeedRange getFeedRange(String feedID, String communityID) {
		return JSONUtil.parseJSON(get(R.string.url_feed_range, feed(feedID, communityID)), MFeedRange.class);
	}

	@Override
	public MFeedRange addRange(String feedID, String communityID, List<String> personIDs) {
		Map<String, String> params = feed(feedID, communityID);
		// Person IDs are joined with commas, e.g. ["p1", "p2"] becomes "p1,p2", and an empty list
		// becomes an empty string.
		params.put("personIDs", TextUtils.join(",", personIDs));
		return JSONUtil.parseJSON(post(R.string.url_feed_range_add, params), MFeedRange.class);
	}

	@Override
	public List<MContactPerson> getPersons(String communityID) {
		return JSONUtil.parseJSON(get(R.string.url_contact_persons, params(communityID)), new TypeToken<List<MContactPerson>>() {
		}.getType());
	}

	@Override
	public List<MGroup> getGroups(String communityID) {
		return JSONUtil.parseJSON(get(R.string.url_contact_groups, params(communityID)), new TypeToken<List<MGroup>>() {
		}.getType());
	}

	private String get(int pathRes, Map<String, String> params) {
		// pathRes is a string resource ID. Configuration.getMobileUrl turns it into the address to
		// request, and the raw response text goes back to the caller to parse.
		return requestGet(Configuration.getMobileUrl(mContext, pathRes), params);
	}

	private String post(int pathRes, Map<String, String> params) {
		return requestPost(Configuration.getMobileUrl(mContext, pathRes), params);
	}

	private static Map<String, String> params(String communityID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("communityID", communityID);
		return params;
	}

	/**
	 * Builds on params(), so every feed call carries both communityID and feedID in one new map
	 * that the caller may still add to, as addRange does.
	 */
	private static Map<String, String> feed(String feedID, String communityID) {
		Map<String, String> params = params(communityID);
		params.put("feedID", feedID);
		return params;
	}
}
