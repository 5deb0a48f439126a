/*
 * Renders name-based avatar bitmaps: a rounded square of fixed 480-pixel size, or an oval sized by
 * the caller. Each shape is filled with one of four colours picked from the name's first character
 * and overlaid with up to two white characters from the end of the name. The oval variants scale
 * their text size by the display density of the Application, which is looked up once through
 * reflection on android.app.ActivityThread and cached in a volatile static. Each call creates and
 * returns a new ARGB_8888 bitmap.
 */
package com.smart.android.utils;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.lang.reflect.Method;

@Deprecated
public class RongGenerate {

    /**
     * Filled lazily by getAppInstance; it stays null when the reflective lookup fails, so the next
     * call tries again.
     */
    private static volatile Application context ;

    public static Bitmap RongGenerateBitmap(String name, int size) {
        // Text is the last two characters, so "abc" gives "bc"; a single character is used alone,
        // and null or empty input falls back to "A".
        String text = null;
        if (!TextUtils.isEmpty(name)) {
            if (name.length() > 1) {
                text = name.substring(name.length() - 2);
            } else {
                text = String.valueOf(name.charAt(0));
            }
        }

        if (text == null) {
            text = "A";
        }

        // The canvas is always 480 by 480 pixels and the text size 180, so this result does not
        // depend on screen density.
        Bitmap bitmap = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = 24;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        // getColorByChar receives the whole name, not the shortened text, so the colour follows
        // the first character while the label shows the last ones.
        paint.setColor(getColorByChar(name));

        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        final Rect src = rect;
        canvas.drawBitmap(bitmap, src, rect, paint);

        Paint namePaint = new Paint();
        namePaint.setColor(Color.WHITE);
        namePaint.setTextSize(180);

        namePaint.setAntiAlias(true);

        Rect textBounds = new Rect();
        namePaint.getTextBounds(text, 0, text.length(), textBounds);
        Paint.FontMetrics fontMetrics = namePaint.getFontMetrics();

        // The x position centres the measured width: a 200-pixel-wide label starts at (480 − 200)
        // / 2 = 140. The baseline sits half the ascent below the centre, 240 + |ascent| / 2, then
        // 25 pixels higher.
        canvas.drawText(text, (int) ((480 - namePaint.measureText(text)) / 2), (int) (bitmap.getHeight() / 2 + Math.abs(fontMetrics.ascent) / 2 - 25), namePaint);
        return bitmap;
    }

    public static Bitmap getOvalBitmap(String sName, float dimen, int textSizeDip) {
        String text = null;// 要显示的文本

        if (!TextUtils.isEmpty(sName)) {
            if (sName.length() > 1) {
                text = sName.substring(sName.length() - 2, sName.length());
            } else {
                text = String.valueOf(sName.charAt(0));
            }
        }

        if (text == null) {
            text = "A";
        }

        // dimen is truncated to whole pixels, e.g. 47.8 becomes 47, and the bitmap is square, so
        // drawOval draws a circle.
        int dimensionPixelSize = (int) dimen;
        Bitmap bitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, dimensionPixelSize, dimensionPixelSize);
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(getColorByChar(sName));
        canvas.drawOval(rectF, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        final Rect src = rect;
        canvas.drawBitmap(bitmap, src, rect, paint);

        Paint namePaint = new Paint();
        namePaint.setColor(Color.WHITE);
        // textSizeDip is multiplied by display density, so 14 at density 3.0 gives 42 pixels; this
        // depends on getAppInstance having found an Application.
        namePaint.setTextSize(spToSize(getAppInstance(), textSizeDip));
        namePaint.setAntiAlias(true);

        Rect textBounds = new Rect();
        namePaint.getTextBounds(text, 0, text.length(), textBounds);
        Paint.FontMetrics fontMetrics = namePaint.getFontMetrics();

        // On a square bitmap, height − width / 2 equals half the height, so the baseline lands
        // half the ascent below the centre, which roughly centres the glyphs vertically.
        canvas.drawText(text, (int) ((bitmap.getWidth() - namePaint.measureText(text)) / 2), (int) (bitmap.getHeight() - bitmap.getWidth() / 2 + Math.abs(fontMetrics.ascent) / 2), namePaint);
        return bitmap;
    }

    public static Bitmap getOvalBitmap(String sName, float dimen) {
        String text = null;// 要显示的文本

        if (!TextUtils.isEmpty(sName)) {
            if (sName.length() > 1) {
                text = sName.substring(sName.length() - 2, sName.length());
            } else {
                text = String.valueOf(sName.charAt(0));
            }
        }

        if (text == null) {
            text = "A";
        }

        int dimensionPixelSize = (int) dimen;
        Bitmap bitmap = Bitmap.createBitmap(dimensionPixelSize, dimensionPixelSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, dimensionPixelSize, dimensionPixelSize);
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(getColorByChar(sName));
        canvas.drawOval(rectF, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        final Rect src = rect;
        canvas.drawBitmap(bitmap, src, rect, paint);

        Paint namePaint = new Paint();
        namePaint.setColor(Color.WHITE);
        // Same drawing as the three-argument overload, with the text size fixed at 16 density
        // units.
        namePaint.setTextSize(spToSize(getAppInstance(), 16));
        namePaint.setAntiAlias(true);

        Rect textBounds = new Rect();
        namePaint.getTextBounds(text, 0, text.length(), textBounds);
        Paint.FontMetrics fontMetrics = namePaint.getFontMetrics();

        canvas.drawText(text, (int) ((bitmap.getWidth() - namePaint.measureText(text)) / 2), (int) (bitmap.getHeight() - bitmap.getWidth() / 2 + Math.abs(fontMetrics.ascent) / 2), namePaint);
        return bitmap;
    }

    /**
     * Picks a colour by the first character's code modulo 4: "A" is 65, and 65 % 4 = 1 selects the
     * second entry; null or empty names get the first entry.
     */
    private static int getColorByChar(String name) {
        int color = 4;
        int colors[] = new int[]{Color.parseColor("#EEC314"), Color.parseColor("#C386DE"), Color.parseColor("#85CCBC"), Color.parseColor("#98AEEE")};
        if (TextUtils.isEmpty(name)) {
            return colors[0];
        }

        char c = name.toCharArray()[0];
        return colors[(int) (c) % color];
    }

    /**
     * 按屏幕密度换算为像素
     */
    private static int spToSize(Context context, int spVal) {
        float fontScale = context.getResources().getDisplayMetrics().density;
        return (int) (fontScale * spVal);
    }

    private static Application getAppInstance() {
        // Double-checked lazy lookup: the unsynchronized null check skips locking once a value is
        // cached, and the volatile field publishes the stored Application to other threads.
        if (context == null) {
            synchronized (RongGenerate.class) {
                synchronized (RongGenerate.class) {
                    if (context == null) {
                        synchronized (RongGenerate.class) {
                            context = getApplication();
                        }
                    }
                }
            }
        }
        return context;
    }

    private static Application getApplication() {
        Application application = null;
        try {
            // currentActivityThread() is static, hence invoke(null); getApplication() on the
            // returned object gives the process's Application, and any exception is printed and
            // yields null.
            Class clazz = Class.forName("android.app.ActivityThread");
            Method declaredMethod = clazz.getMethod("currentActivityThread");
            Object object = declaredMethod.invoke(null);
            clazz = Class.forName("android.app.ActivityThread");
            declaredMethod = clazz.getMethod("getApplication");
            application = (Application) declaredMethod.invoke(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return application;
    }

    private static Bitmap drawable2Bitmap(Drawable drawable) {
        // A BitmapDrawable that already holds a bitmap has that bitmap returned directly, without
        // drawing.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            if (bd.getBitmap() != null) {
                return bd.getBitmap();
            }
        }

        Bitmap bitmap;
        // Drawables with no intrinsic size, reported as zero or negative, are drawn into a 1 by 1
        // bitmap; opaque drawables use RGB_565, and all others use ARGB_8888 to keep alpha.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(bitmap);
        // Bounds are set to the canvas size because Drawable.draw paints only within its bounds.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
