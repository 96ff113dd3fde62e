package com.cydetia.view.contact.provider;

import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.groupInfo.MGroupPerson;

public interface GroupProvider {

	/** Page page (from 1) of the community's groups whose names contain term. */
	MPageObject<MGroup> searchGroup(int page, int pageSize, String term, String communityID);

	/** Page page (from 1) of the group's members whose names contain term. */
	MPageObject<MGroupPerson> searchMembers(int page, int pageSize, String groupID, String communityID, String term);
}
