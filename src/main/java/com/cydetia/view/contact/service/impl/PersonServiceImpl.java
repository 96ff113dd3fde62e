/*
 * Runs person lookups for the contact screens. Each public method wraps the caller's handler in an
 * MAsyncTask whose doBackground asks the person provider from ProviderFactory, then starts the
 * task with execute(). The methods share no state beyond the mContext kept by BaseService.
 */
package com.cydetia.view.contact.service.impl;

import android.content.Context;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.android.framework.handler.MAsyncTask;
import com.cydetia.mobile.android.framework.service.BaseService;
import com.cydetia.mobile.esn.model.personInfo.MPersonAccount;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;
import com.cydetia.view.contact.service.PersonService;
import com.cydetia.view.main.provider.ProviderFactory;

import java.util.List;

public class PersonServiceImpl extends BaseService implements PersonService {

	public PersonServiceImpl(Context context) {
		super(context);
	}

	@Override
	public void findAccounts(DataCallbackHandler<Void, Void, List<MPersonAccount>> handler) {
		new MAsyncTask<Void, Void, List<MPersonAccount>>(handler) {
			@Override
			protected List<MPersonAccount> doBackground(Void... params) {
				return ProviderFactory.getPersonProvider(mContext).findAccounts();
			}
		}.execute();
	}

	@Override
	public void find(final String personID, final String communityID, DataCallbackHandler<Void, Void, MPersonComplete> handler) {
		new MAsyncTask<Void, Void, MPersonComplete>(handler) {
			@Override
			protected MPersonComplete doBackground(Void... params) {
				// personID and communityID are final so the anonymous task can capture them. The
				// provider's MPersonComplete, null included, is what doBackground gives back for
				// the handler.
				return ProviderFactory.getPersonProvider(mContext).find(personID, communityID);
			}
		}.execute();
	}
}
