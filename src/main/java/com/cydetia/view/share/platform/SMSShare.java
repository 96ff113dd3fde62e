package com.cydetia.view.share.platform;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.view.share.BaseShare;
import com.cydetia.view.share.IShareListener;
import com.cydetia.view.share.model.ShareMessage;

/**
 * Sharing by SMS: the system's own compose screen with the text filled in. It returns no result, so
 * the share counts as done (without a notice) once the screen opens.
 */
public class SMSShare extends BaseShare {

	public SMSShare(Context context) {
		super(context);
	}

	@Override
	public void init() {
		type = "DUANXIN";
	}

	@Override
	public void share(ShareMessage message, IShareListener listener) {
		shareListener = listener;
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", getHeadStringSimple() + StringUtil.filterNull(message.getTitle()) + " " + StringUtil.filterNull(message.getUrl()));
		startSystemShare(mContext, intent, listener);
	}

	/** Starts intent; success (no notice) when a screen takes it, else a failure. */
	static void startSystemShare(Context context, Intent intent, IShareListener listener) {
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			if (listener != null) {
				listener.onFail(e.getMessage());
			}
			return;
		}
		if (listener != null) {
			listener.onSuccess(false);
		}
	}
}
