/*
 * Stateless static helpers: null-safe unboxing and parsing, format checks on phone numbers, ID
 * cards, codes and passwords, and image-processing query strings appended to URLs. It also has
 * money and rounding arithmetic through BigDecimal, and setters that put a drawable or
 * two-coloured text on a TextView. Money arrives as integer or string amounts in cents and is
 * divided by 100 for display, and the money formatters reuse round and roundTwo.
 */
package com.smart.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 工具类
 */
public final class Utility {

    public static long toLong(Long value) {
        return value == null ? 0L : value;
    }

    public static int toInt(Integer value) {
        return value == null ? 0 : value;
    }

    public static boolean isMobileNO(String str) {
        // Accepts any 11-character string starting with "1"; e.g. "12345678901" passes.
        return str != null && str.length() == 11 && str.startsWith("1");
    }

    /**
     * 判断身份证
     */
    public static boolean isValidIdCard(String idCard) {
        if (!TextUtils.isEmpty(idCard)) {
            // Matches 15 digits, or 17 digits followed by a digit or an uppercase X; a lowercase x
            // does not match.
            String pattern = "(^\\d{15}$)|(^\\d{17}([0-9]|X)$)";
            return Pattern.matches(pattern, idCard);
        }
        return false;
    }

    public static int[] getImageWidthHeight(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the image header, filling outWidth and outHeight without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    public static String buildSdCardUri(String path) {
        if (!path.startsWith("file:")) {
            StringBuffer sb = new StringBuffer();
            sb.append("file://").append(path);
            return sb.toString();
        } else {
            return path;
        }
    }

    public static boolean isVerCheckCode(String checkCode) {
        // Surrounding whitespace is ignored, so " 1234 " counts as 4 characters.
        return checkCode != null && checkCode.trim().length() == 4;
    }

    public static boolean isPassword(String psd) {
        return !TextUtils.isEmpty(psd) && psd.length() >= 6;
    }


    /**
     * 判断obj是否不为空
     */
    public static boolean isObjNotEmpty(Object obj) {
        try {
            // A null obj makes toString throw, and the catch turns that into false, as it does for
            // any exception from an overridden toString.
            return !TextUtils.isEmpty(obj.toString());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取文件后缀
     */
    public static String getFileSuffix(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String suffix = "";
        // The greedy ".+" backtracks to the last dot that is followed by letters, so "a/b.tar.gz"
        // yields "gz"; input with no such dot gives "".
        Pattern pattern = Pattern.compile(".+\\.([a-zA-Z]+)");
        Matcher matcher = pattern.matcher(url);
        if (matcher.find()) {
            suffix = matcher.group(1);
        }
        return suffix;
    }

    /**
     * 获取原图地址
     */
    @Deprecated
    public static String getOringalUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // Local paths and other schemes pass through untouched; only http and https URLs get the
        // processing suffix.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return url;
        }

        return String.format("%s?imageView2/0/format/webp/q/75|imageslim", url);
    }

    /**
     * 获取中心裁剪的图片
     */
    @Deprecated
    public static String getDefCenterUrl(String orginalUrl) {
        return getCenterUrl(orginalUrl, 200);
    }

    @Deprecated
    public static String getCenterUrl(String orginalUrl, int squareSize) {
        return getCenterUrl(orginalUrl, squareSize, squareSize);
    }

    @Deprecated
    public static String getCenterUrl(String orginalUrl, int widthSize, int heightSize) {
        if (TextUtils.isEmpty(orginalUrl)) {
            return "";
        }
        // Mode 1 with both sizes; e.g. getDefCenterUrl appends
        // "?imageView2/1/w/200/h/200/format/webp/q/75|imageslim" to the URL.
        return String.format(Locale.getDefault(), "%s?imageView2/1/w/%d/h/%d/format/webp/q/75|imageslim", orginalUrl, widthSize, heightSize);
    }

    @Deprecated
    public static String getURLByq(String imgUrl, int size) {
        return getURlByqw(imgUrl, 50, size);
    }

    /**
     * 图片处理
     */
    @Deprecated
    public static String getURlByqw(String imgUrl, int quality, int size) {
        if (TextUtils.isEmpty(imgUrl)) {
            return "";
        }
        // quality and size are concatenated into the format string itself, leaving %s as the only
        // placeholder; getURLByq fixes quality at 50.
        return String.format("%s?imageView2/0/q/" + quality + "/w/" + size + "/format/webp", imgUrl);
    }

    public static double getRMB(String money) {
        if (!TextUtils.isEmpty(money)) {
            // The string is an amount in cents: "1999" becomes 19.99. Null or empty input gives 0,
            // and non-numeric text throws NumberFormatException from parseDouble.
            return Utility.round(Double.parseDouble(money) * 0.01, 2);
        } else {
            return 0;
        }
    }


    /**
     * 金额
     */

    public static String getRMBMark(String money) {
        double moneyResult = getRMB(money);

        // Always two decimals after the yuan sign, e.g. "1999" gives "¥19.99" and an empty string
        // gives "¥0.00"; the decimal separator follows the default locale.
        return String.format("¥%.2f", moneyResult);
    }

    /**
     * 转换Integer
     */
    public static int parseInt(String sInteger) {
        if (TextUtils.isEmpty(sInteger)) {
            return 0;
        }
        // Parsed as a double, then truncated toward zero, so "3.9" gives 3 and "-3.9" gives -3.
        return (int) Double.parseDouble(sInteger);
    }

    /**
     * 获取随机指定长度int
     */
    public static int getRandomInt(int length) {
        Random random = new Random();
        StringBuffer sBuffer = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // The first digit is 1 to 9, so the number has exactly length digits. Length 0 makes
            // parseInt("") throw, and so does any value above Integer.MAX_VALUE, which length 10
            // can produce.
            sBuffer.append(i == 0 ? random.nextInt(9) + 1 : random.nextInt(10));
        }
        return Integer.parseInt(sBuffer.toString());
    }

    /**
     * 提供精确的小数位四舍五入处理。
     *
     * @param v     需要四舍五入的数字
     * @param scale 小数点后保留几位
     * @return 四舍五入后的结果
     */
    public static double round(double v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // Double.toString gives the shortest decimal form, so 2.675 becomes "2.675" and rounds to
        // 2.68, whereas new BigDecimal(2.675) holds the exact binary value just below it and would
        // round to 2.67.
        BigDecimal b = new BigDecimal(Double.toString(v));
        BigDecimal one = new BigDecimal("1");
        // Dividing by one is how the scale and HALF_UP rounding are applied.
        return b.divide(one, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static float roundF(float v, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        float result = 0;
        // Same approach as round, but through Float.toString, with the result narrowed back to
        // float.
        BigDecimal b = new BigDecimal(Float.toString(v));
        BigDecimal one = new BigDecimal("1");
        result = b.divide(one, scale, BigDecimal.ROUND_HALF_UP).floatValue();
        return result;
    }

    /**
     * 保留两位小数
     */
    public static double roundTwo(double v) {
        return round(v, 2);
    }

    /**
     * 做减法
     */
    public static Float sub(Float v1, Float v2) {
        float result = 0;
        // Operands are unboxed here, so a null argument throws NullPointerException; going through
        // Float.toString means 0.3f − 0.1f is computed from "0.3" and "0.1", giving 0.2. add and
        // mul work the same way.
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        result = b1.subtract(b2).floatValue();
        return result;
    }

    /**
     * 做加法
     */
    public static Float add(Float v1, Float v2) {
        float result = 0;
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        result = b1.add(b2).floatValue();
        return result;
    }

    /**
     * 做乘法
     */
    public static Float mul(Float v1, Float v2) {
        float result = 0;
        BigDecimal b1 = new BigDecimal(Float.toString(v1));
        BigDecimal b2 = new BigDecimal(Float.toString(v2));
        result = b1.multiply(b2).floatValue();
        return result;
    }


    /**
     * 提供（相对）精确的除法运算。当发生除不尽的情况时，由scale参数指 定精度，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double div(double v1, double v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        // A zero divisor throws ArithmeticException; otherwise div(10, 3, 2) gives 3.33 and div(2,
        // 3, 2) gives 0.67.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 返回折扣关系
     *
     * @param discount  折扣，比如85，就是8.5折
     * @return 折扣，比如8.5，不带折字
     */
    public static String getUIDiscount(int discount) {
        DecimalFormat df = new DecimalFormat("0.0");
        // 85 becomes "8.5" and 100 becomes "10.0"; roundTwo removes float noise from discount *
        // 0.1f before the one-decimal pattern is applied.
        String text = df.format(Utility.roundTwo(discount * 0.1f));
        return text;
    }

    /**
     * @param money 钱数
     * @return 格式化后的钱数文字
     */
    public static String getUIMoney(int money) {
        DecimalFormat df = new DecimalFormat("0.00");
        // Cents to yuan with two decimals: 1999 gives "19.99", and 5 gives "0.05".
        String text = df.format(Utility.roundTwo(money * 0.01f));
        return text;
    }

    /**
     * 获取app版本名称
     */
    public static String getVersionName(Context ctx) {
        String version = "";
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            // The empty-string fallback is returned only when the package manager cannot find this
            // package.
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 设备信息
     */
    public static String mobileInfo() {
        return Build.MANUFACTURER + "," + Build.MODEL + "," + Build.VERSION.RELEASE;
    }

    /**
     * 设置TextView(左边图片)
     */
    public static void setMyTextview(Context context, TextView mTxtView, int drablable, String title) {
        Resources res = context.getResources();

        // setCompoundDrawables draws with the drawable's own bounds, so these are set to its
        // minimum size first; the call also replaces all four sides, clearing any top, right or
        // bottom drawable.
        Drawable img = res.getDrawable(drablable);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        mTxtView.setCompoundDrawables(img, null, null, null);
        if (!TextUtils.isEmpty(title)) {
            mTxtView.setText(title);
            // The gap between drawable and text is 12 raw pixels, set only when a title is given.
            mTxtView.setCompoundDrawablePadding(12);
        }
    }

    /**
     * 设置TextView(右边图片)
     */
    public static void setMyRightTextview(Context context, TextView mTxtView, int drawable, String title) {
        Drawable img = null;
        // A drawable id of 0 clears the right drawable instead of loading a resource.
        if (drawable != 0) {
            Resources res = context.getResources();
            img = res.getDrawable(drawable);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        }
        mTxtView.setCompoundDrawables(null, null, img, null);
        if (!TextUtils.isEmpty(title)) {
            mTxtView.setText(title);
            mTxtView.setCompoundDrawablePadding(12);
        }
    }

    /**
     * 设置TextView(左边图片)
     */
    public static void setMyLeftTextview(Context context, TextView mTxtView, int drablable, String title) {
        // Non-positive ids leave the current drawables as they are; the gap here is 4 dp,
        // converted through DisplayUtil.dip2px.
        if (drablable > 0) {
            Resources res = context.getResources();

            Drawable img = res.getDrawable(drablable);
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            mTxtView.setCompoundDrawables(img, null, null, null);
        }
        if (!TextUtils.isEmpty(title)) {
            mTxtView.setText(title);
            mTxtView.setCompoundDrawablePadding(DisplayUtil.dip2px(context, 4));
        }
    }

    /**
     * 设置Button(左边图片)
     */
    public static void setMyLeftBtn(Context context, Button mTxtView, int drablable, String title) {
        Resources res = context.getResources();

        Drawable img = res.getDrawable(drablable);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        mTxtView.setCompoundDrawables(img, null, null, null);
        if (!TextUtils.isEmpty(title)) {
            mTxtView.setText(title);
            mTxtView.setCompoundDrawablePadding(12);
        }
    }

    public static void set2colorTextview(Context context, TextView mTxtView, String text1, String text2,
                                         int color1) {
        if (TextUtils.isEmpty(text1) || TextUtils.isEmpty(text2) || mTxtView == null) {
            return;
        }
        // Joins the texts as "text1/text2" and colours only the text1 range; color1 is a colour
        // resource id, not an ARGB value.
        String allText = text1 + "/" + text2;
        SpannableStringBuilder sp = new SpannableStringBuilder(allText);
        sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(color1)), 0, text1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTxtView.setText(sp);
    }

    /**
     * 获取手机号隐藏效果
     */
    @Deprecated
    public static String getHideMobie(String mobile) {
        return getHideMobile(mobile);
    }

    public static String getHideMobile(String mobile) {
        if (!TextUtils.isEmpty(mobile)) {
            // Only strings longer than 6 characters are masked, e.g. "12345678901" becomes
            // "123****8901"; shorter, null or empty input is returned unchanged.
            if (mobile.length() > 6) {
                StringBuilder sBuilder = new StringBuilder();
                for (int i = 0; i < mobile.length(); i++) {
                    char c = mobile.charAt(i);
                    //保留前3位，第4到第7位用*代替
                    if (i >= 3 && i <= 6) {
                        sBuilder.append('*');
                    } else {
                        sBuilder.append(c);
                    }
                }
                return sBuilder.toString();
            }
        }
        return mobile;
    }

    /**
     * true 远程版本比本地版本新
     * false 其他情况
     *
     * @param versionName     本地版本名称
     * @param newVersionName  远程最新版本
     */
    public static boolean isNewVersion(String versionName, String newVersionName) {
        if (!TextUtils.isEmpty(versionName) && !TextUtils.isEmpty(newVersionName)) {
            String[] version1 = versionName.split("\\.");
            String[] version2 = newVersionName.split("\\.");
            // Versions with a different number of dot-separated parts always give false, e.g.
            // "1.2" against "1.2.1".
            if (version1.length != version2.length) {
                return false;
            } else {
                for (int i = 0; i < version1.length; i++) {
                    // v1 holds the remote part and v2 the local one, and the first unequal part
                    // decides: "1.2.3" to "1.3.0" is newer because 3 > 2 at the second part. Equal
                    // versions give false, and a non-numeric part throws NumberFormatException.
                    int v1 = Integer.parseInt(version2[i]);
                    int v2 = Integer.parseInt(version1[i]);
                    if (v1 != v2) {
                        return v1 > v2;
                    }
                }
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 格式化人民币展示
     *
     * @param v 金额（分）
     */
    public static String formatRMB(int v) {
        // v is in cents and is converted in float, e.g. 1999 gives "¥19.99".
        return String.format(Locale.getDefault(), "¥%.2f", v * 0.01f);
    }

    /**
     * string 转换 long
     */
    public static long string2Long(String number) {
        // The text is parsed only when RegexUtils.isDigit accepts it; anything else yields 0.
        if (RegexUtils.isDigit(number)) {
            return Long.parseLong(number);
        }
        return 0L;
    }

    /**
     * string 转换 integer
     */
    public static int string2Integer(String number) {
        if (RegexUtils.isDigit(number)) {
            return Integer.parseInt(number);
        }
        return 0;
    }

    /**
     * 百分比
     *
     * @param pos   1
     * @param count 100
     * @return 1
     */
    public static int getProgess(int pos, int count) {
        // The result is truncated toward zero, so 1 of 3 gives 33. With count 0, pos 0 gives 0
        // (NaN cast to int) and a positive pos gives Integer.MAX_VALUE (infinity cast to int).
        return (int) ((float) pos / count * 100);
    }
}
