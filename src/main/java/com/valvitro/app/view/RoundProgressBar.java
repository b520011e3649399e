/*
 * Draws a ring of width roundWidth, sized to the view's smaller side, with a progress arc starting
 * at twelve o'clock. Its appearance comes from styled attributes read once in the constructor;
 * setProgress clamps the value and redraws. One Paint is reused for the ring, arc and text, so
 * each step sets its own style, width and colour.
 */
package com.valvitro.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.valvitro.app.R;

/**
 * 圆环进度条：底环加进度弧，中间可显示百分比。style 为 FILL 时进度画成实心扇形。
 */
public class RoundProgressBar extends View {

	/**
	 * Style value for the outlined ring; any other value draws progress as a filled wedge and
	 * hides the text.
	 */
	private static final int STROKE = 0;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;
	private int max;
	private boolean textIsDisplayable;
	private int style;
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 5 * density);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.GREEN);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 15 * density);
		// Default max is 100; a max of 0 draws no arc and shows 0%.
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	/** 进度超出 0..max 时按边界算 */
	public void setProgress(int progress) {
		// postInvalidate allows this to be called from any thread.
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float centre = Math.min(getWidth(), getHeight()) / 2f;
		// The stroke is centred on the path, so the radius is pulled in by half its width. A 200
		// px view with a 10 px ring gives radius 95, with the stroke spanning 90 to 100 from the
		// centre.
		float radius = centre - roundWidth / 2;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(cx, cy, radius, paint);

		paint.setColor(roundProgressColor);
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// Sweep runs clockwise in degrees from -90, the top; progress 25 of 100 gives 90 degrees.
		float sweep = max > 0 ? 360f * progress / max : 0;
		if (style == STROKE) {
			canvas.drawArc(oval, -90, sweep, false, paint);
		} else if (progress != 0) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			// useCenter set to true closes the arc through the centre into a wedge; this is
			// skipped at zero progress.
			canvas.drawArc(oval, -90, sweep, true, paint);
		}

		if (textIsDisplayable && style == STROKE) {
			// Truncated toward zero, so progress 2 of 3 shows 66%.
			int percent = max > 0 ? (int) (progress * 100f / max) : 0;
			paint.setStyle(Paint.Style.FILL);
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			String text = percent + "%";
			// Centred horizontally by the measured text width, with the baseline shifted down
			// about half the text size from the centre.
			canvas.drawText(text, cx - paint.measureText(text) / 2, cy + textSize / 2 - paint.descent() / 2, paint);
		}
	}
}
