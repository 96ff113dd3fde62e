/*
 * Builds styled dialogs: a confirm alert with an optional title and up to two buttons, and a menu
 * list whose rows come from AlertAdapter. The menu can have an unclickable title row first and a
 * cancel row last. Both builders inflate a layout, route clicks to the caller's listeners and to
 * SensorsDataAutoTrackHelper, and center the window at a fixed width. They show the dialog only
 * while the Activity, to which the context is cast, is not finishing or destroyed, and return it
 * either way.
 */
package com.cydetia.mobile.android.framework.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.mobile.framework.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class DialogUtil {

	/**
	 * Receives the clicked row's ListItem id, not its position in the list.
	 */
	public static interface OnDialogItemClickListener {
		public void onDialogItemClick(int index);
	}

	/**
	 * Kept as the row view's tag; type lets a recycled row be reused only if it was inflated from
	 * the same layout.
	 */
	static class ViewHolder {
		TextView text;
		int type;
	}

	/**
	 * items holds row texts in display order: title if set, each name, then cancel if set; types
	 * runs parallel to it, its default 0 meaning TYPE_BUTTON.
	 */
	static class AlertAdapter extends BaseAdapter {
		private List<String> items = new ArrayList<String>();
		private Context context;
		private int[] types;
		private boolean isTitle = false;
		public static final int TYPE_BUTTON = 0;
		public static final int TYPE_TITLE = 1;
		public static final int TYPE_CANCEL = 3;

		public AlertAdapter(Context context, String title, List<ListItem> items, String cancelTitle) {
			if (items != null) {
				for (ListItem item : items) {
					this.items.add(item.name);
				}
			}

			// Sized before title and cancel are added; the extra 2 leaves room for both. With 3
			// items, a title and a cancel, items ends with 5 entries and types is [TITLE, BUTTON,
			// BUTTON, BUTTON, CANCEL].
			types = new int[this.items.size() + 2];
			this.context = context;
			if (!StringUtil.isEmpty(title)) {
				types[0] = TYPE_TITLE;
				isTitle = true;
				this.items.add(0, title);
			}
			if (!StringUtil.isEmpty(cancelTitle)) {
				// The size before the add is the index the cancel row takes: 4 in the example
				// above, 3 with no title.
				types[this.items.size()] = TYPE_CANCEL;
				this.items.add(cancelTitle);
			}

		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public boolean isEnabled(int position) {
			// The title row is disabled so clicks skip it; other rows keep BaseAdapter's default
			// of enabled.
			if (position == 0 && isTitle) {
				return false;
			}
			return super.isEnabled(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			String item = (String) getItem(position);

			int type = types[position];

			// Only one view type is declared to the ListView, so a recycled view may belong to
			// another row kind; the stored type decides between reuse and a fresh inflate.
			if (convertView != null && ((ViewHolder) convertView.getTag()).type == type) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();

				if (type == TYPE_CANCEL) {
					convertView = View.inflate(context, R.layout.dialog_cancel, null);
				} else if (type == TYPE_TITLE) {
					convertView = View.inflate(context, R.layout.dialog_title, null);
				} else {
					convertView = View.inflate(context, R.layout.dialog_item, null);
				}
				holder.text = (TextView) convertView.findViewById(R.id.popup_text);
				holder.type = type;
				convertView.setTag(holder);
			}
			holder.text.setText(item);

			return convertView;
		}
	}
	/**
	 * id is what OnDialogItemClickListener receives; name is the row text.
	 */
	public static class ListItem {
		Integer id;
		String name;

		public ListItem(Integer id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	public static Dialog showAlert(Context context, String message, String nBtn, final DialogInterface.OnClickListener nListener, String pBtn,
			final DialogInterface.OnClickListener pListener, boolean cancelable) {
		return DialogUtil.showAlert(context, null, message, nBtn, nListener, pBtn, pListener, cancelable);
	}

	/**
	 * @param context
	 *            上下文
	 * @param title
	 *            标题
	 * @param message
	 *            提示信息
	 * @param nBtn
	 *            取消，可为空
	 * @param nListener
	 *            取消按钮监听器
	 * @param pBtn
	 *            确定，可为空
	 * @param pListener
	 *            确定按钮监听器
	 * @param cancelable
	 *            点空白是否可以关闭窗口
	 * @return 返回Dialog
	 */
	public static Dialog showAlert(Context context, String title, String message, String nBtn, final DialogInterface.OnClickListener nListener,
			String pBtn, final DialogInterface.OnClickListener pListener, boolean cancelable) {
		final Dialog dlg = new Dialog(context, R.style.Dialog);

		LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_confirm,
				null);
		TextView title_text = (TextView) layout.findViewById(R.id.dialog_title);
		TextView text = (TextView) layout.findViewById(R.id.dialog_message);
		Button positive = (Button) layout.findViewById(R.id.button_pos);
		Button negitive = (Button) layout.findViewById(R.id.button_neg);

		if (StringUtil.isEmpty(title)) {
			title_text.setVisibility(View.GONE);
		} else {
			title_text.setVisibility(View.VISIBLE);
			title_text.setText(title);
		}
		if (!StringUtil.isEmpty(message)) {
			text.setText(message);
		}

		if (StringUtil.isEmpty(nBtn)) {
			negitive.setVisibility(View.GONE);
		} else {// 取消按钮
			negitive.setText(nBtn);
			// Neither button dismisses the dialog, so the listener must. Both pass 0 as which; the
			// two listeners are told apart only by being different objects.
			negitive.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (nListener != null) {
						nListener.onClick(dlg, 0);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}

		if (StringUtil.isEmpty(pBtn)) {
			positive.setVisibility(View.GONE);
		} else {// 确认按钮
			positive.setText(pBtn);
			positive.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (pListener != null) {
						pListener.onClick(dlg, 0);
					}
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
		}

		dlg.setContentView(layout);
		android.view.WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		// params is the window's own attribute object; width is the result of PhoneUtil.dip2px for
		// 267, and height wraps the content.
		params.width = PhoneUtil.dip2px(context, 267);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dlg.onWindowAttributesChanged(params);
		dlg.setCancelable(cancelable);
		// isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older versions check
		// isFinishing alone. An ending Activity still gets the dialog back, unshown.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? !((Activity) context).isFinishing() && !((Activity) context).isDestroyed() : !((Activity) context).isFinishing()) {
			dlg.show();
		}
		return dlg;
	}

	public static Dialog showListAlert(Context context, String title, List<ListItem> items, String cancelTitle,
			final OnDialogItemClickListener alertDo, DialogInterface.OnCancelListener cancelListener) {
		final Dialog dlg = new Dialog(context, R.style.Dialog);

		LinearLayout layout = (LinearLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_menu, null);

		final ListView list = (ListView) layout.findViewById(R.id.content_list);
		AlertAdapter adapter = new AlertAdapter(context, title, items, cancelTitle);
		list.setAdapter(adapter);
		list.setDividerHeight(0);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each enabled row dismisses first. A plain dismiss does not fire the cancel
				// listener, so the cancel row calls it directly below.
				dlg.dismiss();
				list.requestFocus();

				// With no alertDo, even the cancel row only dismisses; cancelListener is not
				// called.
				if (alertDo != null) {
					// 设置了Title时，列表位置需减去Title所占的一行
					int index = position - 1;
					// With a title, position 0 is the title, items start at 1 and cancel sits at
					// items.size() + 1. Example with a title, 2 items and a cancel: position 2
					// gives index 1 and items.get(1).id; position 3 equals 2 + 1 and runs
					// onCancel.
					if (!StringUtil.isEmpty(title) && index >= 0) {
						if (StringUtil.isEmpty(cancelTitle)) {
							alertDo.onDialogItemClick(items.get(index).id);
						} else if (items.size() + 1 != position) {
							alertDo.onDialogItemClick(items.get(index).id);
						} else {
							/*
							 * 如果设置了Cancel，则点击cancel，将触发onCancel事件
							 */
							if (cancelListener != null) {
								cancelListener.onCancel(dlg);
							}
						}
					} else if (StringUtil.isEmpty(cancelTitle)) {
						// Without a title, position indexes items directly and cancel is at
						// items.size(): with 2 items, position 2 cancels.
						alertDo.onDialogItemClick(items.get(position).id);
					} else if (position != items.size()) {
						alertDo.onDialogItemClick(items.get(position).id);
					} else {
						/*
						 * 执行onCancel事件
						 */
						if (cancelListener != null) {
							cancelListener.onCancel(dlg);
						}
					}

				}
				SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
		});

		dlg.setContentView(layout);
		android.view.WindowManager.LayoutParams params = dlg.getWindow().getAttributes();
		params.gravity = Gravity.CENTER;
		params.width = PhoneUtil.dip2px(context, 267);
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dlg.onWindowAttributesChanged(params);
		// A touch outside cancels the dialog, which reaches cancelListener through
		// setOnCancelListener.
		dlg.setCanceledOnTouchOutside(true);
		if (cancelListener != null) {
			dlg.setOnCancelListener(cancelListener);
		}

		// Same Activity check as in showAlert.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? !((Activity) context).isFinishing() && !((Activity) context).isDestroyed() : !((Activity) context).isFinishing()) {
			dlg.show();
		}

		return dlg;
	}

	public static Dialog showAlert(Context context, String title, List<String> items, String cancelTitle,
			final OnDialogItemClickListener alertDo, DialogInterface.OnCancelListener cancelListener) {
		// Each id is the string's index, so ["A", "B"] reports 0 for A and 1 for B.
		List<ListItem> listItems = new ArrayList<ListItem>();
		for (int i = 0; i < items.size(); i++) {
			listItems.add(new ListItem(i, items.get(i)));
		}
		return showListAlert(context, title, listItems, cancelTitle, alertDo, cancelListener);
	}

}
