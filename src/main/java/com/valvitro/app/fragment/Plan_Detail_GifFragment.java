package com.valvitro.app.fragment;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valvitro.app.R;
import com.valvitro.app.utils.DeviceUtils;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 导航模块  
 * 展示 Gif 动画
 */
@TargetApi(16)
public class Plan_Detail_GifFragment extends BaseFragment {
	private GifImageView gifView;
	/**
	 * The GIF is loaded from this raw resource in onCreateView; it is kept in the arguments, so a
	 * fragment that the system makes again after a restart loads the same one.
	 */
	private int resId;//资源Id GIF动画
	private GifDrawable gifDrawable;
	
	public Plan_Detail_GifFragment() {
	}

	/**
	 * @param resId  资源Id GIF动画
	 */
	public Plan_Detail_GifFragment(int resId) {
		super();
		Bundle args = new Bundle();
		args.putInt("resId", resId);
		setArguments(args);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		resId = getArguments().getInt("resId");
		View view = inflater.inflate(R.layout.plan_detail_gif_layout, container, false);
		gifView=(GifImageView)view.findViewById(R.id.gifView);
		try {
			gifDrawable=new GifDrawable(getResources(),resId);
			//设定固定宽高比
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(DeviceUtils.getScreenWidth(),
					DeviceUtils.getScreenWidth()*1000/750);
			gifView.setLayoutParams(params);
			gifView.setBackground(gifDrawable);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return view;
	}
	/**
	 * 开始动画
	 */
	public void start(){
		gifDrawable.start();
	}
	public void stop(){
		gifDrawable.stop();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		try{
			if(gifView!=null){
				gifView.destroyDrawingCache();
				// The drawable comes from the background set in onCreateView. Any exception during
				// recycling is swallowed.
				GifDrawable drawable=(GifDrawable) gifView.getBackground();
				drawable.recycle();
				gifView=null;
			}
		}catch(Exception e){
			
		}
	}
	
}
