package com.cydetia.view.login.ui;

import android.view.View;

import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.wcy.R;

/**
 * The sign-in screen. Extras from its callers: username, password, communityID, communityName, the push extras (notify*, from), WhetherEveryTimeLogin, visited, formGesture.
 */
public class LoginActivity extends BaseTopActivity {

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_blank);
	}

	@Override
	protected void findView() {
		topbarView.setTitle(R.string.title_login);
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
