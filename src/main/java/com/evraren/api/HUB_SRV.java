/*
 * Lists the hub server environments, each pairing a base URL with a declared HTTPS flag. getSrvURL
 * is package-private and is read by Constants.setHubSrvType, which uses the URL only if no base is
 * set yet. Constants.isHttps derives its answer from the URL text rather than from this flag.
 */
package com.evraren.api;

public enum HUB_SRV {
    KR_OBT("https://fr-api2.hub.example", true),

    HP_API("https://hp-api.hub.example", true), // KR
    HP_IDS_TEST("http://hpoint-api-test.hub.example:4430", false), // IDS
    HP_DEV("http://203.0.113.10", false), // interIDS 개발용
    HP_QA("http://203.0.113.11", false), // interIDS QA
    HP_PANHU_REVIEW("http://203.0.113.12:80", false), // interIDS 심사
    HP_APPLE_REVIEW("http://203.0.113.13:80", false), // interIDS Apple 심사
    HP_INTER_CBT("http://inter-cbt-api.hub.example:80", false), //interIDS CBT
    HP_INTER_PUB("http://203.0.113.14:80", false), //interIDS 출시 시 사용할 서버
    HP_KR_CBT("http://kr-cbt-elb.hub.example:80", false), // KR CBT

    FR_KR_CBT("https://fr-api.hub.example", true),
    TT_KR("https://tt-api.hub.example", true),
    DEV("https://dev.hub.example", true),
    PRODUCT_SELVAS("https://api.hub.example", true),
    PRODUCT_PLAY_SELVAS("https://api.play-hub.example:10443", true);

    private final String mUrl;
    /**
     * Given per constant; in every entry it matches the scheme of mUrl, true exactly for the https
     * URLs.
     */
    private final boolean mIsHttps;

    private HUB_SRV(String url, boolean isHttps) {
        mUrl = url;
        mIsHttps = isHttps;
    }

    String getSrvURL() {
        return mUrl;
    }

    public boolean isHttps() {
        return mIsHttps;
    }
}
