/*
 * Keeps crash reports in a JSON array that is loaded from and written back to shared storage, and
 * uploads them in one POST to the crash endpoint of the stats hub. cachedCrashLog wraps a report
 * in a CRASH statistics entry, appends it, persists the whole array and then calls sendCrashLog.
 * mIsSendingLogs, guarded by mSync, lets one upload run at a time: a second caller waits until the
 * response callback clears the flag and notifies. Sent entries are removed from memory and storage
 * only after a 200.
 */
package com.evraren.internal.statisticsLog.v2;

import com.evraren.api.Constants;
import com.evraren.internal.request.RequestHandler;
import com.evraren.internal.request.ResponseListener;
import com.evraren.internal.util.SelvasLog;
import com.evraren.internal.util.SharedUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelvasCrashLog {

    private static SelvasCrashLog sInstance = null;

    private static String TAG = "CrashLog";

    private JSONArray mCrashLogs = null;

    private String mSync;

    private boolean mIsSendingLogs;

    public static SelvasCrashLog getInstance() {
        if (sInstance == null) {
            sInstance = new SelvasCrashLog();
        }
        return sInstance;
    }

    /**
     * Stored text that does not parse as a JSON array is discarded, and the list starts empty.
     */
    private SelvasCrashLog() {
        mCrashLogs = null;
        mSync = "sync";
        mIsSendingLogs = false;
        try {
            mCrashLogs = new JSONArray(SharedUtil.getInstance().getCrashLog());
        } catch (JSONException e) {
            mCrashLogs = new JSONArray();
        }
    }

    /**
     * Rebuilds the array keeping only JSON objects in their order, so strings or numbers read back
     * from storage never reach the upload.
     */
    private void dropNonObjectLogs() {
        JSONArray beforeLogs = mCrashLogs;
        mCrashLogs = new JSONArray();
        for (int i = 0; i < beforeLogs.length(); i++) {
            JSONObject log = beforeLogs.optJSONObject(i);
            if (log != null) {
                mCrashLogs.put(log);
            }
        }
    }

    public void sendCrashLog() {
        SelvasLog.d(TAG, "[sendCrashLog]");
        // The flag is claimed under the lock before the request; the response callback, on
        // whatever thread delivers it, is what releases it.
        synchronized (mSync) {
            while (mIsSendingLogs) {
                try {
                    mSync.wait();
                } catch (InterruptedException e) {
                }
            }
            mIsSendingLogs = true;

            try {
                // With nothing cached the flag is released at once and no request is made.
                if (mCrashLogs.length() < 1) {
                    mIsSendingLogs = false;
                    SelvasLog.d("SelvasCrashLog", "[sendCrashLog] return, mCrashLogs : " + mCrashLogs);
                    return;
                }

                dropNonObjectLogs();
                // Logs cached while this upload runs are not in it and stay after a 200.
                final int sentCount = mCrashLogs.length();
                JSONObject argument = new JSONObject();
                JSONObject request = new JSONObject();
                // The payload is a copy made through toString, so the callback's later trimming of
                // mCrashLogs cannot change what was sent.
                argument.put("logs", new JSONArray(mCrashLogs.toString()));
                argument.put("client_timestamp", SelvasStatisticsV2Log.getFixedServerTime(System.currentTimeMillis()));

                // Endpoint choice: live, then BM live, otherwise the domain root set in
                // SelvasStatisticsV2.
                String statHubUrl;
                if (Constants.getInstance().isLive()) {
                    statHubUrl = "https://hub-stat.example/statistics/v1/3/logs/crash";
                } else if (Constants.getInstance().isBMLive()) {
                    statHubUrl = "https://hub-stat-bm.example/statistics/v1/3/logs/crash";
                } else {
                    statHubUrl = SelvasStatisticsV2.getHubStatDomain() + "/statistics/v1/3/logs/crash";
                }
                request.put("object", Constants.ApiURL.CRASH_LOG_URL);
                request.put("url", statHubUrl);
                request.put("method", "POST");
                request.put("isAttachToken", false);
                request.put("argument", argument);
                RequestHandler.getInstance().request(request, new ResponseListener() {
                    @Override
                    public void onResponse(String elapsedTime, String id, int statusCode, String body) {
                        // Only a 200 clears the sent logs, stored and in memory; any other code
                        // keeps them for the next call. The flag is released either way.
                        synchronized (mSync) {
                            if (statusCode == 200) {
                                // Example: 3 logs sent and 2 cached during the upload give 5
                                // entries; removing index 0 three times leaves the 2 new ones,
                                // which are then stored.
                                for (int i = 0; i < sentCount; i++) {
                                    mCrashLogs.remove(0);
                                }
                                SharedUtil.getInstance().putCrashLog(mCrashLogs.toString());
                            }

                            mIsSendingLogs = false;
                            mSync.notifyAll();
                        }
                    }
                });
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Only writes its four arguments to the debug log.
     */
    public void buglyCrashLog(int value1, String value2, String value3, String value4) {
        SelvasLog.d(TAG, "var1 : " + value1 + ", var2 : " + value2 + ", var3 : " + value3 + ", var4 : " + value4);
    }

    /**
     * The entry is persisted before the upload is tried, so a failed upload leaves it for the next
     * sendCrashLog; a JSONException while building it drops the report.
     */
    void cachedCrashLog(String crashLog) {
        try {
            JSONObject log = new SelvasStatisticsV2Log.Builder(SelvasStatisticsV2Constants.StatisticsV2Crash.CRASH)
                    .build().getLog();
            log.put("log", crashLog);
            synchronized (mSync) {
                mCrashLogs.put(log);
                SharedUtil.getInstance().putCrashLog(mCrashLogs.toString());
            }
            sendCrashLog();
        } catch (JSONException e) {
        }
    }
}
