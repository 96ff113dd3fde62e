/*
 * Fills three stacked text views for one feed: buildView creates them once, and setFeed, which
 * relies on buildView having run first, fills them for each feed a list shows. The author line
 * adds the creation time when there is one, and the content is passed through SpannableUtil. The
 * range line shows how many people the feed goes to. Tapping it opens PersonListActivity with the
 * feed, its edit right and those people as id/name pairs.
 */
package com.cydetia.view.feed.view;

import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.view.feed.ui.PersonListActivity;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.other.util.SpannableUtil;
import com.cydetia.view.wcy.R;

import java.util.ArrayList;

/**
 * A feed as text: its author and time, its content, and its range (the count of people it goes
 * to), which opens the list of those people.
 */
public class TextFeedView extends BaseFeedView {

	private TextView author;
	private TextView content;
	private TextView range;

	public TextFeedView(Context context, GlobalApplication application, Integer viewType) {
		super(context, application, viewType);
	}

	@Override
	public void buildView() {
		// Twelve density-independent pixels in real pixels, e.g. 36 px at density 3; the content
		// line gets half of that above and below.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		author = text(R.color.color_666666);
		content = text(R.color.text_dark);
		content.setPadding(0, padding / 2, 0, padding / 2);
		range = text(R.color.topbar_blue);
	}

	/**
	 * Creates a text view in the given colour resource and appends it, so the order of calls in
	 * buildView sets the order on screen.
	 */
	private TextView text(int color) {
		TextView view = new TextView(getContext());
		view.setTextColor(getResources().getColor(color));
		addView(view);
		return view;
	}

	@Override
	public void setFeed(int position, final MFeed feed) {
		if (feed == null) {
			setVisibility(GONE);
			return;
		}
		String name = feed.getAuthor() == null ? "" : feed.getAuthor().getAuthName();
		author.setText(feed.getCreateTime() == null ? name : name + "  " + DateFormat.format("yyyy-MM-dd HH:mm", feed.getCreateTime()));
		content.setText(SpannableUtil.getText(feed.getContent()));
		final MFeedRange feedRange = feed.getRange();
		// The range line is hidden when there is no range, or when it lists nobody and may not be
		// edited; an empty but editable range still shows, as a count of 0.
		if (feedRange == null || (feedRange.getPersons().isEmpty() && !feedRange.getCanEdit())) {
			range.setVisibility(GONE);
			return;
		}
		// The line is made visible again because a reused view may have hidden it for an earlier
		// feed.
		range.setVisibility(VISIBLE);
		range.setText(getContext().getString(R.string.feed_range, feedRange.getPersons().size()));
		range.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The people are copied into KeyValue pairs (id as key, name as value) when the
				// line is tapped, from the range captured when setFeed ran.
				ArrayList<KeyValue<String, String>> persons = new ArrayList<KeyValue<String, String>>();
				for (MActionPerson person : feedRange.getPersons()) {
					KeyValue<String, String> keyValue = new KeyValue<String, String>();
					keyValue.key = person.getPersonID();
					keyValue.value = person.getPersonName();
					persons.add(keyValue);
				}
				Intent intent = new Intent(getContext(), PersonListActivity.class);
				intent.putExtra("mfeed", feed);
				intent.putExtra("canEditRange", feedRange.getCanEdit());
				intent.putExtra("personList", persons);
				getContext().startActivity(intent);
			}
		});
	}
}
