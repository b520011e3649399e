/*
 * Base class for chart views built on GraphicalView; subclasses supply their charts through
 * bindChart and can reuse a shared default padding for pie charts.
 */
package com.valvitro.app.view;

import android.content.Context;
import android.util.AttributeSet;

import org.xclcharts.renderer.XChart;
import org.xclcharts.view.GraphicalView;

import java.util.List;

/**
 * 图表控件的基类：GraphicalView 在 onDraw 里调用子类的 render(Canvas)。
 */
public abstract class DemoView extends GraphicalView {

	public DemoView(Context context) {
		super(context);
	}

	public DemoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DemoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/** 饼图绘图区默认缩进（px），依次为左、上、右、下 */
	protected int[] getPieDefaultSpadding() {
		// Converts dp to px with rounding; at density 2 the padding is 40, 130, 40 and 40.
		float density = getResources().getDisplayMetrics().density;
		return new int[] { (int) (20 * density + 0.5f), (int) (65 * density + 0.5f),
				(int) (20 * density + 0.5f), (int) (20 * density + 0.5f) };
	}

	/** 本控件画的图表 */
	public abstract List<XChart> bindChart();
}
