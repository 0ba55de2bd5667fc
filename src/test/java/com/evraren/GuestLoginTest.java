/*
 * Checks a first login on a fresh device. It expects one check call and a loginEx carrying the
 * game's client id and secret. Error code 1000 must be reported as success, the user id stored,
 * the account marked new and first-install cleared. It then waits for the funnel, session and rtt
 * logs, and for a push id that is registered under the new access token as bearer and equals the
 * stored FCM token.
 */
package com.evraren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evraren.hubstub.HubServer;
import com.evraren.internal.util.SharedUtil;

import org.json.JSONObject;
import org.junit.Test;

public class GuestLoginTest extends HubTestBase {

    @Test
    public void newDeviceMakesAccountLogsAndRegistersPushToken() throws Exception {
        init();
        Listener listener = login(null);

        assertTrue(listener.success);
        assertEquals(1000, listener.code);
        assertEquals(1, hub.requests(CHECK).size());
        JSONObject sent = hub.requests(LOGIN_EX).get(0).json();
        assertEquals("client-1", sent.getJSONObject("gameInfo").getString("client_id"));
        assertEquals("secret-1", sent.getJSONObject("gameInfo").getString("secret_key"));
        String userId = listener.result.getJSONObject("result").getString("user_id");
        assertEquals(userId, SharedUtil.getInstance().getUserId());
        assertTrue(SharedUtil.getInstance().getIsNewAccount());
        assertFalse(SharedUtil.getInstance().getIsFirstInstalled());

        await(() -> hasLog("user", "funnel") && hasLog("session", "session") && hasLog("misc", "rtt"));
        await(() -> hub.pushIdOf(userId) != null);
        HubServer.Request push = hub.requests(PUSH_ID).get(0);
        assertEquals("Bearer " + listener.result.getJSONObject("result").getString("access_token"), push.authorization);
        await(() -> hub.pushIdOf(userId).equals(SharedUtil.getInstance().getFCMToken()));
    }
}
