/*
 * Checks what a login does to per-user state. A second login with the same external id keeps the
 * channel, the session id and the FCM token. A login with another external id gives a new user id,
 * clears the channel, starts a new session and registers a push id that differs from the first
 * token. The test then waits until the hub has received a "start" log carrying the new session id.
 */
package com.evraren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.evraren.internal.info.SelvasUserInfoClass;
import com.evraren.internal.statisticsLog.v2.SelvasSessionHandler;
import com.evraren.internal.statisticsLog.v2.SelvasStatisticsV2;
import com.evraren.internal.statisticsLog.v2.SelvasStatisticsV2Custom;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AnotherUserTest extends HubTestBase {

    /**
     * Sets the external id on user info, logs in and returns result.user_id from the login reply.
     */
    private String loginAs(String externalId) throws Exception {
        SelvasUserInfoClass.getInstance().setExternalId(externalId);
        return login(null).result.getJSONObject("result").getString("user_id");
    }

    @Test
    public void otherUserClearsChannelSessionAndFcmToken() throws Exception {
        init();
        setForeground(true);
        Robolectric.buildActivity(Activity.class).setup();
        String first = loginAs("ext-1");
        // Waits until the hub holds a push id for the first user before its token is read for
        // comparison.
        await(() -> hub.pushIdOf(first) != null);
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        String session = SelvasSessionHandler.getInstance().getSessionId();
        SelvasStatisticsV2Custom.getInstance().setChannel("channel-a");
        Thread.sleep(1100);

        loginAs("ext-1");
        assertEquals("channel-a", SelvasStatisticsV2Custom.getInstance().getChannel());
        assertEquals(session, SelvasSessionHandler.getInstance().getSessionId());
        assertEquals(token, FirebaseMessaging.getInstance().getToken().getResult());

        String second = loginAs("ext-2");
        assertNotEquals(first, second);
        assertNull(SelvasStatisticsV2Custom.getInstance().getChannel());
        assertNotEquals(session, SelvasSessionHandler.getInstance().getSessionId());
        await(() -> hub.pushIdOf(second) != null);
        // A push id that differs from the old token shows the FCM token was replaced for the new
        // user.
        assertNotEquals(token, hub.pushIdOf(second));

        // The running session starts again under the new id; a later log sends what an upload held back.
        String newSession = SelvasSessionHandler.getInstance().getSessionId();
        Thread.sleep(300);
        SelvasStatisticsV2.getInstance().sendLog(null);
        // Scans every client log the hub received for a session "start" stamped with the new
        // session id.
        await(() -> {
            for (JSONObject log : clientLogs()) {
                if (log.getString("action").equals("start") && log.getString("session_id").equals(newSession)) {
                    return true;
                }
            }
            return false;
        });
    }
}
