/*
 * Backs a RecyclerView of picked images followed by one extra cell used to add another. Tapping a
 * filled cell asks to delete that image from pathList and tempPathList at the same index. Tapping
 * the extra cell opens a camera or gallery chooser that starts an activity for result. The host
 * activity must forward its onActivityResult here; addImage then scales the chosen file, encodes
 * it as Base64 and passes it with its path to the SendNet callback. This class never appends to
 * either list itself.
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
import android.widget.ImageView;

import com.valvitro.app.R;
import com.valvitro.app.utils.BitmapUtil;
import com.valvitro.app.utils.ContentResolverUtils;
import com.valvitro.app.utils.DeviceUtils;
import com.valvitro.app.utils.PathUtils;
import com.valvitro.app.view.CommonAlertDialog;
import com.valvitro.app.view.CommonItemsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {
	private Context context;
	private RecyclerView recyclerView;
	/**
	 * Both lists must keep the same length and order, since a delete removes the same index from
	 * each.
	 */
	public List<String> pathList = new ArrayList<String>();//显示出来的图片的路径
	public List<String> tempPathList = new ArrayList<String>();//要传给网络的图片的路径
	
	//压缩图片
	private int PHOTO_MAX_SIZE = (int)(72 * DeviceUtils.getDensityValue());
	
	private CommonItemsDialog picChooseDialog;
	private String[] picChooseItem;
	private SendNet sendNet;//发送数据到网络
	
	/**
	 * Set when the camera is launched and read back when its result arrives, so it stays empty
	 * until a photo is taken.
	 */
	private String cameraPhotoPath = "";
	
	public ImageAdapter(Context context,RecyclerView recylerView,SendNet sendNet){
		this.context = context;
		this.recyclerView = recylerView;
		this.sendNet = sendNet;
	}
	
	@Override
	public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(parent.getContext(), R.layout.image_item, null);
		
		ImageHolder viewHolder = new ImageHolder(view);
		viewHolder.mImage = (ImageView) view.findViewById(R.id.imgView_path);
		return viewHolder;
	}
	
	@Override
	public void onBindViewHolder(ImageHolder holder, int index) {
		if(getItemCount() != 0){
			String path = getItem(index);
			// The extra last cell has no path, so its image is cleared.
			if(path != null && !TextUtils.isEmpty(path)){
				Bitmap bitmap = BitmapUtil.loadBitmapFromSDcard(path, PHOTO_MAX_SIZE, PHOTO_MAX_SIZE);
				if(BitmapUtil.isAvailableBitmap(bitmap)){
					holder.mImage.setImageBitmap(bitmap);
				}
			}else{
				holder.mImage.setImageBitmap(null);
			}
		}
	}
	
	//最后多出的一项用于添加图片
	@Override
	public int getItemCount() {
		// One cell more than the paths; for example 3 paths give 4 cells, and index 3 is the add
		// cell.
		return pathList == null ? 1 : pathList.size() + 1;
	}
	
	public String getItem(int position) {
		// Any out-of-range position, including the add cell, returns null, which the click handler
		// treats as a request to add.
		if(pathList == null || position < 0 || position >= pathList.size())
			return null;
		return pathList.get(position);
	}
	
	private static final int CAMERA_WITH_DATA = 100;
	private static final int PHOTO_WITH_DATA = 102;
	
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		if (resultCode == Activity.RESULT_CANCELED)
			return;
		if (resultCode == Activity.RESULT_OK) {
			switch(requestCode){
				// The camera writes the photo to cameraPhotoPath through EXTRA_OUTPUT, so the
				// result intent is not read here.
				case CAMERA_WITH_DATA:
					addImage(cameraPhotoPath);
	
					break;
				case PHOTO_WITH_DATA:
					if(data != null){
						// A gallery result is resolved to a file path first; if that gives
						// nothing, the raw URI path is used instead.
						String imageFilePath = ContentResolverUtils.getRealPathFromUri(context, data.getData());
						if(!TextUtils.isEmpty(imageFilePath)){
							addImage(imageFilePath);
						}else{
							Uri uri = data.getData();
							if(uri != null){
								 System.gc();
								 String path = uri.getPath();
								 addImage(path);
							}
						}
					}
	
					break;
			}
		}
	}
	
	private void addImage(String path){
		if(path != null && !TextUtils.isEmpty(path)){
			float aspectRatio = BitmapUtil.getAspectRatio(path);
			// Loads at most 1600 wide and 1600 divided by the aspect ratio tall; for example a
			// ratio of 1.6 gives 1000.
			Bitmap bitmap = BitmapUtil.loadBitmapFromSDcard(path, 1600, (int)(1600 / aspectRatio));
			if(BitmapUtil.isAvailableBitmap(bitmap)){
				String base64 = BitmapUtil.bitmapToBase64(bitmap);
				// Only the callback runs here; pathList and tempPathList are not changed by this
				// method.
				sendNet.send(base64, path);
			}
		}
	}
	
	private void initPicChooseDialog() {
		picChooseItem = new String[] { "拍照", "从相册选择"};
		picChooseDialog = new CommonItemsDialog.Builder(
				context).setCancelable(false)
				.setCancelableOnTouch(false)
				.setItems(picChooseItem)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				})
				.setItemClick(new CommonItemsDialog.Builder.OnDialogItemClick() {
					@Override
					public void onClick(int which) {
						if (which == 0) {
							// A timestamp in the file name gives each capture its own file in the
							// cache path.
							cameraPhotoPath = PathUtils.getCachePath() + "/"
									+ System.currentTimeMillis() + "_cameraPhoto.jpg";
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(cameraPhotoPath)));
							((Activity)context).startActivityForResult(intent,
									CAMERA_WITH_DATA);
						} else if (which == 1) {
							Intent intent = new Intent();
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							((Activity)context).startActivityForResult(intent, PHOTO_WITH_DATA);
						}
					}
				}).create();
	}
	
	public final class ImageHolder extends RecyclerView.ViewHolder {
		private ImageView mImage;

		public ImageHolder(final View itemView) {
			super(itemView);
			itemView.setOnClickListener(new ItemClick());
		}
	}
	
	private class ItemClick implements View.OnClickListener {
		@Override
		public void onClick(final View view) {
			// Maps the clicked row view to its adapter position, which decides between delete and
			// add.
			final int position = recyclerView.getChildPosition(view);
			final String path = getItem(position);
			if(path != null && !TextUtils.isEmpty(path)){
				new CommonAlertDialog.Builder(context)
						.setMessage("确定删除图片？")
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The index captured at click time is removed from both lists,
								// keeping them aligned.
								pathList.remove(position);
								tempPathList.remove(position);
								notifyDataSetChanged();
							}
						})
						.setPositiveButton("取消", null)
						.create().show();
				return;
			}
			// The chooser is built on first use and reused on later taps.
			if(picChooseDialog == null){
				initPicChooseDialog();
			}
			picChooseDialog.show();
		}
	}
	 public interface SendNet{
		public void send(String base64, String path);
	}
}
