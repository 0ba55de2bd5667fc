/*
 * Checks session logs driven by a real activity's lifecycle. The first resume logs start, going to
 * the background logs stop, and coming back logs session. All three carry the same session id
 * because the stop was short.
 */
package com.evraren;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.evraren.internal.statisticsLog.v2.SelvasSessionHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

public class SessionTest extends HubTestBase {

    @Test
    public void lifecycleStartsAndStopsTheSessionAndAShortStopKeepsItsId() throws Exception {
        // The activity is created and assigned before init(), so init() sees this activity.
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).create();
        activity = game.get();
        init();
        setForeground(true);
        game.start().resume();
        awaitLog("session", "start", "Activity");
        String sessionId = SelvasSessionHandler.getInstance().getSessionId();

        game.pause().stop();
        setForeground(false);
        // Only three logs arrive in all, so the first pause and stop, made while still in the
        // foreground, logs nothing; only this cycle after setForeground(false) logs stop.
        game.restart().resume().pause().stop();
        awaitLog("session", "stop", "Activity");

        setForeground(true);
        game.restart().resume();
        // Coming back from the background gives a session log, not a second start, so there are
        // exactly three.
        await(() -> clientLogs().size() == 3);
        List<String> actions = Arrays.asList("start", "stop", "session");
        for (int i = 0; i < 3; i++) {
            JSONObject log = clientLogs().get(i);
            assertEquals(actions.get(i), log.getString("action"));
            assertEquals(sessionId, log.getString("session_id"));
            assertEquals("Activity", log.getString("target"));
        }
    }
}
