/*
 * Static helpers that turn raw strings and epoch-millisecond timestamps into display text: blank
 * checks, full-width to half-width conversion, splitting, masking, number formatting with
 * thousands separators, and several relative-time formatters. The string-based time methods
 * (fromatTime, fromatTimeData) parse their input with SimpleDateFormat and pass the resulting
 * millis to formatTime(Context, long), which picks a label by the age of the timestamp. The two
 * exitActivity overloads share the static exitTime, so a tap counts as a second tap only if it
 * comes within two seconds of the last recorded first tap from either overload. getChatTime,
 * getDynamicTime and getMyBbsTime read their labels through AgentrobApplicaion.getInstance()
 * string resources.
 */
package com.velvarex.android.agentrob.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import com.velvarex.android.agentrob.AgentrobApplicaion;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.City;
import com.velvarex.android.agentrob.preference.DynamicAccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.widget.dialog.CommonPromptDialog;
import com.velvarex.lib.utils.LogUtils;

import java.math.RoundingMode;
import java.text.Collator;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {
    /**
     * Full timestamp pattern that fromatTime, formatTime(Context, String, String), deadTime and
     * the chat and dynamic formatters expect their input strings to follow.
     */
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String TIME_DATA = "yyyy-MM-dd";
    /**
     * Matches one to seven characters in the CJK range U+4E00 to U+9FA5; this pattern has no ^ or
     * $ anchors, so with find() a run inside longer text also matches.
     */
    public static final String CHINESE_LETTER = "[\u4e00-\u9fa5]{1,7}"; // 校真姓名的正则表达式
    /**
     * Time of the last first tap, shared by both exitActivity overloads; starting at 0 makes the
     * very first tap always show the toast, since the difference from the current time is far
     * above 2000 ms.
     */
    private static long exitTime = 0;

    /**
     * 空的定义：null对象， 空字符串。
     *
     * @param obj
     * @return
     */
    public static boolean isVoid(Object obj) {
        // Uses obj.equals(""), so only a String that is exactly empty counts as void; a String of
        // spaces such as "  " is not void.
        return (null == obj || obj.equals(""));
    }

    /**
     * 全角转半角
     *
     * @param input String.
     * @return 半角字符串
     */
    public static String ToDBC(String input) {
        String output = null;
        // Returns null, not an empty string, for null, the literal text "null" or input that is
        // blank after trimming.
        if (null == input || "null".equals(input) || "".equals(input.trim())) {
            return output;
        }

        // Works on the trimmed input, so leading and trailing spaces are also dropped from the
        // result.
        char[] c = input.trim().toCharArray();
        for (int i = 0; i < c.length; i++) {
            // U+3000 is the ideographic (full-width) space and becomes an ordinary ASCII space.
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uff00' && c[i] < '\uff5f') {
                // Full-width forms U+FF01 to U+FF5E sit 65248 above ASCII 0x21 to 0x7E, e.g.
                // full-width A (65313) minus 65248 gives 65, which is 'A'.
                c[i] = (char) (c[i] - 65248);
            }
        }
        output = new String(c);
        return output;
    }

    /**
     * 正则匹配
     *
     * @param patternStr
     * @param input
     * @return
     */
    public static boolean isMatcherFinded(String patternStr, CharSequence input) {
        // Compiles the pattern on every call and uses find(), so a match anywhere in the input is
        // enough; an invalid pattern throws PatternSyntaxException.
        Pattern pattern = Pattern.compile(patternStr);
        Matcher matcher = pattern.matcher(input);
        return matcher.find();
    }

    /**
     * 获取原图地址
     *
     * @param icon
     * @return
     */
    public static String getLargeImageUrl(String icon) {
        // Cuts from the last "_s" up to the last "." and keeps the extension, e.g. "a/pic_s.jpg"
        // becomes "a/pic" + ".jpg" = "a/pic.jpg"; null and URLs without "_s." come back unchanged.
        return (icon != null && icon.contains("_s.")) ? icon.substring(0, icon.lastIndexOf("_s"))
                + icon.substring(icon.lastIndexOf("."), icon.length()) : icon;
    }

    /**
     * 获取当前日期
     *
     * @return
     */
    public static String getCurrentDate() {
        // Date.toLocaleString follows the device locale, and only the text before its first space
        // is kept, so the shape of the result depends on that locale.
        return new Date().toLocaleString().split(" ")[0];
    }

    /**
     * 获取时间字符串中的日期，格式：(年，月，日)
     *
     * @return
     */
    public static String[] returnCurrentDay(String timeStr) {
        // Keeps the part before the first space and splits it on '-', so a yyyy-MM-dd HH:mm:ss
        // string yields year, month and day as three strings; a null timeStr throws
        // NullPointerException.
        String[] time = timeStr.trim().split(" ")[0].split("-");
        return time;
    }

    /**
     * 点击两次退出程序
     *
     * @param
     */
    public static void exitActivity(Activity activity, String content) {
        // More than 2000 ms since the stored tap means this is a first tap: show the hint and
        // record the time; a tap inside the window finishes the activity without updating
        // exitTime.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtil.showShorMsg(activity, content);
            exitTime = System.currentTimeMillis();
        } else {
            activity.finish();
        }
    }

    /**
     * Same two-second window, but a second tap finishes nothing directly: with isControl true it
     * asks the application to send finish message 2, and with isControl false the second tap does
     * nothing.
     */
    public static void exitActivity(Activity activity, String content , boolean isControl) {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtil.showShorMsg(activity, content);
            exitTime = System.currentTimeMillis();
        } else {
            if (isControl) {
                AgentrobApplicaion.getInstance().sendFinishMsg(2);
            }
        }
    }

    /**
     * 返回提示
     *
     * @param
     */
    public static void exitActivityShowDialog(final Activity activity,
                                              int title, int content) {
        // Only a left-button click finishes the activity; a right-button click runs no code in
        // this listener.
        CommonPromptDialog.OnDialogButtonClickListener listener = new CommonPromptDialog.OnDialogButtonClickListener() {

            @Override
            public void dialogBtnClick(boolean ifLeft, boolean ifRight) {
                if (ifLeft) {
                    activity.finish();
                }
            }
        };
        CommonPromptDialog dialog = new CommonPromptDialog(activity, title, content, listener);
        dialog.show();
    }

    public static void exitActivityShowDialog(final Activity activity,
                                              int title, int content, final DynamicAccountPreferenceHelper helper) {
        CommonPromptDialog.OnDialogButtonClickListener listener = new CommonPromptDialog.OnDialogButtonClickListener() {

            @Override
            public void dialogBtnClick(boolean ifLeft, boolean ifRight) {
                if (ifLeft) {
                    // The bank card binding is cleared through helper before the activity
                    // finishes, so helper must be non-null or the left-button click throws
                    // NullPointerException.
                    helper.unBindBankCard();
                    activity.finish();
                }
            }
        };
        CommonPromptDialog dialog = new CommonPromptDialog(activity, title, content, listener);
        dialog.show();
    }

    /**
     * 去掉银行卡号中的空格
     *
     * @param oldCard
     * @return
     */
    public static String getBankCard(String oldCard) {
        // Splits the trimmed number on single spaces and concatenates the pieces, e.g. "1234 5678
        // 9012" becomes "123456789012"; a null oldCard throws NullPointerException.
        String[] s = (oldCard.trim()).split(" ");
        String card = "";
        for (int i = 0; i < s.length; i++) {
            card = card + s[i];
        }
        return card;
    }

    /**
     * 判断是否为全数字
     *
     * @param str
     * @return
     */
    public static boolean isAllFigure(String str) {
        for (int i = 0; i < str.length(); i++) {
            // Compares each char with ASCII '0' (48) and '9' (57); an empty string passes the loop
            // and returns true, and a null str throws.
            if (str.charAt(i) < 48 || str.charAt(i) > 57) {
                return false;
            }
        }
        return true;
    }

    /**
     * 字符串"."分割
     *
     * @return
     */
    public static String[] splitPoint(String str) {
        // Null or empty input gives null rather than an empty array; otherwise the trimmed text is
        // split on a literal dot, e.g. "1.2.3" gives ["1", "2", "3"].
        if (str == null || str.equals("")) {
            return null;
        }
        String[] s = str.trim().split("\\.");
        return s;
    }

    /**
     * 获取时间格式
     *
     * @param context
     * @param time
     * @return
     */
    public static String formatTime(Context context, long time) {
        // 当前时间
        long cutime = System.currentTimeMillis();
        // Age of the timestamp in milliseconds; a timestamp in the future makes this negative.
        long tempTime = cutime - time;
        String formatDate = null;
        // Between one hour and one day old: the label is today or yesterday plus HH:mm, chosen by
        // comparing calendar dates, e.g. at 09:00 a time from 23:30 the night before is 9.5 hours
        // old but on another date, so it shows yesterday plus "23:30".
        if (tempTime < 24 * 60 * 60 * 1000 && tempTime >= 60 * 60 * 1000) {

            SimpleDateFormat dateFormat_h = new SimpleDateFormat("HH:mm",
                    Locale.CHINESE);
            SimpleDateFormat dateFormat_days = new SimpleDateFormat(
                    TIME_DATA, Locale.CHINESE);
            String iffoTime = dateFormat_days.format(new Date(time));
            String nowTime = dateFormat_days.format(new Date(cutime));
            if (!iffoTime.equals(nowTime)) {
                formatDate = "昨天" + "  " + dateFormat_h.format(time);
            } else {
                formatDate = "今天" + "  " + dateFormat_h.format(time);
            }

        } else if (tempTime < 2 * 24 * 60 * 60 * 1000
                && tempTime >= 24 * 60 * 60 * 1000) {
            // One to two days old: only a calendar date equal to yesterday's shows yesterday plus
            // HH:mm; e.g. at 00:30 a time 40 hours earlier falls two dates back and shows MM-dd
            // instead.
            SimpleDateFormat dateFormat_days = new SimpleDateFormat(
                    TIME_DATA, Locale.CHINESE);
            String iffoTime = dateFormat_days.format(new Date(time));

            String yestarday = dateFormat_days.format(new Date(cutime - 24
                    * 60 * 60 * 1000));

            if (!iffoTime.equals(yestarday)) {
                SimpleDateFormat dateFormat_day = new SimpleDateFormat("MM-dd",
                        Locale.CHINESE);
                formatDate = dateFormat_day.format(time);
            } else {
                SimpleDateFormat dateFormat_h = new SimpleDateFormat("HH:mm",
                        Locale.CHINESE);
                formatDate = "昨天" + "  " + dateFormat_h.format(time);
            }
        } else if (tempTime < (60 * 60 * 1000) && tempTime > 60 * 1000) {

            SimpleDateFormat dateFormat_h = new SimpleDateFormat("m",
                    Locale.CHINESE);
            // tempTime is counted in whole minutes, e.g. 300,000 ms gives "5".
            formatDate = (tempTime / (60 * 1000)) + "分钟前";
        } else if (tempTime <= 60 * 1000) {
            // Covers up to one minute old and also every future timestamp, since a negative
            // tempTime is below 60,000, so both show the just-now text.
            formatDate = "刚刚";
        } else {
            // 判断是否同一年
            SimpleDateFormat dateFormat_days = new SimpleDateFormat("yyyy",
                    Locale.CHINESE);
            String iffoTime = dateFormat_days.format(new Date(time));

            String cutentTime = dateFormat_days.format(new Date(cutime));

            // Two days or older: a different calendar year shows the full yyyy-MM-dd, the same
            // year only MM-dd.
            if (!iffoTime.equals(cutentTime)) {
                SimpleDateFormat dateFormat_day = new SimpleDateFormat(
                        TIME_DATA, Locale.CHINESE);
                formatDate = dateFormat_day.format(time);
            } else {
                SimpleDateFormat dateFormat_day = new SimpleDateFormat("MM-dd",
                        Locale.CHINESE);
                formatDate = dateFormat_day.format(time);
            }
        }

        return formatDate;
    }

    /**
     * Chat variant of formatTime: today's times show HH:mm without a label, and same-year older
     * times keep the time as MM-dd HH:mm; an age of exactly 24 hours matches neither day branch
     * (the second one uses a strict >) and falls to the year check.
     */
    public static String formatChattingTime(Context context, long time) {
        // 当前时间
        long cutime = System.currentTimeMillis();
        long tempTime = cutime - time;
        String formatDate = null;
        // One to 24 hours old: HH:mm alone when the calendar date is today's, otherwise yesterday
        // plus HH:mm.
        if (tempTime < 24 * 60 * 60 * 1000 && tempTime >= 60 * 60 * 1000) {

            SimpleDateFormat dateFormat_h = new SimpleDateFormat("HH:mm",
                    Locale.CHINESE);
            SimpleDateFormat dateFormat_days = new SimpleDateFormat(
                    TIME_DATA, Locale.CHINESE);
            String iffoTime = dateFormat_days.format(new Date(time));
            String nowTime = dateFormat_days.format(new Date(cutime));
            if (!iffoTime.equals(nowTime)) { // 不是同一天
                formatDate = "昨天" + "  " + dateFormat_h.format(time);
            } else {
                formatDate = dateFormat_h.format(time);
            }

        } else if (tempTime < 2 * 24 * 60 * 60 * 1000
                && tempTime > 24 * 60 * 60 * 1000) {
            SimpleDateFormat dateFormat_days = new SimpleDateFormat(
                    TIME_DATA, Locale.CHINESE);
            String iffoTime = dateFormat_days.format(new Date(time));

            String yestarday = dateFormat_days.format(new Date(cutime - 24
                    * 60 * 60 * 1000));

            if (!iffoTime.equals(yestarday)) {
                SimpleDateFormat dateFormat_day = new SimpleDateFormat("MM-dd",
                        Locale.CHINESE);
                formatDate = dateFormat_day.format(time);
            } else {
                SimpleDateFormat dateFormat_h = new SimpleDateFormat("HH:mm",
                        Locale.CHINESE);
                formatDate = "昨天" + "  " + dateFormat_h.format(time);
            }
        } else if (tempTime < 24 * 60 * 60 * 1000) {

            // Under one hour old, future timestamps included, shows only HH:mm.
            SimpleDateFormat dateFormat_h = new SimpleDateFormat("HH:mm",
                    Locale.CHINESE);
            formatDate = dateFormat_h.format(time);
        } else {
            // 判断是否同一年
            SimpleDateFormat dateFormat_days = new SimpleDateFormat("yyyy",
                    Locale.CHINESE);
            String iffoTime = dateFormat_days.format(new Date(time));

            String cutentTime = dateFormat_days.format(new Date(cutime));

            if (!iffoTime.equals(cutentTime)) { // 不是同一年
                SimpleDateFormat dateFormat_day = new SimpleDateFormat(
                        TIME_DATA, Locale.CHINESE);
                formatDate = dateFormat_day.format(time);
            } else {
                SimpleDateFormat dateFormat_day = new SimpleDateFormat(
                        "MM-dd HH:mm", Locale.CHINESE);
                formatDate = dateFormat_day.format(time);
            }
        }
        return formatDate;
    }

    /**
     * 把指定的时间转换成想要的格式
     *
     * @param millSec
     * @return
     */
    public static String transferLongToDate(String dateFormat, Long millSec) {
        // The pattern is applied with the device default locale; unboxing a null millSec throws
        // NullPointerException and an invalid pattern throws IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        Date date = new Date(millSec);
        return sdf.format(date);
    }

    /**
     * Parses a full yyyy-MM-dd HH:mm:ss string and hands its millis to formatTime(Context, long);
     * text that fails to parse is returned exactly as given.
     */
    public static String fromatTime(Context context, String timeStr) {
        SimpleDateFormat dateFormat_h = new SimpleDateFormat(TIME_FORMAT,
                Locale.CHINA);
        // 当前的时间
        String curTimeStr = dateFormat_h.format(new Date(System
                .currentTimeMillis()));
        // The current time is formatted only for this debug log line and plays no part in the
        // result.
        LogUtils.d("cur time", curTimeStr);

        Date d;
        try {
            d = dateFormat_h.parse(timeStr);
            long l = d.getTime();
            timeStr = formatTime(context, l);

        } catch (ParseException e) {
        }
        return timeStr;
    }

    /**
     * Reformats a yyyy-MM-dd HH:mm:ss string into template, e.g. template "MM-dd" keeps only month
     * and day; unparseable input is returned unchanged instead of null.
     */
    public static String formatTime(Context context, String timeStr, String template) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(TIME_FORMAT,
                Locale.CHINA);
        SimpleDateFormat newDateFormat = new SimpleDateFormat(template,
                Locale.CHINA);
        String date = null;
        try {
            Date d;
            d = dateFormat.parse(timeStr);
            date = newDateFormat.format(d);
        } catch (ParseException e) {
            date = timeStr;
        }
        return date;
    }

    /**
     * Date-only variant of fromatTime: yyyy-MM-dd parses to midnight of that day in the default
     * time zone before formatTime labels it, so the age is measured from that midnight;
     * unparseable input comes back unchanged.
     */
    public static String fromatTimeData(Context context, String timeStr) {
        SimpleDateFormat dateFormat_h = new SimpleDateFormat(TIME_DATA,
                Locale.CHINA);
        dateFormat_h.format(new Date(System
                .currentTimeMillis()));

        Date d;
        try {
            d = dateFormat_h.parse(timeStr);
            long l = d.getTime();
            timeStr = formatTime(context, l);

        } catch (ParseException e) {
        }
        return timeStr;
    }

    /*
     * 替换成123****4567的格式
     */
    public static String replaceNumber(String number) {
        // Keeps the first three chars and everything from index 7 on, masking indexes 3 to 6, e.g.
        // "12345678901" becomes "123****8901"; null or empty gives null, and input shorter than 7
        // chars throws StringIndexOutOfBoundsException.
        return isVoid(number) ? null : number.substring(0, 3) + "****"
                + number.substring(7, number.length());
    }

    /**
     * 首字符a-z
     *
     * @param str
     * @return
     */
    public static boolean isFirstCharLetter(String str) {
        boolean result = false;
        if (!isVoid(str)) {
            char c = str.charAt(0);
            int i = c;
            // Only ASCII A-Z (65 to 90) and a-z (97 to 122) count, so a digit, a full-width letter
            // or a Chinese character as first char gives false.
            if ((i >= 65 && i <= 90) || (i >= 97 && i <= 122)) {
                result = true;
            }
        }
        return result;
    }

    public static void sortList(List<City> listData) {
        // Sorts the caller's list in place by the pinyin field using the Chinese-locale collator;
        // every element is cast to City.
        Collections.sort(listData, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                String item1 = ((City) lhs).pinyin;
                String item2 = ((City) rhs).pinyin;
                return Collator.getInstance(Locale.CHINA).compare(item1, item2);
            }
        });
    }

    /**
     * Joins the ids with ',' and no trailing comma, e.g. [3, 7, 9] gives "3,7,9"; an empty list
     * gives "".
     */
    public static String convertWithComma(List<Integer> deductIds) {

        String ids = "";
        for (int i = 0; i < deductIds.size(); i++) {
            ids += String.valueOf(deductIds.get(i));
            if (i != deductIds.size() - 1) {
                ids += ",";
            }
        }
        return ids;
    }

    /**
     * These three splitters return null for null or empty input instead of an empty array;
     * String.split drops trailing empty parts, so "a,b," gives ["a", "b"].
     */
    public static String[] splitComma(String str) {
        return isVoid(str) ? null : str.split(",");
    }

    public static String[] splitSpace(String str) {
        return isVoid(str) ? null : str.split(" ");
    }

    public static String[] splitMidline(String str) {
        return isVoid(str) ? null : str.split("-");
    }

    /**
     * Returns null both for empty input and for text that does not parse as yyyy-MM-dd HH:mm:ss,
     * so callers cannot tell the two apart.
     */
    public static Date deadTime(String dataTime) {
        Date date = null;
        if (!isVoid(dataTime)) {
            SimpleDateFormat dateFormat_h = new SimpleDateFormat(TIME_FORMAT,
                    Locale.CHINA);
            try {
                date = dateFormat_h.parse(dataTime);
            } catch (ParseException e) {
            }
        }
        return date;
    }

    /**
     * 检验包不包含中文
     *
     * @param str
     * @return
     */
    public static boolean checkStrHasChinese(String str) {
        boolean result = false;
        if (!isVoid(str)) {
            Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
            // Tests one character at a time against U+4E00 to U+9FA5 and stops at the first hit,
            // e.g. "abc中" returns true at index 3; null or empty gives false.
            for (int i = 0; i < str.length(); i++) {
                String txt = str.substring(i, i + 1);
                Matcher m = p.matcher(txt);
                if (m.matches()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 检验微信号
     *
     * @param weixin
     * @return
     */
    public static boolean checkWeiXin(String weixin) {
        boolean result = false;
        if (!isVoid(weixin)) {
            //以字母、数字、下划线组合至少5位
            String email_p = "^[a-zA-Z\\d_]{5,}$";
            Pattern pattern = Pattern.compile(email_p);
            Matcher matcher = pattern.matcher(weixin);
            // With ^ and $ in the pattern, find() acts as a whole-string match, e.g. "ab_12"
            // passes and "ab-12" or "ab_1" fail.
            result = matcher.find();
        }
        return result;
    }

    /**
     * 手机号格式验证
     *
     * @param phone
     * @return true:okay
     */
    private boolean filterPhoneNumber(Activity activity, String phone) {
        boolean result = false;
        String patternStart = "^[1][3-8][0-9][\\d\\*]{4}\\d{4}$";// 13~18开头，中间4位可为*
        Pattern p = Pattern.compile(patternStart);// 正则表达式
        Matcher startMatch = p.matcher(phone);
        // Input that does not fit the shape shows the register_username_desc toast and returns
        // false; matching input is then checked for its '*' count and total length.
        if (startMatch.find()) {
            String patternStar = "\\*";// 匹配
            Pattern pattern = Pattern.compile(patternStar);
            Matcher starMatch = pattern.matcher(phone);
            int count = 0;
            while (starMatch.find()) {
                count++;
            }
            if (count > 4) {
                ToastUtils.showDefaultShort(activity, R.string.phone_star_max_length_4);
            } else {
                if (phone.length() > 11) {
                    ToastUtils.showDefaultShort(activity, R.string.register_username_desc);
                } else {
                    result = true;
                }
            }
        } else {
            ToastUtils.showDefaultShort(activity, R.string.register_username_desc);
        }
        return result;
    }

    /**
     * Formats the message time and now as yyyy-MM-dd HH:mm:ss and compares the pieces;
     * isChatActivity chooses the short form (HH:mm, yyyy/MM/dd or MM/dd) over the labelled form
     * with HH:mm appended, a non-positive time gives "", and an exception leaves time_str at
     * whatever it held, usually "".
     */
    public static String getChatTime(long time, boolean isChatActivity) {
        String time_str = "";
        if (time <= 0) return time_str;
        Context context = AgentrobApplicaion.getInstance();
        String time_pattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat format = new SimpleDateFormat(time_pattern);

        try {
            Date dc = new Date();
            dc.setTime(time);
            String come = format.format(dc);
            Date dn = new Date();
            String now = format.format(dn);
            String[] sc = come.split(" ");
            String[] sn = now.split(" ");
            String[] tc = (sc[1]).split(":");
            // Same calendar day: the time alone, or the msg_jintian resource plus the time.
            if (sc[0].equals(sn[0])) {
                if (isChatActivity) {
                    time_str = tc[0] + ":" + tc[1];
                } else {
                    time_str = AgentrobApplicaion.getInstance().getString(R.string.msg_jintian) + " " + tc[0] + ":" + tc[1];
                }
            } else {
                String[] rc = sc[0].split("-");
                String[] rn = sn[0].split("-");
                // Earlier year: year, month and day, with the resource suffixes and the time in
                // the labelled form.
                if (Integer.valueOf(rc[0]) < Integer.valueOf(rn[0])) {
                    if (isChatActivity) {
                        time_str = rc[0] + "/" + rc[1] + "/" + rc[2];
                    } else {
                        time_str = rc[0] + context.getString(R.string.msg_nian)
                                + rc[1] + context.getString(R.string.msg_yue)
                                + rc[2] + context.getString(R.string.msg_ri)
                                + " " + tc[0] + ":" + tc[1];
                    }
                } else {
                    // Same or later year: both date parts are parsed back to midnight so their gap
                    // in milliseconds can be compared with one day.
                    SimpleDateFormat f1 = new SimpleDateFormat("yyyy-MM-dd");
                    Date d1 = f1.parse(sc[0]);
                    Date d2 = f1.parse(sn[0]);

                    if (Integer.valueOf(rc[1]) < Integer.valueOf(rn[1])) {
                        // Earlier month in the same year: a gap of at most 24 hours, e.g. the last
                        // day of one month against the first of the next, still gets the
                        // msg_zuotian resource; other dates show month and day.
                        if (d2.getTime() - d1.getTime() <= 1000 * 60 * 60 * 24) {
                            if (isChatActivity) {
                                time_str = AgentrobApplicaion
                                        .getInstance()
                                        .getString(R.string.msg_zuotian);
                            } else {
                                time_str = AgentrobApplicaion
                                        .getInstance()
                                        .getString(R.string.msg_zuotian)
                                        + " " + tc[0] + ":" + tc[1];
                            }
                        } else {
                            if (isChatActivity) {
                                time_str = rc[1] + "/" + rc[2];
                            } else {
                                time_str = rc[1] + context.getString(R.string.msg_yue) + rc[2]
                                        + context.getString(R.string.msg_ri) + " " + tc[0] + ":" + tc[1];
                            }
                        }
                    } else {
                        // Same or later month: a day-of-month exactly one less than today's gets
                        // the msg_zuotian resource.
                        if (Integer.valueOf(rc[2]) == Integer.valueOf(rn[2]) - 1) {
                            if (isChatActivity) {
                                time_str = AgentrobApplicaion.getInstance()
                                        .getString(R.string.msg_zuotian);
                            } else {
                                time_str = AgentrobApplicaion.getInstance()
                                        .getString(R.string.msg_zuotian)
                                        + " " + tc[0] + ":" + tc[1];
                            }
                        } else {
                            if (Integer.valueOf(rc[2]) == Integer.valueOf(rn[2])) {
                                if (isChatActivity) {
                                    time_str = tc[0] + ":" + tc[1];
                                } else {
                                    time_str = AgentrobApplicaion.getInstance()
                                            .getString(R.string.msg_jintian)
                                            + " " + tc[0] + ":" + tc[1];
                                }
                            } else {
                                if (isChatActivity) {
                                    time_str = rc[1] + "/" + rc[2];
                                } else {
                                    time_str = rc[1] + context.getString(R.string.msg_yue) + rc[2]
                                            + context.getString(R.string.msg_ri) + " " + tc[0] + ":" + tc[1];
                                }

                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return time_str;
    }

    /**
     * 职业圈时间转换为当前时间向前推算
     *
     * @param time
     * @return
     */
    public static String getDynamicTime(String time) {
        // Null or blank input gives ""; a parse failure or any other exception leaves s as "".
        String s = "";
        if (time == null || time.trim().equals("")) return s;
        try {
            Context context = AgentrobApplicaion.getInstance();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = format.parse(time);
            Date now = new Date();
            long cha = now.getTime() - date.getTime();
            String[] timeParts = splitSpace(time);
            String[] nowParts = splitSpace(format.format(now));
            String[] timeDate = splitMidline(timeParts[0]);
            String[] nowDate = splitMidline(nowParts[0]);

            // The year is compared as text from the input string, not from the parsed date; a
            // different year shows year, month and day with the msg_nian, msg_yue and msg_ri
            // suffixes.
            if (!timeDate[0].equals(nowDate[0])) {
                s = timeDate[0] + context.getString(R.string.msg_nian)
                        + timeDate[1] + context.getString(R.string.msg_yue)
                        + timeDate[2] + context.getString(R.string.msg_ri);
            } else {
                // A future time (non-positive difference) shows month and day.
                if (cha <= 0) {
                    s = timeDate[1] + context.getString(R.string.msg_yue)
                            + timeDate[2] + context.getString(R.string.msg_ri);
                } else if (cha > (3600 * 1000 * 24 * 7)) {
                    s = timeDate[1] + context.getString(R.string.msg_yue)
                            + timeDate[2] + context.getString(R.string.msg_ri);
                } else if (cha > (3600 * 1000 * 24)) {
                    // Whole days by integer division, e.g. 50 hours is 180,000,000 / 86,400,000 =
                    // 2.
                    s = cha / (3600 * 1000 * 24)
                            + context.getString(R.string.dynamic_all_tianqian);
                } else if (cha > (3600 * 1000)) {
                    // Whole hours, e.g. 90 minutes is 5,400,000 / 3,600,000 = 1.
                    s = cha / (3600 * 1000)
                            + context.getString(R.string.dynamic_all_xiaoshiqian);
                } else if (cha / (60 * 1000) <= 0) {
                    // Less than one full minute shows 1 instead of 0.
                    s = 1
                            + context.getString(R.string.dynamic_all_fenzhongqian);
                } else {
                    s = cha / (60 * 1000)
                            + context.getString(R.string.dynamic_all_fenzhongqian);
                }

            }
        } catch (Exception e) {
        }
        return s;
    }

    public static String getMyBbsTime(String time) {
        String s = "";
        if (time == null || time.trim().equals("")) return s;
        Context context = AgentrobApplicaion.getInstance();
        try {
            //获取当前时间0000-00-00
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            //获取指定时间0000-00-00
            String t[] = splitMidline(time);
            // Both dates are compared as text split on '-', so the input is expected as yyyy-MM-dd
            // without a time part.
            String n[] = splitMidline(format.format(new Date()));
            if (t[0].equals(n[0])) {
                if (t[1].equals(n[1])) {
                    if (t[2].equals(n[2])) {
                        s = context.getString(R.string.msg_jintian);
                    } else {
                        //如果当前时间的天大于指定时间的天
                        if (Integer.valueOf(n[2]) - Integer.valueOf(t[2]) > 1) {
                            s = t[1] + "-" + t[2];
                        } else if (Integer.valueOf(n[2])
                                - Integer.valueOf(t[2]) <= 0) {
                            s = t[1] + "-" + t[2];
                        } else {
                            s = context.getString(R.string.msg_zuotian);
                        }
                    }
                } else {
                    s = t[1] + "-" + t[2];
                }
            } else {
                // A different year shows only year and month as yyyy-MM.
                s = t[0] + "-" + t[1];
            }
        } catch (Exception e) {
            // Any failure, such as fewer than three '-' parts or a day that Integer.valueOf cannot
            // parse, falls back to the msg_jintian resource instead of "".
            s = context.getString(R.string.msg_jintian);
        }
        return s;
    }

    /**
     * 保留一位小数
     *
     * @param number
     * @return
     */
    public static String keepOnePoint(String number) {
        // DecimalFormat rounds HALF_EVEN by default, so "0.25" gives "0.2"; null throws
        // NullPointerException and non-numeric text throws NumberFormatException.
        DecimalFormat df = new DecimalFormat("0.0");
        double value = Double.valueOf(number);
        String result = df.format(value);
        return result;
    }

    /**
     * 保留两位小数
     *
     * @param number
     * @return
     */
    public static String keepTwoPoint(String number) {
        // Same as keepOnePoint with two places, e.g. "3" gives "3.00".
        DecimalFormat df = new DecimalFormat("0.00");
        double value = Double.valueOf(number);
        String result = df.format(value);
        return result;
    }

    /**
     * 提取字符串中的数字
     *
     * @param s
     * @return
     */
    public static String pickupNumber(String s) {
        // Null or empty gives "0", but text with no digits or dots gives "" from the loop below.
        if (s == null || "".equals(s)) {
            return "0";
        }

        Pattern p = Pattern.compile("[0-9\\.]+");
        Matcher m = p.matcher(s);
        StringBuilder str = new StringBuilder();
        // All runs of digits and dots are joined end to end, e.g. "a1.5b2" gives "1.52".
        while (m.find()) {
            str.append(m.group());
        }

        return str.toString();
    }

    /**
     * 插入千分位逗号，按len保留小数位
     *
     * @param s
     * @param len
     * @return
     */
    @SuppressLint("NewApi")
    public static String insertComma(String s, int len) {
        // Null, empty, "null" or exactly "0" return "0.00" whatever len is; "0.0" is not caught
        // here and goes through formatting; non-numeric text makes parseDouble throw
        // NumberFormatException.
        if (s == null || s.equals("") || "null".equals(s) || s.length() < 1 || s.equals("0")) {
            return "0.00";
        }
        // /1.构造格式化对象
        NumberFormat formater = null;
        // 将字符串转为数字
        double num = Double.parseDouble(s);
        // len 0 formats with grouping and no decimals using the default HALF_EVEN rounding, e.g.
        // 2.5 gives "2" and the step below turns it into "2.00".
        if (len == 0) {
            // 取整数
            formater = new DecimalFormat("###,###");
        } else {
            // 取小数
            StringBuffer buff = new StringBuffer();
            // '0' digits keep trailing zeros: with len 2, "1234.5" becomes "1,234.50", which
            // already has a dot and gets no padding.
            buff.append("###,###.");
            for (int i = 0; i < len; i++) {
                buff.append("0");
            }
            formater = new DecimalFormat(buff.toString());
            // HALF_UP is set only for the decimal branch, e.g. 1.125 with len 2 gives "1.13".
            formater.setRoundingMode(RoundingMode.HALF_UP);

        }

        // 2.将数字格式化为"##,###,###"的形式
        String result = formater.format(num);

        // 3.没有小数部分时补上".00"
        if (result.indexOf(".") == -1) {
            // Assumes the default locale uses '.' as the decimal separator. "1234" becomes
            // "1,234.00" for len 0.
            result += ".00";

        }
        return result;
    }
}
