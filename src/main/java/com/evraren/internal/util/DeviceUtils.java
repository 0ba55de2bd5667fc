/*
 * Reads device facts through InternalContext's application context: a random per-install id,
 * ANDROID_ID, the Play advertising id, model, OS release, screen pixels, cpu0's top frequency,
 * total memory, core count and network type. The advertising id and frequency lookups return null
 * and 0 on any exception instead of throwing.
 */
package com.evraren.internal.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import com.evraren.internal.context.InternalContext;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.UUID;

/**
 * Device facts sent with login requests and statistics.
 */
public class DeviceUtils {

    private static final String TAG = "DeviceUtils";

    private static DeviceUtils sInstance = null;

    public static DeviceUtils getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceUtils();
        }
        return sInstance;
    }

    private Context getContext() {
        return InternalContext.getInstance().getApplicationContext();
    }

    /**
     * Made once and kept in its own preferences, so SharedUtil's clear() does not change it.
     */
    public synchronized String getUdid() {
        // Synchronized so that two first calls cannot each make a UUID and store different ones.
        SharedPreferences prefs = getContext().getSharedPreferences("evraren.device", Context.MODE_PRIVATE);
        String udid = prefs.getString("udid", null);
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            // apply writes to disk in the background, but the in-memory preferences already hold
            // the value, so later reads in this process see it.
            prefs.edit().putString("udid", udid).apply();
        }
        return udid;
    }

    public String getAndroidId() {
        return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getAdid() {
        try {
            // getAdvertisingIdInfo blocks on Play services and throws on the main thread. Any
            // exception, including that one, is logged and gives null.
            return AdvertisingIdClient.getAdvertisingIdInfo(getContext()).getId();
        } catch (Exception e) {
            SelvasLog.e(TAG, "[getAdid] " + e);
            return null;
        }
    }

    public String getDevice_model() {
        return Build.MODEL;
    }

    public String getOs() {
        return "android";
    }

    public String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getDisplayInfo() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Width first, such as "1080x1920", in the orientation current at the call.
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    /**
     * cpu0's highest frequency in kHz, 0 when it can't be read.
     */
    public long getMaxFreq() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            // A missing file, an empty one where readLine gives null, and non-numeric text all
            // land in the catch and give 0.
            return Long.parseLong(reader.readLine().trim());
        } catch (Exception e) {
            return 0;
        } finally {
            Util.close(reader);
        }
    }

    public long getTotalMem() {
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // In bytes, as ActivityManager.MemoryInfo reports it.
        return info.totalMem;
    }

    public int getCpuCores() {
        // Processors the VM can use right now, which may be fewer than the device has.
        return Runtime.getRuntime().availableProcessors();
    }

    public String checkNetworkStatus() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, is "none". Any connected type other than
        // Wi-Fi, Ethernet for example, is reported as "mobile".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
