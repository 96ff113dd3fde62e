/*
 * Fetches a feed's readers through the feed service and passes them to the shared person list
 * screen.
 */
package com.cydetia.view.feed.ui;

import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.wcy.R;

import java.util.List;

/** The people who read a feed ("feed"), as the server counts them. */
public class FeedReadActionActivity extends FeedPersonsActivity {

	@Override
	protected void processLogic() {
		// The feed extra supplies both the feed ID and the community for the request.
		MFeed feed = (MFeed) getIntent().getSerializableExtra("feed");
		ServiceFactory.getFeedService(mContext).getReaders(feed.getFeedID(), feed.getCommunityID(),
				new DefaultDataCallbackHandler<Void, Void, List<MActionPerson>>() {
					@Override
					public void onSuccess(List<MActionPerson> readers) {
						// No count is passed, so the title shows how many readers came back, for
						// example "(7)" for seven.
						show(R.string.title_read_list, readers, null);
					}
				});
	}

	@Override
	public String getPageID() {
		return "FeedReadAction";
	}
}
