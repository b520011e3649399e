/*
 * Parses date text in several accepted forms and turns it into fixed output forms or shifted
 * dates. Every public method goes through parse, so all of them share the same input rules. parse
 * tries an epoch-millisecond number first and then each pattern in turn. Output uses Locale.CHINA
 * in the device time zone. Date arithmetic first truncates to local midnight with dayOf, so its
 * results carry no time of day.
 */
package com.valvitro.app.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具。输入的日期文字可以是毫秒数，也可以是 "yyyy-MM-dd HH:mm:ss"、"yyyy-MM-dd"、
 * "yyyy/MM/dd"、"yyyy年MM月dd日"、"yyyyMMdd"；计算所得的日期一律为 "yyyy-MM-dd"。
 */
public class DateUtil {
	private static final String Y_M_D = "yyyy-MM-dd";
	private static final String YMD_CN = "yyyy年MM月dd日";
	/**
	 * A pattern is accepted only when it consumes the whole text, so a date-only pattern cannot
	 * match the prefix of a date-time value, which falls through to the pattern that fits it
	 * fully.
	 */
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss.S", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", Y_M_D,
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", YMD_CN, "yyyyMMdd" };
	private static final long ONE_DAY = 24L * 60 * 60 * 1000;

	/**
	 * 解析日期文字，无法解析时返回null
	 */
	private static Date parse(String text) {
		if (text == null) {
			return null;
		}
		String value = text.trim();
		if (value.length() == 0) {
			return null;
		}
		// A run of more than eight digits is read as epoch milliseconds, while exactly eight
		// digits go on to match yyyyMMdd.
		if (value.length() > 8 && value.matches("\\d+")) {
			return new Date(Long.parseLong(value));
		}
		for (String pattern : PATTERNS) {
			// A new formatter for each attempt, since SimpleDateFormat is not thread-safe; with
			// lenient parsing off, values such as month 13 or day 32 fail instead of rolling over.
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(value, position);
			if (date != null && position.getIndex() == value.length()) {
				return date;
			}
		}
		return null;
	}

	private static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** 当天零点 */
	public static Calendar dayOf(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	/**
	 * 转为 "yyyy-MM-dd"；空值返回""，无法识别的文字原样返回
	 */
	public static String fromY_M_D(String time) {
		Date date = parse(time);
		if (date == null) {
			// Unparseable text is returned unchanged, so the result is not always in yyyy-MM-dd
			// form.
			return time == null ? "" : time;
		}
		return format(date, Y_M_D);
	}

	/**
	 * 转为 "yyyy年MM月dd日"（显示用）；空值返回""，无法识别的文字原样返回
	 */
	public static String fromYMD(String time) {
		Date date = parse(time);
		if (date == null) {
			return time == null ? "" : time;
		}
		return format(date, YMD_CN);
	}

	/**
	 * 服务端日期转为 "yyyy-MM-dd"（与选择日期时的格式一致）
	 */
	public static String fromLineYMD(String time) {
		return fromY_M_D(time);
	}

	/**
	 * 毫秒时间转为 "yyyy-MM-dd"
	 */
	public static String fromDangQian_YMD(long time) {
		return format(new Date(time), Y_M_D);
	}

	/**
	 * 日期文字转为毫秒数文字（日期只有年月日时为当天零点）；无法解析返回null
	 */
	public static String fromDangHou_long(String time) {
		Date date = parse(time);
		// CommonUtil parses this millisecond text back with Long.valueOf; null marks an unreadable
		// date.
		return date == null ? null : String.valueOf(date.getTime());
	}

	/**
	 * days 天之后的日期 "yyyy-MM-dd"
	 */
	public static String addDayAfter(String time, int days) {
		Date date = parse(time);
		if (date == null) {
			// Unreadable input gives null.
			return null;
		}
		Calendar calendar = dayOf(date);
		// Calendar handles month and year rollover, so adding 1 to the last day of a month gives
		// the first of the next.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return format(calendar.getTime(), Y_M_D);
	}

	/**
	 * days 天之前的日期 "yyyy-MM-dd"
	 */
	public static String jianDayAfter(String time, int days) {
		return addDayAfter(time, -days);
	}

	/**
	 * months 个月之后的日期 "yyyy-MM-dd"
	 */
	public static String addMonthAfter(String time, int months) {
		long after = addMonthAfter_long(time, months);
		// The -1 from addMonthAfter_long marks unreadable input and becomes null here.
		return after < 0 ? null : format(new Date(after), Y_M_D);
	}

	/**
	 * months 个月之后那一天零点的毫秒数；无法解析返回-1
	 */
	public static long addMonthAfter_long(String time, int months) {
		Date date = parse(time);
		if (date == null) {
			return -1;
		}
		Calendar calendar = dayOf(date);
		// Calendar clamps the day of month, so the 31st plus one month, landing in a 30-day month,
		// gives the 30th.
		calendar.add(Calendar.MONTH, months);
		return calendar.getTimeInMillis();
	}

	/**
	 * 月、日补零："MM<separator>dd"
	 */
	public static String fillZero(int month, int day, String separator) {
		// Example: fillZero(3, 7, "-") gives 03-07.
		return String.format(Locale.CHINA, "%02d%s%02d", month, separator, day);
	}

	/**
	 * 两个日期相差的天数（绝对值）；无法解析时为0
	 */
	public static int from_bijiao_count(String time1, String time2) {
		Date date1 = parse(time1);
		Date date2 = parse(time2);
		if (date1 == null || date2 == null) {
			return 0;
		}
		long diff = dayOf(date2).getTimeInMillis() - dayOf(date1).getTimeInMillis();
		// Both sides are at local midnight, so the difference is whole days except across a
		// daylight saving change, where it is an hour off. Rounding absorbs that: 71 hours becomes
		// 3. Argument order does not matter.
		return (int) Math.round(Math.abs(diff) / (double) ONE_DAY);
	}
}
