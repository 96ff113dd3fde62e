package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.other.model.KeyValue;
import com.cydetia.view.wcy.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of people (avatar and name) over the caller's list of person ID (key) and name (value).
 * Avatars are asked for with the given token in the given community.
 */
public class PersonListAdapter extends BaseAdapter {

	private final Context mContext;

	private final String token;

	private final String cid;

	private final List<KeyValue<String, String>> mPersons;

	public PersonListAdapter(Context context, String token, String cid, List<KeyValue<String, String>> persons) {
		this.mContext = context;
		this.token = token;
		this.cid = cid;
		this.mPersons = persons;
	}

	@Override
	public int getCount() {
		return mPersons == null ? 0 : mPersons.size();
	}

	@Override
	public Object getItem(int position) {
		return mPersons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_group_row, null);
		}
		KeyValue<String, String> person = mPersons.get(position);
		((TextView) convertView.findViewById(R.id.item_name)).setText(person.value);
		ImageLoader.displayImage(avatarUrl(mContext, token, cid, person.key),
				(ImageView) convertView.findViewById(R.id.item_avatar));
		return convertView;
	}

	/** The small avatar of a person, asked for with the token in the community. */
	static String avatarUrl(Context context, String token, String cid, String personID) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", token);
		params.put("communityID", cid);
		params.put("userID", personID);
		params.put("size", "small");
		return UrlUtil.appendParams(UrlUtil.getRequestUrl(context, R.string.avatar_download), params);
	}
}
