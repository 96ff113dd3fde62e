/*
 * Builds and tracks loading dialogs, each kind kept in its own static field: the main one, a
 * second one on the same layout, one on a transparent-background layout and one on a small
 * white-background layout. Each show method inflates the layout, centers the window, sets
 * cancelability, hides the message view for empty text and shows the dialog. The matching hide
 * method dismisses it and clears the field. progressShow keeps a dialog that is still showing,
 * while the other show methods dismiss their previous one first.
 */
package com.cydetia.mobile.android.framework.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.framework.R;

public class ProgressLoading extends Dialog {
	/**
	 * Each field holds at most one dialog, and through it the Context it was built with, until its
	 * hide method runs or a show replaces it.
	 */
	public static ProgressLoading progressDialog;
	public static ProgressLoading progressWXDialog;
	public static ProgressLoading progressImDialog;
	public static ProgressLoading progresssSmallDialog;

	public ProgressLoading(Context context, int theme) {
		super(context, theme);
	}

	public ProgressBar loading;
	/**
	 * Set only by progressShow; the other show methods keep their message view in a local, so this
	 * stays null on their dialogs.
	 */
	public TextView tvMsg;

	/**
	 * Runs on focus gain and loss; the frame animation starts here, once the window is up, not
	 * while the dialog is being built. The background must be an AnimationDrawable or null, or the
	 * cast throws.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (loading == null) {
			return;
		}
		AnimationDrawable loadingAnim = (AnimationDrawable) loading.getBackground();
		if (loadingAnim != null) {
			loadingAnim.start();
		}
	}

	/**
	 * Checks the static main dialog, not this instance, so the text changes only while
	 * progressDialog is set and tvMsg was filled by progressShow.
	 */
	public void setMessage(String msg) {
		if (progressDialog == null) {
			return;
		}
		if (tvMsg != null) {
			tvMsg.setText(msg);
		}
	}

	/**
	 * 显示加载提示窗口
	 * 
	 * @param context
	 *            上文参数
	 * @param msg
	 *            提示信息，例如：加载中。
	 */
	public static void progressShow(Context context, String msg) {
		progressShow(context, msg, false);
	}

	/**
	 * 显示加载提示窗口
	 * 
	 * @param context
	 *            上文参数
	 * @param msg
	 *            提示信息，例如：加载中。
	 * @param canCancle
	 *            是否可取消
	 */
	public static void progressShow(Context context, String msg, boolean canCancle) {
		// At most one main dialog exists. While one is showing, further calls return without
		// changing its message or cancelability; update its text through
		// getProgressDialog().setMessage instead. One the user cancelled is replaced.
		if (progressDialog != null && progressDialog.isShowing()) {
			return;
		}
		progressDialog = new ProgressLoading(context, R.style.CustomProgressDialog);
		progressDialog.setContentView(R.layout.fr_progress_loading);
		progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		progressDialog.setCancelable(canCancle);

		progressDialog.tvMsg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
		// An empty msg only hides the view; setMessage below still writes the text into it.
		if (StringUtil.isEmpty(msg) && progressDialog.tvMsg != null) {
			progressDialog.tvMsg.setVisibility(View.GONE);
		}
		progressDialog.loading = (ProgressBar) progressDialog.findViewById(R.id.loading);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	/**
	 * Unlike progressShow, a showing dialog of this kind is dismissed and rebuilt, so a new msg or
	 * canCancle takes effect.
	 */
	public static void progressWXShow(Context context, String msg, boolean canCancle) {
		progressWXHide();
		progressWXDialog = new ProgressLoading(context, R.style.CustomProgressDialog);
		progressWXDialog.setContentView(R.layout.fr_progress_loading);
		progressWXDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		progressWXDialog.setCancelable(canCancle);
		TextView loadingMsg = (TextView) progressWXDialog.findViewById(R.id.id_tv_loadingmsg);
		if (StringUtil.isEmpty(msg) && loadingMsg != null) {
			loadingMsg.setVisibility(View.GONE);
		}
		progressWXDialog.loading = (ProgressBar) progressWXDialog.findViewById(R.id.loading);
		loadingMsg.setText(msg);
		progressWXDialog.show();
	}

	/**
	 * 往小圆圈透明背景的中心区域
	 */
	public static void progressNoneBgShow(Context context, String msg, boolean canCancle) {
		progressNoneBgHide();
		progressImDialog = new ProgressLoading(context, R.style.CustomProgressDialog);
		progressImDialog.setContentView(R.layout.fr_none_bg_progress_loading);
		progressImDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		progressImDialog.setCancelable(canCancle);
		TextView loadingMsg = (TextView) progressImDialog.findViewById(R.id.id_tv_loadingmsg);
		if (StringUtil.isEmpty(msg) && loadingMsg != null) {
			loadingMsg.setVisibility(View.GONE);
		}
		progressImDialog.loading = (ProgressBar) progressImDialog.findViewById(R.id.loading);
		loadingMsg.setText(msg);
		progressImDialog.show();
	}

	/**
	 * 往小白色背景的中心区域
	 */
	public static void progressSmallBgShow(Context context, String msg, boolean canCancle) {
		// Also dismisses the transparent-background dialog, so this one replaces it.
		progressNoneBgHide();
		progresssSmallBgHide();
		progresssSmallDialog = new ProgressLoading(context, R.style.CustomProgressDialog);
		progresssSmallDialog.setContentView(R.layout.fr_small_bg_progress_loading);
		progresssSmallDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		progresssSmallDialog.setCancelable(canCancle);
		TextView loadingMsg = (TextView) progresssSmallDialog.findViewById(R.id.id_tv_loadingmsg);
		if (StringUtil.isEmpty(msg) && loadingMsg != null) {
			loadingMsg.setVisibility(View.GONE);
		}
		progresssSmallDialog.loading = (ProgressBar) progresssSmallDialog.findViewById(R.id.loading);
		loadingMsg.setText(msg);
		progresssSmallDialog.show();
	}

	/**
	 * 隐藏进度条
	 */
	public static void progressHide() {
		if (progressDialog == null) {
			return;
		}
		progressDialog.dismiss();
		progressDialog = null;
	}

	public static void progressWXHide() {
		if (progressWXDialog == null) {
			return;
		}
		progressWXDialog.dismiss();
		progressWXDialog = null;
	}

	public static void progressNoneBgHide() {
		if (progressImDialog == null) {
			return;
		}
		progressImDialog.dismiss();
		progressImDialog = null;
	}

	public static void progresssSmallBgHide() {
		if (progresssSmallDialog == null) {
			return;
		}
		progresssSmallDialog.dismiss();
		progresssSmallDialog = null;
	}

	/**
	 * Null before the first progressShow and after progressHide; a dialog the user cancelled stays
	 * referenced here until the next show or hide.
	 */
	public static ProgressLoading getProgressDialog() {
		return progressDialog;
	}

}
