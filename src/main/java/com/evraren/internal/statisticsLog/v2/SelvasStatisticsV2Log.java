/*
 * Builds one statistics log as a JSONObject. Builder takes an enum constant, such as one from
 * SelvasStatisticsV2Constants, plus an optional target and value. At build time it adds the
 * session id, user id, channel and a timestamp corrected to server time. The built object just
 * wraps that JSONObject and hands it out through getLog.
 */
package com.evraren.internal.statisticsLog.v2;

import android.app.Activity;

import com.evraren.internal.context.InternalContext;
import com.evraren.internal.info.SelvasUserInfoClass;
import com.evraren.internal.util.SharedUtil;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SelvasStatisticsV2Log {

    private final JSONObject mLog;

    private SelvasStatisticsV2Log(JSONObject log) {
        mLog = log;
    }

    public JSONObject getLog() {
        return mLog;
    }

    /**
     * The current activity's simple class name, "" when there is none.
     */
    public static String getScreen() {
        Activity activity = InternalContext.getInstance().getActivity();
        return activity == null ? "" : activity.getClass().getSimpleName();
    }

    /**
     * Adds the offset RequestHandler stores from server dates: local 1,000,000 with offset +500
     * gives 1,000,500.
     */
    public static long getFixedServerTime(long time) {
        return time + SharedUtil.getInstance().getServerTimeOffset();
    }

    public static class Builder {

        private final Enum<?> mTag;

        private String mTarget = null;

        private String mValue = null;

        public Builder(Enum<?> tag) {
            mTag = tag;
        }

        public Builder setTarget(String target) {
            mTarget = target;
            return this;
        }

        public Builder setValue(String value) {
            mValue = value;
            return this;
        }

        public SelvasStatisticsV2Log build() throws JSONException {
            JSONObject log = new JSONObject();
            // getDeclaringClass still gives the enum itself for constants that have their own
            // bodies. Locale.US keeps lower-casing the same on every device locale.
            log.put("category", mTag.getDeclaringClass().getSimpleName().replace("StatisticsV2", "").toLowerCase(Locale.US));
            log.put("action", mTag.name().toLowerCase(Locale.US));
            // With org.json, put with a null value removes the key, so an unset target or value is
            // left out of the log rather than written as null.
            log.put("target", mTarget);
            log.put("value", mValue);
            log.put("session_id", SelvasSessionHandler.getInstance().getSessionId());
            log.put("user_id", SelvasUserInfoClass.getInstance().getUserId());
            log.put("channel", SelvasStatisticsV2Custom.getInstance().getChannel());
            log.put("timestamp", getFixedServerTime(System.currentTimeMillis()));
            return new SelvasStatisticsV2Log(log);
        }
    }
}
