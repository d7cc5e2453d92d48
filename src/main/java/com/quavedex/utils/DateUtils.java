/*
 * Formats times for display in the default time zone and locale. The absolute formatters render
 * epoch seconds, epoch milliseconds or the current clock in fixed patterns. The relative
 * formatters (getRelativeDate, displayTime, getRelativeDateUnYear, getRelativeDate_Detal) label a
 * time as today, yesterday, a weekday or a date by comparing formatted text or offsets against
 * now. The day bounds come from getTimesmorningDate and getTimesnightDate, which isToday,
 * isLessThanToday and displayTime build on. getRelativeDate_Detal combines
 * getRelativeDateYestoday, getReLatveDateofWeek, getWeek and getTimeLevel, and every method
 * creates its own SimpleDateFormat per call, so no formatter state is shared.
 */
package com.quavedex.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    /**
     * Prints the current time and today's start and end bounds as a quick manual check.
     */
    public static void main(String[] args) {
        System.out.println("当前时间：" + new Date().toLocaleString());

        System.out.println("当天0点时间：" + getTimesmorningDate().toLocaleString());

        System.out.println("当天24点时间：" + getTimesnightDate().toLocaleString());

    }

    /**
     * Multiplies epoch seconds by 1000 to get milliseconds, then formats them as "yyyy-MM-dd
     * HH:mm" in the default time zone.
     */
    public static String getDateFromSecond(long second) {
        Date date = new Date(second * 1000);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * The parameter is taken as epoch milliseconds despite its name, and is formatted directly
     * with the same pattern as getDateFromSecond.
     */
    public static String getDateFromMillisecond(long second) {
        Date date = new Date(second);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * Uses the 24-hour field, so 14:05 stays "14:05".
     */
    public static String getDateFormatMM_dd_HH_mm() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        return format.format(date);
    }

    /**
     * "hh" is the 12-hour field with no AM/PM marker, so 14:05 prints as "02:05", the same text as
     * 02:05.
     */
    public static String getDateFormatMM_dd_hh_mm() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("MM-dd hh:mm");
        return format.format(date);
    }

    public static String getCurrentTimeFormatSecond() {
        SimpleDateFormat formatter = new SimpleDateFormat();
        // applyPattern replaces the default pattern from the no-arg constructor, and format
        // accepts the long millisecond value as a Number.
        formatter.applyPattern("yyyy年MM月dd日HH时mm分ss秒");
        return formatter.format(System.currentTimeMillis());
    }

    public static String getCurrentTimeFormatMin() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/d HH:mm");
        return sdf.format(System.currentTimeMillis());
    }

    /**
     * Reformats "yyyy-MM-dd" text into the 年月日 form; if parsing fails, the input string is
     * returned unchanged after the stack trace is printed.
     */
    public static String getDateFormatStringDay(String inDateStr) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        SimpleDateFormat formatIn = new SimpleDateFormat("yyyy-MM-dd");

        String str = inDateStr;
        try {
            Date date = formatIn.parse(inDateStr);
            str = format.format(date);
        } catch (ParseException e) {

            e.printStackTrace();
        }

        return str;
    }

    /**
     * 格式化时间显示 如果是当天，显示小时和分钟 如果是当年，显示 月/日 时：分钟 不同年，显示 年/月/日 时：分钟
     * 
     * @param inDate
     * @return
     */
    public static String getRelativeDate(Date inDate) {
        String data = "";
        try {
            data = "未知";

            Date dt = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/d HH:mm:ss");
            String currentTime = sdf.format(dt);
            String time = sdf.format(inDate);

            // Text before the space is the date "yyyy/M/d", so equal text means the same calendar
            // day. Today drops the trailing ":ss" (last 3 chars), e.g. "14:05:09" gives "今天
            // 14:05". The same year (first 4 chars) also drops the "yyyy/" prefix, giving "M/d
            // HH:mm"; otherwise only the seconds are dropped.
            if (currentTime.split(" ").clone()[0].equals(time.split(" ").clone()[0])) {
                data = "今天 "
                        + time.split(" ").clone()[1].substring(0, time.split(" ").clone()[1].length() - 3);
            } else if (currentTime.substring(0, 4).equals(time.substring(0, 4))) {
                data = time.substring(5, time.length() - 3);
            } else {
                data = time.substring(0, time.length() - 3);
            }
        } catch (Exception ex) {
            // Any exception raised while formatting or slicing yields "未知" and is logged.
            data = "未知";
            Log.e("Utils", "getRelativeDate", ex);
        }
        return data;
    }

    /**
     * Applies the same classification as the Date overload, but to text. inTime must already be in
     * "yyyy/M/d HH:mm:ss" form with unpadded month and day, or the day comparison will not match.
     * Malformed text that throws ends in "未知".
     */
    @SuppressLint("SimpleDateFormat")
    public static String getRelativeDate(String inTime) {
        String data = "";
        try {
            Date dt = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/d HH:mm:ss");
            String currentTime = sdf.format(dt);
            if (currentTime.split(" ").clone()[0].equals(inTime.split(" ").clone()[0])) {
                data = "今天 "
                        + inTime.split(" ").clone()[1].substring(0, inTime.split(" ").clone()[1].length() - 3);
            } else if (currentTime.substring(0, 4).equals(inTime.substring(0, 4))) {
                data = inTime.substring(5, inTime.length() - 3);
            } else {
                data = inTime.substring(0, inTime.length() - 3);
            }
        } catch (Exception ex) {
            data = "未知";
            Log.e("Utils", "getRelativeDate", ex);
        }

        return data;
    }

    @SuppressLint("SimpleDateFormat")
    public static String displayTime(String inDate) {
        String time_str = "";

        // Parses input in "yyyy/M/d HH:mm" form and classifies it by the seconds between it and
        // today's local midnight.
        SimpleDateFormat sdf_ymd = new SimpleDateFormat("yyyy/M/d HH:mm");
        SimpleDateFormat sdf_md = new SimpleDateFormat("M/d HH:mm");
        SimpleDateFormat sdf_hm = new SimpleDateFormat("HH:mm");
        try {
            Date ckDate = sdf_ymd.parse(inDate);

            long timestamp = ckDate.getTime();
            // 本地时区的今天零点
            long today_start = getTimesmorningMillisecond();
            // diff is positive when the time is before today's midnight. For example, yesterday at
            // 23:00 gives 3600, which shows as "昨天 23:00". The day before yesterday at 12:00 gives
            // 129600, which shows as "前天 12:00".
            long diff = (today_start - timestamp) / 1000;// 秒数差

            boolean isTheYear = false;
            // 对比年
            Calendar ck_date = Calendar.getInstance();
            ck_date.setTimeInMillis(timestamp);
            Date now_date = new Date();
            Calendar now_calendar = Calendar.getInstance();
            now_calendar.setTime(now_date);
            if (ck_date.get(Calendar.YEAR) == now_calendar.get(Calendar.YEAR)) {
                isTheYear = true;
            }

            // Any time from today's midnight onward, including later days, gives diff ≤ 0 and is
            // labelled today.
            if (diff <= 0) {
                time_str = "今天 " + sdf_hm.format(timestamp);
            } else if (diff > 0 && diff <= 24 * 3600) {
                time_str = "昨天 " + sdf_hm.format(timestamp);
            } else if (diff > 24 * 3600 && diff <= 2 * 24 * 3600) {
                time_str = "前天 " + sdf_hm.format(timestamp);
            } else if (!isTheYear) {
                time_str = sdf_ymd.format(timestamp);
            } else {
                time_str = sdf_md.format(timestamp);
            }
        } catch (Exception ex) {
            time_str = "未知";
            Log.e("Utils", "displayTime", ex);
        }
        return time_str;
    }

    /**
     * Works like getRelativeDate(Date) but with zero-padded 年月日 text and no year check. Any other
     * day, even in another year, shows as "MM月dd日 HH:mm" after substring(5) drops "yyyy年".
     */
    public static String getRelativeDateUnYear(Date inDate) {
        String data = "";
        try {
            data = "未知";
            Date dt = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
            String currentTime = sdf.format(dt);
            String time = sdf.format(inDate);
            if (currentTime.split(" ").clone()[0].equals(time.split(" ").clone()[0])) {
                data = "今天 "
                        + time.split(" ").clone()[1].substring(0, time.split(" ").clone()[1].length() - 3);
            } else {
                data = time.substring(5, time.length() - 3);
            }

        } catch (Exception ex) {
            data = "未知";
            Log.e("Utils", "getRelativeDate", ex);
        }
        return data;
    }

    /**
     * 格式化时间显示 如果是当天，显示凌晨上午等和时分 如果是当年，显示昨天或星期几 不同年，显示年月日
     * 
     * @param inDate
     * @param level 是否显示几点钟
     * @return
     */
    public static String getRelativeDate_Detal(Date inDate, boolean level) {
        String data = "";
        try {
            data = "未知";

            Date dt = new Date();
            // Unpadded month, day and hour make the date part variable in length. So spaceIndex is
            // taken from the formatted input, and the same-length prefix of the current time is
            // compared; a date part of a different length never matches.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy年M月d日 H:mm:ss");
            String currentTime = sdf.format(dt);
            String time = sdf.format(inDate);
            int spaceIndex = time.indexOf(" ");
            if (currentTime.substring(0, spaceIndex).equals(time.substring(0, spaceIndex))) {

                // Today shows the time-of-day word plus "H:mm", e.g. 9:05 becomes "上午9:05"; the
                // level flag is not consulted here.
                String time_level = getTimeLevel(inDate.getHours());
                data = time_level + time.substring(spaceIndex + 1, time.length() - 3);
            } else if (currentTime.substring(0, 4).equals(time.substring(0, 4))) {
                // Within the same year, yesterday takes precedence over the weekday, which takes
                // precedence over "M月d日". Each form appends "H:mm" only when level is true.
                if (getRelativeDateYestoday(inDate)) {
                    // 昨天
                    data = "昨天" + getTimeLevel(inDate.getHours());
                    if (level) {
                        data += time.substring(spaceIndex + 1, time.length() - 3);
                    }

                } else if (!StringUtils.isEmptyString(getReLatveDateofWeek(inDate))) {
                    // 周几
                    data = getReLatveDateofWeek(inDate) + getTimeLevel(inDate.getHours());
                    if (level) {
                        data += time.substring(spaceIndex + 1, time.length() - 3);
                    }
                } else {
                    // 只显示 月日
                    data = time.substring(5, spaceIndex) + getTimeLevel(inDate.getHours());
                    if (level) {
                        data += time.substring(spaceIndex + 1, time.length() - 3);
                    }
                }

            } else {
                // For other years, shows "yyyy年M月d日" plus the time-of-day word, with the clock
                // time only when level is true.
                data = time.substring(0, spaceIndex) + getTimeLevel(inDate.getHours());
                if (level) {
                    data = time.substring(0, spaceIndex) + getTimeLevel(inDate.getHours())
                            + time.substring(spaceIndex + 1, time.length() - 3);
                }
            }
        } catch (Exception ex) {
            data = "未知";
            Log.e("Utils", "getRelativeDate", ex);
        }
        return data;
    }

    /**
     * @param inDate
     * @return 周几; "" when inDate is not in the current week
     */
    public static String getReLatveDateofWeek(Date inDate) {
        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(inDate);
        // The same week number less than 7 days apart means the same week, also across a new year.
        Calendar now = Calendar.getInstance();
        if (cal1.get(Calendar.WEEK_OF_YEAR) != now.get(Calendar.WEEK_OF_YEAR)
                || Math.abs(now.getTimeInMillis() - cal1.getTimeInMillis()) >= 7 * 24 * 3600 * 1000L) {
            return "";
        }
        // The abs() check lets later dates in the same week pass too; the returned name carries
        // getWeek's two leading spaces.
        return getWeek(cal1.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to a weekday name prefixed
     * with two spaces; any value outside 1–6 falls through to Saturday.
     */
    private static String getWeek(int day) {
        String str = "";
        if (day == 1) {
            str = "  星期日";
        } else if (day == 2) {
            str = "  星期一";
        } else if (day == 3) {
            str = "  星期二";
        } else if (day == 4) {
            str = "  星期三";
        } else if (day == 5) {
            str = "  星期四";
        } else if (day == 6) {
            str = "  星期五";
        } else {
            str = "  星期六";
        }
        return str;
    }

    /**
     * 格式化时间，秒转换为 00:00:00 格式
     * 
     * @return
     */
    public static String secondToTime(long timeSecond) {
        // Scales seconds to milliseconds and formats them with millisecondToTime.
        long mSecond = timeSecond * 1000;
        return millisecondToTime(mSecond);
    }

    /**
     * 格式化时间，毫秒转换为 00:00:00 格式
     * 
     * @param mSecond 毫秒
     * @return
     */
    public static String millisecondToTime(long mSecond) {
        String time;
        // Hours are not wrapped at 24; min is the remainder after whole hours and sec the
        // remainder after whole minutes. For example, 3725000 gives 1 h, 62 − 60 = 2 min and 5 s,
        // i.e. "01:02:05"; 90000000 gives "25:00:00".
        int hour = (int) (mSecond / 3600000);
        int min = (int) (mSecond / 60000 - hour * 60);
        int sec = (int) (mSecond % 60000 / 1000);

        String hourTime;
        String minTime;
        String secTime;

        // Values below 10 get a leading zero, and hours of 100 or more print with three digits.
        if (hour == 0) {
            hourTime = "00";
        } else if (hour < 10) {
            hourTime = "0" + hour;
        } else {
            hourTime = "" + hour;
        }

        if (min == 0) {
            minTime = "00";
        } else if (min < 10) {
            minTime = "0" + min;
        } else {
            minTime = "" + min;
        }

        if (sec == 0) {
            secTime = "00";
        } else if (sec < 10) {
            secTime = "0" + sec;
        } else {
            secTime = "" + sec;
        }
        time = hourTime + ":" + minTime + ":" + secTime;
        return time;
    }

    public static int millisecondToSecond(long mSecond) {
        // Integer division truncates, so 1999 ms becomes 1 s.
        return (int) (mSecond / 1000);
    }

    private static String getTimeLevel(int hours) {
        String time_head = "";
        // Buckets hours 0–6 as 凌晨, 7–12 as 上午, 13–16 as 下午 and 17–23 as 晚上; 24 or more gives "".
        if (hours < 7) {
            time_head = "凌晨";
        } else if (hours < 13) {
            time_head = "上午";
        } else if (hours < 17) {
            time_head = "下午";
        } else if (hours < 24) {
            time_head = "晚上";
        }

        return time_head;
    }

    public static boolean getRelativeDateYestoday(Date inDate) {

        Calendar calendar = Calendar.getInstance();
        // Moving the day of month back by one relies on the lenient Calendar, so on the 1st it
        // rolls into the last day of the previous month. Both sides are then compared as
        // "yyyy-MM-dd" text, ignoring the time of day.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);

        Date today = calendar.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        String todayStr = sdf.format(today);

        return todayStr.equals(sdf.format(inDate));
    }

    /**
     * 判断时刻是否为今天，如果是，则返回true，如果不是，则返回false
     * 
     * @param time
     * @return
     */
    public static boolean isToday(long time) {
        // Both bounds are inclusive, so the next day's exact midnight also counts as today.
        return (time >= getTimesmorningMillisecond() && time <= getTimesnightMillisecond()) ? true : false;
    }

    // 时间是否小于今天零点
    public static boolean isLessThanToday(long time) {
        // True only for times strictly before today's local midnight.
        return time < getTimesmorningMillisecond();
    }

    // 获取今天 0 时0点时刻时间
    public static Date getTimesmorningDate() {
        // Keeps today's date in the default time zone and zeros every field below the day.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    public static long getTimesmorningMillisecond() {
        return getTimesmorningDate().getTime();
    }

    // 获取今天 24 时0点时刻时间
    public static Date getTimesnightDate() {
        Calendar cal = Calendar.getInstance();
        // The lenient Calendar turns hour 24 into 00:00 of the next day, so this is tomorrow's
        // midnight.
        cal.set(Calendar.HOUR_OF_DAY, 24);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    public static long getTimesnightMillisecond() {
        return getTimesnightDate().getTime();
    }

}
