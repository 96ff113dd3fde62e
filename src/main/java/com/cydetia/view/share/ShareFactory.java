/*
 * Maps an integer platform code to a new BaseShare subclass; codes 1 and 2 both build WXShare with
 * that code, and 10 and 12 both build DouyinShare, 12 with the friends flag set.
 */
package com.cydetia.view.share;

import android.content.Context;

import com.cydetia.view.share.platform.DouyinShare;
import com.cydetia.view.share.platform.EmailShare;
import com.cydetia.view.share.platform.QQShare;
import com.cydetia.view.share.platform.QQZoneShare;
import com.cydetia.view.share.platform.SMSShare;
import com.cydetia.view.share.platform.SinaWeiBoShare;
import com.cydetia.view.share.platform.WXShare;
import com.cydetia.view.share.platform.XiaohongshuShare;

public class ShareFactory {
	
	public static BaseShare getSharePlatform(Context context, int type) {
		BaseShare share = null;
		// Codes without a case, such as 5, 9 or anything above 12, leave share null, so callers
		// must check the result; the returned object has not had init called.
		switch (type) {
		case 1:
			share = new WXShare(context, 1);
			break;
		case 2:
			share = new WXShare(context, 2);
			break;
		case 3:
			share = new QQShare(context);
			break;
		case 4:
			share = new QQZoneShare(context);
			break;
		case 6:
			share = new SinaWeiBoShare(context);
			break;
		case 7:
			share = new SMSShare(context);
			break;
		case 8:
			share = new EmailShare(context);
			break;
		case 10:
			share = new DouyinShare(context);
			break;
		case 11:
			share = new XiaohongshuShare(context);
			break;
		case 12:
			share = new DouyinShare(context, true);
			break;
		}

		return share;
	}

}
