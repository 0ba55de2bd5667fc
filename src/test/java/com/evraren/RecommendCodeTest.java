/*
 * Checks that a saved proposer code is sent to the reward endpoint with the client id after a
 * login with an external id, and is not sent again at the next login.
 */
package com.evraren;

import static org.junit.Assert.assertEquals;

import com.evraren.internal.info.SelvasUserInfoClass;
import com.evraren.internal.util.SharedUtil;

import org.json.JSONObject;
import org.junit.Test;

public class RecommendCodeTest extends HubTestBase {

    private static final String REWARD = "/account/idp/v1/reward/code";

    @Test
    public void storedProposerCodeIsSentOnceAfterLogin() throws Exception {
        init();
        SharedUtil.getInstance().putProposer("FRIEND-1");
        SelvasUserInfoClass.getInstance().setExternalId("ext-1");
        login(null);
        await(() -> SharedUtil.getInstance().getIsQueryForReward());
        JSONObject sent = hub.requests(REWARD).get(0).json();
        assertEquals("FRIEND-1", sent.getString("code"));
        assertEquals("client-1", sent.getString("client_id"));

        login(null);
        // Waiting for the second push id request and then pausing gives a repeated reward request
        // time to arrive before the count is checked.
        await(() -> hub.requests(PUSH_ID).size() == 2);
        Thread.sleep(300);
        assertEquals(1, hub.requests(REWARD).size());
    }
}
