/*
 * Static helpers around Android services: manifest meta-data, whether this process is in the
 * foreground, whether the screen is off or a launcher is on top, and closing streams quietly. Both
 * meta-data getters use getMetaData, which gives a null Bundle for a null context or an unknown
 * package, so callers fall back to null or to the given default.
 */
package com.evraren.internal.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.PowerManager;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

public class Util {

    private static Bundle getMetaData(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // Without GET_META_DATA the returned metaData is null.
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * A numeric meta-data value comes back as its text.
     */
    public static String getMetaStringData(Context context, String key) {
        Bundle metaData = getMetaData(context);
        Object value = metaData == null ? null : metaData.get(key);
        // Bundle.get returns the stored object as is, so an integer 5 gives "5" and a missing key
        // gives null.
        return value == null ? null : String.valueOf(value);
    }

    public static boolean getMetaBoolData(Context context, String key, boolean defaultValue) {
        Bundle metaData = getMetaData(context);
        // getBoolean also falls back to the default when the key holds some other type, such as
        // the string "true".
        return metaData == null ? defaultValue : metaData.getBoolean(key, defaultValue);
    }

    /**
     * True while this app's process is in the foreground.
     */
    public static boolean isRunningApp(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null list from the system counts as not running.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && context.getPackageName().equals(process.processName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isScreenOff(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive is false while the device is asleep.
        return !pm.isInteractive();
    }

    /**
     * True when the top task belongs to a package that handles CATEGORY_HOME.
     */
    public static boolean isHomeScreen(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            return false;
        }
        ComponentName top = tasks.get(0).topActivity;
        if (top == null) {
            return false;
        }
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // More than one launcher can be installed. If any of them owns the top activity, the
        // result is true.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(home, PackageManager.MATCH_DEFAULT_ONLY)) {
            if (top.getPackageName().equals(info.activityInfo.packageName)) {
                return true;
            }
        }
        return false;
    }

    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // A close failure is ignored, and null does nothing, so callers can pass a stream
            // whose open failed.
            closeable.close();
        } catch (IOException e) {
        }
    }
}
