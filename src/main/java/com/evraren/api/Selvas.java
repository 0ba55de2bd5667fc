/*
 * Starts the SDK and turns request failures into listener calls. init stores the application
 * context and activity in InternalContext and saves the client id, secret key and app version
 * through SelvasAppInfoClass. It then fixes the hub server and hooks the activity lifecycle: each
 * resume records the activity and starts a session, and each stop ends it. It also installs the
 * crash handler, sends OPEN logs for pushes stored earlier and sends any stored crash log.
 * callbackRequestError and sendJsonExceptionCallback call onError with a result that holds a
 * SelvasString message.
 */
package com.evraren.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.evraren.internal.context.InternalContext;
import com.evraren.internal.info.SelvasAppInfoClass;
import com.evraren.internal.statisticsLog.v2.SelvasCrashHandler;
import com.evraren.internal.statisticsLog.v2.SelvasCrashLog;
import com.evraren.internal.statisticsLog.v2.SelvasSessionHandler;
import com.evraren.internal.statisticsLog.v2.SelvasStatisticsV2;
import com.evraren.internal.statisticsLog.v2.SelvasStatisticsV2Constants;
import com.evraren.internal.statisticsLog.v2.SelvasStatisticsV2Log;
import com.evraren.internal.util.SelvasLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's entry point: the game calls setHubSrvDomain (optional), then init once.
 */
public class Selvas {
    private static final String TAG = "Selvas";

    public interface SelvasResponseListener {
        void onSuccess(int statusCode, int errorCode, JSONObject result);

        void onError(int statusCode, int errorCode, JSONObject result);
    }

    private static Selvas sInstance = null;

    public static Selvas getInstance() {
        if (sInstance == null) {
            sInstance = new Selvas();
        }
        return sInstance;
    }

    /**
     * For a hub server that HUB_SRV does not list; call it before init.
     */
    public static void setHubSrvDomain(String url) {
        Constants.setHubSrvDomain(url);
    }

    /**
     * The application context is cast to Application to register callbacks. Each call registers
     * another set of callbacks, which is why init runs once.
     */
    public void init(Activity activity, String clientId, String secretKey, HUB_SRV hubSrv) {
        final Context context = activity.getApplicationContext();
        InternalContext.getInstance().setApplicationContext(context);
        InternalContext.getInstance().setActivity(activity);

        SelvasAppInfoClass appInfo = SelvasAppInfoClass.getInstance();
        appInfo.setGameClientId(clientId);
        appInfo.setGameSecretKey(secretKey);
        try {
            // Uses the app's own versionName. If the lookup fails, the stored version is left as
            // it was.
            appInfo.setAppVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            SelvasLog.e(TAG, "[init] " + e);
        }

        // Restores or saves the domain first, so a restored or earlier domain wins over hubSrv.
        Constants.getInstance();
        Constants.setHubSrvType(hubSrv);

        ((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                // Keeping the resumed activity here lets SDK code reach whichever screen is in
                // front, not just the one passed to init.
                InternalContext.getInstance().setActivity(resumed);
                SelvasSessionHandler.getInstance().startSession();
            }

            @Override
            public void onActivityStopped(Activity stopped) {
                // Any stopped activity ends the session, and the next resume starts a new one.
                SelvasSessionHandler.getInstance().stopSession(false);
            }

            @Override
            public void onActivityCreated(Activity created, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity started) {
            }

            @Override
            public void onActivityPaused(Activity paused) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
            }
        });

        // The instanceof check stops a repeated init from installing a second SelvasCrashHandler.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof SelvasCrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new SelvasCrashHandler());
        }

        // Pushes saved while the app was closed are reported here, when it next starts.
        sendPushOpenLogs(context);
        SelvasCrashLog.getInstance().sendCrashLog();
    }

    /**
     * Pushes received while the app was not running were left by EvraRenFMS; each is logged OPEN.
     */
    private void sendPushOpenLogs(Context context) {
        // Each key is a push manager id that becomes the log target; the values are never read.
        SharedPreferences prefs = context.getSharedPreferences("PUSH_MESSAGE_PUSH_ID", Context.MODE_PRIVATE);
        for (String pushMgrId : prefs.getAll().keySet()) {
            try {
                SelvasStatisticsV2.getInstance().sendLog(new SelvasStatisticsV2Log.Builder(SelvasStatisticsV2Constants.StatisticsV2Push.OPEN)
                        .setTarget(pushMgrId)
                        .build());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The file is cleared after the loop so the same pushes are not logged OPEN again at the
        // next init. An entry whose log failed to build is dropped along with the rest.
        prefs.edit().clear().apply();
    }

    /**
     * The code is the body's "error" when it has one, else the status code.
     */
    public void callbackRequestError(int statusCode, String contents, SelvasResponseListener listener) {
        // Without a listener there is no one to tell, so the body is not parsed at all.
        if (listener == null) {
            return;
        }
        int code = statusCode;
        boolean isException = false;
        // For example, status 500 with a body whose error field is 4001 gives onError(500, 4001,
        // …). A body that is not JSON, or has no error field, gives code 500.
        try {
            JSONObject body = new JSONObject(contents);
            code = body.optInt(Constants.SELVAS_HUB_ERROR, statusCode);
            // This flag chooses the network-error text over the plain request-failure text.
            isException = body.optBoolean(Constants.SELVAS_HUB_EXCEPTION, false);
        } catch (JSONException e) {
        }
        listener.onError(statusCode, code, resultOf(isException ? SelvasString.se_str_NETWORK_ERROR : SelvasString.se_str_HTTP_REQUEST_FAIL));
    }

    public void sendJsonExceptionCallback(SelvasResponseListener listener) {
        if (listener == null) {
            return;
        }
        // Always reports status 0 and error 3000 with the unknown-error text.
        listener.onError(0, 3000, resultOf(SelvasString.se_str_UNKNOWN_ERROR));
    }

    /**
     * Puts the SelvasString text under the hub's result key, the same key hub replies use. If put
     * fails, an empty object is returned.
     */
    private static JSONObject resultOf(int stringId) {
        JSONObject result = new JSONObject();
        try {
            result.put(Constants.SELVAS_HUB_RESULT, SelvasString.getString(stringId));
        } catch (JSONException e) {
        }
        return result;
    }
}
