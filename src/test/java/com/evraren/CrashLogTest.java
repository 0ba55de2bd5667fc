package com.evraren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evraren.internal.util.SharedUtil;

import org.json.JSONObject;
import org.junit.Test;

public class CrashLogTest extends HubTestBase {

    private static final String CRASH_LOGS = "/statistics/v1/3/logs/crash";

    @Test
    public void uncaughtExceptionIsKeptUntilTheCrashUrlAnswers200() throws Exception {
        init();
        hub.answer(CRASH_LOGS, 500, "{}");
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        await(() -> hub.requests(CRASH_LOGS).size() == 1);
        assertTrue(SharedUtil.getInstance().getCrashLog().contains("boom"));

        restart();
        await(() -> hub.requests(CRASH_LOGS).size() == 2);
        JSONObject log = hub.requests(CRASH_LOGS).get(1).json().getJSONArray("logs").getJSONObject(0);
        assertEquals("crash", log.getString("category"));
        assertTrue(log.getString("log").contains("java.lang.IllegalStateException: boom"));
        await(() -> SharedUtil.getInstance().getCrashLog().equals("[]"));
    }
}
