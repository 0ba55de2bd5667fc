/*
 * Keeps one process-wide hub server base URL and a table of relative API paths, and builds full
 * request URLs by appending a path to that base. The base is set through setHubSrvType or
 * setHubSrvDomain. On the first getInstance call it is either restored from SharedUtil, if none is
 * set yet, or saved there. Because the constructor runs only once, a domain set after the first
 * getInstance is never saved by this class. isHttps caches its first answer, and the environment
 * checks (isLive, isBMLive, isTest) test substrings of whatever base is current.
 */
package com.evraren.api;

import com.evraren.internal.context.InternalContext;
import com.evraren.internal.util.SharedUtil;

public class Constants {

    public static final String SELVAS_HUB_EXCEPTION = "exception";
    public static final String SELVAS_HUB_RESULT = "result";
    public static final String SELVAS_HUB_ERROR = "error";
    public static final String DEFAULT_ENCODING = "UTF-8";

    /**
     * Set through setIsMultiLang and read through getIsMultiLang; nothing else in this class uses
     * it.
     */
    private static boolean isMultiLang;

    public enum Region {
        CHINA,
        GLOBAL;
    }

    /**
     * Null means not yet computed. isHttps fills it once, so a later change of the base through
     * setHubSrvDomain or changeToELBDomain does not change the cached answer.
     */
    private Boolean mIsHttps = null;

    /**
     * Static and shared by every caller. Every path is appended with no separator, and each ApiURL
     * path starts with '/', so a base ending in '/' would produce a double slash.
     */
    private static String mHubServerUrl;

    /**
     * Index into CONTEXT_VER; with the value 0, getContextVersion returns "v1" and getUrl(prefix,
     * url) inserts "v1".
     */
    private int HUB_VER_IDX = 0; // 0:v1, 1:v2
    private String[] CONTEXT_VER = {"v1", "v2"};

    public String getContextVersion() {
        return CONTEXT_VER[HUB_VER_IDX];
    }

    /**
     * Each constant holds a path that getApiUrl appends to the base. Paths are not unique:
     * EXTERNAL_RECIPT_URL, ALIPAY_RECEIPT_URL and IDS_PURCHASE_INVENTORY_URL share one path, as do
     * SET_FRIEND_CONTACTS and GET_GAME_FRIENDS. A constant therefore cannot be recovered from its
     * path.
     */
    public enum ApiURL {

        EXTERNAL_CHECK_URL("/account/idp/v1/m/auth/external/check"),
        QUERY_FRIEND_CONTACTS("/account/idp/v1/friend/user"),
        SET_FRIEND_CONTACTS("/account/idp/v1/friend"),
        GET_APP_FRIENDS("/account/idp/v1/friend/app"),
        GET_GAME_FRIENDS("/account/idp/v1/friend"),
        GET_FRIEND_REQUEST_LIST("/account/idp/v1/friend/invite/list"),
        REQUEST_GAME_FRIEND("/account/idp/v1/friend/invite"),
        ACCEPT_FRIEND("/account/idp/v1/friend/accept"),
        REFUSE_FRIEND("/account/idp/v1/friend/refuse"),
        LOGIN_URL("/account/idp/v1/m/auth/login"),
        LOGIN_URL_2("/account/idp/v1/m/auth2/login"),
        LOGINEX_URL("/account/idp/v1/m/auth/loginEx"),
        LOGINEX_URL_2("/account/idp/v1/m/auth2/loginEx"),
        LOGINEX_URL_2_CODE("/account/idp/v1/m/auth2/loginEx/acode"),
        CHECK_LOGINEX_2_URL("/account/idp/v1/m/auth2/check"),
        UPDATE_LOGINEX_2_URL("/account/idp/v1/m/auth2/check/update"),
        CHANGE_UDID_URL("/account/idp/v1/m/auth/change"),
        REGIST_URL("/account/idp/v1/m/auth/regist"),
        REGIST_CODE_URL("/account/idp/v1/m/auth/regist/code"),
        REGIST_NICKNAME_URL("/account/idp/v1/m/auth/regist/nickname"),
        LOGIN_DETAIL_URL("/account/idp/v1/m/auth/login_detail"),
        EMAIL_URL("/account/idp/v1/m/auth/email"),
        EXTERNAL_STATUS_URL("/account/idp/v1/m/auth/external/status_ex"),
        EXTERNAL_REGIST_URL("/account/idp/v1/m/auth/external/regist"),
        EXTERNAL_REGIST2_URL("/account/idp/v1/m/auth/external/regist2"),
        OLD_USER_URL("/account/idp/v1/m/auth/olduser"),
        CRC_CHECK_URL("/account/idp/v1/m/auth/crc/checkEx"),
        EMAIL_LOGIN_URL("/account/idp/v1/auth/login"),
        JOIN_EMAIL_URL("/account/idp/v1/auth/join"),
        JOIN_DETAIL_URL("/account/idp/v1/auth/join_detail"),
        REFRESH_URL("/account/idp/v1/auth/refresh"),
        LOGOUT_URL("/account/idp/v1/auth/logout"),
        PROFILE_PAGE_URL("/account/idp/v1/modify"),
        USER_INFO_URL("/account/idp/v1/modify/userinfo"),
        VERIFY_URL("/account/idp/v1/m/auth2/verify"),
        MODIFY_NICK_URL("/account/idp/v1/modify/nickname"),
        SET_NICKNAME_CH_URL("/account/idp/v1/modify/nicknameCh"),
        CHECK_WHITE_LIST_URL("/account/idp/v1/modify/nicknameCh/white"),
        PROFILE_PIC_UPLOAD_URL("/account/idp/v1/modify/userinfo/picture"),
        PROFILE_PIC_REMOVE_URL("/account/idp/v1/modify/userinfo/picture/remove"),
        UNREGISTER_URL("/account/idp/v1/leave"),
        LIMIT_DATE_URL("/account/idp/v1/leave/limitdate"),
        REGIST_SOCIAL_ID_URL("/account/idp/v1/friend/social"),
        INVITATION_URL("/account/idp/v1/reward/url/invitation"),
        REWARD_CODE_URL("/account/idp/v1/reward/code"),
        REWARD_CHECK_URL("/account/idp/v1/reward/check"),
        GET_SMS_AUTH_CODE_URL("/account/idp/v1/message/sendcode"),
        VERIFY_SMS_AUTH_CODE_URL("/account/idp/v1/message/verifycode"),
        PURCHASE_LOG_URL("/account/iap/v1/purchase/logs"),
        GET_NOTICE_URL("/account/idp/v1/board/notice"),
        GET_LAST_ARTICLE_TIME("/account/idp/v1/board/article/lasttime"),
        GET_BANNER_URL("/account/idp/v1/event/banner/list"),
        GET_BANNER_2_URL("/account/idp/v1/event/banner/list2"),
        GET_BANNER_EX_URL("/account/idp/v1/event/banner/listEx"),
        /**
         * Unlike most entries, this path and the two timeline/channel ones below sit directly
         * under the base, with no /account prefix.
         */
        FIND_RECOMMEND_CODE_RULE_URL("/get_sms_code_rule"),
        GET_LAST_CLAN_ARTICLE_TIME("/account/idp/v1/clan/board/article/lasttime"),
        GET_TIMELINE_CATEGORY("/account/idp/v1/clan/timeline/category"),
        GET_TIMELINE_LIST("/account/idp/v1/clan/timeline/article/list"),
        REGIST_TIMELINE("/account/idp/v1/clan/timeline/article/regist"),
        GET_LAST_TIMELINE_TIME("/account/idp/v1/clan/timeline/article/lasttime"),
        GET_TIMELINE_DOMAIN("/images/chat_domain.html"),
        GET_MAX_ROOM_MEMBERS("/get_channel_max_user"),
        INSPECT_SYSTEM_URL("/account/idp/v1/popup/system"),
        FAILURE_MONITORING_URL("/monitor/v1/checkPolicy"),
        QIHOO_LOGIN_URL("/account/idp/v1/m/auth/360/login"),
        EXTERNAL_RECIPT_URL("/account/iap/v1/receipt"),
        REGIST_RECIPT_URL("/account/iap/v1/receipt/regist"),
        GET_RECIPTS_URL("/account/iap/v1/receipt/list"),
        TRANSACTION_URL("/account/iap/v1/transaction"),
        FINISH_TRANSACTION_URL("/account/iap/v1/transaction/finish"),
        QIHOO_PAY_CALLBACK("/account/iap/v1/receipt/callback/360"),
        ND_PAY_CALLBACK("/account/iap/v1/receipt/callback/91"),

        FRIENDS_EX_PHONE_INFO("/account/idp/v1/friendEx/phone/info"),
        FRIENDS_EX_PHONE_CHECK("/account/idp/v1/friendEx/phone/check"),
        FRIENDS_EX_PHONE_REGIST("/account/idp/v1/friendEx/phone/regist"),
        FRIENDS_EX_PHONE_COUNT("/account/idp/v1/friendEx/phone/count"),
        FRIENDS_EX_PHONE("/account/idp/v1/friendEx/phone"),
        FRIENDS_EX_PHONE_SEARCH("/account/idp/v1/friendEx/phone/search"),

        DEVICE_INFO_AGREE_PAGE("/account/idp/v1/m/auth/agree"),

        REGISTER_PUSH_ID("/account/idp/v1/push/registerPushID"),
        REGISTER_PUSH_ID_EX("/account/idp/v1/push/registerPushIDEx"),
        REGISTER_PUSH_ID_EX2("/account/idp/v1/push/registerPushIDEx2"),
        GET_PUSH_ID_LIST("/account/idp/v1/push/getPushIDList"),
        SEND_MESSAGE("/account/idp/v1/push/sendMessage"),
        VSTORE_PURCHASE("/vstore/v1/purchase"),
        VSTORE_PRODUCTS("/vstore/v1/products"),
        VSTORE_CHARGE("/vstore/v1/charge"),

        ANALYTICS_LOG_URL("/statistics/v1/logs"),
        ANALYTICS_LOG_EX_URL("/statistics/v1/logsEx"),
        ANALYTICS_LOG_EX_MULTI_URL("/statistics/v1/logsEx_multi"),
        STATISTICS_LOG_V3_URL("/statistics/v1/3/logs/client"),
        CRASH_LOG_URL("/statistics/v1/3/logs/crash"),

        //alipay
        ALIPAY_PURCHASE_URL("/account/iap/v1/alipay/api"),
        ALIPAY_RECEIPT_URL("/account/iap/v1/receipt"),

        GREY_MARKET_PRODUCT("/account/iap/v1/grey/product"),

        //activation check
        EXECUTE_FROM_WEB_URL("/account/idp/v1/reward/url/execute"),
        ACTIVATION_CHECK2_URL("/account/idp/v1/popup/activation/check2"),
        CHECK_EXECUTE_FROM_WEB_URL("/account/idp/v1/reward/url/execute/check"),

        LOGIN_POPUP_URL("/account/idp/v1/popup/system/login"),
        CHECK_VERSION_URL("/account/idp/v1/popup/system/version"),
        LOGIN_POPUP_URL_EX("/account/idp/v1/popup/system2/login"),
        CHECK_VERSION_URL_EX("/account/idp/v1/popup/system2/version"),

        //ids
        IDS_PURCHASE_INVENTORY_URL("/account/iap/v1/receipt"),
        IDS_FINISH_TRANSACTION_URL("/account/iap/v1/receipt/finish_transaction"),
        IDS_PURCHASE_CHECK_URL("/account/iap/v1/receipt/check");

        private final String apiUrl;

        private ApiURL(String url) {
            apiUrl = url;
        }

        public String getApiURL() {
            return apiUrl;
        }
    }

    /**
     * Created lazily by the first getInstance call; its constructor decides whether the base is
     * restored or saved.
     */
    private static Constants sInstance;

    private Constants() {
        // Restore the saved domain if none is set, otherwise save the current one
        if (mHubServerUrl == null) {
            mHubServerUrl = SharedUtil.getInstance().getHubServerDomain();
        } else {
            // The domain is saved only when an application context exists; otherwise it lives in
            // memory for this process only.
            if (InternalContext.getInstance().getApplicationContext() != null)
                SharedUtil.getInstance().putHubServerDomain(mHubServerUrl);
        }
    }

    /**
     * Applies the environment's URL only when no base is set yet. A domain set earlier, or one
     * restored by the first getInstance, takes precedence. The enum's own HTTPS flag is not used
     * here.
     */
    static void setHubSrvType(HUB_SRV type) {
        if (mHubServerUrl == null){
            setHubSrvDomain(type.getSrvURL());
        }
    }

    /**
     * Rewrites the base only when it contains the same substring isLive checks. The replacement
     * lacks that substring, so isLive returns false afterwards. The new base is not saved to
     * SharedUtil and the cached isHttps value is kept.
     */
    public static void changeToELBDomain() {
        if (mHubServerUrl.contains("fr-api2")) {
            mHubServerUrl = "https://elb.hub.example";
        }
    }

    /**
     * A null or empty argument is ignored and the previous base stays. Any other value replaces
     * the base unconditionally, unlike setHubSrvType, and is neither saved nor reflected in a
     * cached isHttps value.
     */
    static void setHubSrvDomain(String url) {
        if (url == null || url.isEmpty())
            return;
        mHubServerUrl = url;
    }

    static void setIsMultiLang(boolean bool){
        isMultiLang = bool;
    }

    public static boolean getIsMultiLang() {
        return isMultiLang;
    }

    public static Constants getInstance() {
        if (sInstance == null) {
            sInstance = new Constants();
        }
        return sInstance;
    }

    /**
     * False when no base is set; otherwise a plain substring test against the current base.
     */
    public boolean isLive() {
        if (mHubServerUrl == null) {
            return false;
        }
        return mHubServerUrl.contains("fr-api2");
    }

    public boolean isBMLive() {
        if (mHubServerUrl == null) {
            return false;
        }
        return mHubServerUrl.contains("hub-web-bm");
    }

    /**
     * Matches the text anywhere in the base, not only in a specific part of the URL.
     */
    public boolean isTest() {
        return mHubServerUrl.contains("8080");
    }

    public boolean isHttps() {
        if (mIsHttps == null) {
            if (mHubServerUrl == null) {
                throw new IllegalStateException("Do Not Hub Server Selected");
            }
            mIsHttps = mHubServerUrl.contains("https");
        }

        return mIsHttps;
    }

    /**
     * Plain concatenation. For example, with the KR_OBT base, LOGIN_URL yields that base followed
     * directly by /account/idp/v1/m/auth/login.
     */
    public String getApiUrl(ApiURL apiUrl) {
        return mHubServerUrl + apiUrl.getApiURL();
    }

    /**
     * No separators are added: prefix "/a/" and url "/b" give base + "/a/v1/b", so callers must
     * supply the slashes themselves.
     */
    public String getUrl(String prefix, String url) {
        return mHubServerUrl + prefix + CONTEXT_VER[HUB_VER_IDX] + url;
    }

    /**
     * Joins base and url directly. If no base is set, Java string concatenation makes the result
     * start with "null".
     */
    public String getUrl(String url) {
        return mHubServerUrl + url;
    }
}
