package org.xclcharts.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.xclcharts.renderer.XChart;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for XCL-Charts' 3D pie chart: draws the data source's slices as a tilted pie with a
 * darker rim below, each slice's angle being its percentage of 360 degrees, in its colour, with
 * its label on it; the selected slice is pulled out a little. The pie fills the chart range less
 * the padding (and less a legend row at the bottom when the legend is shown).
 */
public class PieChart3D extends XChart {
	private static final float TILT = 0.6f, DEPTH = 0.1f;
	private List<PieData> dataSource = new ArrayList<PieData>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public void setDataSource(List<PieData> dataSource) {
		this.dataSource = dataSource;
	}

	@Override
	public boolean render(Canvas canvas) {
		List<PieData> slices = new ArrayList<PieData>(dataSource);
		float l = left + paddingLeft, t = top + paddingTop;
		float r = left + width - paddingRight, b = top + height - paddingBottom;
		float textSize = Math.max(12f, Math.min(r - l, b - t) / 16f);
		paint.setTextSize(textSize);
		if (getPlotLegend().isShow()) {
			b -= textSize * 1.6f;
			drawLegend(canvas, slices, l, b + textSize * 1.3f, textSize);
		}
		float ovalWidth = Math.min(r - l, (b - t) / (TILT + DEPTH));
		if (slices.isEmpty() || ovalWidth <= 0) {
			return false;
		}
		float depth = ovalWidth * DEPTH, offset = ovalWidth * 0.04f;
		float cx = (l + r) / 2, cy = t + (b - t - depth) / 2;
		RectF oval = new RectF();
		for (int layer = 0; layer < 2; layer++) {
			float start = 0;
			for (PieData slice : slices) {
				float sweep = (float) (slice.percentage * 3.6);
				double mid = Math.toRadians(start + sweep / 2);
				float dx = slice.selected ? (float) Math.cos(mid) * offset : 0;
				float dy = slice.selected ? (float) Math.sin(mid) * offset * TILT : 0;
				oval.set(cx - ovalWidth / 2 + dx, cy - ovalWidth * TILT / 2 + dy, cx + ovalWidth / 2 + dx,
						cy + ovalWidth * TILT / 2 + dy);
				paint.setStyle(Paint.Style.FILL);
				if (layer == 0) {
					// the rim: the slice repeated downwards in a darker shade
					paint.setColor(darker(slice.color));
					for (float i = depth; i > 0; i -= 1f) {
						oval.offset(0, i);
						canvas.drawArc(oval, start, sweep, true, paint);
						oval.offset(0, -i);
					}
				} else {
					paint.setColor(slice.color);
					canvas.drawArc(oval, start, sweep, true, paint);
					if (sweep > 0 && slice.label != null) {
						paint.setColor(Color.WHITE);
						paint.setTextAlign(Paint.Align.CENTER);
						canvas.drawText(slice.label, oval.centerX() + (float) Math.cos(mid) * ovalWidth / 4,
								oval.centerY() + (float) Math.sin(mid) * ovalWidth * TILT / 4 + textSize / 3, paint);
					}
				}
				start += sweep;
			}
		}
		return true;
	}

	private void drawLegend(Canvas canvas, List<PieData> slices, float x, float baseline, float textSize) {
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.LEFT);
		for (PieData slice : slices) {
			paint.setColor(slice.color);
			canvas.drawRect(x, baseline - textSize * 0.8f, x + textSize * 0.8f, baseline, paint);
			x += textSize;
			paint.setColor(Color.DKGRAY);
			String label = slice.label == null ? "" : slice.label;
			canvas.drawText(label, x, baseline, paint);
			x += paint.measureText(label) + textSize;
		}
	}

	private static int darker(int color) {
		return Color.argb(Color.alpha(color), Color.red(color) * 7 / 10, Color.green(color) * 7 / 10,
				Color.blue(color) * 7 / 10);
	}
}
