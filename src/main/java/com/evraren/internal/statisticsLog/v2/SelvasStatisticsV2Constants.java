package com.evraren.internal.statisticsLog.v2;

/**
 * A log's category is its enum's name less "StatisticsV2", its action the constant, both in lower
 * case: StatisticsV2Push.OPEN gives "push" and "open".
 */
public class SelvasStatisticsV2Constants {

    public enum StatisticsV2User {
        FUNNEL
    }

    public enum StatisticsV2Session {
        START,
        SESSION,
        STOP
    }

    public enum StatisticsV2Misc {
        RTT
    }

    public enum StatisticsV2Push {
        RECV,
        OFF,
        SKIP,
        OPEN
    }

    public enum StatisticsV2Crash {
        CRASH
    }
}
