package com.cydetia.view.login.ui;

import android.view.View;

import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.other.protocol.LoginProtocolView;
import com.cydetia.view.other.protocol.cache.CacheProtocolData;
import com.cydetia.view.wcy.R;

/**
 * The sign-in screen. Extras from its callers: username, password, communityID, communityName, the push extras (notify*, from), WhetherEveryTimeLogin, visited, formGesture.
 * It holds the agreements checkbox (LoginProtocolView), whose choice is remembered for the next visit.
 */
public class LoginActivity extends BaseTopActivity {

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_login);
	}

	@Override
	protected void findView() {
		topbarView.setTitle(R.string.title_login);
		((LoginProtocolView) findViewById(R.id.login_protocol_view)).signUp(new LoginProtocolView.OnProtocolStateChangeListener() {
			@Override
			public void onGrant() {
				CacheProtocolData.getInstance().keepState(CacheProtocolData.STATE_GRANT);
			}

			@Override
			public void onDeny() {
				CacheProtocolData.getInstance().keepState(null);
			}
		});
	}

	@Override
	protected void setListener() {
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void onClickEvent(View view) {
	}

	@Override
	public String getPageID() {
		return "login";
	}
}
