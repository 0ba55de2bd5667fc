/*
 * Tracks an app usage session and reports it as START, SESSION and STOP statistics entries through
 * SelvasStatisticsV2. startSession sends START when a new session id was minted, otherwise
 * SESSION, and schedules SessionRunnable on a one-thread scheduler 30 seconds out; each run sends
 * a SESSION heartbeat while the app is in use and otherwise forces stopSession. stopSession sends
 * STOP, empties the scheduler queue and stores the stop time, which isSetSessionId later compares
 * with mSessionInterval to decide whether a returning app keeps the old id. mIsRunning, changed
 * under the instance lock, stops start and stop from repeating.
 */
package com.evraren.internal.statisticsLog.v2;

import android.app.KeyguardManager;
import android.content.Context;

import com.evraren.internal.context.InternalContext;
import com.evraren.internal.util.DeviceUtils;
import com.evraren.internal.util.SelvasLog;
import com.evraren.internal.util.SharedUtil;
import com.evraren.internal.util.Util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class SelvasSessionHandler {

    private static SelvasSessionHandler sSelvasSessionHandler;

    /**
     * Seconds between heartbeats; it is always scheduled with TimeUnit.SECONDS.
     */
    private final long SESSION_GAP = 30;

    /**
     * Milliseconds after the last stop within which a restart keeps the same session id;
     * setSessionInterval sets it from seconds.
     */
    private long mSessionInterval = 10 * 1000;

    private boolean mIsRunning = false;

    private final ScheduledThreadPoolExecutor mScheduledThreadPoolExecutor;

    private final SessionRunnable mSessionRunnable;

    private String mSessionId = null;

    public static SelvasSessionHandler getInstance() {
        if (sSelvasSessionHandler == null) {
            sSelvasSessionHandler = new SelvasSessionHandler();
        }
        return sSelvasSessionHandler;
    }

    private SelvasSessionHandler() {
        mScheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(1);
        mSessionRunnable = new SessionRunnable();
    }

    /**
     * A running session returns at once, so repeated calls neither resend START nor schedule a
     * second heartbeat.
     */
    public synchronized void startSession() {

        if (mIsRunning) {
            return;
        }
        mIsRunning = true;
        SelvasStatisticsV2Log selvasStatisticsLog = null;

        boolean isSetSession = isSetSessionId(false);

        try {
            if (isSetSession) {
                selvasStatisticsLog = new SelvasStatisticsV2Log.Builder(SelvasStatisticsV2Constants.StatisticsV2Session.START)
                        .setTarget(SelvasStatisticsV2Log.getScreen())
                        .build();
            } else {
                selvasStatisticsLog = new SelvasStatisticsV2Log.Builder(SelvasStatisticsV2Constants.StatisticsV2Session.SESSION)
                        .setTarget(SelvasStatisticsV2Log.getScreen())
                        .build();
            }
            SelvasStatisticsV2.getInstance().sendLog(selvasStatisticsLog);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mScheduledThreadPoolExecutor.schedule(mSessionRunnable, SESSION_GAP, TimeUnit.SECONDS);
    }

    public synchronized void stopSession(boolean isForceStop) {

        if (!mIsRunning) {
            return;
        }

        // An unforced stop is ignored while the app still counts as in use; the heartbeat passes
        // true once it finds the app is not.
        if (isRunningApp() && !isForceStop) {
            return;
        }

        mIsRunning = false;

        // Removing the pending heartbeat ends the periodic chain, since each run schedules the
        // next.
        clearScheduledThreadPoolQueue();

        try {
            SelvasStatisticsV2Log selvasStatisticsLog = new SelvasStatisticsV2Log.Builder(SelvasStatisticsV2Constants.StatisticsV2Session.STOP)
                    .setTarget(SelvasStatisticsV2Log.getScreen())
                    .build();
            SelvasStatisticsV2.getInstance().sendLog(selvasStatisticsLog);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This stored time is the point isSetSessionId measures the gap from on the next start.
        SharedUtil.getInstance().putLastOnStopTime();
    }

    private void sendSessionLog(){
        try {
            SelvasStatisticsV2Log selvasStatisticsLog = new SelvasStatisticsV2Log.Builder(SelvasStatisticsV2Constants.StatisticsV2Session.SESSION)
                    .setTarget(SelvasStatisticsV2Log.getScreen())
                    .build();
            SelvasStatisticsV2.getInstance().sendLog(selvasStatisticsLog);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Starts only while the app is in use; startSession's own guard prevents a duplicate start.
     */
    public void forceStartSession() {
        if (isRunningApp()) {
            startSession();
        }
    }

    /**
     * A missing id is minted on demand here without any log being sent.
     */
    public String getSessionId() {
        if (mSessionId == null) {
            isSetSessionId(false);
        }
        return mSessionId;
    }

    /**
     * Returns true only when it mints a new id: current time in seconds followed by the device
     * udid. Example with the default 10,000 ms: a restart 8 s after the last stop keeps the id,
     * one 12 s after gets a new id; a forced reset or null id always mints.
     */
    public boolean isSetSessionId(boolean forceResetSessionId) {
        boolean isSet = false;
        SharedUtil sharedUtil = SharedUtil.getInstance();

        long currentTime = System.currentTimeMillis();

        long lastOnStopTime = sharedUtil.getLastOnStopTime();
        long timeGapLastOnStop = Math.abs(currentTime - lastOnStopTime);

        if (mSessionId == null || forceResetSessionId || timeGapLastOnStop > mSessionInterval) {
            mSessionId = (currentTime / 1000) + DeviceUtils.getInstance().getUdid();
            isSet = true;
        }

        return isSet;
    }

    /**
     * Takes seconds and stores milliseconds, e.g. 30 becomes 30,000.
     */
    public void setSessionInterval(int second) {
        mSessionInterval = second * 1000;
    }

    public synchronized void resetSession() {
        isSetSessionId(true);
        // Drops the pending heartbeat; a running session starts again with START under a new id.
        clearScheduledThreadPoolQueue();
        if (mIsRunning) {
            mIsRunning = false;
            // Clearing the flag lets startSession pass its guard, and the null id makes
            // isSetSessionId report a new id, so START is what gets sent.
            mSessionId = null;
            startSession();
        }
    }

    private void clearScheduledThreadPoolQueue() {
        BlockingQueue<Runnable> queue = mScheduledThreadPoolExecutor.getQueue();
        if (!queue.isEmpty()) {
            queue.clear();
        }
    }

    class SessionRunnable implements Runnable {
        @Override
        public void run() {
            // Clearing the queue before rescheduling leaves only this run's successor pending,
            // even if another run was queued meanwhile.
            if (isRunningApp() && mIsRunning) {
                sendSessionLog();
                clearScheduledThreadPoolQueue();

                mScheduledThreadPoolExecutor.schedule(mSessionRunnable, SESSION_GAP, TimeUnit.SECONDS);
            } else {
                stopSession(true);
            }
        }
    }

    /**
     * The app counts as not in use when there is no application context or the keyguard restricts
     * input; otherwise Util.isRunningApp decides.
     */
    private boolean isRunningApp() {
        boolean isRunningApp = false;

        Context context = InternalContext.getInstance().getApplicationContext();
        if (context != null) {
            KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
            if (keyguardManager.inKeyguardRestrictedInputMode()) {
                SelvasLog.i("session", "keyguard");
            } else {
                isRunningApp = Util.isRunningApp(context);
            }
        }
        return isRunningApp;
    }
}
