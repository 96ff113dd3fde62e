package com.cydetia.view.main.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydetia.mobile.android.framework.activity.BaseActivity;
import com.cydetia.mobile.android.framework.component.dialog.DialogUtil;
import com.cydetia.mobile.android.framework.handler.ITaskHandler;
import com.cydetia.mobile.android.tools.ToastUtil;
import com.cydetia.view.main.ui.AttachDelegate;
import com.cydetia.view.other.component.skin.ThemeEngine;
import com.cydetia.view.other.context.GlobalApplication;
import com.cydetia.view.wcy.R;

import java.util.List;

/**
 * Base of the app's fragments, the fragment side of BaseActivity: the layout of getContentView,
 * then findView, initData with the arguments, setListener and processLogic once the view is in
 * its container; taps on views given this listener reach onClickEvent.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected Context mContext;

	protected CydetiaBaseActivity mActivity;

	protected GlobalApplication mApplication;

	protected AttachDelegate attachDelegate;

	private View rootView;

	/** The person's status (DJCacheUtil.readStatusInt) the page was last shown for; -1: none yet. */
	protected int curStatus = -1;

	/** Where this page's server errors go: the shared handler (toasts, re-login). */
	protected ITaskHandler errorHandler = BaseActivity.errorHandler;

	/** The skin's colours. */
	protected ThemeEngine skinManager = ThemeEngine.getInstance();

	protected abstract int getContentView();

	protected abstract void findView();

	protected abstract void initData(Bundle arguments);

	protected abstract void setListener();

	protected abstract void processLogic();

	protected abstract void onClickEvent(View view);

	public abstract String getPageID();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		mContext = context;
		if (context instanceof CydetiaBaseActivity) {
			mActivity = (CydetiaBaseActivity) context;
		}
		mApplication = (GlobalApplication) context.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(getContentView(), container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		findView();
		setTitleBarPadding();
		initData(getArguments());
		setListener();
		processLogic();
	}

	/** Makes room for the status bar above the page's own title bar, where the host needs it; none here. */
	public void setTitleBarPadding() {
	}

	protected View findViewById(int id) {
		return rootView != null ? rootView.findViewById(id) : null;
	}

	@Override
	public void onClick(View view) {
		onClickEvent(view);
	}

	/** The screen hosting this fragment's title bar. */
	public void setAttachDelegate(AttachDelegate attachDelegate) {
		this.attachDelegate = attachDelegate;
	}

	/** A key for this fragment first; true when it handled it. */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/** This page's tag for analytics; none here. */
	public String getTagName() {
		return null;
	}

	/** Steps back inside this page; false (as here) when there is nothing to step back through. */
	public boolean goBack() {
		return false;
	}

	public void showShortToast(String text) {
		ToastUtil.showMessage(mContext, text);
	}

	public void progressShow(String message, boolean canShow) {
		if (mActivity != null) {
			mActivity.progressShow(message, canShow);
		}
	}

	public void progressHide() {
		if (mActivity != null) {
			mActivity.progressHide();
		}
	}

	/** The host's confirm dialog: a message with a no and a yes button. */
	public void showConfirmPrompt(String title, String message, String buttonTextNo, DialogInterface.OnClickListener listenerNo,
			String buttonTextYes, DialogInterface.OnClickListener listenerYes) {
		mActivity.showConfirmPrompt(title, message, buttonTextNo, listenerNo, buttonTextYes, listenerYes);
	}

	/** A list of choices under a title, with a cancel row. */
	public Dialog showAlert(Context context, String title, List<String> items,
			DialogUtil.OnDialogItemClickListener listener, DialogInterface.OnCancelListener cancelListener) {
		return DialogUtil.showAlert(context, title, items, context.getString(R.string.cancel), listener, cancelListener);
	}
}
