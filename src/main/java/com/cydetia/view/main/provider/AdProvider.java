package com.cydetia.view.main.provider;

import com.cydetia.mobile.esn.model.advertisement.MAdModel;
import com.cydetia.mobile.esn.model.common.MReturnData;

public interface AdProvider {

	/** The start-up ad shown now to this person of this customer; content null when none. */
	MReturnData<MAdModel> getCurrentAd(String personID, String customID);
}
