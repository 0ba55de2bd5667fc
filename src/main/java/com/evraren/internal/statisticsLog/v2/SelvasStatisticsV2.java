/*
 * Batches statistics entries and uploads them to the client logs endpoint of a stats hub.
 * sendLog(SelvasStatisticsV2Log) appends each entry with a trailing comma to SelvasStatisticsCache
 * on a worker pool, then schedules sendCachedLog on a one-thread scheduler: after 100 ms normally,
 * or after 3, 30 or 60 minutes once uploads have failed. sendCachedLog turns the cached text into
 * a JSON array, and sendLog(JSONArray) posts it ten entries at a time, sending the next ten from
 * the 200 callback. mIsSendingLogs with mSync keeps one upload in flight; success deletes the sent
 * cache file, failure writes the batch back and raises mSendFailedCount.
 */
package com.evraren.internal.statisticsLog.v2;

import android.text.TextUtils;

import com.evraren.api.Constants;
import com.evraren.internal.context.InternalContext;
import com.evraren.internal.request.RequestHandler;
import com.evraren.internal.request.ResponseListener;
import com.evraren.internal.util.SelvasLog;
import com.evraren.internal.util.Util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelvasStatisticsV2 {

    private static SelvasStatisticsV2 sInstance = null;

    /**
     * Milliseconds before a scheduled upload while there are no failures.
     */
    private final long DELAY_MILLIS = 100;

    /**
     * Most entries sent in one request; longer arrays are split into successive requests.
     */
    private final int MAX_LOG_COUNT = 10;

    /**
     * Static, so setHubStatUrl can set it before the instance exists; the constructor fills it
     * only while it is still null.
     */
    private static String mStatLogUrl = null;

    private static String mStatDomainRoot = null;

    private final ExecutorService mExecutor;

    private final ScheduledThreadPoolExecutor mScheduledThreadPoolExecutor;

    /**
     * Consecutive failed uploads; it picks the backoff delay and returns to 0 after a 200 or an
     * error body with "exception": true.
     */
    private volatile int mSendFailedCount;

    private volatile boolean mIsSendingLogs = false;

    private String TAG = "SelvasStatisticsV2";

    private final Runnable mSendCachedLogRunnable = new Runnable() {
        @Override
        public void run() {
            sendCachedLog();
        }
    };

    private final Object mSync = new Object();

    /**
     * Sets the stats domain root; the client log URL is derived from it.
     */
    public static void setHubStatUrl(String url) {
        // Example: root "R" gives "R/statistics/v1/3/logs/client", and R itself is kept as the
        // domain root.
        mStatLogUrl = url + "/statistics/v1/3/logs/client";
        mStatDomainRoot = url;
    }

    public static String getHubStatDomain() {
        return mStatDomainRoot;
    }

    public static SelvasStatisticsV2 getInstance() {
        if (sInstance == null) {
            sInstance = new SelvasStatisticsV2();
        }
        return sInstance;
    }

    /**
     * Domain precedence: a value from setHubStatUrl, then live, then BM live, then the manifest
     * meta-data "com.evraren.statDomain". With none, mStatLogUrl stays null and logs are only
     * cached.
     */
    private SelvasStatisticsV2() {
        mExecutor = new Executor();
        if(mStatLogUrl == null) {
            if (Constants.getInstance().isLive()) {
                mStatLogUrl = "https://hub-stat.example/statistics/v1/3/logs/client";
            } else if (Constants.getInstance().isBMLive()) {
                mStatLogUrl = "https://hub-stat-bm.example/statistics/v1/3/logs/client";
            } else {
                String url = Util.getMetaStringData(InternalContext.getInstance().getApplicationContext(), "com.evraren.statDomain");
                if(url != null){
                    mStatLogUrl = url + "/statistics/v1/3/logs/client";
                    mStatDomainRoot = url;
                }
            }
        }

        // The failure count restarts at zero for each new instance.
        mSendFailedCount = 0;
        mScheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
    }

    public void sendLog(SelvasStatisticsV2Log log) {
        // The entry is cached before the URL and flag checks, so entries arriving with no URL or
        // during an upload stay cached for a later upload.
        mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (log != null) {
                    SelvasStatisticsCache.getInstance().cacheLogs(log.getLog() + ",");
                }

                if (TextUtils.isEmpty(mStatLogUrl) || mIsSendingLogs) {
                    return;
                }

                // Backoff by failure count: 1 gives 3 minutes, 2 gives 30, 3 or more give 60.
                long delay;
                if (mSendFailedCount > 0) {
                    if (mSendFailedCount > 2) {
                        delay = 60;
                    } else if (mSendFailedCount > 1) {
                        delay = 30;
                    } else {
                        delay = 3;
                    }
                } else {
                    delay = 0;
                }

                BlockingQueue<Runnable> queue = mScheduledThreadPoolExecutor.getQueue();
                if (delay > 0) {
                    SelvasLog.d(TAG, "[run] delayMins : " + delay);

                    // During backoff an already queued retry is kept, so further entries do not
                    // push it later.
                    if (!queue.isEmpty()) {
                        return;
                    }

                    mScheduledThreadPoolExecutor.schedule(mSendCachedLogRunnable, delay, TimeUnit.MINUTES);
                } else {
                    // Without failures any pending run is replaced by a fresh 100 ms one, so a
                    // burst of entries ends in one upload about 100 ms after the last.
                    if (!queue.isEmpty()) {
                        queue.clear();
                    }
                    mScheduledThreadPoolExecutor.schedule(mSendCachedLogRunnable, DELAY_MILLIS, TimeUnit.MILLISECONDS);
                }
            }
        });
    }

    /**
     * Waits for any upload in flight, then claims the flag; it stays set until the final response
     * callback or an early failure below.
     */
    private void sendCachedLog() {
        synchronized (mSync) {
            while (mIsSendingLogs) {
                try {
                    mSync.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            mIsSendingLogs = true;

            String cachedLog = SelvasStatisticsCache.getInstance().getLogs();
            // With no cached text the flag is released and waiters woken, and nothing is sent.
            if (cachedLog == null) {
                SelvasLog.e(TAG, "[sendCachedLog] cachedLog is null");
                mIsSendingLogs = false;
                mSync.notifyAll();
                return;
            }

            StringBuilder sb = new StringBuilder();
            // Each cached entry ends with a comma, so dropping the last character and adding
            // brackets yields an array: "{a},{b}," becomes "[{a},{b}]".
            sb.append("[").append(cachedLog.substring(0, cachedLog.length() - 1)).append("]");
            JSONArray jsonArray;
            try {
                jsonArray = new JSONArray(sb.toString());
                sendLog(jsonArray);
            } catch (JSONException e) {
                e.printStackTrace();
                // Text that does not parse as a JSON array is deleted from the cache rather than
                // retried.
                SelvasStatisticsCache.getInstance().deleteSendFile();
                mSync.notifyAll();
                mIsSendingLogs = false;
                SelvasLog.d(TAG, "[sendCachedLog] mIsSendingLogs : " + mIsSendingLogs);
            }
        }
    }

    /**
     * Called both from sendCachedLog and from its own 200 callback, each time holding mSync; Java
     * monitors are reentrant, so the nested lock does not block.
     */
    private void sendLog(JSONArray logs) {
        synchronized (mSync) {
            JSONObject argument = new JSONObject();
            JSONObject request = new JSONObject();
            try {
                // Example: 23 entries send 0 to 9; after a 200 the remaining 13 send their first
                // 10, then the last 3 go in one request, after which the cache file is deleted.
                if (logs.length() >= MAX_LOG_COUNT) {
                    JSONArray part = new JSONArray();
                    for (int i = 0; i < MAX_LOG_COUNT; i++) {
                        part.put(logs.getJSONObject(i));
                    }
                    argument.put("logs", part);
                } else {
                    argument.put("logs", logs);
                }
                argument.put("client_timestamp", SelvasStatisticsV2Log.getFixedServerTime(System.currentTimeMillis()));
                request.put("not_statistics", false);
                request.put("url", mStatLogUrl);
                request.put("argument", argument);
                request.put("isAttachToken", false);
                request.put("method", "POST");
            } catch (JSONException e) {
                e.printStackTrace();
                mIsSendingLogs = false;
                SelvasLog.d(TAG, "[sendLog] mIsSendingLogs : " + mIsSendingLogs);
            }

            RequestHandler.getInstance().request(request, new ResponseListener() {
                @Override
                public void onResponse(String elapsedTime, String id, int statusCode, String body) {
                    synchronized (mSync) {
                        if (statusCode == 200) {
                            mSendFailedCount = 0;

                            if (logs.length() >= MAX_LOG_COUNT) {
                                JSONArray remaining = new JSONArray();
                                for (int i = MAX_LOG_COUNT; i < logs.length(); i++) {
                                    try {
                                        remaining.put(logs.getJSONObject(i));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (remaining.length() > 0) {
                                    sendLog(remaining);
                                    // Returning here keeps mIsSendingLogs set, so no other upload
                                    // starts until the last part answers.
                                    return;
                                }
                            }
                            // The sent cache file is deleted only after the final part succeeds.
                            SelvasStatisticsCache.getInstance().deleteSendFile();
                        } else {
                            try {
                                JSONObject json = new JSONObject(body);
                                // An error body flagged "exception" resets the count, so the next
                                // upload has no delay; any other error body, or one that is not
                                // JSON, adds one failure.
                                boolean isExceptionError = json.optBoolean("exception", false);
                                if (isExceptionError) {
                                    mSendFailedCount = 0;
                                } else {
                                    mSendFailedCount += 1;
                                }
                            } catch (JSONException e) {
                                mSendFailedCount += 1;
                            }
                            // Turns "[{a},{b}]" into "[{a},{b},]" and strips the brackets to
                            // "{a},{b},", the comma-ended form the cache stores.
                            StringBuilder log = new StringBuilder(logs.toString());
                            log.insert(log.length() - 1, ",");
                            SelvasStatisticsCache.getInstance().rewriteFailLog(log.substring(1, log.length() - 1));
                        }

                        // Reached after a final 200 or any failure; releasing here lets a waiting
                        // sendCachedLog proceed.
                        mIsSendingLogs = false;
                        mSync.notifyAll();
                    }
                }
            });
        }
    }

    /**
     * SynchronousQueue hands each task straight to a thread: up to 10 threads, and those above 2
     * end after 60 s idle. A rejected task is logged and run on the submitting thread.
     */
    private final class Executor extends ThreadPoolExecutor {
        private static final int MIN_THREADS = 2;
        private static final int MAX_THREADS = 10;
        private static final long EXCESS_THREAD_LIFETIME = 60L;

        Executor() {
            super(MIN_THREADS, MAX_THREADS, EXCESS_THREAD_LIFETIME, TimeUnit.SECONDS,
                    new SynchronousQueue<Runnable>(), new RejectedExecutionHandler() {
                        @Override
                        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                            SelvasLog.e(TAG, "Can't submit runnable " + r.toString());
                            // A rejected task is not dropped: it runs on the thread that called
                            // submit.
                            r.run();
                        }
                    });
        }
    }
}
