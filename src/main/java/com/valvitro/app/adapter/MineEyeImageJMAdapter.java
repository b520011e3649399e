/*
 * Shows the picked photos as tiles with one empty tile after them, and adds photos taken with the
 * camera or picked from the gallery. Tapping the empty tile opens a chooser that starts the camera
 * or a gallery pick. The host activity must pass its results to onActivityResult, which decodes
 * the picture, stores its path in pathList and a Base64 copy in bitList, and refreshes the view.
 * Each photo tile has a delete button that, once confirmed, posts the path on the event bus and
 * removes the matching entries from both lists.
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

public class MineEyeImageJMAdapter extends RecyclerView.Adapter<MineEyeImageJMAdapter.ImageHolder>{
	private RecyclerView recyclerView;
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	private List<String> pathList = new ArrayList<>();
	private List<String> bitList = new ArrayList<>();
	/**
	 * Thumbnail bounds: 72 density-independent pixels converted to device pixels, e.g. 144 at
	 * density 2.0.
	 */
	private int PHOTO_MAX_SIZE = (int) (72 * DeviceUtils
			.getDensityValue());
	/**
	 * Bounds for the copy that is Base64-encoded when a picture is added, e.g. 400 pixels at
	 * density 2.0.
	 */
	private int PHOTO_MAX_SIZE_Net = (int) (200 * DeviceUtils
			.getDensityValue());
	private CommonItemsDialog picChooseDialog;
	private String[] picChooseItem;
	private final static int CAMERA_WITH_DATA = 100;
	private final static int PHOTO_WITH_DATA = 102;
	/**
	 * Set just before the camera starts and read back in onActivityResult, because the camera
	 * writes to this file and does not return a path.
	 */
	private String cameraPhotoPath = "";
	private Context context;
	private EventBus eventbus;
	/**
	 * recyclerView is used only to turn a tapped view into its adapter position.
	 */
	public MineEyeImageJMAdapter(Context context, RecyclerView recylerView) {
		this.context = context;
		this.recyclerView = recylerView;
	}

	public List<String> getPathList() {
		return pathList;
	}

	/**
	 * Keeps the given list itself, so later adds and deletes also change the caller's list.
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

	public void setEventbus(EventBus eventbus){
		this.eventbus = eventbus;
	}

	@Override
	public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(parent.getContext(), R.layout.mine_eye_add_item, null);
		ImageHolder viewHolder = new ImageHolder(view);
		viewHolder.mImage = (ImageView) view.findViewById(R.id.eyeadd_imgitem_icon);
		viewHolder.mDel = (ImageButton)view.findViewById(R.id.eyeadd_imgitem_del);
		viewHolder.setButnOnclick(view);
		viewHolder.setButnDel();
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ImageHolder holder, int position) {

		if(getItemCount() !=0){
			final String path =  getItem(position);
			// The slot after the last path has no item, so it stays blank with no delete button
			// and serves as the add tile.
			if(path ==null || TextUtils.isEmpty(path)){
				holder.mImage.setImageBitmap(null);
				holder.mDel.setVisibility(View.GONE);
			}else{
				holder.mDel.setVisibility(View.VISIBLE);
				Bitmap bitmap = BitmapUtil.loadBitmapFromSDcard(path,
						PHOTO_MAX_SIZE, PHOTO_MAX_SIZE);
				if (BitmapUtil.isAvailableBitmap(bitmap)) {
					holder.mImage.setImageBitmap(bitmap);
				} else {
					// Used when the path does not decode as a local file, so setImageLoader must
					// have been called before such a path is bound.
					imageLoader.displayImage(path, holder.mImage, imageOptions);
				}
			}
		}
	}
	@Override
	public int getItemCount() {
		if(pathList==null){
			return 1;
		}
		// One more than the number of paths for the trailing add tile, e.g. three photos give four
		// tiles; a null list still shows the add tile.
		return pathList.size()+1;
	}
	
	public final class ImageHolder extends RecyclerView.ViewHolder{
		private ImageView mImage;
		private ImageButton mDel;
		private View view;
		public ImageHolder(View view) {
			super(view);
			this.view = view;
		}
		
		public void setButnOnclick(View butn){
		butn.setOnClickListener(new ItemClick());
		}

		public void setButnDel(){
			mDel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read when the button is tapped and then used later, when the
					// dialog is confirmed.
					final int position = recyclerView.getChildPosition(view);
					new CommonAlertDialog.Builder(context).setMessage("确定删除图片？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(eventbus !=null){
								// Posted before anything is removed, so the receiver still gets
								// the deleted path.
								eventbus.post(new EventBusAction("Mine_EyeImg_del", pathList.get(position)));
							}
							if(pathList.size() == bitList.size()){
								if( position <bitList.size()){
									bitList.remove(position);
								}
							}else {
								// When there are fewer copies than paths, the index is shifted by
								// the difference: with 5 paths and 3 copies, deleting position 3
								// removes copy 1, and deleting position 1 removes no copy.
								int cha =pathList.size() - bitList.size();
								if(position - cha >=0 && bitList.size()>position - cha){
									bitList.remove(position - cha);
								}
							}
							pathList.remove(position);
							notifyDataSetChanged();
						}
					}).create().show();
				}
			});
		}

	}

	private class ItemClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			final int position = recyclerView.getChildPosition(v);
			final String path = getItem(position);
			// Both static values are set on every tap, including taps on photo tiles.
			Mine_Eyedata_Add.icontype =2;
			Mine_Eyedata_Detail.icontype =2;
			// Only the empty add tile opens the chooser, and the dialog is built on the first such
			// tap.
			if(path ==null || TextUtils.isEmpty(path)){
				if (picChooseDialog == null) {
					initPicChooseDialog();
				}
				picChooseDialog.show();
			}
		}
	}

	public String getItem(int position){
		if(pathList!=null && position >=0 && position < pathList.size() ){
			return pathList.get(position);
		}
		return null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 页面返回
		if (resultCode != Activity.RESULT_CANCELED) {
			// Only RESULT_OK is handled; any other result code reaches the default branch and adds
			// nothing.
			switch (resultCode) {
				case Activity.RESULT_OK:
					switch (requestCode) {
						case CAMERA_WITH_DATA:
							addImage(cameraPhotoPath);
							break;
						case PHOTO_WITH_DATA:
							if (data != null) {
								String imageFilePath = ContentResolverUtils
										.getRealPathFromUri(context,
												data.getData());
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
					break;

				default:
					break;
			}
		}

	}

	private void addImage(final String path){
		// The path is added only together with its Base64 copy, so a picture that does not decode
		// is not added and bitList stays lined up with the tail of pathList for deletion.
		if(path !=null || !TextUtils.isEmpty(path)){
			Bitmap bitmap = BitmapUtil.loadBitmapFromSDcard(
					path, PHOTO_MAX_SIZE_Net,
					PHOTO_MAX_SIZE_Net);
			if(BitmapUtil.isAvailableBitmap(bitmap)){
				String base64 = BitmapUtil.bitmapToBase64(bitmap);
				bitList.add(base64);
				pathList.add(path);
				notifyDataSetChanged();
			}

		}
	}


	private void addImagebit(final Bitmap bitmap){

		if(BitmapUtil.isAvailableBitmap(bitmap)){
			String base64 = BitmapUtil.bitmapToBase64(bitmap);
			bitList.add(base64);
		}
	}



	private void initPicChooseDialog() {
		picChooseItem = new String[] { "拍照", "从相册选择" };
		picChooseDialog = new CommonItemsDialog.Builder(context)
				.setCancelable(false).setCancelableOnTouch(false)
				.setItems(picChooseItem)
				.setNegativeButton("取消", new DialogInterface.OnClickListener()

				{
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setItemClick(new CommonItemsDialog.Builder.OnDialogItemClick()

				{
					@Override
					public void onClick(int which) {
						if (which == 0) {
							// 拍照获取
							cameraPhotoPath = PathUtils.getCachePath() + "/"
									+ System.currentTimeMillis()
									+ "_cameraPhoto.jpg";
							Intent imageCaptureIntent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE, null);
							imageCaptureIntent.putExtra(
									MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(cameraPhotoPath)));
							((Activity)context).startActivityForResult(
									imageCaptureIntent, CAMERA_WITH_DATA);
						} else if (which == 1) {
							// 相册获取
							Intent intent = new Intent();
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							((Activity)context).startActivityForResult(
									intent, PHOTO_WITH_DATA);
						}
					}
				}).create();
	}

}
