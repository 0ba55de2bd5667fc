/*
 * Checks crash-log delivery to the hub's crash endpoint. In the first test the endpoint answers
 * 500, so the crash stays stored; after a restart it is sent again with its stack trace, and the
 * stored log becomes "[]". In the second, holding the hub's monitor keeps the first upload waiting
 * while a second crash is stored. The next upload must then carry only that second crash.
 */
package com.evraren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // Calling the default handler in place after init records a crash without throwing.
        // restartProcess cleared the earlier default, so the handler has nothing further to pass
        // the exception on to.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // Exactly one attempt so far, answered 500, so the crash must still be stored.
        await(() -> hub.requests(CRASH_LOGS).size() == 1);
        assertTrue(SharedUtil.getInstance().getCrashLog().contains("boom"));

        // New singletons with the same stored preferences, so the kept crash is sent again.
        restart();
        await(() -> hub.requests(CRASH_LOGS).size() == 2);
        JSONObject log = hub.requests(CRASH_LOGS).get(1).json().getJSONArray("logs").getJSONObject(0);
        assertEquals("crash", log.getString("category"));
        assertTrue(log.getString("log").contains("java.lang.IllegalStateException: boom"));
        await(() -> SharedUtil.getInstance().getCrashLog().equals("[]"));
    }

    @Test
    public void crashCachedDuringAnUploadIsSentAfterIt() throws Exception {
        init();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Raised from another thread while the first upload is held up.
        Thread second = new Thread(() -> handler.uncaughtException(Thread.currentThread(), new IllegalStateException("second")));
        // The hub answers nothing while its monitor is held, so the first upload stays in flight.
        synchronized (hub) {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("first"));
            second.start();
            await(() -> SharedUtil.getInstance().getCrashLog().contains("second"));
        }
        await(() -> hub.requests(CRASH_LOGS).size() == 2);
        String body = hub.requests(CRASH_LOGS).get(1).body;
        assertTrue(body.contains("second"));
        // The first crash went out in request 0 and was answered once the monitor was released, so
        // request 1 must hold only the later crash.
        assertFalse(body.contains("first"));
        await(() -> SharedUtil.getInstance().getCrashLog().equals("[]"));
    }
}
