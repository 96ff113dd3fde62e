/*
 * Base screen for lists of people who acted on a feed. Subclasses load MActionPerson lists in
 * processLogic and call show, which turns them into ID/name KeyValue entries for the
 * PersonListAdapter bound in findView. Because the adapter is created in findView, show must run
 * after findView.
 */
package com.cydetia.view.feed.ui;

import android.view.View;
import android.widget.ListView;

import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.view.contact.adapter.PersonListAdapter;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.wcy.R;

import java.util.ArrayList;
import java.util.List;

/** A list of the people who did something with a feed, under a title with their count. */
abstract class FeedPersonsActivity extends BaseTopActivity {

	/**
	 * Shared with the adapter; show refills it in place rather than replacing it.
	 */
	private final List<KeyValue<String, String>> persons = new ArrayList<KeyValue<String, String>>();

	private PersonListAdapter adapter;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_feed_list);
	}

	@Override
	protected void findView() {
		topbarView.setLeftImage(R.drawable.button_back);
		adapter = new PersonListAdapter(mContext, DJCacheUtil.readToken(), DJCacheUtil.readCommunityID(), persons);
		((ListView) findViewById(R.id.feed_lv)).setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
	}

	/** Shows the people, titled titleRes and their count (count when given, else the list's size). */
	protected void show(int titleRes, List<MActionPerson> list, Integer count) {
		persons.clear();
		// A null list leaves the screen empty, with a count of 0 unless count is given.
		if (list != null) {
			for (MActionPerson person : list) {
				KeyValue<String, String> keyValue = new KeyValue<String, String>();
				keyValue.key = person.getPersonID();
				keyValue.value = person.getPersonName();
				persons.add(keyValue);
			}
		}
		// A given count is shown even if it differs from the list: 12 praises with 5 people known
		// reads "(12)".
		topbarView.setTitle(getString(titleRes) + " (" + (count != null ? count : persons.size()) + ")");
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onClickEvent(View view) {
		finish();
	}
}
