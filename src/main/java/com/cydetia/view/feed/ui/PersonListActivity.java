/*
 * Lists the people in a feed's range as person id and name pairs, with the count in the title. It
 * starts from the "personList" extra. When the feed's range is editable, pull-to-refresh fetches
 * the range from FeedRangeService, and the add button opens AtOptionActivity. Both paths clear and
 * refill the same list and redraw it, and an empty or missing persons result leaves it unchanged.
 * A refresh also stores the range on the feed, saves the feed through the feed service and
 * broadcasts "feedrange".
 */
package com.cydetia.view.feed.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.cydetia.android.base.exception.AppException;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.handler.def.DefaultDataCallbackHandler;
import com.cydetia.mobile.android.tools.log.MLogger;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.contact.adapter.PersonListAdapter;
import com.cydetia.view.feed.service.FeedRangeService;
import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.skin.CustomView;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.widget.MListView;
import com.cydetia.view.other.widget.TrackBackGroundButton;
import com.cydetia.view.wcy.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonListActivity extends BaseTopActivity {
	/**
	 * Sent as the "type" extra to AtOptionActivity.
	 */
	public static String REQUEST_TYPE = "personList";
	public static final int REQUEST_ADDPERSON = 9;
	public static final int RESULT_ADDPERSON_OK = 9;
	
	private String mAccessToken;
	private String mCommunityID;
	//the person list
	private MListView person_lv;
	/**
	 * Refreshes clear and refill this list in place, then notify the adapter built with it, rather
	 * than assigning a new list.
	 */
	private List<KeyValue<String, String>> mPersonList;
	//the adapter of the person
	private PersonListAdapter personListAdapter;
	private MFeed mfeed;
	private TrackBackGroundButton button_add;
	private FeedRangeService feedRangeService;
	private LinearLayout bottom_bar;//底部布局；
	/**
	 * From the launching intent; false when absent.
	 */
	private boolean canEditRange = false;
	
	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_person_list);
		mAccessToken = DJCacheUtil.readToken();
		mCommunityID = DJCacheUtil.readCommunityID();
		//fetch the mfeed from the intent
		mfeed = (MFeed) getIntent().getSerializableExtra("mfeed");
		canEditRange = getIntent().getBooleanExtra("canEditRange", false);
		mPersonList = (List<KeyValue<String, String>>) getIntent().getSerializableExtra("personList");
		
		if(mPersonList == null) {
			// A missing extra becomes an empty list, so the title count reads 0 and the adapter
			// gets a non-null list.
			mPersonList = new ArrayList<KeyValue<String, String>>();
		}
		
		feedRangeService = ServiceFactory.getFeedRangeService(mContext);
	}

	@Override
	protected void findView() {
		
		// Example: three people give the person label followed by " (3)".
		topbarView.setTitle(getResources().getString(R.string.person_list_person) + " (" + mPersonList.size() + ")");
		topbarView.setLeftImage(R.drawable.button_back);
		bottom_bar = (LinearLayout)findViewById(R.id.bottom_bar);
		button_add = (TrackBackGroundButton) findViewById(R.id.button_add);
		person_lv = (MListView) findViewById(R.id.person_lv);
		person_lv.setPullLoadEnable(false);
		// The bottom bar shows when either the feed's range or the intent allows editing; only
		// when neither does is pull-to-refresh turned off.
		if ((mfeed != null && mfeed.getRange().getCanEdit()) || canEditRange) {
			bottom_bar.setVisibility(View.VISIBLE);
		} else {
			bottom_bar.setVisibility(View.GONE);
			person_lv.setPullRefreshEnable(false);
		}
	}
	
	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		
		// The add button and refresh listener are wired only from the feed's own range flag;
		// addPerson and refreshRange dereference mfeed.
		if(mfeed != null && mfeed.getRange().getCanEdit()) {
			button_add.setOnClickListener(this);
			
			person_lv.setXListViewListener(new MListView.IXListViewListener() {
				@Override
				public void onRefresh() {
					MLogger.onEvent(mContext, "PullDown", "AllFeedList");
					refreshRange();
				}

				@Override
				public void onLoadMore() {
					//Do nothing
				}
			});
		}
	}
	
	@Override
	protected void addCutomeViews() {
		super.addCutomeViews();
		
		customViews.add(new CustomView(button_add, 0, ThemeEngine.getInstance().getColor("titleColor", R.color.topbar_blue)));
	}

	@Override
	public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.topbar_left:

                finish();

                break;
            case R.id.button_add:
		 // The key joins the current person id with "IsShowRangeTip". The first tap stores it and
		 // shows a tip whose confirm opens the picker; later taps open the picker directly.
		 if(CacheAppData.read(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "IsShowRangeTip")) != null) {
                    addPerson();
                } else {
                    CacheAppData.keep(mContext, StringUtil.makeupStringWithUnderline(DJCacheUtil.readPersonID(), "IsShowRangeTip"), "true");

                    showConfirmPrompt(getResources().getString(R.string.prompt_person_list),
                            getResources().getString(R.string.person_list_okay),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    addPerson();

                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);

                                }
                            }, "", null);
                }
                break;
            default:
                break;
        }
	}
	
	/**
	 * Passes the feed and current list to AtOptionActivity; its reply is read in onActivityResult
	 * under REQUEST_ADDPERSON.
	 */
	private void addPerson(){
		Intent intent = new Intent(mContext, AtOptionActivity.class);
        intent.putExtra("title", getResources()
                .getString(R.string.btn_add_person));
        intent.putExtra("type", REQUEST_TYPE);
        intent.putExtra("feedID", mfeed.getFeedID());
        intent.putExtra("mfeed", mfeed);
        intent.putExtra("personList", (Serializable) mPersonList);

        startActivityForResult(intent, REQUEST_ADDPERSON);
	}
	
	@Override
	protected void processLogic() {
		person_lv.setPullLoadEnable(false);
		person_lv.setRefreshTimeVisiable(false);
		//creat a person list
		personListAdapter = new PersonListAdapter(mContext, mAccessToken, mCommunityID, mPersonList);
		person_lv.setAdapter(personListAdapter);
	}
	
	
	/**
	 * Fetches the range for the current community. stopRefresh runs on both success and error, so
	 * the pull header always closes.
	 */
	private void refreshRange() {
    	feedRangeService.getFeedRange(mfeed.getFeedID(), DJCacheUtil.readCommunityID(), new DefaultDataCallbackHandler<Void, Void, MFeedRange>(errorHandler){
			@Override
			public void onSuccess(MFeedRange feedRange) {
				if(feedRange != null) {
					List<MActionPerson> persons = feedRange.getPersons();
					
					if(persons != null && persons.size() != 0) {
						// Runs only when the fetch returned at least one person; otherwise the old
						// list stays.
						mPersonList.clear();
						
						for(MActionPerson person : persons) {
							KeyValue<String, String> keyValue = new KeyValue<String, String>();
							keyValue.key = person.getPersonID();
							keyValue.value = person.getPersonName();
							mPersonList.add(keyValue);
						}	
						
						topbarView.setTitle(getResources().getString(R.string.person_list_person) + " (" + mPersonList.size() + ")");
						
						personListAdapter.notifyDataSetChanged();
						
						//Set the range to the mfeed and update range to the local database.
						mfeed.setRange(feedRange);
						
						ServiceFactory.getFeedService(mContext).updateFeed(mCommunityID, mfeed);
						
						// Tells other screens the range changed, with the feed id and new range as
						// extras.
						Intent intent = new Intent();
						intent.setAction("feedrange");
						intent.putExtra("feedID", mfeed.getFeedID());
						intent.putExtra("range", feedRange);
						mContext.sendBroadcast(intent);
					}
				}
				
				person_lv.stopRefresh();
				
				super.onSuccess(feedRange);
			}
			
			@Override
			public void onError(AppException e) {
				super.onError(e);
				person_lv.stopRefresh();
			}
    	});
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only the request code is checked; a null intent or missing "result" leaves the list
		// unchanged. Unlike refreshRange, this path neither updates mfeed nor broadcasts.
		if(requestCode == REQUEST_ADDPERSON) {
			MFeedRange feedRange = null;
			
			if(intent != null) {
				feedRange = (MFeedRange)intent.getSerializableExtra("result");
			}
			
			if(feedRange != null) {
				List<MActionPerson> persons = feedRange.getPersons();
				
				if(persons != null && persons.size() != 0) {
					mPersonList.clear();
					
					for(MActionPerson person : persons) {
						KeyValue<String, String> keyValue = new KeyValue<String, String>();
						keyValue.key = person.getPersonID();
						keyValue.value = person.getPersonName();
						mPersonList.add(keyValue);
					}	
					
					topbarView.setTitle(getResources().getString(R.string.person_list_person) + " (" + mPersonList.size() + ")");
					
					personListAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	public String getPageID() {
		return "ChoosePersonList";
	}
}
