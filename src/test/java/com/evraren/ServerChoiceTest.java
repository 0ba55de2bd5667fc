/*
 * Checks how the hub address is chosen. After the base's init(), the test hub's URL is used for
 * API paths and is saved, so a new process started with PRODUCT_SELVAS still uses it. With no
 * domain set or saved, the HUB_SRV value decides both the URL and the live flag.
 */
package com.evraren;

import static org.junit.Assert.assertEquals;

import com.evraren.api.Constants;
import com.evraren.api.HUB_SRV;
import com.evraren.api.Selvas;
import com.evraren.internal.context.InternalContext;
import com.evraren.internal.util.SharedUtil;

import org.junit.Test;

public class ServerChoiceTest extends HubTestBase {

    @Test
    public void givenDomainWinsOverHubSrvAndIsRestoredAtNextStart() throws Exception {
        init();
        assertEquals(hub.getUrl() + CHECK, Constants.getInstance().getApiUrl(Constants.ApiURL.CHECK_LOGINEX_2_URL));
        assertEquals(hub.getUrl(), SharedUtil.getInstance().getHubServerDomain());

        restartProcess();
        Selvas.getInstance().init(activity, "client-1", "secret-1", HUB_SRV.PRODUCT_SELVAS);
        // getUrl puts v1 between its two parts: /a/ and /b give /a/v1/b.
        assertEquals(hub.getUrl() + "/a/v1/b", Constants.getInstance().getUrl("/a/", "/b"));
    }

    @Test
    public void hubSrvIsUsedWhenNoDomainIsSetOrSaved() throws Exception {
        restartProcess();
        InternalContext.getInstance().setApplicationContext(app);
        // Clearing preferences removes any domain saved earlier, so only KR_OBT can decide the
        // URL.
        SharedUtil.getInstance().clear();
        Selvas.getInstance().init(activity, "client-1", "secret-1", HUB_SRV.KR_OBT);
        assertEquals("https://fr-api2.hub.example/statistics/v1/3/logs/crash",
                Constants.getInstance().getApiUrl(Constants.ApiURL.CRASH_LOG_URL));
        assertEquals(true, Constants.getInstance().isLive());
    }
}
