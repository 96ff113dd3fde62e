/*
 * Shows who praised a feed, using the list and count passed in when there is one, and otherwise
 * fetching the feed and reading its praise data.
 */
package com.cydetia.view.feed.ui;

import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.wcy.R;

import java.util.List;

/**
 * The people who praised a feed. Extras: "feedID", and the "personList" and "praiseCount" known so
 * far; without a list they are asked from the server.
 */
public class PraisePersonListActivity extends FeedPersonsActivity {

	@Override
	@SuppressWarnings("unchecked")
	protected void processLogic() {
		List<MActionPerson> list = (List<MActionPerson>) getIntent().getSerializableExtra("personList");
		// A passed list is shown as it is, with praiseCount as the title's number or, if that is
		// absent, the list's size.
		if (list != null) {
			show(R.string.title_praise_list, list, (Integer) getIntent().getSerializableExtra("praiseCount"));
			return;
		}
		// The feed is looked up in the cached community, not in one passed in.
		ServiceFactory.getFeedService(mContext).getFeed(getIntent().getStringExtra("feedID"), DJCacheUtil.readCommunityID(),
				new DefaultDataCallbackHandler<Void, Void, MFeed>() {
					@Override
					public void onSuccess(MFeed feed) {
						// If the feed or its praise is missing, nothing is shown and the title
						// stays unset.
						if (feed != null && feed.getPraise() != null) {
							show(R.string.title_praise_list, feed.getPraise().getPersonList(), feed.getPraise().getCount());
						}
					}
				});
	}

	@Override
	public String getPageID() {
		return "PraisePersonList";
	}
}
