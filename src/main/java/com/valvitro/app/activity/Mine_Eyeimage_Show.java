/*
 * Shows a swipeable full-screen gallery of the images passed in the "imglist" Intent extra, with a
 * "current / total" counter. init reads the list and sets the counter to the first page, and
 * setOnClickListener keeps the counter in step with the pager. processLogic builds the
 * image-loading options and hands the list, loader and options to the pager's adapter. init must
 * run before processLogic, because the adapter receives the list that init reads.
 */
package com.valvitro.app.activity;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.valvitro.app.R;
import com.valvitro.app.adapter.TouchImageAdapter;
import com.valvitro.app.request.VoA02060301OutExt;
import com.valvitro.app.view.ExtendedViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 图片大图查看，有放大缩小和拖动效果
 */
public class Mine_Eyeimage_Show extends BaseActivity{
	Mine_Eyeimage_Show context=this;
	private ExtendedViewPager eyeimage_viewpager;
	private TouchImageAdapter imgadapter;
	private TextView eyeimage_pagetv;
	private ArrayList<VoA02060301OutExt> imglist;
	public  static int resourceType=0;
	
	//图片加载控件
	private ImageLoader imageLoader;
	private DisplayImageOptions imageOptions;
	
	@SuppressWarnings("unchecked")
	public void init() {
		super.init();
		setContentView(R.layout.mine_eyeimage_main);
		// 控件设置
		eyeimage_viewpager=(ExtendedViewPager) findViewById(R.id.eyeimage_viewpager);
		eyeimage_pagetv=(TextView) findViewById(R.id.eyeimage_pagetv);
		imglist=new ArrayList<VoA02060301OutExt>();
		// The newly created list is replaced at once by the extra; if the extra is absent,
		// getSerializableExtra returns null and the size call below throws.
		imglist=(ArrayList<VoA02060301OutExt>) getIntent().getSerializableExtra("imglist");
		// The counter is 1-based, so with 5 images it starts at "1 / 5".
		eyeimage_pagetv.setText("1"+" / "+imglist.size());
	}
	
	public void setOnClickListener(){
		super.setOnClickListener();
		eyeimage_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Pager positions start at 0, so the third page of five shows "3 / 5".
				eyeimage_pagetv.setText((position+1)+" / "+imglist.size());
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	}
	
	public void processLogic(){
		super.processLogic();
		//图片加载设置
		imageLoader = ImageLoader.getInstance();
		// 使用DisplayImageOption.Builder()创建DisplayImageOptions
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.drawable.icon_user_default)	//加载失败时显示的图片
				.cacheInMemory(true)	//图片缓存进sd 或内存
				.cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565) //设置图片的解码类型
				.build();// 创建配置过得DisplayImageOption对象
		
		imgadapter=new TouchImageAdapter(context, imglist,imageLoader,imageOptions);
		eyeimage_viewpager.setAdapter(imgadapter);
	}
	
	/**
	 * The shown code sends no requests of its own, so these handlers only defer to BaseActivity.
	 */
	public void onSuccess(String resposeJson,int resposeCode){
		super.onSuccess(resposeJson, resposeCode);
		
	}
	
	public void onFail() {
		super.onFail();

	}
	
	public void onClick(View v) {
		super.onClick(v);

	}
}
