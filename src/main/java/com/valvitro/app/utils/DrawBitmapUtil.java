/*
 * Renders a test result card as a 440x320 white bitmap, with the given logo on the left and
 * resource strings plus caller text on the right, then writes it as a JPEG into the folder from
 * PathUtils.getTestResultPath and returns the file path. Both public builders follow the same
 * steps. They fill the card white, draw the logo through drawImage and draw text lines with a
 * Paint reset between them. Then they name the file by a type prefix and a yyyyMMddHHmmss
 * timestamp and save it with BitmapUtil.saveBitmap2SD. They return null when the logo is null or
 * when the save reports failure. Colors and fixed labels come from MyApplication's resources.
 */
package com.valvitro.app.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;

import com.valvitro.app.MyApplication;
import com.valvitro.app.R;

import java.text.SimpleDateFormat;

public class DrawBitmapUtil {
	
	/**
	 * 视力检测结果图片
	 * @param bitmapLogo  公司logo
	 * @param eyeTestResult  视力结果   左眼：0.7  右眼：0.8
	 * @param bitStr  绘制在结果图片上的文字
	 * @return 保存路径，保存失败时为null
	 */
	public static String drawEyeTestResultBitmap(Bitmap bitmapLogo,String eyeTestResult,String bitStr){
		if(bitmapLogo != null){
			int color333 = MyApplication.getApplication().getResources().getColor(R.color.color_333333);
			int colorGreen = MyApplication.getApplication().getResources().getColor(R.color.title_green);
			
			String testResult = MyApplication.getApplication().getResources().getString(R.string.test_result);
			String eyeTip1 = MyApplication.getApplication().getResources().getString(R.string.eye_tip1);
			String bitOther = MyApplication.getApplication().getResources().getString(R.string.bit_other);
			String eyeTip2 = MyApplication.getApplication().getResources().getString(R.string.eye_tip2);
			
			int w =440;
	        int h = 320;
	        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	        
	        // 填充白色背景
	        int[] pix = new int[w * h];  
	        // The array starts all zero; OR-ing each channel with 0xFF sets it to 255, so every
	        // pixel ends as opaque white 0xFFFFFFFF.
	        for (int y = 0; y < h; ++y) {  
	            for (int x = 0; x < w; ++x) {  
	                int red = (pix[y * w + x] >> 16) & 0xFF;  
	                red = red | 0xFF;  
	                int green = (pix[y * w + x] >> 8) & 0xFF;  
	                green = green | 0xFF;  
	                int blue = pix[y * w + x] & 0xFF;  
	                blue = blue | 0xFF;  
	                pix[y * w + x] = 0xFF000000 | (red << 16) | (green << 8) | blue;  
	            }  
	        }  
	        // Writes the whole white array in one call with stride w, replacing the transparent
	        // pixels a fresh ARGB_8888 bitmap starts with.
	        bitmap.setPixels(pix, 0, w, 0, 0, w, h);  

	        
	        Canvas canvas = new Canvas(bitmap);
	        // Turns on anti-aliasing and bitmap filtering for every draw on this canvas, so the
	        // scaled logo and the text are smoothed.
	        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG  
	                | Paint.FILTER_BITMAP_FLAG));

	        // Scales the logo into the 144x276 box with top-left (20,20), ending at x=164, before
	        // the text column that starts at x=190.
	        drawImage(canvas, bitmapLogo,20,20,144,276,0,0);
	        
	        Paint paint = new Paint();
	        paint.setColor(color333);
	        paint.setTextSize(28);
	        paint.setFakeBoldText(true);
	        // The y values passed to drawText are baselines, not tops of the text.
	        canvas.drawText(testResult, 190, 70, paint);
	        
	        // reset clears the heading's size, color and fake bold, so each later line sets only
	        // what it needs.
	        paint.reset();
	        paint.setColor(color333);
	        paint.setTextSize(25);
	        canvas.drawText(eyeTip1, 190, 120, paint);
	        
	        paint.reset();
	        paint.setColor(colorGreen);
	        paint.setTextSize(28);
	        // Shares baseline 120 with the label drawn at x=190, so the label has 110 px before
	        // the result value begins.
	        canvas.drawText(eyeTestResult, 300, 120, paint);
	        
	        paint.reset();
	        paint.setColor(color333);
	        paint.setTextSize(27);
	        canvas.drawText(bitOther, 190, 190, paint);
	        
	        paint.reset();
	        paint.setColor(colorGreen);
	        paint.setTextSize(28);
	        canvas.drawText(bitStr, 190, 250, paint);
	        
	        paint.reset();
	        paint.setColor(color333);
	        paint.setTextSize(27);
	        // Drawn on the same baseline as bitStr, starting at x=260, which leaves bitStr 70 px
	        // of width.
	        canvas.drawText(eyeTip2, 260, 250, paint);
			
	        String savePath = PathUtils.getTestResultPath();
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			// Names the file eye_ plus a fourteen-digit timestamp and .jpg; two calls within the
			// same second build the same path.
			savePath = savePath+"/eye_"+ sdf.format(System.currentTimeMillis())+".jpg";
			boolean saved = BitmapUtil.saveBitmap2SD(bitmap,savePath, Bitmap.CompressFormat.JPEG);
			// A failed save also returns null, so callers get the same value for a null logo and
			// for a failed write.
			if(!saved) {
				savePath = null;
			}
			return savePath;
		}
		return null;
	}
	
	/**
	 * 色觉检测结果图片
	 * @param bitmapLogo  公司logo
	 * @param colorTestResult  色觉检测结果
	 * @return 保存路径，保存失败时为null
	 */
	public static String drawColorTestResultBitmap(Bitmap bitmapLogo,String colorTestResult){
		if(bitmapLogo != null){
			int color333 = MyApplication.getApplication().getResources().getColor(R.color.color_333333);
			int colorGreen = MyApplication.getApplication().getResources().getColor(R.color.title_green);
			
			String testResult = MyApplication.getApplication().getResources().getString(R.string.test_result);
			String colorTip1 = MyApplication.getApplication().getResources().getString(R.string.color_tip1);
			
			
			int w =440;
	        int h = 320;
	        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	        
	        // 填充白色背景
	        int[] pix = new int[w * h];  
	        for (int y = 0; y < h; ++y) {  
	            for (int x = 0; x < w; ++x) {  
	                int red = (pix[y * w + x] >> 16) & 0xFF;  
	                red = red | 0xFF;  
	                int green = (pix[y * w + x] >> 8) & 0xFF;  
	                green = green | 0xFF;  
	                int blue = pix[y * w + x] & 0xFF;  
	                blue = blue | 0xFF;  
	                pix[y * w + x] = 0xFF000000 | (red << 16) | (green << 8) | blue;  
	            }  
	        }  
	        bitmap.setPixels(pix, 0, w, 0, 0, w, h);  

	        
	        Canvas canvas = new Canvas(bitmap);
	        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG  
	                | Paint.FILTER_BITMAP_FLAG));

	        drawImage(canvas, bitmapLogo,20,20,144,276,0,0);
	        
	        Paint paint = new Paint();
	        paint.setColor(color333);
	        paint.setTextSize(28);
	        paint.setFakeBoldText(true);
	        canvas.drawText(testResult, 190, 70, paint);
	        
	        paint.reset();
	        paint.setColor(color333);
	        paint.setTextSize(25);
	        canvas.drawText(colorTip1, 190, 120, paint);
	        
	        paint.reset();
	        paint.setColor(colorGreen);
	        paint.setTextSize(28);
	        canvas.drawText(colorTestResult, 300, 120, paint);
	        

	        String savePath = PathUtils.getTestResultPath();
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
			// Same naming as the vision card, but with a color_ prefix.
			savePath = savePath+"/color_"+ sdf.format(System.currentTimeMillis())+".jpg";
			boolean saved = BitmapUtil.saveBitmap2SD(bitmap,savePath, Bitmap.CompressFormat.JPEG);
			if(!saved) {
				savePath = null;
			}
	        
			return savePath;
		}
		return null;
	}


	public static void drawImage(Canvas canvas,Bitmap blt, int x, int y, int w, int h, int bx, int by){  
		Rect src = new Rect();// 图片 >>原矩形 ，图片长*宽，如：800*100  
		Rect dst = new Rect();// 屏幕 >>目标矩形  
		src.left = bx;  
		src.top = by;  
		src.right = bx + w;  
		src.bottom = by + h;  
		dst.left = x;  
		dst.top = y;  
		dst.right = x + w;  
		dst.bottom = y + h;  
		// With null as the source rectangle, drawBitmap stretches the entire bitmap into dst, i.e.
		// the w by h box whose top-left is (x,y).
		canvas.drawBitmap(blt, null, dst, null);  
	}
}
