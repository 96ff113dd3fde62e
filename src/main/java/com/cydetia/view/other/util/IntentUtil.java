package com.cydetia.view.other.util;

import android.content.Context;
import android.content.Intent;

import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.view.feed.ui.PraisePersonListActivity;

import java.io.Serializable;
import java.util.List;

/** Opens app screens with what they need. */
public class IntentUtil {

	/** The people who praised a feed: its ID, the count and the persons known so far. */
	public static void openPraisePersonList(Context context, String feedID, Integer count, List<MActionPerson> persons) {
		Intent intent = new Intent(context, PraisePersonListActivity.class);
		intent.putExtra("feedID", feedID);
		intent.putExtra("praiseCount", count);
		intent.putExtra("personList", (Serializable) persons);
		context.startActivity(intent);
	}
}
