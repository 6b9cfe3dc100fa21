/*
 * Static helpers that turn date strings and epoch milliseconds into display text, and that build
 * the day lists used by filter menus. Input strings are parsed with SimpleDateFormat in a fixed
 * zone (UTC or GMT+8) or the device default zone, then reformatted in the device zone, sometimes
 * with a relative label such as 今天, N分钟前 or a weekday. Each method creates its own formatter and
 * Calendar, so calls share no state. Parse failures are printed, and many methods then return "",
 * 0 or "-" instead of throwing. The filter builders chain shiftDateForward or shiftDateBack with
 * getWeekdayLabel to fill FilterDataModel entries.
 */
package com.ralvador.lottery.util;

import android.content.Context;
import android.text.TextUtils;

import com.ralvador.lottery.R;
import com.ralvador.lottery.model.FilterDataModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class DateUtil {
	/**
	 * 获取某一天零点对应的GMT日期
	 */
	public static String getDayStartString(int i) {
		// Returns the UTC time of local midnight, i days from today, as "yyyy-MM-dd HH:00:00"; a
		// negative i means past days.
		Calendar c = Calendar.getInstance();
		String dateString = "";
		// The digits in this pattern are literal text, so formatting always yields midnight of the
		// shifted day whatever the current time is.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
		c.setTime(new Date());
		// This is the whole-hour raw offset only, because integer division truncates: a +5:30 zone
		// gives 5 and a +8 zone gives 8.
		int hourOfDay = c.getTimeZone().getRawOffset() / 60 / 60 / 1000;
		c.add(Calendar.DAY_OF_MONTH, i);

		dateString = sdf.format(c.getTime());
		try {
			c.setTime(sdf.parse(dateString));
			// Subtracting the offset moves local midnight to UTC. For example, in UTC+8 local
			// midnight becomes 16:00 of the previous day.
			c.add(Calendar.HOUR, -hourOfDay);
			Date date = c.getTime();
			// The minutes are forced to 00, so a half-hour remainder in the offset is dropped.
			dateString = new SimpleDateFormat("yyyy-MM-dd HH:00:00").format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return dateString;
	}

	public static String formatCurrentDate(String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		String fdate = "";
		try {
			// The current time is formatted in the device default zone with the caller's pattern;
			// a failure during formatting yields "".
			fdate = sdf.format(new Date());
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return fdate;
	}

	/**
	 * 将GMT时间转换为本地时间
	 */
	public static String convertGmtDateToLocal(String gmtDate) {
		if (gmtDate == null || "".equals(gmtDate)) {
			return "";
		}
		String localTime = "";
		// 对Date进行格式化
		SimpleDateFormat zhDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// The input is read as UTC and written in the device zone without seconds. For example, in
		// UTC+8, 16:30:00 UTC becomes 00:30 on the next day.
		zhDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		try {
			Date date = zhDateFormat.parse(gmtDate);
			SimpleDateFormat localDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			localDateFormat.setTimeZone(Calendar.getInstance().getTimeZone());
			localTime = localDateFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return localTime;
	}

	public static String convertGmt8ToLocal(String gmtDate) {
		if (gmtDate == null || "".equals(gmtDate)) {
			return "";
		}
		String localTime = "";
		// 对Date进行格式化
		SimpleDateFormat zhDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		// The text is read as GMT+8. The output formatter keeps the default zone, so the result is
		// device-local time.
		zhDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));

		try {

			Date date = zhDateFormat.parse(gmtDate);

			SimpleDateFormat localDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

			localTime = localDateFormat.format(date);

		} catch (ParseException e) {

			e.printStackTrace();

		}

		return localTime;
	}

	public static String convertGmtDayToLocal(String gmtDate) {
		if (gmtDate == null || "".equals(gmtDate)) {
			return "";
		}
		String localTime = "";
		// 对Date进行格式化
		SimpleDateFormat zhDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// The day is taken as UTC midnight. Shown in a zone west of UTC, it falls on the previous
		// date; in UTC-5, for example, it becomes 19:00 of the day before.
		zhDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		try {
			Date date = zhDateFormat.parse(gmtDate);
			SimpleDateFormat localDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			localDateFormat.setTimeZone(Calendar.getInstance().getTimeZone());
			localTime = localDateFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return localTime;
	}

	public static String formatTimeOfDayFromGmt(String gmtDate) {
		if (gmtDate == null || "".equals(gmtDate)) {
			return "";
		}
		String localTime = "";
		// 对Date进行格式化
		SimpleDateFormat zhDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		zhDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		try {
			Calendar cal = Calendar.getInstance();
			// The current day-of-year is read before parsing so it can be compared with the parsed
			// date's day-of-year in the device zone.
			int currDay = cal.get(Calendar.DAY_OF_YEAR);
			Date date = zhDateFormat.parse(gmtDate);
			SimpleDateFormat localDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			localDateFormat.setTimeZone(Calendar.getInstance().getTimeZone());
			localTime = localDateFormat.format(date);
			// 获得日期对应的小时和分钟
			String[] datetime = localTime.split(" ");
			// Only the "HH:mm" part after the space is kept; the date is replaced by a label
			// below.
			localTime = datetime[1];
			// 判断是否是昨天或今天或隔天
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			int day = c.get(Calendar.DAY_OF_YEAR);
			// Only the day-of-year numbers are compared. A smaller value gives 昨天, an equal one
			// 今天, and a larger one 明天.
			if (currDay > day) {// 不同一天
				localTime = "昨天 " + localTime;
			} else if (currDay == day) {
				localTime = "今天 " + localTime;
			} else {
				localTime = "明天 " + localTime;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return localTime;
	}

	public static String formatDateWithRelativeDay(Context context,
			String gmtDate) {
		if (gmtDate == null || "".equals(gmtDate)) {
			return "";
		}
		String localTime = "";
		// 对Date进行格式化
		SimpleDateFormat zhDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Calendar cal = Calendar.getInstance();
			int currDay = cal.get(Calendar.DAY_OF_YEAR);
			// The parse runs in the default zone, so setting that same zone again before
			// formatting leaves the date text unchanged.
			Date date = zhDateFormat.parse(gmtDate);
			zhDateFormat.setTimeZone(Calendar.getInstance().getTimeZone());
			localTime = zhDateFormat.format(date);
			// 判断是否是昨天或今天或隔天
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			int day = c.get(Calendar.DAY_OF_YEAR);
			// A difference of 1 appends the yesterday string, 0 today, and -1 tomorrow. Any other
			// gap appends the Chinese weekday from getWeekdayName.
			if (currDay - day == 1) {// 昨天
				localTime += context.getString(R.string.yesterday);
			} else if (currDay == day) {
				localTime += context.getString(R.string.today);
			} else if (currDay - day == -1) {
				localTime += context.getString(R.string.tomorrow);
			} else {
				localTime += getWeekdayName(date);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return localTime;
	}

	public static String formatFromGmtDate(String gmtDate) {
		if (gmtDate == null || "".equals(gmtDate)) {
			return "";
		}
		String localTime = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// A lenient parse accepts an unpadded month or day and ignores any text after the
			// date. The reformat then pads it, so "yyyy-3-5"-style input comes back as
			// "yyyy-03-05".
			Date date = format.parse(gmtDate);
			format = new SimpleDateFormat("yyyy-MM-dd");

			localTime = format.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return localTime;
	}

	public static String formatTimestamp(long timestamp) {
		// 判断时间是否是今天
		String dateString = "";
		String currDateString = "";
		// Both values are whole days since the epoch in UTC, each day being 86,400,000 ms. Equal
		// values show only the time; otherwise the full date is shown, formatted in the device
		// zone.
		long hours = System.currentTimeMillis() / 1000 / 60 / 60 / 24;
		long fhours = timestamp / 1000 / 60 / 60 / 24;
		if (hours == fhours) {
			currDateString = "HH:mm";
		} else {
			currDateString = "yyyy-MM-dd HH:mm";
		}
		SimpleDateFormat format = new SimpleDateFormat(currDateString);
		dateString = format.format(new Date(timestamp));
		return dateString;
	}

	public static String formatLocalTimestamp(long timestamp) {
		String currDateString = "yyyy-MM-dd HH:mm";
		SimpleDateFormat format = new SimpleDateFormat(currDateString);
		return format.format(new Date(timestamp));
	}

	public static String formatRelativeTime(String gmtDate) {
		if (gmtDate == null || "".equals(gmtDate)) {
			return "";
		}
		StringBuffer time = new StringBuffer();
		Calendar cal = Calendar.getInstance();
		int currentYear = cal.get(Calendar.YEAR);
		int currentMonth = cal.get(Calendar.MONTH) + 1;
		int currentDay = cal.get(Calendar.DAY_OF_MONTH);

		SimpleDateFormat zhDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// The input is read as GMT+8, but the day fields are compared through a default-zone
		// Calendar, so "today" means today on the device.
		zhDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		try {
			Date date = zhDateFormat.parse(gmtDate);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH) + 1;
			int day = c.get(Calendar.DAY_OF_MONTH);
			int hours = c.get(Calendar.HOUR_OF_DAY);
			int minutes = c.get(Calendar.MINUTE);
			String formatDate = new SimpleDateFormat("HH:mm").format(date);

			if ((year == currentYear) && (month == currentMonth)
					&& (day == currentDay)) {
				// For a time later today, minutesAgo is negative and an unpadded "M-D HH:mm" is
				// shown. Under 3 minutes shows 刚刚, under 60 shows the minute count, and anything
				// else shows whole hours. For example, 150 minutes becomes "2小时前".
				long minutesAgo = (cal.getTimeInMillis() - c.getTimeInMillis()) / 1000 / 60;
				if (minutesAgo < 0) {
					time.append(month + "-" + day + " " + formatDate);
				} else if (minutesAgo < 3) {
					time.append("刚刚");
				} else if (minutesAgo < 60) {
					time.append(minutesAgo + "分钟前");
				} else {
					time.append(((cal.getTimeInMillis() - c.getTimeInMillis()) / 60 / 60 / 1000)
							+ "小时前");
				}
			} else if ((year == currentYear) && (month == currentMonth)) {
				// In the same month, the day-number difference is shown; for example, day 5 seen
				// on day 8 shows "3天前".
				time.append((currentDay - day) + "天前");
			} else if (year == currentYear) {
				// In the same year the month and day stay unpadded, as in "3-5 14:20"; other years
				// prefix the year.
				time.append(month + "-" + day + " " + formatDate);
			} else {
				time.append(year + "-" + month + "-" + day + " " + formatDate);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time.toString();
	}

	public static String formatRelativeTimeShort(String gmtDate) {
		if (gmtDate == null || "".equals(gmtDate)) {
			return "";
		}
		StringBuffer time = new StringBuffer();
		Calendar cal = Calendar.getInstance();
		int currentYear = cal.get(Calendar.YEAR);
		int currentMonth = cal.get(Calendar.MONTH) + 1;
		int currentDay = cal.get(Calendar.DAY_OF_MONTH);

		SimpleDateFormat zhDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		zhDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		try {
			Date date = zhDateFormat.parse(gmtDate);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH) + 1;
			int day = c.get(Calendar.DAY_OF_MONTH);
			int hours = c.get(Calendar.HOUR_OF_DAY);
			int minutes = c.get(Calendar.MINUTE);
			String formatDate = new SimpleDateFormat("HH:mm").format(date);

			if ((year == currentYear) && (month == currentMonth)
					&& (day == currentDay)) {
				long minutesAgo = (cal.getTimeInMillis() - c.getTimeInMillis()) / 1000 / 60;
				// Unlike formatRelativeTime, any gap under 1 minute, including a future time
				// today, shows 刚刚.
				if (minutesAgo < 1) {
					time.append("刚刚");
				} else if (minutesAgo < 60) {
					time.append(minutesAgo + "分钟前");
				} else {
					time.append(((cal.getTimeInMillis() - c.getTimeInMillis()) / 60 / 60 / 1000)
							+ "小时前");
				}
			} else if ((year == currentYear) && (month == currentMonth)) {
				int daysSub = (currentDay - day);
				// A one-day gap in the same month shows 昨天. Other dates use a zero-padded "MM-dd"
				// with no time, and the year is added only outside the current year.
				if (daysSub == 1) {
					time.append("昨天");
				} else {
					time.append(((month < 10) ? "0"+month : month+"") + "-" +( (day < 10) ? "0"+day : day+""));
				}
			} else if (year == currentYear) {
				time.append(((month < 10) ? "0"+month : month+"") + "-" +( (day < 10) ? "0"+day : day+""));
			} else {
				time.append(year + "-"+((month < 10) ? "0"+month : month+"") + "-" +( (day < 10) ? "0"+day : day+""));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time.toString();
	}

	public static String formatSmartTime(String gmtDate) {
		if (gmtDate == null || "".equals(gmtDate)) {
			return "";
		}
		StringBuffer time = new StringBuffer();
		Calendar cal = Calendar.getInstance();
		int currentYear = cal.get(Calendar.YEAR);
		int currentMonth = cal.get(Calendar.MONTH) + 1;
		int currentDay = cal.get(Calendar.DAY_OF_MONTH);

		SimpleDateFormat zhDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		zhDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		try {
			Date date = zhDateFormat.parse(gmtDate);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH) + 1;
			int day = c.get(Calendar.DAY_OF_MONTH);
			int hours = c.get(Calendar.HOUR_OF_DAY);
			int minutes = c.get(Calendar.MINUTE);
			// The month and day are zero-padded for the non-today branches; a future time today
			// still uses unpadded numbers.
			String monthStr = month >= 10 ? (month+"") : ("0" + month);
			String dayStr = day >= 10 ? (day+"") : ("0" + day);
			String formatDate = new SimpleDateFormat("HH:mm").format(date);

			if ((year == currentYear) && (month == currentMonth)
					&& (day == currentDay)) {
				long minutesAgo = (cal.getTimeInMillis() - c.getTimeInMillis()) / 1000 / 60;
				if (minutesAgo < 0) {
					time.append(month + "-" + day + " " + formatDate);
				} else if (minutesAgo < 3) {
					time.append("刚刚");
				} else if (minutesAgo < 60) {
					time.append(minutesAgo + "分钟前");
				} else {
					// Past times today that are at least 60 minutes old show only "HH:mm" rather
					// than an hour count.
					time.append(formatDate);
				}
			} else if ((year == currentYear) && (month == currentMonth)) {
				int daysSub = (currentDay - day);
				time.append(monthStr + "-" + dayStr + " " + formatDate);
			} else if (year == currentYear) {
				time.append(monthStr + "-" +dayStr + " " + formatDate);
			} else {
				time.append(year + "-"+monthStr + "-" +dayStr + " " + formatDate);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time.toString();
	}

	public static String formatSmartDate(String gmtDate) {
		if (gmtDate == null || "".equals(gmtDate)) {
			return "";
		}
		StringBuffer time = new StringBuffer();
		Calendar cal = Calendar.getInstance();
		int currentYear = cal.get(Calendar.YEAR);
		int currentMonth = cal.get(Calendar.MONTH) + 1;
		int currentDay = cal.get(Calendar.DAY_OF_MONTH);

		SimpleDateFormat zhDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		zhDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
		try {
			Date date = zhDateFormat.parse(gmtDate);
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH) + 1;
			int day = c.get(Calendar.DAY_OF_MONTH);
			int hours = c.get(Calendar.HOUR_OF_DAY);
			int minutes = c.get(Calendar.MINUTE);
			String monthStr = month >= 10 ? (month+"") : ("0" + month);
			String dayStr = day >= 10 ? (day+"") : ("0" + day);
			String formatDate = new SimpleDateFormat("HH:mm").format(date);
			// Today shows only "HH:mm", the current year "MM-dd HH:mm", and other years the full
			// padded date with the time.
			if ((year == currentYear) && (month == currentMonth)
					&& (day == currentDay)) {
				time.append(formatDate);
			} else if (year == currentYear) {
				time.append(monthStr + "-" +dayStr + " " + formatDate);
			} else {
				time.append(year + "-"+monthStr + "-" +dayStr + " " + formatDate);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time.toString();
	}

	public static long parseToMillis(String gmtDate) {
		// The text is parsed in the device default zone; on a parse failure 0 is returned.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long time = 0;
		try {
			time = sdf.parse(gmtDate).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	public static String formatDateTime(long timeMills) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateTime = sdf.format(new Date(timeMills));
		return dateTime;
	}

	public static String getWeekdayName(Date date) {
		String[] weekdays = new String[] { "周日", "周一", "周二", "周三", "周四",
				"周五", "周六" };
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the array
		// from 周日 to 周六.
		int index = cal.get(Calendar.DAY_OF_WEEK) - 1;
		index = index >= 0 ? index : 0;
		return weekdays[index];
	}

	public static String convertGmtToLocalDateTime(String gmtDate) {
		if (gmtDate == null || "".equals(gmtDate)) {
			return "";
		}
		String localTime = "";
		// 对Date进行格式化
		SimpleDateFormat zhDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// The same formatter parses in UTC and is then switched to the device zone, so the output
		// keeps the input pattern, seconds included.
		zhDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
		try {
			Date date = zhDateFormat.parse(gmtDate);
			zhDateFormat.setTimeZone(Calendar.getInstance().getTimeZone());
			localTime = zhDateFormat.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return localTime;
	}

	public static String getAgeFromBirthday(String birthday) {
		if (TextUtils.isEmpty(birthday)) {
			return "-";
		}
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date birthdayDate = simpleDateFormat.parse(birthday);
			// Today is rebuilt through a format-and-parse round trip, so both dates are local
			// midnights.
			Date nowDate = simpleDateFormat.parse(formatCurrentDate("yyyy-MM-dd"));
			long time = (nowDate.getTime() - birthdayDate.getTime()) / 1000;
			// The seconds are divided by the seconds in a 365-day year, and integer division
			// floors the result. For example, 3652 days, which includes two leap days, gives 10.
			return String.valueOf(time / (3600 * 24 * 365));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return "-";
	}

	public static String toYearMonth(String date) {
		if (date == null) {
			date = "";
		} else {
			// Only a 10-character "yyyy-MM-dd" value is cut to its first 7 characters, "yyyy-MM".
			// Null becomes "", and any other length is returned unchanged.
			if (date.length() == 10) {
				date = date.substring(0, 7);
			}
		}
		return date;
	}

	public static List<FilterDataModel> buildUpcomingDayFilters(Context context) {
		List<FilterDataModel> list = new ArrayList<FilterDataModel>();
		// Builds seven entries for today through six days ahead, each with index equal to its
		// offset.
		for (int offset = 0; offset < 7; offset++) {
			Calendar calendar = Calendar.getInstance();
			calendar.add(Calendar.DAY_OF_MONTH, offset);

			FilterDataModel model = new FilterDataModel();

			String year = String.valueOf(calendar.get(Calendar.YEAR));
			String month = String.valueOf((calendar.get(Calendar.MONTH) + 1));
			String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
			String dayStr = "";
			// Only the day is zero-padded, so model.date looks like "yyyy-3-05"; getWeekdayLabel's
			// lenient parse still accepts the unpadded month.
			if (day.length() == 1) {
				dayStr = "0" + day;
			}
			model.date = year + "-" + month + "-" + (TextUtils.isEmpty(dayStr) ? day : dayStr);
			// The display name uses the unpadded month and day joined by the localized month and
			// day suffixes, followed by the weekday.
			model.name = month + context.getResources().getString(R.string.date_month) + day
					+ context.getResources().getString(R.string.date_day) + getWeekdayLabel(model.date);
			model.index = offset;

			list.add(model);
		}
		return list;
	}

	public static String getWeekdayLabel(String dateStr) {
		String weekday = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar toDateCal = Calendar.getInstance();
		try {
			// If the parse fails, toDateCal keeps the current time, so the label is today's
			// weekday rather than empty.
			Date toDate = format.parse(dateStr);
			toDateCal.setTime(toDate);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// Each DAY_OF_WEEK value matches exactly one of these seven checks, so one label is
		// appended.
		if (toDateCal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			weekday += "周日";
		}
		if (toDateCal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
			weekday += "周一";
		}
		if (toDateCal.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
			weekday += "周二";
		}
		if (toDateCal.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
			weekday += "周三";
		}
		if (toDateCal.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
			weekday += "周四";
		}
		if (toDateCal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
			weekday += "周五";
		}
		if (toDateCal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
			weekday += "周六";
		}
		return weekday;
	}

	public static String shiftDateBack(String dateString, int step) {
		Calendar calBefore = Calendar.getInstance();
		Date csdate = null;
		try {
			csdate = new SimpleDateFormat("yyyy-MM-dd").parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calBefore.setTime(csdate);
		// The Calendar is lenient, so an out-of-range day rolls into the previous month. For
		// example, day 2 minus 3 gives day -1, the second-to-last day of the previous month.
		calBefore.set(Calendar.DAY_OF_MONTH, calBefore.get(Calendar.DAY_OF_MONTH) - step);
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
		String date = format1.format(calBefore.getTime());
		return date;
	}

	public static String shiftDateForward(String dateString, int step) {
		Calendar calBefore = Calendar.getInstance();
		Date csdate = null;
		try {
			csdate = new SimpleDateFormat("yyyy-MM-dd").parse(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		calBefore.setTime(csdate);
		// Moving past the month's length rolls forward. For example, day 30 plus 5 in a 31-day
		// month becomes the 4th of the next month.
		calBefore.set(Calendar.DAY_OF_MONTH, calBefore.get(Calendar.DAY_OF_MONTH) + step);
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
		String date = format1.format(calBefore.getTime());
		return date;
	}

	public static List<FilterDataModel> buildDayFilters(Context context, boolean flag) {
		List<FilterDataModel> list = new ArrayList<FilterDataModel>();
		// When true, the list holds the seven days after the base date, with index 1 to 7. When
		// false, it holds the seven days before it in ascending order, with index 0 to 6.
		if (flag == true) {
			for (int i = 1; i < 8; i++) {
				FilterDataModel model = new FilterDataModel();
				// The base date is read from AppPreferences on each pass, and today's date in the
				// device zone is used when it is empty.
				String yesday = AppPreferences.getScoreCurrentDate(context);
				if (!TextUtils.isEmpty(yesday)) {
					model.date = DateUtil.shiftDateForward(yesday, i);
				} else {
					yesday = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
					model.date = DateUtil.shiftDateForward(yesday, i);
				}
				model.name = model.date + DateUtil.getWeekdayLabel(model.date);
				model.index = i;
				list.add(model);
			}
		} else {
			int i = 0;
			// Counting j down from 7 makes the earliest date come first in the list.
			for (int j = 7; j > 0; j--) {
				FilterDataModel model = new FilterDataModel();

				String yesday = AppPreferences.getScoreCurrentDate(context);
				if (!TextUtils.isEmpty(yesday)) {
					model.date = DateUtil.shiftDateBack(yesday, j);
				} else {
					yesday = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
					model.date = DateUtil.shiftDateBack(yesday, j);
				}
				model.name = model.date + DateUtil.getWeekdayLabel(model.date);
				model.index = i;
				list.add(model);
				i++;
			}
		}
		return list;
	}

	public static String formatUtcToLocalDateTime(String date) {
		String d = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date millionSeconds = sdf.parse(date);
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			sdf1.setTimeZone(TimeZone.getDefault());
			// The UTC time is converted to the local calendar date. sdf2 also uses the default
			// zone, so d starts as that same date.
			String localDate = sdf1.format(millionSeconds.getTime());
			d = sdf2.format(millionSeconds.getTime());
			Date toDate = new Date();
			String today = new SimpleDateFormat("yyyy-MM-dd").format(toDate);
			String weekday = getWeekdayLabel(localDate);
			// The local date is compared with the device's today. A match appends 今天; otherwise
			// the weekday is appended, giving a result like "yyyy-MM-dd周三".
			if (today.equals(localDate)) {
				d += "今天";
			} else {
				d += weekday;
			}
		} catch (Exception e) {
			// On any exception d keeps its value at that point: "" if parsing failed, or the bare
			// date if a later step failed.
			e.printStackTrace();
		}
		return d;
	}

	public static String formatUtcToLocalDate(String date) {
		String d = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date millionSeconds = sdf.parse(date);
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			sdf1.setTimeZone(TimeZone.getDefault());
			// A UTC timestamp becomes the device-local date only; on any failure "" is returned.
			d = sdf1.format(millionSeconds.getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}
	
	/**
	 * 获取当前时间
	 */
	public static String getCurrentDateTime() {
		Date currentTime = new Date();
		// The current time is formatted in the device default zone with seconds.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String dateString = formatter.format(currentTime);
		return dateString;
	}
}
