/*
 * Draws a ring-shaped progress indicator. A full circle is stroked with the path paint, and on top
 * of it an arc is stroked with the arc paint, starting at the top with a sweep proportional to
 * progress over max. Every setter changes a paint or a value and then calls invalidate, so onDraw
 * repaints with the new state. Both paints always share one stroke width, which keeps the arc
 * exactly on top of the ring.
 */
package com.selsavex.customview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度：底下一圈路径色的圆环，上面从 12 点方向顺时针画进度弧。
 */
public class JiaRoundRing extends View {

	private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int max = 100;
	private int progress;

	public JiaRoundRing(Context context, AttributeSet attrs) {
		super(context, attrs);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setColor(Color.LTGRAY);
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setColor(Color.GREEN);
		// Goes through setPathWidth so the default width of 10 px lands on both paints at once.
		setPathWidth(10);
	}

	/** 圆环宽度（px） */
	public void setPathWidth(int width) {
		pathPaint.setStrokeWidth(width);
		arcPaint.setStrokeWidth(width);
		invalidate();
	}

	public void setPathColor(int color) {
		pathPaint.setColor(color);
		invalidate();
	}

	public void setArcColors(int color) {
		arcPaint.setColor(color);
		invalidate();
	}

	/** 进度归零 */
	public void reset() {
		progress = 0;
		invalidate();
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float half = pathPaint.getStrokeWidth() / 2;
		// The radius is inset by half the stroke so the stroke stays inside the view. For example,
		// a 200x100 view with width 10 gives a radius of 50 - 5 = 45.
		float radius = Math.min(getWidth(), getHeight()) / 2f - half;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		canvas.drawCircle(cx, cy, radius, pathPaint);
		// Skips the arc when max is 0 or less, which would divide by zero, and when there is no
		// positive progress.
		if (max > 0 && progress > 0) {
			oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
			// -90 degrees puts the start at 12 o'clock. Progress is clamped to max, so 25 of 100
			// sweeps 90 degrees and anything above max draws a full circle.
			canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, arcPaint);
		}
	}
}
