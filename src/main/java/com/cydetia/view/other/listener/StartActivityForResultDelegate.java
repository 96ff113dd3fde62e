package com.cydetia.view.other.listener;

import android.content.Intent;

/**
 * Whatever can start a screen for its result (an activity or a fragment); the result comes back to
 * its own onActivityResult.
 */
public interface StartActivityForResultDelegate {

	void startActivityForResult(Intent intent, int requestCode);
}
