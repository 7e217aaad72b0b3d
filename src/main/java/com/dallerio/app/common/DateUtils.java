package com.dallerio.app.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
	/**
	 * One shared formatter; both methods synchronize on the class, so applyPattern and format stay
	 * paired.
	 */
	private static SimpleDateFormat formatter;

	private static synchronized SimpleDateFormat getFormatter()
    {
        if(formatter == null)
        {
            formatter = new SimpleDateFormat();
        }
        return formatter;
    }

	/**
	 * Get current formated date string
	 * @param pattern
	 * @return
	 */
    public static String formatNow(String pattern) 
  { 
    	// The locale affects only the Calendar; the instant is the same, and output uses the
    	// formatter's default locale.
    	return format(Calendar.getInstance(Locale.CHINA).getTime(),pattern);
  }
    
    /**
     * Get formated date string
     * @param date
     * @param pattern
     * @return
     */
    public synchronized static String format(Date date,String pattern) {
    	SimpleDateFormat sdf = getFormatter();
    	sdf.applyPattern(pattern);
    	return sdf.format(date);
    }

	/**
	 * 将时间字符串按格式解析为Calendar
	 * @param dateStr 时间字符串
	 * @param pattern 格式
	 */
	public static Calendar parse(String dateStr, String pattern) throws ParseException {
		// A fresh formatter per call, so parsing needs no lock; mismatched input throws
		// ParseException.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(format.parse(dateStr));
		return calendar;
	}
}
