/*
 * Lets the user edit a web page field's text on a native screen. processLogic configures the
 * EditText, bound in findView, from the intent extras. The top bar's Done text and the keyboard's
 * Done action both go through done(), which sets an OK result and closes the screen.
 */
package com.cydetia.view.other.component.webview.ui;

import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetia.view.main.base.BaseTopActivity;
import com.cydetia.view.wcy.R;

/**
 * Types the text of a page's input field in the app: extras "type" (the field's type: password,
 * number, textarea or text) and "inputValue" (its text now). Done returns the text as "text".
 */
public class InputActivity extends BaseTopActivity {

	private EditText input_et;

	@Override
	protected void loadLayout() {
		setContentView(R.layout.activity_input);
	}

	@Override
	protected void findView() {
		input_et = (EditText) findViewById(R.id.input_et);
		topbarView.setLeftImage(R.drawable.button_back);
		topbarView.setRightTV(R.string.btn_done);
	}

	@Override
	protected void setListener() {
		topbarView.setLeftClickListener(this);
		topbarView.setRightTVClickListener(this);
		input_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done editor action submits; returning false for other actions leaves
				// them to the default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					done();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	protected void processLogic() {
		String type = getIntent().getStringExtra("type");
		// A type other than these three, or no type, keeps the input type set in the layout, as
		// for "text".
		if ("password".equals(type)) {
			input_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else if ("number".equals(type)) {
			// The decimal flag allows a point but no sign, so "3.5" can be typed and "-2" cannot.
			input_et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		} else if ("textarea".equals(type)) {
			input_et.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		}
		String value = getIntent().getStringExtra("inputValue");
		if (value != null) {
			input_et.setText(value);
			// The cursor goes after the last character, e.g. index 5 for "hello", so typing
			// continues the existing text.
			input_et.setSelection(value.length());
		}
	}

	@Override
	protected void onClickEvent(View view) {
		if (view.getId() == R.id.topbar_left) {
			// No setResult here, so the caller gets RESULT_CANCELED and no "text" extra.
			finish();
		} else if (view.getId() == R.id.topRightTV) {
			done();
		}
	}

	private void done() {
		setResult(RESULT_OK, new Intent().putExtra("text", input_et.getText().toString()));
		finish();
	}

	@Override
	public String getPageID() {
		return "Input";
	}
}
