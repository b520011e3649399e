/*
 * Small helpers for ids and for lens wearing timelines, computed from the device clock against
 * dates parsed by DateUtil.
 */
package com.valvitro.app.utils;

import com.valvitro.app.bean.PlanProductBean;

import java.util.UUID;

public class CommonUtil {
	/**
	 * Milliseconds in one day, used to turn elapsed milliseconds into whole days.
	 */
	private static final long ONE_DAY = 24L * 60 * 60 * 1000;

	/**
	 * 32位无横线的UUID
	 */
	public static String getUUid() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 当前所处的复诊阶段：0 第二天、1 一周、2 一个月、3 三个月、4 半年。
	 * 取第一个还没过去（今天或以后）的复诊日期；都已过去时为最后一次。没有的日期跳过。
	 */
	public static int biJiaoFuZhenTime(PlanProductBean productBean) {
		String[] times = { productBean.getProduct_fuzhen_second_time(),
				productBean.getProduct_fuzhen_week_time(),
				productBean.getProduct_fuzhen_month_time(),
				productBean.getProduct_fuzhen_halfyear_time(),
				productBean.getProduct_fuzhen_oneyear_time() };
		String today = DateUtil.fromDangQian_YMD(System.currentTimeMillis());
		for (int i = 0; i < times.length; i++) {
			// fromDangHou_long only checks that the date parses. The comparison uses the
			// zero-padded yyyy-MM-dd form, whose text order matches date order, so a date equal to
			// today still counts as not yet passed.
			if (DateUtil.fromDangHou_long(times[i]) != null
					&& DateUtil.fromY_M_D(times[i]).compareTo(today) >= 0) {
				return i;
			}
		}
		// Reached when every date is past or unreadable, giving the last index, 4.
		return times.length - 1;
	}

	/**
	 * 从 startTime 起有效 days 天的产品还剩的天数（整数文字，<=0 表示已过期）
	 */
	public static String plan_productadorn_time(int days, String startTime) {
		// Example: days 30 and a start 31.5 days ago give elapsed 31 and the text -1; an
		// unreadable start gives elapsed 0, so the full days value.
		return String.valueOf(days - elapsedDays(startTime));
	}

	/**
	 * 塑形镜已佩戴天数的提示
	 */
	public static String plan_productadorn_time_count(String createTime) {
		return "您的角膜塑形镜已佩戴" + elapsedDays(createTime) + "天";
	}

	/**
	 * RGP镜片已佩戴天数的提示
	 */
	public static String plan_product_RGP_adorn_time(String createTime) {
		return "您的RGP镜片已佩戴" + elapsedDays(createTime) + "天";
	}

	/**
	 * 从该日期到现在经过的整天数；日期为空或无法识别时为0
	 */
	private static long elapsedDays(String time) {
		String start = DateUtil.fromDangHou_long(time);
		if (start == null) {
			return 0;
		}
		// Integer division drops the partial day, so 36 hours counts as 1; a start in the future
		// is clamped to 0.
		long elapsed = (System.currentTimeMillis() - Long.valueOf(start)) / ONE_DAY;
		return elapsed < 0 ? 0 : elapsed;
	}
}
