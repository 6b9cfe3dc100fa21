/*
 * Calls Activity's non-public convertToTranslucent by reflection, finding the nested listener type
 * by name and passing null as the listener. Any failure is swallowed, so callers get no error.
 */
package com.ralvador.library.swipe;

import android.app.Activity;

import java.lang.reflect.Method;

/**
 * SwipeUtils
 * 侧滑工具类
 */
public final class SwipeUtils {
    public static void makeTranslucent(Activity activity) {
        try {
            Class[] classes = Activity.class.getDeclaredClasses();
            Class<?> translucentConversionListenerClazz = null;
            for (Class clazz : classes) {
                // The loop scans every nested class, so if more than one matches, the last match
                // wins.
                if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                    translucentConversionListenerClazz = clazz;
                }
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
            method.setAccessible(true);
            // Wrapping null in an array passes one null argument instead of a null argument array.
            method.invoke(activity, new Object[]{null});
        } catch (Throwable t) {
            // 反射失败时忽略
        }
    }
}
