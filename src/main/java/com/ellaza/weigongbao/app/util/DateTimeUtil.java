/*
 * Static helpers that read the clock and format times or Unix timestamps. The current-time helpers
 * format with Android's DateFormat in the device time zone. Every helper that takes a timestamp
 * string parses it as seconds, multiplies by 1000 and formats with a fresh SimpleDateFormat fixed
 * to Asia/Shanghai. getEndTime combines these helpers to label a timestamp as today, yesterday or
 * a plain date.
 */
package com.ellaza.weigongbao.app.util;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeUtil {
	// 得到当前的系统时间
	public static String getCurrentTime() {
		// Formats in the device's default time zone, unlike the timestamp helpers below.
		return DateFormat
				.format("yyyy-MM-dd HH:mm:ss", new Date(System.currentTimeMillis()))
				.toString();
	}
	
	/**
	 * Same clock and zone as getCurrentTime but without separators, giving a 14-digit string.
	 */
	public static String getNameCurrentTime() {
		return DateFormat
				.format("yyyyMMddHHmmss", new Date(System.currentTimeMillis()))
				.toString();
	}
	
	public static String getNameCurrentTimeToday() {
		return DateFormat
				.format("yyyyMMdd", new Date(System.currentTimeMillis()))
				.toString();
	}

	// 得到当前的系统时间
	public static String getCurrentTime(String format) {
		// A null format falls back to the pattern used by the no-argument overload.
		if (format == null) {
			format = "yyyy-MM-dd HH:mm:ss";
		}
		return DateFormat
				.format(format, new Date(System.currentTimeMillis()))
				.toString();
	}
	
	public static long getUnixTimeStamp(){
		// Whole seconds; integer division drops the milliseconds.
		return System.currentTimeMillis()/1000;
	}
	
	public static long getUnixTimeStamp(Date date) {
		return date.getTime()/1000;
	}
	
	// 根据unix时间戳计算到现在的年数
	public static int getAge(long timeStamp) {
		Date beginDate = new Date(timeStamp*1000L);
		Date endDate = new Date(System.currentTimeMillis());
		// Counts whole days and divides by 365, ignoring leap days. For example, 1000 days gives
		// 2, and a timestamp 100 days in the future gives 0.
		int age = (int)(((endDate.getTime() - beginDate.getTime()) / 24 / 60 / 60 / 1000) / 365);
		return age;
	}
	
	// 根据unix时间戳计算到现在的秒数
	public static int getSecondToNow(long timeStamp) {
		Date beginDate = new Date(timeStamp*1000L);
		Date endDate = new Date(System.currentTimeMillis());
		// Elapsed seconds, negative for a future timestamp. The int cast wraps for spans longer
		// than about 68 years.
		int ts = (int) ((endDate.getTime() - beginDate.getTime()) / 1000);
		return ts;
	}
	
	/**
	 * 毫秒数转换为时分秒00:00:00格式
	 * @param mills
	 * @return
	 */
	public static String getDuration(long mills) {
		String duration = "";
		// Sub-second remainders are dropped. 3725000 ms is 3725 s or 62 minutes, giving
		// "01:02:05", and 125000 ms gives "00:02:05". Below 60 s only two fields are produced, so
		// 45000 ms gives "00:45".
		long seconds = mills/1000;
		if( seconds >= 60 ){
			int minute = (int) (seconds/60);
			if( minute >= 60){
				int hour = minute/60;
				duration = get0Num(hour)+":"+get0Num(minute%60)+":"+get0Num((int)seconds%60);
			}else{
				duration = "00:"+get0Num(minute)+":"+ get0Num((int)seconds%60);
			}
		}else{
			duration = "00:"+get0Num((int)seconds);
		}
		return duration;
	}
	
	/**
	 * 数字为个位时改为补0
	 * @param n
	 * @return
	 */
	public static String get0Num(int n) {
		// Pads single digits only: 7 gives "07", and 123 stays "123".
		return n<10?"0"+n:String.valueOf(n);
	}
	
	public static String getUnixLongDate(String timestampString){
        // The string must hold whole seconds; a non-numeric value throws NumberFormatException.
        // The result is the wall time in Asia/Shanghai whatever the device zone.
        Long timestamp = Long.parseLong(timestampString)*1000;
        String formats = "yyyy-MM-dd HH:mm:ss";
        // A new formatter is built per call, so concurrent callers share no formatter state.
        SimpleDateFormat sdf = new SimpleDateFormat(formats);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String date = sdf.format(new java.util.Date(timestamp));
        return date;
    }
	
	/**  
     * 将unix时间戳转换成日期  
     * @param timestampString 时间戳
     * @return 日期字符串  , 格式: "yyyy-MM-dd HH:mm";  
     */
	public static String getUnixLongDate2(String timestampString){
        Long timestamp = Long.parseLong(timestampString)*1000;
        String formats = "yyyy-MM-dd HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(formats);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String date = sdf.format(new java.util.Date(timestamp));
        return date;
    }
	
	public static String getUnixDate(String timestampString){
        Long timestamp = Long.parseLong(timestampString)*1000;
        String formats = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(formats);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String date = sdf.format(new java.util.Date(timestamp));
        return date;
    }
	
	public static String getUnixDateSecMin(String timestampString){
        Long timestamp = Long.parseLong(timestampString)*1000;
        String formats = "MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(formats);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String date = sdf.format(new java.util.Date(timestamp));
        return date;
    }
	
	public static String getUnixDateYear(String timestampString){
        Long timestamp = Long.parseLong(timestampString)*1000;
        String formats = "yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(formats);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String date = sdf.format(new java.util.Date(timestamp));
        return date;
    }
	
	public static String getUnixDateMonth(String timestampString){
        Long timestamp = Long.parseLong(timestampString)*1000;
        String formats = "MM";
        SimpleDateFormat sdf = new SimpleDateFormat(formats);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String date = sdf.format(new java.util.Date(timestamp));
        return date;
    }
	
	public static String getUnixDateDay(String timestampString){
        Long timestamp = Long.parseLong(timestampString)*1000;
        String formats = "dd";
        SimpleDateFormat sdf = new SimpleDateFormat(formats);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String date = sdf.format(new java.util.Date(timestamp));
        return date;
    }
	
	public static String getUnixDateMonDayHouMin(String timestampString){
        Long timestamp = Long.parseLong(timestampString)*1000;
        String formats = "MM-dd HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(formats);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String date = sdf.format(new java.util.Date(timestamp));
        return date;
    }
	
	  /**  
     * 将unix时间戳转换成日期  
     * @param timestampString 时间戳
     * @return 日期字符串  , 格式: "yyyy";  
     */
	public static String getUnixShortDate(String timestampString){
        // Produces the same output as getUnixDateYear.
        Long timestamp = Long.parseLong(timestampString)*1000;
        String formats = "yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(formats);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String date = sdf.format(new java.util.Date(timestamp));
        return date;
    }
	
	/**  
     * 将unix时间戳转换成时间  
     * @param timestampString 时间戳
     * @return 日期字符串  , 格式: "HH:mm:ss";  
     */
	public static String getDate(String timestampString){
        Long timestamp = Long.parseLong(timestampString)*1000;
        String formats = "HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(formats);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String date = sdf.format(new java.util.Date(timestamp));
        return date;
    }
	
	/**  
     * 将unix时间戳转换成时间  
     * @param timestampString 时间戳
     * @return 日期字符串  , 格式: "HH:mm";  
     */
	public static String getDateSecMin(String timestampString){
        Long timestamp = Long.parseLong(timestampString)*1000;
        String formats = "HH:mm";
        SimpleDateFormat sdf = new SimpleDateFormat(formats);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String date = sdf.format(new java.util.Date(timestamp));
        return date;
    }
	
	/**  
     * 将unix时间戳转换成时间  
     * @param timestampString 时间戳
     * @return 日期字符串  , 格式: "mm";  
     */
	public static String getDateMin(String timestampString){
        Long timestamp = Long.parseLong(timestampString)*1000;
        String formats = "mm";
        SimpleDateFormat sdf = new SimpleDateFormat(formats);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String date = sdf.format(new java.util.Date(timestamp));
        return date;
    }
	
	public static String getDateSecond(String timestampString){
        Long timestamp = Long.parseLong(timestampString)*1000;
        String formats = "ss";
        SimpleDateFormat sdf = new SimpleDateFormat(formats);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String date = sdf.format(new java.util.Date(timestamp));
        return date;
    }
	
	/**
	 * Returns "今天 HH:mm" or "昨天 HH:mm". When the year or month differs it returns "MM-dd", and
	 * otherwise "MM-dd HH:mm".
	 */
	public static String getEndTime(String timestampString){
		// nowTime uses the device zone while date uses Asia/Shanghai. Year, month and day are
		// compared, and a match gives "今天 HH:mm".
		String nowTime = DateFormat
				.format("yyyy-MM-dd", new Date(System.currentTimeMillis()))
				.toString();
        Long timestamp = Long.parseLong(timestampString)*1000;
        String formats = "yyyy-MM-dd";
        SimpleDateFormat sdf = new SimpleDateFormat(formats);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        String date = sdf.format(new java.util.Date(timestamp));
        String result = "";
        if (nowTime.equals(date)) {
			String time = getDateSecMin(timestampString);
			result = "今天 " + time;
		} else {
			Calendar now = Calendar.getInstance();
			int NowTime_year = now.get(Calendar.YEAR);
			int NowTime_month = now.get(Calendar.MONTH) + 1;
			int NowTime_day = now.get(Calendar.DATE);

			// Each part is parsed from its own formatted string, so all three follow Asia/Shanghai
			// while the now parts follow the device Calendar.
			int dataTime_year = Integer.parseInt(getUnixDateYear(timestampString));
			int dataTime_month = Integer.parseInt(getUnixDateMonth(timestampString));
			int dataTime_day = Integer.parseInt(getUnixDateDay(timestampString));

			// A change of year or month always gives the short MM-dd form. The last day of one
			// month viewed on the first of the next therefore shows MM-dd, not 昨天.
			if (NowTime_year != dataTime_year) {
				result = getUnixDateSecMin(timestampString);

			} else if (NowTime_month != dataTime_month) {
				result = getUnixDateSecMin(timestampString);
			}

			else if (NowTime_day - dataTime_day == 0) {

				String time = getDateSecMin(timestampString);

				result = "今天 " + time;
			}

			else if (NowTime_day - dataTime_day == 1) {
				String time = getDateSecMin(timestampString);

				result = "昨天 " + time;
			}

			else {
				 result = getUnixDateMonDayHouMin(timestampString);
			}
		}

		return result;
    }
}
