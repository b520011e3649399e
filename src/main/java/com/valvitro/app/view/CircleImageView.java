/*
 * Draws the image as a circle in the padded content area, centered and sized to its shorter side,
 * with an optional stroked ring. onDraw turns the drawable into a bitmap only when the drawable
 * object changes. It scales the bitmap to cover the circle's bounding square, paints the circle
 * through a BitmapShader, then draws the ring on top. The ImageView drawing code is not called, so
 * scaleType and image matrix settings have no effect.
 */
package com.valvitro.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.valvitro.app.R;

/**
 * 圆形头像：图片按 centerCrop 铺满圆形，可带一圈边框。
 * border_overlay 为 true 时边框压在图片上，否则图片缩进到边框以内。
 */
public class CircleImageView extends ImageView {

	private int borderWidth;
	private int borderColor;
	private boolean borderOverlay;

	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix shaderMatrix = new Matrix();
	/** 上次生成着色器时的图片，图片一换就重新生成 */
	private Drawable shaderSource;
	/**
	 * Bitmap made from shaderSource, kept with it so redraws skip the conversion.
	 */
	private Bitmap bitmap;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		borderOverlay = a.getBoolean(R.styleable.CircleImageView_border_overlay, false);
		a.recycle();
		// Stroke style makes drawCircle paint a ring rather than a disc.
		borderPaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is drawn before layout, or when padding leaves no room.
		if (w <= 0 || h <= 0) {
			return;
		}
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		float outer = Math.min(w, h) / 2f;
		// Example: content 100 by 80 with a 4 px border gives outer 40 and, without overlay, an
		// image radius of 36.
		float imageRadius = borderOverlay ? outer : outer - borderWidth;
		// Compared by identity, so a new drawable set on the view is converted again.
		if (drawable != shaderSource) {
			bitmap = toBitmap(drawable);
			shaderSource = drawable;
		}
		// A border as wide as the radius leaves imageRadius at or below zero, so only the ring is
		// drawn.
		if (bitmap != null && imageRadius > 0) {
			BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			// centerCrop：按较大的缩放比铺满圆的外接正方形
			float side = imageRadius * 2;
			// Continuing the example, side 72 and a 200 by 100 bitmap give scale max(0.36, 0.72) =
			// 0.72, so the bitmap becomes 144 by 72 and its left and right edges are cropped.
			float scale = Math.max(side / bitmap.getWidth(), side / bitmap.getHeight());
			shaderMatrix.setScale(scale, scale);
			// Shifts the scaled bitmap so its center lands on the circle center.
			shaderMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);
			shader.setLocalMatrix(shaderMatrix);
			bitmapPaint.setShader(shader);
			canvas.drawCircle(cx, cy, imageRadius, bitmapPaint);
		}
		if (borderWidth > 0) {
			borderPaint.setColor(borderColor);
			borderPaint.setStrokeWidth(borderWidth);
			// A stroke is centered on its path, so a radius half a border inside outer keeps the
			// ring within the view; in the example the ring spans radius 36 to 40, meeting the
			// image edge.
			canvas.drawCircle(cx, cy, outer - borderWidth / 2f, borderPaint);
		}
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size, such as plain colors, are rendered to a 2 by 2
		// bitmap, which the shader then stretches across the circle.
		int bw = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 2;
		int bh = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 2;
		Bitmap b = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		drawable.setBounds(0, 0, bw, bh);
		drawable.draw(c);
		return b;
	}
}
