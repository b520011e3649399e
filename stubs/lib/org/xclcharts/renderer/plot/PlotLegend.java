package org.xclcharts.renderer.plot;

/**
 * Stand-in for XCL-Charts' plot legend: whether the chart draws its legend (a colour box and the
 * label of each slice under the plot).
 */
public class PlotLegend {
	private boolean show = true;

	public void hide() {
		show = false;
	}

	public boolean isShow() {
		return show;
	}
}
