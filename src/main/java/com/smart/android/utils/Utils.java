/*
 * Holds one process-wide Context: init stores it and sets Logger's debug flag, and getContext
 * returns it. If nothing is stored, getContext falls back to the Application found through
 * reflection on android.app.ActivityThread.
 */
package com.smart.android.utils;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 简易实用类
 */

public class Utils {
    private static Context mContext;

    public static void init(Context context,boolean isDebug){
        mContext = context;
        Logger.setDebug(isDebug);
    }

    private static void init(Context context){
        init(context,false);
    }

    public static Context getContext() {
        if (mContext != null) return mContext;
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = activityThread.getMethod("currentActivityThread");
            Object context = currentActivityThread.invoke(null);
            Method getApplication = activityThread.getMethod("getApplication");
            Object application = getApplication.invoke(context);
            if (application != null){
                // The fallback stores the Application through the private init, which also calls
                // Logger.setDebug(false) and so turns logging off.
                init((Context) application);
                return mContext;
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Reached when the reflective calls fail or no Application exists yet; the message tells
        // the caller to call init first.
        throw new NullPointerException("u should init first");
    }
}
