/*
 * Shows a grid of eye pictures plus one trailing empty cell that opens a camera-or-gallery chooser
 * when tapped. The hosting Activity must forward its onActivityResult calls here. A successful
 * result goes through addImage, which stores a Base64 copy of the picture in bitList and its path
 * in pathList. The delete button on each filled cell asks for confirmation, posts a
 * "Mine_EyeImg_del" event with the path if an EventBus was set, then removes the path and its
 * aligned copy. The context passed in must be an Activity, since the chooser casts it to start the
 * camera or gallery.
 */
package com.valvitro.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.valvitro.app.R;
import com.valvitro.app.activity.Mine_Eyedata_Add;
import com.valvitro.app.activity.Mine_Eyedata_Detail;
import com.valvitro.app.bean.enginebean.EventBusAction;
import com.valvitro.app.utils.BitmapUtil;
import com.valvitro.app.utils.ContentResolverUtils;
import com.valvitro.app.utils.DeviceUtils;
import com.valvitro.app.utils.PathUtils;
import com.valvitro.app.utils.eventbus.EventBus;
import com.valvitro.app.view.CommonAlertDialog;
import com.valvitro.app.view.CommonItemsDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MineEyeImageYSAdapter extends
		RecyclerView.Adapter<MineEyeImageYSAdapter.ImageHolder> {

	/**
	 * Used only when a path does not decode as a local file, so setImageLoader and setImageOptions
	 * must be called before any such path is bound.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	private Context context;// 上下文
	private List<String> pathList = new ArrayList<String>();
	/**
	 * Can hold fewer entries than pathList, because pictures set through setPathList have no copy
	 * here; addImage appends a path and its copy together, so entries are aligned to the end of
	 * pathList.
	 */
	private List<String> bitList = new ArrayList<String>();
	private EventBus eventbus;
	private RecyclerView recyclerView;
	/**
	 * Decode bound for grid thumbnails: 72 multiplied by DeviceUtils.getDensityValue() and
	 * truncated to int, e.g. a value of 3 gives 216 pixels per side.
	 */
	private int PHOTO_MAX_SIZE = (int) (72 * DeviceUtils.getDensityValue());
	/**
	 * Larger decode bound, 200 times the same value, used only when a newly added picture is
	 * encoded to Base64 in addImage.
	 */
	private int PHOTO_MAX_SIZE_Net = (int) (200 * DeviceUtils.getDensityValue());
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	private static final int CAMERA_WITH_DATA = 100;
	private static final int PHOTO_WITH_DATA = 102;

	private CommonItemsDialog picChooseDialog;
	private String[] picChooseItem;
	/**
	 * Output file chosen when the camera is launched; onActivityResult reads it back because the
	 * capture is written to this file rather than returned in the Intent.
	 */
	private String cameraPhotoPath = "";

	public MineEyeImageYSAdapter(Context context, RecyclerView recylerView) {
		this.context = context;
		recyclerView = recylerView;
	}

	public List<String> getPathList() {
		return pathList;
	}

	/**
	 * Keeps the caller's list itself, so later adds and deletes change that list; the view is not
	 * refreshed here.
	 */
	public void setPathList(List<String> pathList) {
		this.pathList = pathList;
	}

	public List<String> getBitList() {
		return bitList;
	}

	public void setBitList(List<String> bitList) {
		this.bitList = bitList;
	}

	public void setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
	}

	public void setImageOptions(DisplayImageOptions imageOptions) {
		this.imageOptions = imageOptions;
	}

	public void setEventbus(EventBus eventbus) {
		this.eventbus = eventbus;
	}

	@Override
	public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(parent.getContext(), R.layout.mine_eye_add_item, null);
		ImageHolder viewHolder = new ImageHolder(view);
		viewHolder.mImage = (ImageView) view
				.findViewById(R.id.eyeadd_imgitem_icon);
		viewHolder.mDel = (ImageButton) view
				.findViewById(R.id.eyeadd_imgitem_del);
		// Listeners are attached once per created holder and look up the current position when
		// clicked, so recycled holders stay correct.
		viewHolder.setButnOnclick(view);
		viewHolder.setButnDel();
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ImageHolder holder, int position) {
		// 显示图片
		if (getItemCount() == 0) {
		} else {
			// The last position is one past pathList, so getItem returns null there; e.g. with 3
			// paths, position 3 is the add cell.
			String path = getItem(position);
			if (path == null || TextUtils.isEmpty(path)) {
				// 末尾的空位用于添加图片
				holder.mImage.setImageBitmap(null);
				holder.mDel.setVisibility(View.GONE);
			} else {
				holder.mDel.setVisibility(View.VISIBLE);
				// file 转 bitmap
				Bitmap bitmap = BitmapUtil.loadBitmapFromSDcard(path,
						PHOTO_MAX_SIZE, PHOTO_MAX_SIZE);
				if (BitmapUtil.isAvailableBitmap(bitmap)) {
					holder.mImage.setImageBitmap(bitmap);
				} else {
					imageLoader.displayImage(path, holder.mImage, imageOptions);
				}
			}
		}
	}

	public final class ImageHolder extends RecyclerView.ViewHolder {
		private View view;
		private ImageView mImage;
		private ImageButton mDel;

		public ImageHolder(View itemView) {
			super(itemView);
			// The item view is kept so the delete handler can ask the RecyclerView for this
			// holder's current position at click time.
			view = itemView;
		}

		public void setButnOnclick(View butn) {
			butn.setOnClickListener(new ItemClick());
		}

		public void setButnDel() {
			mDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Read when the delete button is tapped and reused later in the confirmation
					// callback.
					final int position = recyclerView.getChildPosition(view);
					CommonAlertDialog dialog = new CommonAlertDialog.Builder(
							context)
							.setMessage("确定删除图片？")
							.setNegativeButton("取消", null)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Posted before removal so pathList.get(position)
											// still reads the path being deleted.
											if (eventbus != null) {
												eventbus.post(new EventBusAction<String>(
														"Mine_EyeImg_del",
														pathList.get(position)));
											}

											// bitList 可能比 pathList 短，按末尾对齐删除
											if (pathList.size() == bitList
													.size()) {
												if (position < bitList.size()) {
													bitList.remove(position);
												}
											} else {
												// Trace: 5 paths and 2 copies give cha = 3; deleting
												// position 4 removes copy 1, while deleting position
												// 1 gives -2 and removes no copy, since that picture
												// has none.
												int cha = pathList.size()
														- bitList.size();
												if ((position - cha >= 0)
														&& bitList.size() > position
																- cha) {
													bitList.remove(position
															- cha);
												}
											}

											// Removed last, because the bitList index above was
											// computed from the old sizes.
											pathList.remove(position);
											notifyDataSetChanged();
										}
									}).create();
					dialog.show();
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		int size;
		// One extra cell is always counted for the add slot, so an empty or null list still shows
		// it.
		if (pathList == null)
			size = 1;
		else {
			size = pathList.size() + 1;
		}
		return size;
	}

	public String getItem(int position) {
		// Out-of-range positions, including the add slot, and a null list all yield null, which
		// callers treat as the empty cell.
		if (pathList != null && position >= 0 && position < pathList.size())
			return pathList.get(position);
		else
			return null;
	}

	private class ItemClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int position = recyclerView.getChildPosition(v);
			String path = getItem(position);
			// Both static icontype fields are set to 1 on every item click, whether the cell is
			// filled or empty.
			Mine_Eyedata_Add.icontype=1;
			Mine_Eyedata_Detail.icontype=1;
			// Only the empty add cell reacts; tapping a filled picture does nothing further.
			if (path == null || TextUtils.isEmpty(path)) {
				// The chooser is built on first use and then reused.
				if (picChooseDialog == null) {
					initPicChooseDialog();
				}
				picChooseDialog.show();
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns before the request code is checked, so a cancelled camera capture adds nothing.
		if (resultCode == Activity.RESULT_CANCELED) {
			return;
		}
		switch (requestCode) {
		// 拍照
		case CAMERA_WITH_DATA: {
			if (resultCode == Activity.RESULT_OK) {
				addImage(cameraPhotoPath);
			}
			break;
		}

		// 从图库相册中选择
		case PHOTO_WITH_DATA: {
			if (resultCode == Activity.RESULT_OK && data != null) {
				// Gallery results are resolved to a file path through the content resolver; if
				// that yields nothing, the raw path component of the returned Uri is used.
				String imageFilePath = ContentResolverUtils
						.getRealPathFromUri(context, data.getData());
				if (!TextUtils.isEmpty(imageFilePath)) {
					addImage(imageFilePath);
				} else {
					Uri uri = data.getData();
					if (uri != null) {
						System.gc();
						String path = uri.getPath();
						addImage(path);
					}
				}
			}
			break;
		}
		default: {
			break;
		}
		}
	}

	private void addImage(String path) {
		if (path != null || !TextUtils.isEmpty(path)) {
			// A picture is kept only if it decodes to a usable bitmap at the larger size;
			// otherwise neither list changes and the grid is not refreshed.
			Bitmap bitmap = BitmapUtil.loadBitmapFromSDcard(path,
					PHOTO_MAX_SIZE_Net, PHOTO_MAX_SIZE_Net);
			if (BitmapUtil.isAvailableBitmap(bitmap)) {
				String b64Pic = BitmapUtil.bitmapToBase64(bitmap);
				bitList.add(b64Pic);
				// The path is shown only with its Base64 copy, so the copies stay lined up
				// with the end of pathList.
				pathList.add(path);
				notifyDataSetChanged();
			}
		}
	}
   private void addImagebit(Bitmap bitmap)
   {
	   if (BitmapUtil.isAvailableBitmap(bitmap)) {
			String b64Pic = BitmapUtil.bitmapToBase64(bitmap);
			bitList.add(b64Pic);
		}
   }
   

	private void initPicChooseDialog() {
		// Item 0 opens the camera and item 1 the gallery; the click handler below relies on this
		// order.
		picChooseItem = new String[] { "拍照", "从相册选择" };
		picChooseDialog = new CommonItemsDialog.Builder(context).setCancelable(false)
				.setCancelableOnTouch(false).setItems(picChooseItem)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setItemClick(new CommonItemsDialog.Builder.OnDialogItemClick() {
					@Override
					public void onClick(int pos) {
						if (pos == 0) {
							// The timestamp gives each capture its own file name in the cache
							// path.
							cameraPhotoPath = PathUtils.getCachePath() + "/"
									+ System.currentTimeMillis()
									+ "_cameraPhoto.jpg";
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE, null);
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(cameraPhotoPath)));
							((Activity) context).startActivityForResult(intent,
									CAMERA_WITH_DATA);
						} else if (pos == 1) {
							Intent intent = new Intent();
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							((Activity) context).startActivityForResult(intent,
									PHOTO_WITH_DATA);
						}
					}
				}).create();
	}
}
