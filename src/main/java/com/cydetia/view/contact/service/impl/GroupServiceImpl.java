/*
 * Wraps the paged group and member searches in MAsyncTasks. Each call captures its arguments as
 * finals, runs the matching provider search in the task's background step and passes the page to
 * the given handler.
 */
package com.cydetia.view.contact.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;
import com.cydetia.view.contact.service.GroupService;
import com.cydetia.view.main.provider.ProviderFactory;

public class GroupServiceImpl extends BaseService implements GroupService {

	public GroupServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void searchGroup(final int page, final int pageSize, final String term, final String communityID,
			DataCallbackHandler<Void, Void, MPageObject<MGroup>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MGroup>>(handler) {
			@Override
			protected MPageObject<MGroup> doBackground(Void... params) {
				// The arguments keep the service's order, term before communityID, which is also
				// GroupProvider.searchGroup's order.
				return ProviderFactory.getGroupProvider(mContext).searchGroup(page, pageSize, term, communityID);
			}
		}.execute();
	}

	@Override
	public void searchMembersFormGroup(final int page, final int pageSize, final String groupID, final String communityID,
			final String term, DataCallbackHandler<Void, Void, MPageObject<MGroupPerson>> handler) {
		new MAsyncTask<Void, Void, MPageObject<MGroupPerson>>(handler) {
			@Override
			protected MPageObject<MGroupPerson> doBackground(Void... params) {
				// Arguments pass through in the order they came; the result is the provider's page
				// as parsed, with no success check in between.
				return ProviderFactory.getGroupProvider(mContext).searchMembers(page, pageSize, groupID, communityID, term);
			}
		}.execute();
	}
}
