/*
 * Shows a dialog pinned to the bottom of the screen that lists DictInfoBean entries, each row
 * labelled by getDictUtemName, with an optional title and cancel button. The Builder collects
 * settings. create inflates the items layout, hides the title row or the button when unset, binds
 * the list only when it has entries, and fixes the content width to the screen width. A row tap
 * dismisses the dialog and hands the row's position to OnDialogItemClick, which the caller can map
 * back into its own list.
 */
package com.valvitro.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valvitro.app.MyApplication;
import com.valvitro.app.R;
import com.valvitro.app.bean.DictInfoBean;
import com.valvitro.app.utils.DeviceUtils;

import java.util.ArrayList;

public class CommonListDialog extends Dialog {
	public CommonListDialog(Context context, int theme) {
		super(context, theme);
	}

	public CommonListDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String negativeButtonText;
		/**
		 * Both flags start true: setCancelable governs back press and setCancelableOnTouch governs
		 * taps outside the window.
		 */
		private boolean cancelable = true;
		private boolean cancelOnTouch = true;
		DialogInterface.OnClickListener negativeButtonClickListener;
		/**
		 * The list is kept by reference, and the adapter reads this same instance.
		 */
		private ArrayList<DictInfoBean> mItems;
		/**
		 * Only set once create runs, and setListView dereferences it, so setListView must not be
		 * called earlier.
		 */
		private ListView lvItems;
		private Builder.ItemsAdapter mAdapter;
		OnDialogItemClick itemClick;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the negative button resource and it's listener
		 */

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			// Looks the resource id up through the builder's context before storing it as the
			// button text.
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button text and it's listener
		 */
		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setCancelableOnTouch(boolean cancelable) {
			this.cancelOnTouch = cancelable;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setItems(ArrayList<DictInfoBean> items) {
			this.mItems = items;
			return this;
		}

		public Builder setItemClick(OnDialogItemClick itemClick) {
			this.itemClick = itemClick;
			return this;
		}

		/**
		 * Create the custom dialog
		 */
		public CommonListDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CommonListDialog dialog = new CommonListDialog(context,
					R.style.updateDialog);
			View layout = inflater.inflate(R.layout.dialog_items, null);
			lvItems = (ListView) layout.findViewById(R.id.listview_item);
			// Leaving the button text null removes the button from the layout, so neither the
			// listener nor the dismiss can be reached through it.
			if (negativeButtonText != null) {
				Button btnCancel = ((Button) layout
						.findViewById(R.id.btn_negative));
				btnCancel.setText(negativeButtonText);
				((Button) layout.findViewById(R.id.btn_negative))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// A null listener is allowed; the button then only dismisses the
								// dialog.
								if (negativeButtonClickListener != null) {
									negativeButtonClickListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
								dialog.dismiss();
							}
						});
			} else {
				layout.findViewById(R.id.btn_negative).setVisibility(View.GONE);
			}

			if (!TextUtils.isEmpty(title)) {
				layout.findViewById(R.id.rlayout_title).setVisibility(
						View.VISIBLE);
				((TextView) layout.findViewById(R.id.tv_title)).setText(title);
			} else {
				layout.findViewById(R.id.rlayout_title).setVisibility(View.GONE);
			}

			// A null or empty list skips adapter setup, so no item click listener is attached
			// either.
			if (mItems != null && mItems.size() > 0) {
				lvItems.setVisibility(View.VISIBLE);
				setListView(dialog);
			}

			dialog.setCancelable(cancelable);
			dialog.setCanceledOnTouchOutside(cancelOnTouch);

			// set the content view
			dialog.setContentView(layout, new ViewGroup.LayoutParams(
					new ViewGroup.LayoutParams(
							DeviceUtils.getScreenWidth(MyApplication
									.getApplication()),
							ViewGroup.LayoutParams.WRAP_CONTENT)));

			// set the gravity to the vertical bottom
			Window window = dialog.getWindow();
			// Pins the window to the bottom of the screen; combined with the full-width layout
			// params above, it spans the bottom edge.
			window.setGravity(Gravity.BOTTOM);
			return dialog;
		}

		public void setListView(final Dialog dialog) {
			// A new adapter wrapping the current mItems is made on every call.
			mAdapter = new ItemsAdapter(mItems);
			lvItems.setAdapter(mAdapter);
			if (itemClick != null) {
				lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Dismisses before reporting; for example, tapping the first row passes 0,
						// which indexes mItems directly.
						dialog.dismiss();
						itemClick.onClick(position);
					}
				});
			}
		}

		private class ItemsAdapter extends BaseAdapter {
			private LayoutInflater mInflater;
			private ArrayList<DictInfoBean> mItems;

			public ItemsAdapter(ArrayList<DictInfoBean> items) {
				mItems = items;
				// Rows are inflated with the application context's inflater rather than the
				// builder's context.
				mInflater = (android.view.LayoutInflater) MyApplication
						.getApplication().getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}

			@Override
			public int getCount() {
				return mItems.size();
			}

			@Override
			public Object getItem(int position) {
				return mItems.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				// A fresh row stores its text view and divider in a ViewHolder tag, and a recycled
				// convertView reuses that holder.
				if (convertView == null) {
					convertView = mInflater
							.inflate(R.layout.dialog_item, null);
					holder = new ViewHolder();
					holder.tvItems = (TextView) convertView
							.findViewById(R.id.tv_dialog_alert_listview_row);
					holder.viewLine = convertView.findViewById(R.id.view_line);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.tvItems.setText(mItems.get(position).getDictUtemName());
				// Only the last row drops its divider; for example, with a list of size 4,
				// position 3 hides it. Otherwise visibility is reset to VISIBLE, because a
				// recycled row may have been the last row before.
				if (position == mItems.size() - 1) {
					holder.viewLine.setVisibility(View.GONE);
				} else {
					holder.viewLine.setVisibility(View.VISIBLE);
				}
				return convertView;
			}
		}

		public class ViewHolder {
			public TextView tvItems;
			public View viewLine;
		}

		/**
		 * Called with the zero-based row position.
		 */
		public interface OnDialogItemClick {
			public void onClick(int which);
		}
	}
}
