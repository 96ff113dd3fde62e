/*
 * Shows an agreement as a dialog built in code: scrolling text above a refuse and a sign button,
 * two thirds of the screen high. onCreate reads the content and read mode while it builds the
 * views, so set them before the dialog is first shown. The scroll-to-top flag is read at each tap,
 * so it can change later. In READ_MODE_TO_END the sign button starts disabled and is enabled once
 * the text can't scroll further down. Either button dismisses the dialog, then tells the listener.
 */
package com.cydetia.view.other.widget.protocol_dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cydetia.view.wcy.R;

/**
 * An agreement text to sign: the text scrolls above a refuse and a sign button. In the read mode
 * READ_MODE_TO_END (101) the sign button works only once the text was scrolled to its end.
 */
public class WCYProtocolDialog extends Dialog {

	public static final int READ_MODE_TO_END = 101;

	public interface OnProtocolSigningListener {
		void onSign(WCYProtocolDialog dialog);

		void onRefuse(WCYProtocolDialog dialog);
	}

	private String content;
	private OnProtocolSigningListener listener;
	private boolean canScrollTop = true;
	private int readMode;

	public WCYProtocolDialog(Context context) {
		super(context, R.style.Dialog);
	}

	public void setProtocolContent(String content) {
		this.content = content;
	}

	public void setProtocolSigningListener(OnProtocolSigningListener listener) {
		this.listener = listener;
	}

	/** Whether a tap on the text takes it back to its top. */
	public void setCanScrollTop(boolean canScrollTop) {
		this.canScrollTop = canScrollTop;
	}

	public void setReadMode(int readMode) {
		this.readMode = readMode;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getContext();
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundResource(R.color.white);
		final ScrollView scroll = new ScrollView(context);
		final TextView text = new TextView(context);
		text.setPadding(pad, pad, pad, pad);
		text.setText(content);
		scroll.addView(text);
		// Height 0 with weight 1 lets the scroll take all the room the buttons leave.
		root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout buttons = new LinearLayout(context);
		final Button refuse = new Button(context);
		refuse.setText(R.string.btn_privacy_policy_neg);
		final Button sign = new Button(context);
		sign.setText(R.string.btn_privacy_policy_pos);
		buttons.addView(refuse, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(sign, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons);
		setContentView(root, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				context.getResources().getDisplayMetrics().heightPixels * 2 / 3));
		// Back can't close it, so only the two buttons end it.
		setCancelable(false);

		// Any other mode, including the default 0, enables sign at once.
		sign.setEnabled(readMode != READ_MODE_TO_END);
		scroll.getViewTreeObserver().addOnScrollChangedListener(() -> {
			if (!scroll.canScrollVertically(1)) {
				sign.setEnabled(true);
			}
		});
		// Posted so the check runs after layout: a text shorter than the view never scrolls, so no
		// scroll event would ever enable sign.
		scroll.post(() -> {
			if (!scroll.canScrollVertically(1)) {
				sign.setEnabled(true);
			}
		});
		text.setOnClickListener(v -> {
			if (canScrollTop) {
				scroll.smoothScrollTo(0, 0);
			}
		});
		// Dismissed first, then reported; with no listener the tap only closes the dialog.
		sign.setOnClickListener(v -> {
			dismiss();
			if (listener != null) {
				listener.onSign(this);
			}
		});
		refuse.setOnClickListener(v -> {
			dismiss();
			if (listener != null) {
				listener.onRefuse(this);
			}
		});
	}
}
