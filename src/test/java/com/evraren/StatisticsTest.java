/*
 * Checks how statistics logs reach the hub. They go in uploads of at most ten. A log is kept when
 * the sending threads are all busy. After a failed upload the logs are kept and later sends are
 * held back for a while. When the failure's body flags an exception, the next log goes out at
 * once.
 */
package com.evraren;

import static org.junit.Assert.assertEquals;

import com.evraren.internal.statisticsLog.v2.SelvasStatisticsCache;
import com.evraren.internal.statisticsLog.v2.SelvasStatisticsV2;
import com.evraren.internal.statisticsLog.v2.SelvasStatisticsV2Constants;
import com.evraren.internal.statisticsLog.v2.SelvasStatisticsV2Log;

import org.junit.Test;

import java.util.Arrays;

public class StatisticsTest extends HubTestBase {

    /**
     * Sends one RTT log per target, so targets("misc", "rtt") later lists them in the order given.
     */
    private static void send(String... targets) throws Exception {
        for (String target : targets) {
            SelvasStatisticsV2.getInstance().sendLog(new SelvasStatisticsV2Log.Builder(
                    SelvasStatisticsV2Constants.StatisticsV2Misc.RTT).setTarget(target).build());
        }
    }

    /**
     * Gives the number of logs in the upload at position index among requests to the client log
     * path.
     */
    private int batch(int index) throws Exception {
        return hub.requests(CLIENT_LOGS).get(index).json().getJSONArray("logs").length();
    }

    @Test
    public void logsGoInBatchesOfTen() throws Exception {
        init();
        String[] targets = new String[23];
        for (int i = 0; i < targets.length; i++) {
            targets[i] = "t" + i;
        }
        send(targets);
        await(() -> hub.requests(CLIENT_LOGS).size() == 3);
        // The 23 logs give uploads of 10, 10 and 3.
        assertEquals(Arrays.asList(10, 10, 3), Arrays.asList(batch(0), batch(1), batch(2)));
        assertEquals(23, targets("misc", "rtt").size());
    }

    @Test
    public void logSubmittedWhileTenThreadsAreBusyIsKept() throws Exception {
        init();
        // Each log's task waits for the cache, so ten logs hold all ten threads and the eleventh is rejected.
        synchronized (SelvasStatisticsCache.getInstance()) {
            send("b0", "b1", "b2", "b3", "b4", "b5", "b6", "b7", "b8", "b9", "b10");
        }
        Thread.sleep(300);
        send("last");
        // All twelve targets must arrive, so b10, turned away while the threads were busy, must
        // have been kept and sent later.
        await(() -> targets("misc", "rtt").size() == 12);
    }

    @Test
    public void failureKeepsLogsAndBacksOffButExceptionDoesNot() throws Exception {
        init();
        hub.answer(CLIENT_LOGS, 500, "{\"error\":9}");
        send("a");
        await(() -> hub.requests(CLIENT_LOGS).size() == 1);
        // With the failure recorded, b is sent soon after and must not cause a new upload within
        // 600 ms.
        Thread.sleep(200);
        send("b");
        Thread.sleep(600);
        assertEquals(1, hub.requests(CLIENT_LOGS).size());

        restart();
        // After the restart, a 500 whose body has exception true must not hold back d.
        hub.answer(CLIENT_LOGS, 500, "{\"exception\":true}");
        send("c");
        await(() -> hub.requests(CLIENT_LOGS).size() == 2);
        Thread.sleep(200);
        send("d");
        await(() -> hub.requests(CLIENT_LOGS).size() == 3);
        // b appears here too, so the log held back after the failure was kept rather than dropped.
        assertEquals(Arrays.asList("a", "b", "c", "d"), targets("misc", "rtt").subList(4, 8));
    }
}
