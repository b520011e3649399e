package org.xclcharts.renderer;

import android.graphics.Canvas;

import org.xclcharts.renderer.plot.PlotLegend;

/**
 * Stand-in for XCL-Charts' chart base: the chart's range on the canvas, the padding of its plot
 * area inside that range, and its legend. render draws the chart.
 */
public abstract class XChart {
	protected float left, top, width, height;
	protected float paddingLeft, paddingTop, paddingRight, paddingBottom;
	private final PlotLegend plotLegend = new PlotLegend();

	public void setChartRange(float width, float height) {
		setChartRange(0, 0, width, height);
	}

	public void setChartRange(float startX, float startY, float width, float height) {
		left = startX;
		top = startY;
		this.width = width;
		this.height = height;
	}

	public void setPadding(float left, float top, float right, float bottom) {
		paddingLeft = left;
		paddingTop = top;
		paddingRight = right;
		paddingBottom = bottom;
	}

	public PlotLegend getPlotLegend() {
		return plotLegend;
	}

	/** Draws the chart; false when there is nothing to draw or no room for it. */
	public abstract boolean render(Canvas canvas);
}
