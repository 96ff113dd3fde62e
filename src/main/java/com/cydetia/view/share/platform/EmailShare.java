package com.cydetia.view.share.platform;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.model.ShareMessage;

/**
 * Sharing by email: the system's own mail compose screen, the title as subject and the
 * description and link as body. Like SMS it returns no result.
 */
public class EmailShare extends BaseShare {

	public EmailShare(Context context) {
		super(context);
	}

	@Override
	public void init() {
		type = "YOUJIAN";
	}

	@Override
	public void share(ShareMessage message, IShareListener listener) {
		shareListener = listener;
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, StringUtil.filterNull(message.getTitle()));
		intent.putExtra(Intent.EXTRA_TEXT, getHeadStringSimple() + StringUtil.filterNull(message.getDescription()) + "\n" + StringUtil.filterNull(message.getUrl()));
		SMSShare.startSystemShare(mContext, intent, listener);
	}
}
