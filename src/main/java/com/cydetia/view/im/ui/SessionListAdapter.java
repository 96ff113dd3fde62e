/*
 * Adapts the list of customer-service sessions to item_session rows, one row per session in list
 * order, with the position as item id. A row's title comes from matching the session's contact id
 * against the merchant products cached in SyQiYuManager, falling back to the contact id itself.
 * The list is held, not copied, so a caller that changes it must tell the adapter, as with any
 * BaseAdapter.
 */
package com.cydetia.view.im.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.im.util.SyQiYuManager;
import com.cydetia.view.pay.model.MProduct4Qy;
import com.cydetia.view.wcy.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The rows of the customer-service sessions: the shop of the session (its cached merchant, "-1"
 * the one without a merchant id), the time, the last message and the unread count.
 */
public class SessionListAdapter extends BaseAdapter {

	private final List<SyQiYuManager.SySession> sessions;
	private final Activity activity;
	/**
	 * Month, day, hour and minute in the device's locale; a session time of 0 or less shows no
	 * time at all.
	 */
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

	public SessionListAdapter(List<SyQiYuManager.SySession> sessions, Activity activity) {
		this.sessions = sessions;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return sessions.size();
	}

	@Override
	public SyQiYuManager.SySession getItem(int position) {
		return sessions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when the list hands one in, so only the views' contents are set
		// again.
		View view = convertView != null ? convertView : activity.getLayoutInflater().inflate(R.layout.item_session, parent, false);
		SyQiYuManager.SySession session = getItem(position);
		((TextView) view.findViewById(R.id.session_name_tv)).setText(shopName(session.getContactId()));
		((TextView) view.findViewById(R.id.session_content_tv)).setText(session.getContent());
		((TextView) view.findViewById(R.id.session_time_tv)).setText(session.getTime() > 0 ? timeFormat.format(new Date(session.getTime())) : "");
		TextView unread = (TextView) view.findViewById(R.id.session_unread_tv);
		unread.setText(String.valueOf(session.getUnreadCount()));
		// A count of zero or less hides the badge; its text is still set, so a reused row never
		// keeps an old number.
		unread.setVisibility(session.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
		return view;
	}

	/** The cached merchant's shop name, else the contact id. */
	private String shopName(String contactId) {
		if (SyQiYuManager.mSyQiYuManager != null) {
			for (MProduct4Qy product : SyQiYuManager.mSyQiYuManager.getMProduct4QyList()) {
				// A product with an empty merchant id counts as "-1". The first product whose id
				// matches and has a shop name wins, so a contact "-1" takes the name of the first
				// such product.
				String id = StringUtil.isEmpty(product.getQyMerchantId()) ? "-1" : product.getQyMerchantId();
				if (id.equals(contactId) && StringUtil.isNotEmpty(product.getShopName())) {
					return product.getShopName();
				}
			}
		}
		return contactId;
	}
}
