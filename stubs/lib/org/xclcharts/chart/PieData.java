package org.xclcharts.chart;

/**
 * Stand-in for XCL-Charts' pie slice: label, share in percent, colour, and whether it is the
 * selected slice (drawn pulled out of the pie).
 */
public class PieData {
	final String label;
	final double percentage;
	final int color;
	final boolean selected;

	public PieData(String label, double percentage, int color) {
		this(label, percentage, color, false);
	}

	public PieData(String label, double percentage, int color, boolean selected) {
		this.label = label;
		this.percentage = percentage;
		this.color = color;
		this.selected = selected;
	}
}
