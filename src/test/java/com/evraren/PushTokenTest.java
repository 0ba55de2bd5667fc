/*
 * Checks that the FCM token is saved locally only after the hub accepts it with error 1000. A 200
 * carrying another code and a 500 carrying 1000 both leave the first token in place. A later
 * accepted token replaces it both locally and on the hub.
 */
package com.evraren;

import static org.junit.Assert.assertEquals;

import com.evraren.internal.fcm.EvraRenFMS;
import com.evraren.internal.util.SharedUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTokenTest extends HubTestBase {

    @Test
    public void tokenIsStoredOnlyWhenTheHubAnswers1000() throws Exception {
        init();
        String userId = login(null).result.getJSONObject("result").getString("user_id");
        await(() -> SharedUtil.getInstance().getFCMToken() != null);
        String first = SharedUtil.getInstance().getFCMToken();
        assertEquals(first, hub.pushIdOf(userId));

        EvraRenFMS service = Robolectric.setupService(EvraRenFMS.class);
        hub.answer(PUSH_ID, 200, "{\"error\":4010}");
        service.onNewToken("refused-token");
        hub.answer(PUSH_ID, 500, "{\"error\":1000}");
        service.onNewToken("failed-token");
        // The three requests are the login's registration and one for each refused token; the
        // pause lets any late save land before the token is checked.
        await(() -> hub.requests(PUSH_ID).size() == 3);
        Thread.sleep(200);
        assertEquals(first, SharedUtil.getInstance().getFCMToken());

        service.onNewToken("rotated-token");
        await(() -> "rotated-token".equals(SharedUtil.getInstance().getFCMToken()));
        assertEquals("rotated-token", hub.pushIdOf(userId));
    }
}
