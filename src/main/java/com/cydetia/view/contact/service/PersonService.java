/*
 * Asynchronous lookups of the signed-in person's accounts and of one person's data in a community,
 * with the results handed to the given handler.
 */
package com.cydetia.view.contact.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.personInfo.MPersonAccount;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;

import java.util.List;

public interface PersonService {

	void findAccounts(DataCallbackHandler<Void, Void, List<MPersonAccount>> handler);

	void find(String personID, String communityID, DataCallbackHandler<Void, Void, MPersonComplete> handler);
}
