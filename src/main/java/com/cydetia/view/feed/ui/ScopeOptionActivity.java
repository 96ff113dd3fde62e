/*
 * Lists the cached community's groups or persons, depending on the category extra, and returns the
 * one tapped. items and the adapter are filled in the same order, so a tapped row maps back to its
 * object. pick serialises that object to JSON keyed by its ID and returns it with the category as
 * the result code.
 */
package com.cydetia.view.feed.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.wcy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks one person ("category" 2) or one group (3) of the community. The result code is the
 * category, its extra "result" the JSON {id: person or group}.
 */
public class ScopeOptionActivity extends BaseTopActivity {

	/**
	 * Defaults to 2, the person list; any value other than 3 also lists persons.
	 */
	private int category;

	/**
	 * Holds MGroup or MContactPerson objects in the adapter's order.
	 */
	private final List<Object> items = new ArrayList<Object>();

	private ArrayAdapter<String> adapter;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_feed_list);
		category = getIntent().getIntExtra("category", 2);
	}

	@Override
	protected void findView() {
		topbarView.setTitle(category == 3 ? R.string.title_pick_group : R.string.title_pick_person);
		topbarView.setLeftImage(R.drawable.button_back);
		adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1);
		ListView listView = (ListView) findViewById(R.id.feed_lv);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions count header views, so with one header a tap on position 1 picks
				// items.get(0).
				pick(items.get(position - ((ListView) parent).getHeaderViewsCount()));
			}
		});
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
	}

	@Override
	protected void processLogic() {
		String cid = DJCacheUtil.readCommunityID();
		if (category == 3) {
			ServiceFactory.getFeedRangeService(mContext).getGroups(cid, new DefaultDataCallbackHandler<Void, Void, List<MGroup>>() {
				@Override
				public void onSuccess(List<MGroup> groups) {
					for (MGroup group : groups) {
						items.add(group);
						adapter.add(group.getgName());
					}
				}
			});
		} else {
			ServiceFactory.getFeedRangeService(mContext).getPersons(cid, new DefaultDataCallbackHandler<Void, Void, List<MContactPerson>>() {
				@Override
				public void onSuccess(List<MContactPerson> persons) {
					for (MContactPerson person : persons) {
						items.add(person);
						adapter.add(person.getpName());
					}
				}
			});
		}
	}

	private void pick(Object item) {
		Map<String, Object> result = new HashMap<String, Object>();
		// Anything that is not an MGroup is cast to MContactPerson. The key is the group or person
		// ID and the value is the object itself.
		result.put(item instanceof MGroup ? ((MGroup) item).getgID() : ((MContactPerson) item).getpID(), item);
		// The category itself is the result code, for example 3 for a group, so callers tell the
		// kind of pick from it.
		setResult(category, new Intent().putExtra("result", JSONUtil.toJSON(result)));
		finish();
	}

	@Override
	protected void onClickEvent(View view) {
		// Only the back button has a click listener here, so any click closes the screen without a
		// result.
		finish();
	}

	@Override
	public String getPageID() {
		return "ScopeOption";
	}
}
