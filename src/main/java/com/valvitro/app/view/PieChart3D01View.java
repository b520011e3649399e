/*
 * Draws a 3D pie chart of seven integer values, each in a color read from resources in initView.
 * setData normalizes the input list, rebuilds the slices and hands them to the shared chart
 * object. It then starts a background thread that grows the chart's drawing range in ten steps,
 * posting a redraw after each. onSizeChanged keeps the range matched to the view, and render draws
 * the chart on the canvas DemoView supplies.
 */
package com.valvitro.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.valvitro.app.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.xclcharts.chart.PieChart3D;
import org.xclcharts.chart.PieData;
import org.xclcharts.renderer.XChart;

/**
 * 3D饼图
 */
public class PieChart3D01View extends DemoView implements Runnable {

    private PieChart3D chart = new PieChart3D();
    private LinkedList<PieData> chartData = new LinkedList<>();
    /**
     * chartDataSet reads as many entries as color_arr holds, which is seven, so a shorter
     * non-empty list makes get throw.
     */
    private ArrayList<Integer> bingTuDatas;

    private int home_study;
    private int home_tv;
    private int home_3c;
    private int home_shinei;
    private int home_huwai;
    private int home_hehu;
    private int home_shuijiao;
    private int[] color_arr;

    public PieChart3D01View(Context context) {
        super(context);
        this.initView();
    }

    public PieChart3D01View(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView();
    }

    public PieChart3D01View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }

    public void setData(ArrayList<Integer> arrayList) {
        bingTuDatas = arrayList;
        // Null or empty input becomes a placeholder of 100 followed by six zeros, which draws as
        // one full slice.
        if (bingTuDatas== null || bingTuDatas.size() == 0) {
            bingTuDatas = new ArrayList<>();
            bingTuDatas.add(100);
            bingTuDatas.add(0);
            bingTuDatas.add(0);
            bingTuDatas.add(0);
            bingTuDatas.add(0);
            bingTuDatas.add(0);
            bingTuDatas.add(0);
            // The placeholder slice uses a fixed blue instead of the resource color, and color_arr
            // is rebuilt so the change reaches it.
            home_study = Color.rgb(25,156,240);
            color_arr = new int[]{home_study, home_tv, home_3c, home_shinei, home_huwai,
                    home_hehu, home_shuijiao};
        } else {
            // An all-zero list, such as seven zeros, gets the same placeholder as an empty one.
            boolean isValue = false;
            for (int per : bingTuDatas) {
                if (per != 0) {
                    isValue = true;
                    break;
                }
            }
            if (!isValue) {
                bingTuDatas = new ArrayList<>();
                bingTuDatas.add(100);
                bingTuDatas.add(0);
                bingTuDatas.add(0);
                bingTuDatas.add(0);
                bingTuDatas.add(0);
                bingTuDatas.add(0);
                bingTuDatas.add(0);
                home_study = Color.rgb(25,156,240);
                color_arr = new int[]{home_study, home_tv, home_3c, home_shinei, home_huwai,
                        home_hehu, home_shuijiao};
            } else {
                // Real data restores the resource color, undoing any blue left by an earlier
                // placeholder call.
                home_study = getResources().getColor(R.color.home_study);
                color_arr = new int[]{home_study, home_tv, home_3c, home_shinei, home_huwai,
                        home_hehu, home_shuijiao};
            }
        }
        // The slices of an earlier call are dropped, so the pie shows only this call's values.
        chartData.clear();
        chartDataSet();
        chartRender();
        //綫程动画
        new Thread(this).start();
    }

    private void initView() {
        home_study = getResources().getColor(R.color.home_study);
        home_tv = getResources().getColor(R.color.home_tv);
        home_3c = getResources().getColor(R.color.home_3c);
        home_shinei = getResources().getColor(R.color.home_shinei);
        home_huwai = getResources().getColor(R.color.home_huwai);
        home_hehu = getResources().getColor(R.color.home_hehu);
        home_shuijiao = getResources().getColor(R.color.home_shuijiao);
        color_arr = new int[]{home_study, home_tv, home_3c, home_shinei, home_huwai,
                home_hehu, home_shuijiao};
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The animation thread later overwrites this with scaled ranges that end at the full size.
        chart.setChartRange(w, h);
    }

    private void chartRender() {
        try {
            //设置绘图区默认缩进px值
            int[] ltrb = getPieDefaultSpadding();
            // Left, right and bottom padding come from the parent's default pie padding, while the
            // top is fixed at 35 px.
            chart.setPadding(ltrb[0], 35, ltrb[2], ltrb[3]);
            chart.setDataSource(chartData);
            chart.getPlotLegend().hide();
        } catch (Exception e) {
        }
    }

    private void chartDataSet() {
        // Finds the slice to flag as the first entry with the largest value, since a tie does not
        // move maxPosition; for example 20, 50, 50, 0, 0, 0, 0 gives index 1.
        int maxPosition = 0;
        int maxValue = bingTuDatas.get(0);
        for (int i = 0; i < bingTuDatas.size() - 1; i++) {
            if (maxValue < bingTuDatas.get(i)) {
                maxValue = bingTuDatas.get(i);
                maxPosition = i;
            }
        }

        for (int i = 0; i < color_arr.length; i++) {
            if (i == maxPosition) {
                // A largest value of exactly 100, as in the placeholder, gets the fixed text label
                // instead of a percentage.
                if (bingTuDatas.get(i).equals(100)) {
                    chartData.add(new PieData("暂无数据", bingTuDatas.get(i), color_arr[i], true));
                } else {
                    chartData.add(new PieData(String.valueOf(bingTuDatas.get(i)) + "%",
                            bingTuDatas.get(i), color_arr[i], true));
                }
            } else {
                // Each other slice is labeled with its value plus a percent sign, so 30 becomes
                // 30%, and it uses the PieData form without the flag.
                chartData.add(new PieData(String.valueOf(bingTuDatas.get(i)) + "%",
                        bingTuDatas.get(i), color_arr[i]));
            }
        }
    }

    @Override
    public void render(Canvas canvas) {
        try {
            chart.render(canvas);
        } catch (Exception e) {
        }
    }

    @Override
    public List<XChart> bindChart() {
        List<XChart> lst = new ArrayList<>();
        lst.add(chart);
        return lst;
    }

    @Override
    public void run() {
        try {
            chartAnimation();
        } catch (Exception e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * 动画线程
     * 基于XChart动画
     */
    private void chartAnimation() {
        try {
            chart.setDataSource(chartData);

            // Integer division grows the range from a tenth of the view up to full size; for a
            // 1000 px wide view the widths are 100, 111, 125, 142, 166, 200, 250, 333, 500, 1000.
            // postInvalidate queues the redraw from this non-UI thread.
            for (int i = 10; i > 0; i--) {
                chart.setChartRange(0.0f, 0.0f, getWidth() / i, getHeight() / i);
                postInvalidate();
            }

        } catch (Exception e) {
            Thread.currentThread().interrupt();
        }

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed here, so touches go no further and the chart handles none of
        // them.
        return true;
    }

}
