package com.cydetia.view.contact.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;

public interface GroupService {

	/** One page of the community's groups whose names contain term. */
	void searchGroup(int page, int pageSize, String term, String communityID,
			DataCallbackHandler<Void, Void, MPageObject<MGroup>> handler);

	/** One page of the group's members whose names contain term. */
	void searchMembersFormGroup(int page, int pageSize, String groupID, String communityID, String term,
			DataCallbackHandler<Void, Void, MPageObject<MGroupPerson>> handler);
}
