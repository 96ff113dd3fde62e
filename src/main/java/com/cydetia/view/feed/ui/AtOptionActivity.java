/*
 * Builds a multiple-choice list of the community's people, leaving out those already in the feed's
 * range, then sends the ticked ones to the range service. processLogic fills the offered list and
 * the adapter in the same order, and onClickEvent relies on that order to map checked rows back to
 * person IDs. On success the returned range replaces the feed's own, the feed is saved through the
 * feed service, and the screen closes.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.wcy.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adds people to a feed's range. Extras: "title", "feedID", "mfeed", and "personList" (KeyValue:
 * person ID, name), the people already in it, who are not offered. Done sends the picked people to
 * the server; its new range is kept with the feed, sent as a "feedrange" broadcast (feedID, range)
 * and returned as "result".
 */
public class AtOptionActivity extends BaseTopActivity {

	private MFeed mfeed;

	private ListView listView;

	/**
	 * People shown in the list, in the same order as the adapter's names, so list item i (not
	 * counting headers) is offered.get(i).
	 */
	private final List<MContactPerson> offered = new ArrayList<MContactPerson>();

	private ArrayAdapter<String> adapter;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_feed_list);
		mfeed = (MFeed) getIntent().getSerializableExtra("mfeed");
	}

	@Override
	protected void findView() {
		topbarView.setTitle(getIntent().getStringExtra("title"));
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setRightTV(R.string.btn_done);
		listView = (ListView) findViewById(R.id.feed_lv);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_multiple_choice);
		listView.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightTVClickListener(this);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void processLogic() {
		// Built from the KeyValue keys only. A missing personList leaves it empty, so every
		// community member is offered.
		final Set<String> inRange = new HashSet<String>();
		List<KeyValue<String, String>> persons = (List<KeyValue<String, String>>) getIntent().getSerializableExtra("personList");
		if (persons != null) {
			for (KeyValue<String, String> person : persons) {
				inRange.add(person.key);
			}
		}
		ServiceFactory.getFeedRangeService(mContext).getPersons(mfeed.getCommunityID(),
				new DefaultDataCallbackHandler<Void, Void, List<MContactPerson>>() {
					@Override
					public void onSuccess(List<MContactPerson> result) {
						for (MContactPerson person : result) {
							// Skips members already in the range and adds each other person to
							// offered and adapter together, so their indexes stay matched.
							if (!inRange.contains(person.getpID())) {
								offered.add(person);
								adapter.add(person.getpName());
							}
						}
					}
				});
	}

	@Override
	protected void onClickEvent(View view) {
		// Any click other than Done comes from the back button and closes the screen without a
		// result.
		if (view.getId() != R.id.topRightTV) {
			finish();
			return;
		}
		List<String> picked = new ArrayList<String>();
		SparseBooleanArray checked = listView.getCheckedItemPositions();
		for (int i = 0; i < offered.size(); i++) {
			// Checked positions count header views, so item i of offered sits at position i +
			// headers; with one header, item 0 is position 1.
			if (checked.get(i + listView.getHeaderViewsCount())) {
				picked.add(offered.get(i).getpID());
			}
		}
		// When nothing is ticked, the screen closes without calling the server or setting a
		// result.
		if (picked.isEmpty()) {
			finish();
			return;
		}
		progressShow(getString(R.string.processing_send), false);
		ServiceFactory.getFeedRangeService(mContext).addRange(mfeed.getFeedID(), mfeed.getCommunityID(), picked,
				new DefaultDataCallbackHandler<Void, Void, MFeedRange>() {
					@Override
					public void onSuccess(MFeedRange range) {
						// mfeed takes the server's range before updateFeed saves it under its
						// community.
						mfeed.setRange(range);
						ServiceFactory.getFeedService(mContext).updateFeed(mfeed.getCommunityID(), mfeed);
						Intent broadcast = new Intent("feedrange");
						// setPackage keeps the broadcast within this app.
						broadcast.setPackage(getPackageName());
						broadcast.putExtra("feedID", mfeed.getFeedID());
						broadcast.putExtra("range", range);
						sendBroadcast(broadcast);
						setResult(RESULT_OK, new Intent().putExtra("result", range));
						finish();
					}

					@Override
					public void onHandleFinal() {
						// Hides the progress dialog opened before addRange.
						progressHide();
						super.onHandleFinal();
					}
				});
	}

	@Override
	public String getPageID() {
		return "AtOption";
	}
}
