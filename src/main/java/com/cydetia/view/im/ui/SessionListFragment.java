/*
 * Shows the recent customer-service sessions, pruned to the merchants cached for the current
 * person. When the activity is created, the fragment binds its views, builds the list and
 * registers with SyQiYuManager.SyPOPManager for session changes. setupListView deletes any session
 * whose contact ID matches no cached product, re-reads the remaining sessions and sorts them. It
 * then hands the list to a new adapter. The update and delete callbacks edit that same sessionList
 * and notify the adapter. A click looks up the merchant again and opens a chat, and a long press
 * confirms deletion. Showing the fragment again rebuilds everything.
 */
package com.cydetia.view.im.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.view.im.util.SyQiYuManager;
import com.cydetia.view.main.base.BaseFragment;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.view.BlankView;
import com.cydetia.view.pay.model.MProduct4Qy;
import com.cydetia.view.wcy.R;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 最近会话界面
 * 
 */
public class SessionListFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SyQiYuManager.SyPOPManager.OnSessionListChangedListener {

	private ListView sessionListView;

	private SessionListAdapter adapter;

	/**
	 * Same list object the adapter displays; the listener callbacks edit it in place, so
	 * setupListView must build a new adapter whenever it replaces this reference.
	 */
	private List<SyQiYuManager.SySession> sessionList;

	private BlankView blankView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView() is only available once the view exists, and findViews must run before
		// setupListView because setupListView uses sessionListView and blankView.
		findViews(getView());
		setupListView();
		// Registered after setupListView so that update and delete callbacks find sessionList and
		// adapter already set.
		registerObserver(true);
	}

	@Override
	public void onDestroy() {
		// Unregistering before super stops the manager from calling back into a destroyed
		// fragment's adapter.
		registerObserver(false);
		super.onDestroy();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_session_list;
	}

	@Override
	protected void findView() {
	}

	private void findViews(View view) {
		sessionListView = (ListView) view.findViewById(R.id.ysf_session_list_view);

		blankView = (BlankView) view.findViewById(R.id.blankView);
		blankView.setBlankImageAndText(R.string.icon_empty_email, R.string.no_news_session);

	}

	@SuppressWarnings("unchecked")
	private void setupListView() {
		// 获取最近联系人列表
		List<SyQiYuManager.SySession> tempSessionList = SyQiYuManager.SyPOPManager.getSessionList();

		// 缓存的该用户所有的商户
		List<MProduct4Qy> mproducts = null;
		// The cache key is a fixed prefix plus the person ID, so each person has a separate
		// product list; a missing or empty value leaves mproducts null.
		String mMProduct4QyListJson = CacheAppData.read(getActivity(), "mMProduct4QyListJson" + DJCacheUtil.readPersonID());
		if (StringUtil.isNotEmpty(mMProduct4QyListJson)) {
			mproducts = JSONUtil.parseJSON(mMProduct4QyListJson, new TypeToken<List<MProduct4Qy>>() {
			}.getType());
		}

		if (tempSessionList != null) {
			if (mproducts != null) {
				// A session is kept if any product's non-empty merchant ID equals its contact ID,
				// or if a product with no merchant ID exists and the contact ID is "-1". The inner
				// loop scans every product without breaking. Example: products with IDs "A" and
				// none, sessions "A", "B", "-1" → only "B" is deleted.
				for (int i = 0; i < tempSessionList.size(); i++) {
					String sessionId = tempSessionList.get(i).getContactId();
					boolean unmatched = true;
					for (int j = 0; j < mproducts.size(); j++) {
						if (StringUtil.isNotEmpty(mproducts.get(j).getQyMerchantId()) && mproducts.get(j).getQyMerchantId().equals(sessionId)) {
							unmatched = false;
						} else if (StringUtil.isEmpty(mproducts.get(j).getQyMerchantId()) && "-1".equals(sessionId)) {
							// 该商品没有商户ID
							unmatched = false;
						}
					}
					if (unmatched == true) {
						SyQiYuManager.SyPOPManager.deleteSession(sessionId, false);
					}
				}
			} else {
				// 缓存里没有商户，从最近联系人列表里面全部移除
				for (int i = 0; i < tempSessionList.size(); i++) {
					SyQiYuManager.SyPOPManager.deleteSession(tempSessionList.get(i).getContactId(), false);
				}
			}
		}

		// Re-read after pruning so the displayed list reflects the deletions above.
		sessionList = SyQiYuManager.SyPOPManager.getSessionList();
		// With exactly one cached product that has no merchant ID and no sessions at all, a
		// placeholder session is added so the list still offers an entry to open.
		if (mproducts != null && mproducts.size() == 1 && StringUtil.isEmpty(mproducts.get(0).getQyMerchantId()) && tempSessionList.size() == 0) {
			sessionList.add(SyQiYuManager.SySession.getNullSession());
		}
		// Visibility is decided here; later updates through onSessionUpdate do not revisit it.
		if (sessionList != null && sessionList.size() > 0) {
			sessionListView.setVisibility(View.VISIBLE);
			blankView.setVisibility(View.GONE);
		} else {
			sessionListView.setVisibility(View.GONE);
			blankView.setVisibility(View.VISIBLE);
		}
		sortSessionList(sessionList);
		adapter = new SessionListAdapter(sessionList, getActivity());
		sessionListView.setAdapter(adapter);
		sessionListView.setOnItemClickListener(this);
		// Long-press deletion is wired only for app codes other than "128"; item click is wired in
		// every case.
		String appCode = Configuration.getAppCode(mContext, R.string.app_code);
		// app_code为"128"时不允许长按删除会话
		if(!appCode.equals("128")) {
			sessionListView.setOnItemLongClickListener(this);
		}
	}

	/**
	 * 注册最近联系人列表变化观察者
	 */
	private void registerObserver(boolean register) {
		SyQiYuManager.SyPOPManager.addOnSessionListChangedListener(this, register);
	}

	/**
	 * 最近联系人列表变化观察者
	 */
	@Override
	public void onSessionUpdate(List<SyQiYuManager.SySession> sessions) {
		// For each incoming session, any entry with the same contact ID is removed and the new one
		// appended, so each contact appears once. Example: [A(t=5), B(t=9)] updated with A(t=12)
		// becomes [B, A] after sorting.
		for (SyQiYuManager.SySession session : sessions) {

			int index = -1;
			for (int i = 0; i < sessionList.size(); i++) {
				if (session.getContactId().equals(sessionList.get(i).getContactId())) {
					index = i;
					break;
				}
			}

			if (index >= 0) {
				sessionList.remove(index);
			}

			sessionList.add(session);
		}

		sortSessionList(sessionList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 最近联系人列表变化观察者
	 */
	@Override
	public void onSessionDelete(String contactId) {

		// The break is required: removing inside a for-each and continuing to iterate would throw
		// ConcurrentModificationException.
		for (SyQiYuManager.SySession session : sessionList) {
			if (session.getContactId().equals(contactId)) {
				sessionList.remove(session);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Sorts in place, and the adapter shares this list, so callers must notify the adapter
	 * afterwards to redraw.
	 */
	private void sortSessionList(List<SyQiYuManager.SySession> list) {
		Comparator<SyQiYuManager.SySession> comp = new Comparator<SyQiYuManager.SySession>() {
			@Override
			public int compare(SyQiYuManager.SySession o1, SyQiYuManager.SySession o2) {
				// Ascending by getTime, so smaller times come first.
				return Long.compare(o1.getTime(), o2.getTime());
			}
		};
		if (list.isEmpty()) {
			return;
		}
		Collections.sort(list, comp);
	}

	/**
	 * 点击进入对应商户的客服会话
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {

		// The index maps straight into sessionList because the adapter shows that list in the same
		// order.
		String sessionId = sessionList.get(index).getContactId();
		// 缓存的该用户所有的商户
		List<MProduct4Qy> mproducts = null;
		String mMProduct4QyListJson = CacheAppData.read(getActivity(), "mMProduct4QyListJson" + DJCacheUtil.readPersonID());
		if (StringUtil.isNotEmpty(mMProduct4QyListJson)) {
			mproducts = JSONUtil.parseJSON(mMProduct4QyListJson, new TypeToken<List<MProduct4Qy>>() {
			}.getType());
		}

		// Uses the same matching rule as the pruning in setupListView. The first matching product
		// opens the chat. If none matches, no chat opens, but the click is still tracked.
		if (mproducts != null) {
			for (int j = 0; j < mproducts.size(); j++) {
				if (StringUtil.isNotEmpty(mproducts.get(j).getQyMerchantId()) && mproducts.get(j).getQyMerchantId().equals(sessionId)) {
					MProduct4Qy merchant = mproducts.get(j);
					SyQiYuManager.mSyQiYuManager.startCustomServiceChat(merchant, true);
					break;
				} else if (StringUtil.isEmpty(mproducts.get(j).getQyMerchantId()) && "-1".equals(sessionId)) {
					MProduct4Qy merchant = mproducts.get(j);
					SyQiYuManager.mSyQiYuManager.startCustomServiceChat(merchant, true);
					break;
				}
			}

		}
		SensorsDataAutoTrackHelper.trackListView(parent, view, index);
	}

	/**
	 * 最近联系人列表对话框
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
		// Captured as final so the confirm callback can delete the session after the dialog
		// closes.
		final String shopId = sessionList.get(index).getContactId();
		DialogUtil.showAlert(getActivity(), getActivity().getResources().getString(R.string.deleteCurrentChat), getActivity().getResources().getString(R.string.btn_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				}, getActivity().getResources().getString(R.string.btn_submit), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SyQiYuManager.SyPOPManager.deleteSession(shopId, false);
						// Visibility is recomputed from sessionList as it stands once
						// deleteSession has returned.
						if (sessionList != null && sessionList.size() > 0) {
							sessionListView.setVisibility(View.VISIBLE);
							blankView.setVisibility(View.GONE);
						} else {
							sessionListView.setVisibility(View.GONE);
							blankView.setVisibility(View.VISIBLE);
						}
						dialog.dismiss();
						SensorsDataAutoTrackHelper.trackDialog(dialog, which);
					}
				}, false);

		// Returning true consumes the long press, so onItemClick is not also fired.
		return true;
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void onClickEvent(View v) {
	}

	@Override
	protected void processLogic() {
	}

	/**
	 * Reruns the full setup: re-reads the cache, prunes again, and builds a fresh list and
	 * adapter.
	 */
	public void refreshView() {
		setupListView();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Rebuilds only when the fragment becomes visible; hiding it does nothing extra.
		if (!hidden) {
			refreshView();
		}

		super.onHiddenChanged(hidden);
	}

	@Override
	public String getPageID() {
		return null;
	}

}
