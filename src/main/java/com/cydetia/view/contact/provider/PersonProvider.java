package com.cydetia.view.contact.provider;

import com.cydetia.mobile.esn.model.personInfo.MPersonAccount;
import com.cydetia.mobile.esn.model.personInfo.MPersonComplete;

import java.util.List;

public interface PersonProvider {

	/** Counts one opening of the app by the person in the community. */
	void recordToServerOpenApp(String communityID, String personID);

	/** The signed-in person's accounts (phone, email, ...). */
	List<MPersonAccount> findAccounts();

	/** The person's card and basic data as seen in the community. */
	MPersonComplete find(String personID, String communityID);
}
