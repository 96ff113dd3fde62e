package com.cydetia.view.share;

/**
 * The outcome of one share, told by the platform (BaseShare.share) to its caller.
 */
public interface IShareListener {

	/** Shared; the caller shows its success notice. */
	void onSuccess();

	/**
	 * Shared. showTips false: the platform only handed the message on (a system share that returns
	 * no result), so no success notice is shown.
	 */
	void onSuccess(boolean showTips);

	void onFail(String reason);

	void onCancle();
}
