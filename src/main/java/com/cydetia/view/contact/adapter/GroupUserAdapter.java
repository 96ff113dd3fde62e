/*
 * Fills item_group_row rows from a list of group members the caller owns. It appends the
 * group_member_me string to the signed-in person's name. Each small avatar is loaded through
 * PersonListAdapter.avatarUrl, using the token and community fixed at construction.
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
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.view.wcy.R;

import java.util.List;

/**
 * Rows of group members (avatar and name) over the caller's list. Avatars are asked for with the
 * given token in the given community; the signed-in person (pid) is marked "(我)".
 */
public class GroupUserAdapter extends BaseAdapter {

	private final Context mContext;

	private final String token;

	private final String pid;

	private final String cid;

	private final List<MGroupPerson> mPersons;

	public GroupUserAdapter(Context context, String token, String pid, String cid, List<MGroupPerson> persons) {
		this.mContext = context;
		this.token = token;
		this.pid = pid;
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_group_row, parent, false);
		}
		MGroupPerson person = mPersons.get(position);
		String name = person.getpName();
		// With a null pid no row is marked; otherwise the match is exact string equality, e.g. pid
		// "42" marks only the member whose getpID() is "42".
		if (pid != null && pid.equals(person.getpID())) {
			name += mContext.getString(R.string.group_member_me);
		}
		((TextView) convertView.findViewById(R.id.item_name)).setText(name);
		// Shares PersonListAdapter's URL building, so avatars here and in person lists use the
		// same access_token, communityID, userID and size=small parameters.
		ImageLoader.displayImage(PersonListAdapter.avatarUrl(mContext, token, cid, person.getpID()),
				(ImageView) convertView.findViewById(R.id.item_avatar));
		return convertView;
	}
}
