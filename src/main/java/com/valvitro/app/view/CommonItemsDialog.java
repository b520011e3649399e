/*
 * Builds a dialog pinned to the bottom of the screen that lists plain strings, with an optional
 * title and an optional cancel button. The Builder's setters only store values. create inflates
 * the items layout, shows or hides each section from those values, and sizes the content to the
 * full screen width. When items are present, setListView binds them through ItemsAdapter; if a
 * click callback is set, a tap dismisses the dialog and then reports the tapped position. Each
 * setter returns the builder so calls can be chained before create.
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
import com.valvitro.app.utils.DeviceUtils;

public class CommonItemsDialog extends Dialog {
	public CommonItemsDialog(Context context, int theme) {
		super(context, theme);
	}

	public CommonItemsDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String negativeButtonText;
		/**
		 * Both cancel flags default to true, so back press and taps outside close the dialog
		 * unless turned off.
		 */
		private boolean cancelable = true;
		private boolean cancelOnTouch = true;
		DialogInterface.OnClickListener negativeButtonClickListener;
		private String[] mItems;
		/**
		 * Assigned inside create and read by setListView, so setListView works only after create
		 * has inflated the layout.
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
			// Resolves the resource id to text through the builder's context. The listener may be
			// null, in which case the button only dismisses.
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

		public Builder setItems(String[] items) {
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
		public CommonItemsDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final CommonItemsDialog dialog = new CommonItemsDialog(context,
					R.style.updateDialog);
			View layout = inflater.inflate(R.layout.dialog_items, null);
			lvItems = (ListView) layout.findViewById(R.id.listview_item);
			// With no text set, the button is removed from the layout (GONE), so the dialog offers
			// no cancel button.
			if (negativeButtonText != null) {
				Button btnCancel = ((Button) layout
						.findViewById(R.id.btn_negative));
				btnCancel.setText(negativeButtonText);
				((Button) layout.findViewById(R.id.btn_negative))
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								// The caller's listener runs before dismiss is called.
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

			// With a null or empty array, the list is neither made visible nor given an adapter,
			// so it stays as the layout defines it.
			if (mItems != null && mItems.length > 0) {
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
			// Bottom gravity, together with the screen-width layout params above, makes the dialog
			// span the bottom edge.
			window.setGravity(Gravity.BOTTOM);
			return dialog;
		}

		public void setListView(final Dialog dialog) {
			mAdapter = new ItemsAdapter(mItems);

			lvItems.setAdapter(mAdapter);
			// Without a callback, rows are shown but taps do nothing.
			if (itemClick != null) {
				lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The dialog is dismissed before the callback receives the zero-based
						// position; for example, tapping the third row passes 2.
						dialog.dismiss();
						itemClick.onClick(position);
					}
				});
			}
		}

		private class ItemsAdapter extends BaseAdapter {
			private LayoutInflater mInflater;
			private String[] mItems;

			public ItemsAdapter(String[] items) {
				mItems = items;
				// Rows are inflated with the application context's inflater, not the builder's
				// context.
				mInflater = (android.view.LayoutInflater) MyApplication
						.getApplication().getApplicationContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}

			@Override
			public int getCount() {
				return mItems.length;
			}

			@Override
			public Object getItem(int position) {
				return mItems[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				// Holder pattern: a new row caches its two child views in its tag, and a recycled
				// row reads them back, which skips repeated findViewById lookups.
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
				holder.tvItems.setText(mItems[position]);
				// The divider is hidden only under the last row; for example, with three items,
				// positions 0 and 1 show it and position 2 hides it. The else branch is needed
				// because a recycled row may still carry GONE from having been the last row
				// earlier.
				if (position == mItems.length - 1) {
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
		 * Receives the zero-based index of the tapped row in the items array.
		 */
		public interface OnDialogItemClick {
			public void onClick(int which);
		}
	}
}
