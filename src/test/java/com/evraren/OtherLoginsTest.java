/*
 * Checks the two login routes besides the plain guest one. An activation code goes to the
 * loginEx/acode endpoint. An external id goes to auth2/login with no guest check, and idsInfo is
 * added only once an IDS session id and game id are set.
 */
package com.evraren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evraren.internal.info.SelvasUserInfoClass;

import org.json.JSONObject;
import org.junit.Test;

public class OtherLoginsTest extends HubTestBase {

    private static final String EXTERNAL_LOGIN = "/account/idp/v1/m/auth2/login";

    @Test
    public void activationCodeGoesToTheCodeEndpoint() throws Exception {
        init();
        // The test hub answers 4002 to an empty activation code, and the listener must get that
        // code unchanged.
        Listener refused = login("");
        assertFalse(refused.success);
        assertEquals(4002, refused.code);

        assertTrue(login("CODE-7").success);
        // This is index 1 because the hub records every request, refused or not, so the empty-code
        // attempt above is entry 0.
        JSONObject sent = hub.requests(LOGIN_EX + "/acode").get(1).json();
        assertEquals("CODE-7", sent.getString("activation_code"));
        assertTrue(hub.requests(LOGIN_EX).isEmpty());
    }

    @Test
    public void externalIdSkipsTheGuestCheckAndSendsIdsOnlyWithASession() throws Exception {
        init();
        SelvasUserInfoClass user = SelvasUserInfoClass.getInstance();
        user.setExternalId("ext-1");
        user.setExternalType("google");
        assertTrue(login(null).success);
        JSONObject sent = hub.requests(EXTERNAL_LOGIN).get(0).json();
        assertEquals("ext-1", sent.getJSONObject("loginInfo").getString("id"));
        assertEquals("google", sent.getJSONObject("loginInfo").getString("type"));
        assertFalse(sent.has("idsInfo"));
        // The absence of any request to the check path shows the external route skips the guest
        // check.
        assertTrue(hub.requests(CHECK).isEmpty());

        user.setIDSSessionId("ids-session");
        user.setIDSGameId("game-9");
        assertTrue(login(null).success);
        // This is the second request to this path; open_id repeats the external id rather than
        // carrying a value of its own.
        JSONObject ids = hub.requests(EXTERNAL_LOGIN).get(1).json().getJSONObject("idsInfo");
        assertEquals("ids-session", ids.getString("sessionid"));
        assertEquals("game-9", ids.getString("game_id"));
        assertEquals("ext-1", ids.getString("open_id"));
    }
}
