/*
 * Asks for the current start-up ad in the background. The handler receives the parsed MReturnData
 * answer.
 */
package com.cydetia.view.main.service;

import com.cydetia.mobile.android.framework.handler.DataCallbackHandler;
import com.cydetia.mobile.esn.model.advertisement.MAdModel;
import com.cydetia.mobile.esn.model.common.MReturnData;

public interface AdService {

	void getCurrentAd(String personID, String customID, DataCallbackHandler<Void, Void, MReturnData<MAdModel>> handler);
}
