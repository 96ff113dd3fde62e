package com.cydetia.view.feed.provider;

import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MError;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;

import java.util.List;

/** A feed on the server and what people do with it, as the signed-in person, in a community. */
public interface FeedProvider {

	MFeed getFeed(String feedID, String communityID);

	MError deleteFeed(String feedID, String communityID);

	/** Praises the feed (add) or takes the praise back. */
	void praise(String feedID, String communityID, boolean add);

	/** Marks the feed read by the signed-in person. */
	void readFeed(String feedID, String communityID);

	List<MActionPerson> getReaders(String feedID, String communityID);

	/** Recommends the feed to the community's people. */
	void recommend(String feedID, String communityID);

	/** Adds or cancels a favourite of the object of the type ("1": a feed): the object's count of favourites. */
	Integer favorite(String objID, String type, String communityID, boolean add);

	MPageObject<MComment> getComments(String communityID, String page, String count, String objID, String simpleComment);

	/** A new comment on objID, a reply when replyCommentID is given. */
	MComment addComment(String communityID, String objID, String message, String replyCommentID);

	void deleteComment(String commentID, String objID, int type, String communityID);

	MFeedRange getFeedRange(String feedID, String communityID);

	/** Adds the persons to the feed's range: the new range. */
	MFeedRange addRange(String feedID, String communityID, List<String> personIDs);

	/** The people of the community. */
	List<MContactPerson> getPersons(String communityID);

	/** The groups of the community in use. */
	List<MGroup> getGroups(String communityID);
}
