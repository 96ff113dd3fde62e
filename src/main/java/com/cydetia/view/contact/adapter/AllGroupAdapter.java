/*
 * Fills item_group_row rows from a list of groups the caller owns: each row gets the group's name
 * and its small avatar. ImageLoader fetches the avatar from a URL built with the community ID read
 * from the cache when the row is bound.
 */
package com.cydetia.view.contact.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.groupInfo.MGroupMini;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.UrlUtil;
import com.cydetia.view.wcy.R;

import java.util.List;

/**
 * Rows of groups (avatar and name) over the caller's list, which the caller changes and then
 * calls notifyDataSetChanged.
 */
public class AllGroupAdapter extends BaseAdapter {

	private final Context mContext;

	private final List<MGroupMini> mGroups;

	public AllGroupAdapter(Context context, List<MGroupMini> groups) {
		this.mContext = context;
		this.mGroups = groups;
	}

	@Override
	public int getCount() {
		// A null list shows zero rows; getItem and getView assume a list that is not null.
		return mGroups == null ? 0 : mGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return mGroups.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as IDs, so an item's ID changes when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; name and avatar are both set below, so nothing from
		// the previous group stays on it.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_row, parent, false);
		}
		MGroupMini group = mGroups.get(position);
		((TextView) convertView.findViewById(R.id.item_name)).setText(group.getgName());
		ImageLoader.displayImage(UrlUtil.getGroupAvatarUrl(DJCacheUtil.readCommunityID(), group.getgID(), "small"),
				(ImageView) convertView.findViewById(R.id.item_avatar));
		return convertView;
	}
}
