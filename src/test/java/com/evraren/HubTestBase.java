/*
 * Base for the SDK tests under Robolectric. Before each test it resets the SDK's static
 * singletons, starts a HubServer and points the hub and statistics base URLs at it. It also puts
 * the FCM sender and app ids into meta-data and builds an Activity. After each test it resets
 * again and stops the hub. Helpers start or restart the SDK, fake foreground state, poll
 * conditions while running the main looper, read the statistics logs the hub received, and log in
 * with a Listener that records the outcome.
 */
package com.evraren;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;

import com.evraren.api.Constants;
import com.evraren.api.HUB_SRV;
import com.evraren.api.Selvas;
import com.evraren.hubstub.HubServer;
import com.evraren.internal.account.AccountV2;
import com.evraren.internal.chat.SelvasXmppConnectManager;
import com.evraren.internal.context.InternalContext;
import com.evraren.internal.fcm.EvraRenFCMManager;
import com.evraren.internal.info.SelvasAppInfoClass;
import com.evraren.internal.info.SelvasUserInfoClass;
import com.evraren.internal.push.SelvasNotiInfoClass;
import com.evraren.internal.request.RequestHandler;
import com.evraren.internal.statisticsLog.v2.SelvasCrashLog;
import com.evraren.internal.statisticsLog.v2.SelvasSessionHandler;
import com.evraren.internal.statisticsLog.v2.SelvasStatisticsCache;
import com.evraren.internal.statisticsLog.v2.SelvasStatisticsV2;
import com.evraren.internal.statisticsLog.v2.SelvasStatisticsV2Custom;
import com.evraren.internal.util.DeviceUtils;
import com.evraren.internal.util.SharedUtil;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

/**
 * Each test starts as a new process would: the SDK's singletons are dropped, a hub stand-in runs
 * on 127.0.0.1 and the game's meta-data names the FCM sender.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HubTestBase {

    /**
     * Hub paths that tests answer or inspect. The base URL comes from hub.getUrl().
     */
    protected static final String CHECK = "/account/idp/v1/m/auth2/check";
    protected static final String LOGIN_EX = "/account/idp/v1/m/auth2/loginEx";
    protected static final String CLIENT_LOGS = "/statistics/v1/3/logs/client";
    protected static final String PUSH_ID = "/account/idp/v1/push/registerPushIDEx2";

    /**
     * Classes whose static reference fields restartProcess nulls. FirebaseMessaging is listed so
     * its cached instance goes too.
     */
    private static final Class<?>[] SINGLETONS = {Selvas.class, Constants.class, InternalContext.class,
            SharedUtil.class, SelvasAppInfoClass.class, SelvasUserInfoClass.class, AccountV2.class,
            RequestHandler.class, EvraRenFCMManager.class, SelvasSessionHandler.class, SelvasStatisticsV2.class,
            SelvasCrashLog.class, SelvasStatisticsCache.class, SelvasStatisticsV2Custom.class,
            SelvasNotiInfoClass.class, DeviceUtils.class, SelvasXmppConnectManager.class, FirebaseMessaging.class};

    protected HubServer hub;
    protected Application app;
    protected Activity activity;

    @Before
    public void startHub() throws Exception {
        restartProcess();
        app = RuntimeEnvironment.getApplication();
        hub = new HubServer();
        Selvas.setHubSrvDomain(hub.getUrl());
        SelvasStatisticsV2.setHubStatUrl(hub.getUrl());
        // Stored as strings, which Util.getMetaStringData reads back as text.
        putMetaData("com.evraren.fcm.senderId", "1234567890");
        putMetaData("com.evraren.fcm.appId", "1:1234567890:android:abc");
        // setup takes the activity through create, start and resume, so init receives a live
        // activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopHub() throws Exception {
        restartProcess();
        hub.stop();
    }

    /** Drops every singleton and its threads; stored preferences and files stay. */
    protected static void restartProcess() throws Exception {
        for (Class<?> type : SINGLETONS) {
            for (Field field : type.getDeclaredFields()) {
                // Only static, non-final reference fields are cleared: final fields can't be
                // reassigned, and primitives can't hold null.
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                        && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    // The singleton's executors are stopped before it is dropped, so its threads
                    // do not carry on into the next test.
                    shutDown(field.get(null));
                    field.set(null, null);
                }
            }
        }
        // FirebaseApp keeps its apps in the static map sApps. Clearing it lets the next init
        // create a default app again.
        Field apps = FirebaseApp.class.getDeclaredField("sApps");
        apps.setAccessible(true);
        ((Map<?, ?>) apps.get(null)).clear();
        // Removing the SDK's handler means the next one to be made stores null as the handler it
        // passes exceptions on to.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private static void shutDown(Object singleton) throws Exception {
        if (singleton == null) {
            return;
        }
        for (Field field : singleton.getClass().getDeclaredFields()) {
            // Matched by declared type, so RequestHandler's mExecutor is found. shutdownNow
            // interrupts running tasks and drops queued ones.
            if (ExecutorService.class.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                ((ExecutorService) field.get(singleton)).shutdownNow();
            }
        }
    }

    /** The game starts again: new singletons, the same hub and stored state. */
    protected void restart() throws Exception {
        restartProcess();
        // Set again after the reset, as in startHub, before init runs.
        Selvas.setHubSrvDomain(hub.getUrl());
        SelvasStatisticsV2.setHubStatUrl(hub.getUrl());
        init();
    }

    protected void init() {
        // HUB_SRV.DEV, with the client id and secret that GuestLoginTest expects in loginEx's
        // gameInfo.
        Selvas.getInstance().init(activity, "client-1", "secret-1", HUB_SRV.DEV);
    }

    protected void putMetaData(String key, String value) {
        // Edits Robolectric's stored package info directly, so later meta-data reads through the
        // package manager see the value.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // metaData stays null until the first key is put.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString(key, value);
    }

    /** Marks this app's process as in the foreground or not. */
    protected void setForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = app.getPackageName();
        // IMPORTANCE_CACHED makes Util.isRunningApp, which needs IMPORTANCE_FOREGROUND and a
        // matching process name, return false.
        info.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Replaces the whole process list with this single entry.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // Checked before each idle, so a condition still false after ten seconds fails the
            // test with "timed out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs whatever has been posted to the main looper so far.
            shadowOf(Looper.getMainLooper()).idle();
            // A 20 ms pause between checks keeps the poll from spinning.
            Thread.sleep(20);
        }
    }

    /** The statistics logs the hub received, in order. */
    protected List<JSONObject> clientLogs() throws Exception {
        List<JSONObject> logs = new ArrayList<>();
        for (HubServer.Request request : hub.requests(CLIENT_LOGS)) {
            // Each upload body holds a "logs" array. The arrays are joined in the order the
            // requests arrived.
            JSONArray array = request.json().getJSONArray("logs");
            for (int i = 0; i < array.length(); i++) {
                logs.add(array.getJSONObject(i));
            }
        }
        return logs;
    }

    /** The targets of the logs the hub received under category and action. */
    protected List<String> targets(String category, String action) throws Exception {
        List<String> targets = new ArrayList<>();
        for (JSONObject log : clientLogs()) {
            if (log.getString("category").equals(category) && log.getString("action").equals(action)) {
                // optString gives "" for a log without a target, since build leaves unset targets
                // out.
                targets.add(log.optString("target"));
            }
        }
        return targets;
    }

    /** A log sent while an upload runs waits for a later one, so the upload is let finish too. */
    protected void awaitLog(String category, String action, String target) throws Exception {
        await(() -> targets(category, action).contains(target));
        Thread.sleep(300);
    }

    protected boolean hasLog(String category, String action) throws Exception {
        return !targets(category, action).isEmpty();
    }

    /** Records what the SDK tells the game. */
    protected static class Listener implements Selvas.SelvasResponseListener {
        /**
         * A Boolean object that stays null until an answer arrives, so await can tell "no answer
         * yet" from failure.
         */
        public volatile Boolean success;
        public volatile int status;
        public volatile int code;
        public volatile JSONObject result;

        @Override
        public void onSuccess(int statusCode, int errorCode, JSONObject result) {
            set(true, statusCode, errorCode, result);
        }

        @Override
        public void onError(int statusCode, int errorCode, JSONObject result) {
            set(false, statusCode, errorCode, result);
        }

        private synchronized void set(boolean success, int statusCode, int errorCode, JSONObject result) {
            this.status = statusCode;
            this.code = errorCode;
            this.result = result;
            // success is written last and is volatile, so once await sees it non-null, the fields
            // written before it are visible as well.
            this.success = success;
        }

        public Listener await() throws Exception {
            // Waits up to the ten-second limit of the static await.
            HubTestBase.await(() -> success != null);
            return this;
        }
    }

    protected Listener login(String activationCode) throws Exception {
        Listener listener = new Listener();
        // Every shown test passes null for the activation code.
        AccountV2.getInstance().login(activity, listener, activationCode);
        return listener.await();
    }
}
