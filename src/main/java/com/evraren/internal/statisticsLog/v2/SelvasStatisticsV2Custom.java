/*
 * Process-wide holder for a channel string that SelvasStatisticsV2Log.Builder copies into each
 * log's "channel" field. It stays null until setChannel is called, and AnotherUserTest expects it
 * null again after a login as another user.
 */
package com.evraren.internal.statisticsLog.v2;

/**
 * The channel the game reports with every statistics log.
 */
public class SelvasStatisticsV2Custom {

    private static SelvasStatisticsV2Custom sInstance = null;

    private String mChannel = null;

    public static SelvasStatisticsV2Custom getInstance() {
        if (sInstance == null) {
            sInstance = new SelvasStatisticsV2Custom();
        }
        return sInstance;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    public String getChannel() {
        return mChannel;
    }
}
