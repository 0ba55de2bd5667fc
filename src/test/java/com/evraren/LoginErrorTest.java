/*
 * Checks how each kind of failed login reaches the listener. A non-200 reply keeps its status and
 * takes the body's error code when the body is JSON, else the status. A 200 reply with an error
 * other than 1000 passes that code on. An empty user id or a body that is not JSON gives 3000, and
 * the empty id leaves no user saved. A hub that can't be reached gives code 0 with the network
 * error text.
 */
package com.evraren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.evraren.api.SelvasString;
import com.evraren.internal.util.SharedUtil;

import org.junit.Test;

public class LoginErrorTest extends HubTestBase {

    /**
     * Queues the answer for the next request to path only, so the login's other requests still get
     * the hub's usual replies; then it logs in with no code and requires failure.
     */
    private Listener failedLogin(String path, int status, String body) throws Exception {
        init();
        hub.answer(path, status, body);
        Listener listener = login(null);
        assertFalse(listener.success);
        return listener;
    }

    @Test
    public void non200TakesTheBodysErrorCode() throws Exception {
        Listener listener = failedLogin(CHECK, 503, "{\"error\":7001}");
        assertEquals(503, listener.status);
        assertEquals(7001, listener.code);
        assertEquals(SelvasString.getString(SelvasString.se_str_HTTP_REQUEST_FAIL), listener.result.getString("result"));
    }

    @Test
    public void non200WithoutJsonTakesTheStatus() throws Exception {
        assertEquals(502, failedLogin(LOGIN_EX, 502, "Bad Gateway").code);
    }

    @Test
    public void errorOtherThan1000ReachesOnError() throws Exception {
        assertEquals(4100, failedLogin(LOGIN_EX, 200, "{\"error\":4100,\"message\":\"banned\"}").code);
    }

    @Test
    public void emptyUserIdIs3000AndStoresNothing() throws Exception {
        Listener listener = failedLogin(LOGIN_EX, 200,
                "{\"error\":1000,\"result\":{\"user_id\":\"\",\"access_token\":\"a\",\"refresh_token\":\"r\"}}");
        assertEquals(3000, listener.code);
        assertEquals(SelvasString.getString(SelvasString.se_str_UNKNOWN_ERROR), listener.result.getString("result"));
        assertEquals(null, SharedUtil.getInstance().getUserId());
    }

    @Test
    public void bodyThatIsNotJsonIs3000() throws Exception {
        Listener listener = failedLogin(CHECK, 200, "<html>");
        assertEquals(3000, listener.code);
    }

    @Test
    public void unreachableHubIsANetworkError() throws Exception {
        init();
        hub.stop();
        Listener listener = login(null);
        assertFalse(listener.success);
        assertEquals(0, listener.code);
        assertEquals(SelvasString.getString(SelvasString.se_str_NETWORK_ERROR), listener.result.getString("result"));
    }
}
