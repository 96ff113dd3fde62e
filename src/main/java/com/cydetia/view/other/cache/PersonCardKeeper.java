package com.cydetia.view.other.cache;

import android.content.Context;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;

/**
 * The signed-in person's contact card, kept as JSON per person in the app's cache.
 */
public class PersonCardKeeper {

	private static final String KEY = "personCard_";

	/** The kept card of the signed-in person; an empty card when none is kept. */
	public static MPersonCard read(Context context) {
		String json = CacheAppData.read(context, KEY + StringUtil.filterNull(DJCacheUtil.readPersonID()));
		MPersonCard card = null;
		if (StringUtil.isNotBlank(json)) {
			try {
				card = JSONUtil.parseJSON(json, MPersonCard.class);
			} catch (RuntimeException e) {
				card = null;
			}
		}
		return card != null ? card : new MPersonCard();
	}
}
