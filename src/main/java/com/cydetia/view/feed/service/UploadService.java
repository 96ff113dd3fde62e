package com.cydetia.view.feed.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.wcy.R;

/**
 * Sends feed messages in the background, outside any screen. Extras: "messageType" 3 with "mFeed":
 * the feed is recommended to the community's people. It stops once the work is done.
 */
public class UploadService extends Service {

	public static final int MESSAGE_RECOMMEND = 3;

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		MFeed feed = intent == null ? null : (MFeed) intent.getSerializableExtra("mFeed");
		if (feed == null || intent.getIntExtra("messageType", 0) != MESSAGE_RECOMMEND) {
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		ServiceFactory.getFeedService(this).recommend(feed.getFeedID(), feed.getCommunityID(), new DataCallbackHandler<Void, Void, Void>() {
			@Override
			public void onSuccess(Void result) {
				ToastUtil.showMessage(UploadService.this, R.string.recommend_success);
			}

			@Override
			public void onHandleFinal() {
				stopSelf(startId);
			}
		});
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
