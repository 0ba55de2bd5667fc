package com.evraren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.evraren.internal.info.SelvasUserInfoClass;
import com.evraren.internal.statisticsLog.v2.SelvasSessionHandler;
import com.evraren.internal.statisticsLog.v2.SelvasStatisticsV2Custom;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;

public class AnotherUserTest extends HubTestBase {

    private String loginAs(String externalId) throws Exception {
        SelvasUserInfoClass.getInstance().setExternalId(externalId);
        return login(null).result.getJSONObject("result").getString("user_id");
    }

    @Test
    public void otherUserClearsChannelSessionAndFcmToken() throws Exception {
        init();
        String first = loginAs("ext-1");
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
        assertNotEquals(token, hub.pushIdOf(second));
    }
}
