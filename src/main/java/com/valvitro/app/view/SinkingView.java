/*
 * Fills a circle inscribed in the view with water up to the given fraction of its height, with a
 * sine-wave surface. initBitView must run first, because onDraw draws nothing until the paint
 * exists. setPercent clamps the level and redraws.
 */
package com.valvitro.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 水位图：在背景上画一个圆形容器，按 setPercent 的比例（0..1）从底部灌水，水面是一道波纹。
 */
public class SinkingView extends FrameLayout {

	private Paint waterPaint;
	private Path clipPath;
	private Path wavePath;
	private float percent;

	public SinkingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// FrameLayout skips onDraw by default, and this turns drawing on.
		setWillNotDraw(false);
	}

	/** 准备画水用的画笔和路径，画水前先调用 */
	public void initBitView() {
		waterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		waterPaint.setColor(Color.argb(0xB0, 0x3A, 0x8E, 0xE6));
		waterPaint.setStyle(Paint.Style.FILL);
		clipPath = new Path();
		wavePath = new Path();
	}

	/** 水位比例，0 为空，1 为满 */
	public void setPercent(float percent) {
		this.percent = Math.max(0f, Math.min(1f, percent));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (waterPaint == null || percent <= 0) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		float radius = Math.min(w, h) / 2f;
		clipPath.reset();
		clipPath.addCircle(w / 2f, h / 2f, radius, Path.Direction.CW);
		// Water top measured up from the circle's bottom; in a 400 by 400 view at 0.25 the radius
		// is 200 and top is 300.
		float top = h / 2f + radius - 2 * radius * percent;
		// The wave is one twentieth of the radius high and flattens out when the circle is full.
		float amplitude = percent < 1 ? radius / 20 : 0;
		wavePath.reset();
		wavePath.moveTo(0, top);
		// One sine period across the width, sampled every 4 px.
		for (int x = 0; x <= w; x += 4) {
			wavePath.lineTo(x, top + amplitude * (float) Math.sin(2 * Math.PI * x / w));
		}
		wavePath.lineTo(w, h);
		wavePath.lineTo(0, h);
		wavePath.close();
		canvas.save();
		// Clipping to the circle trims the wave shape to the container, and save and restore limit
		// the clip to this drawing.
		canvas.clipPath(clipPath);
		canvas.drawPath(wavePath, waterPaint);
		canvas.restore();
	}
}
