/*
 * Stores settings for the device and the current user in one private SharedPreferences file. These
 * cover identity fields, attribution data, flags, timestamps, friend-list caches, and queued
 * statistics and crash logs. A single lazily created instance owns one SharedPreferences and one
 * shared Editor, both opened on first use from InternalContext's application context. Every setter
 * writes through that Editor and calls apply(). Getters fall back to fixed defaults that differ by
 * field (null, 0, false, true, "" or "[]"). Friend caches store JSON text together with a write
 * timestamp, and the clear methods remove different subsets of keys, each in one batched apply.
 */
package com.evraren.internal.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.evraren.internal.context.InternalContext;
import com.evraren.internal.info.SelvasUserInfoClass;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constructor is private, so every caller reaches the same preferences file and the same
 * Editor through getInstance.
 */
public class SharedUtil {

    private final static String KEY_USER_ID = "User_Id";

    private final static String KEY_APP_VERSION = "App_Version";

    private final static String KEY_SECRET_KEY = "secret_key";

    // 친구 리스트
    private final static String KEY_APP_FRIENDLIST = "AppFriend_3.3.2.8702";

    private final static String KEY_GAME_FRIENDLIST = "GameFriend_3.3.2.8702";

    private final static String KEY_ADRESSBOOK_FRIENDLIST = "AdressBookFriends_3.3.2.8702";

    /**
     * This is a prefix, not a full key: putSocialFriendsCache appends the social name, so "abc" is
     * stored under "Friend_abc", and removeByPrefix uses the prefix to find every such key.
     */
    private final static String KEY_SOCIAL_FRIENDLIST = "Friend_";

    /**
     * Holds a JSON array of the distinct social names recorded by putSocialList, e.g. ["a","b"].
     */
    private final static String KEY_SOCIAL_LIST = "Social_List";


    /**
     * 15 × 60 × 1000 = 900000 ms, returned by getAppFriendsCachingInterval whenever no interval is
     * stored.
     */
    private final static long DEFAULT_APP_FRIENDS_CACHING_INTERVAL = 15 * 60 * 1000;    // 15분 (1000 * 60 * 15)

    /**
     * 5 × 60 × 1000 = 300000 ms, the fallback for getGameFriendsCachingInterval.
     */
    private final static long DEFAULT_GAME_FRIENDS_CACHING_INTERVAL = 5 * 60 * 1000;    // 5분 (1000 * 60 * 5)

    // hub 서버 도메인 및 internal user 정보
    private final static String KEY_HUB_SERVER_DOMAIN = "HubServerDomain";

    private final static String KEY_IS_INTERNAL_USER = "isInternalUser";

    // 서버 시각 로컬 시각 offset
    private final static String KEY_SERVER_TIME_OFFSET = "ServerTimeOffSet";

    // 친구 목록을 받은 시간
    private final static String KEY_APP_FRIENDLIST_UPDATED_AT = "AppFriendListUpdatedAt_3.3.2.8702";

    private final static String KEY_GAME_FRIENDLIST_UPDATED_AT = "GameFriendListUpdatedAt_3.3.2.8702";

    /**
     * Also a prefix: the timestamp key for one social name is this plus the name, written together
     * with that name's list.
     */
    private final static String KEY_SOCIAL_FRIENDLIST_UPDATED_AT = "SocialFriendListUpdatedAt_";

    private final static String KEY_APP_FRIENDS_CACHING_INTERVAL = "AppFriendsCachingInterval_3.3.2.8702";

    private final static String KEY_GAME_FRIENDS_CACHING_INTERVAL = "GameFriendsCachingInterval_3.3.2.8702";

    // 통계 큐
    private final static String KEY_GAME_FRIENDS_EX = "GameFriendsEx";

    private final static String KEY_HUB_FRIENDS_EX = "HubFriendsEx";

    private final static String KEY_INVITATION_LIST_EX = "InvationListEx";

    /**
     * One timestamp shared by the game and hub Ex lists, so writing either list overwrites it and
     * it reflects whichever was stored last.
     */
    private final static String KEY_GAME_HUB_FRIENDS_EX_CACHING_TIME = "GameHubFriendsExCachingTime";

    private final static String KEY_INVITATION_LIST_EX_CACHING_TIME = "InvationListExCachingTime";

    private final static String KEY_STATISTICS_V2 = "StatisticsV2";

    private final static String KEY_NOT_FIXED_STATISTICS_V2 = "NotFixedStatisticsV2";

    private final static String KEY_CRASH_LOG = "CrashLog";

    private final static String KEY_FCM_TOKEN = "fcmToken";

    private final static String KEY_IS_PLAY_GAME_SIGNED_IN = "isPlayGameSignedIn";

    private final static String KEY_STORE_TYPE = "store_type";

    private final static String KEY_GUEST_NICK = "Guest_Nick";

    private final static String KEY_GUEST_AGE = "Guest_Age";

    private final static String KEY_GUEST_GENDER = "Guest_Gender";

    private final static String KEY_PROPOSER = "Proposer";

    private final static String KEY_REFERRERDATA = "referrerData";

    private final static String KEY_UTMSOURCE = "utmSource";

    private final static String KEY_FBSOURCE = "fbSource";

    private final static String KEY_UTMCAMPAIGN = "utmCampaign";

    private final static String KEY_IS_QUERY_FOR_REWARD = "Is_query_for_reward";

    /**
     * Holds an enum ordinal rather than a name; see putInviteesStatus.
     */
    private final static String KEY_IS_INVITEES_USER = "Is_invitees_user";

    private final static String KEY_IS_NEW_ACCOUNT = "Is_new_account_2";

    private final static String KEY_IS_CALLED_OPEN_URL = "Is_called_open_url";

    private final static String KEY_IS_FIRST_INSTALLED = "Is_first_installed";

    private final static String KEY_TEMP_LOG = "tempLog";

    private final static String KEY_EXTERNAL_LANGUAGE = "external_language";

    private final static String KEY_IS_MATCHED_GOOLGE_ACCOUNT = "Is_matched_google_account";

    private final static String KEY_LAST_STOP_TIME = "Last_Stop_time";

    private final static String KEY_COUNTRY = "country";

    private final static String KEY_LANGUAGE = "language";

    private final static String KEY_CLIENT_ID = "client_id";

    private final static String KEY_IS_SHOW_AGREE_PAGE = "Is_Show_Agree_Page";

    private final static String KEY_IS_REGISTER_PHONENUM = "Is_Register_PhoneNum";

    private final static String KEY_EXTERNAL_ID = "External_Id";

    private final static String KEY_CATEGORY = "category";

    private final static String KEY_SHOW_ARTICLE_TIME = "showArticleTime";

    private final static String KEY_SHOW_CLAN_ARTICLE_TIME = "showClanArticleTime";

    private final static String KEY_LAST_TIME_LINE_TIME = "lastTimeLineTime";

    /**
     * Marked volatile so the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed object.
     */
    private static volatile SharedUtil instance = null;

    /**
     * One Editor reused by every write, so edits queue on it until the next apply(); that is how
     * the removals staged by removeByPrefix commit together with the chained removes.
     */
    private SharedPreferences.Editor editor = null;

    /**
     * Opened by getPref on first access rather than in the constructor, so getInstance itself
     * needs no context.
     */
    private SharedPreferences pref = null;

    private SharedUtil() {
    }

    // synchronized
    public static SharedUtil getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (SharedUtil.class) {
                if (instance == null) {
                    instance = new SharedUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Checks only that the key is present, whatever the stored value's type.
     */
    public boolean has(String key) {
        return getPref().contains(key);
    }

    /**
     * Removes one key by its exact name; families of prefixed keys are removed through
     * removeFriendsCache and clearDeviceCache.
     */
    public void remove(String key) {
        getEditor().remove(key).apply();
    }

    public void removeFriendsCache() {
        // Clears every friend-related cache, including each per-social-name list and timestamp
        // found by prefix, but keeps the caching intervals and the Ex caching times. The prefix
        // removals and the named removes go out in one apply.
        removeByPrefix(KEY_SOCIAL_FRIENDLIST, KEY_SOCIAL_FRIENDLIST_UPDATED_AT).remove(KEY_APP_FRIENDLIST)
                .remove(KEY_GAME_FRIENDLIST)
                .remove(KEY_ADRESSBOOK_FRIENDLIST)
                .remove(KEY_SOCIAL_FRIENDLIST)
                .remove(KEY_SOCIAL_LIST)
                .remove(KEY_APP_FRIENDLIST_UPDATED_AT)
                .remove(KEY_GAME_FRIENDLIST_UPDATED_AT)
                .remove(KEY_SOCIAL_FRIENDLIST_UPDATED_AT)
                .remove(KEY_GAME_FRIENDS_EX)
                .remove(KEY_HUB_FRIENDS_EX)
                .remove(KEY_INVITATION_LIST_EX)
                .apply();
    }

    public void clearUserInfo() {
        // Removes identity, attribution and account flags. Friend caches, article times, the
        // proposer and the phone-number flag stay, unlike in clearDeviceCache, as do the store
        // type, client id, secret key, app version, hub domain and time offset.
        getEditor().remove(KEY_USER_ID)
                .remove(KEY_GUEST_GENDER)
                .remove(KEY_GUEST_NICK)
                .remove(KEY_EXTERNAL_ID)
                .remove(KEY_LANGUAGE)
                .remove(KEY_EXTERNAL_LANGUAGE)
                .remove(KEY_COUNTRY)
                .remove(KEY_UTMSOURCE)
                .remove(KEY_UTMCAMPAIGN)
                .remove(KEY_FBSOURCE)
                .remove(KEY_IS_QUERY_FOR_REWARD)
                .remove(KEY_IS_NEW_ACCOUNT)
                .remove(KEY_REFERRERDATA)
                .remove(KEY_GUEST_AGE)
                .remove(KEY_IS_INVITEES_USER)
                .remove(KEY_IS_CALLED_OPEN_URL)
                .remove(KEY_IS_MATCHED_GOOLGE_ACCOUNT)
                .remove(KEY_IS_INTERNAL_USER)
                .remove(KEY_IS_PLAY_GAME_SIGNED_IN)
                .remove(KEY_FCM_TOKEN)
                .apply();
    }

    public void clearArticleInfo() {
        // Resets only the three article-reading timestamps, so their getters return 0 again.
        getEditor().remove(KEY_SHOW_ARTICLE_TIME)
        .remove(KEY_SHOW_CLAN_ARTICLE_TIME)
        .remove(KEY_LAST_TIME_LINE_TIME)
        .apply();
    }

    public void clearDeviceCache() {

        // Besides the user fields, this removes friend caches, caching intervals, Ex lists and
        // their times, every key starting with "category" (e.g. "category7"), and the per-name
        // social keys. It keeps the app version, store type, client id, secret key, hub domain,
        // time offset, statistics and crash logs, temp log, the first-install, agree-page and
        // last-stop values, and the stop-show keys.
        removeByPrefix(KEY_SOCIAL_FRIENDLIST, KEY_SOCIAL_FRIENDLIST_UPDATED_AT, KEY_CATEGORY).remove(KEY_USER_ID)
                .remove(KEY_GUEST_NICK)
                .remove(KEY_GUEST_AGE)
                .remove(KEY_GUEST_GENDER)
                .remove(KEY_IS_REGISTER_PHONENUM)
                .remove(KEY_PROPOSER)
                .remove(KEY_REFERRERDATA)
                .remove(KEY_FBSOURCE)
                .remove(KEY_UTMSOURCE)
                .remove(KEY_UTMCAMPAIGN)
                .remove(KEY_IS_QUERY_FOR_REWARD)
                .remove(KEY_IS_INVITEES_USER)
                .remove(KEY_IS_NEW_ACCOUNT)
                .remove(KEY_IS_CALLED_OPEN_URL)
                .remove(KEY_IS_MATCHED_GOOLGE_ACCOUNT)
                .remove(KEY_LANGUAGE)
                .remove(KEY_EXTERNAL_LANGUAGE)
                .remove(KEY_COUNTRY)
                .remove(KEY_EXTERNAL_ID)
                .remove(KEY_SHOW_ARTICLE_TIME)
                .remove(KEY_SHOW_CLAN_ARTICLE_TIME)
                .remove(KEY_LAST_TIME_LINE_TIME)

                .remove(KEY_CATEGORY)

                .remove(KEY_APP_FRIENDLIST)
                .remove(KEY_GAME_FRIENDLIST)
                .remove(KEY_ADRESSBOOK_FRIENDLIST)
                .remove(KEY_SOCIAL_FRIENDLIST)
                .remove(KEY_SOCIAL_LIST)

                .remove(KEY_APP_FRIENDLIST_UPDATED_AT)
                .remove(KEY_GAME_FRIENDLIST_UPDATED_AT)
                .remove(KEY_SOCIAL_FRIENDLIST_UPDATED_AT)

                .remove(KEY_APP_FRIENDS_CACHING_INTERVAL)
                .remove(KEY_GAME_FRIENDS_CACHING_INTERVAL)

                .remove(KEY_GAME_FRIENDS_EX)
                .remove(KEY_HUB_FRIENDS_EX)
                .remove(KEY_INVITATION_LIST_EX)
                .remove(KEY_GAME_HUB_FRIENDS_EX_CACHING_TIME)
                .remove(KEY_INVITATION_LIST_EX_CACHING_TIME)

                .remove(KEY_IS_INTERNAL_USER)
                .remove(KEY_IS_PLAY_GAME_SIGNED_IN)
                .remove(KEY_FCM_TOKEN)
                .apply();
    }

    public void clear() {

        // Erases every key in the file, including values the other clear methods keep, such as the
        // server time offset and the queued statistics logs.
        getEditor().clear().apply();
    }


    public void putFCMToken(String fcmToken) {
        getEditor().putString(KEY_FCM_TOKEN, fcmToken).apply();
    }

    public String getFCMToken() {
        return getPref().getString(KEY_FCM_TOKEN, null);
    }

    public void putServerTimeOffset(long offset) {

        getEditor().putLong(KEY_SERVER_TIME_OFFSET, offset).apply();
    }

    public long getServerTimeOffset() {

        // Defaults to 0, meaning no difference between server and local time.
        return getPref().getLong(KEY_SERVER_TIME_OFFSET, 0);
    }

    public void putHubServerDomain(String domain) {

        getEditor().putString(KEY_HUB_SERVER_DOMAIN, domain).apply();
    }

    public String getHubServerDomain() {

        // Returns null until putHubServerDomain has stored a value.
        return getPref().getString(KEY_HUB_SERVER_DOMAIN, null);
    }

    public void putGuestNick(String nick) {

        getEditor().putString(KEY_GUEST_NICK, nick).apply();
    }

    public void putGuestAge(int age) {

        getEditor().putInt(KEY_GUEST_AGE, age).apply();
    }

    public void putGuestGender(String gender) {

        getEditor().putString(KEY_GUEST_GENDER, gender).apply();
    }

    public void putUserId(String userId) {

        getEditor().putString(KEY_USER_ID, userId).apply();
    }

    public void putAppVersion(String app_version) {

        getEditor().putString(KEY_APP_VERSION, app_version).apply();
    }

    public void putIsPlayGameSignedIn(boolean isSignedIn) {

        getEditor().putBoolean(KEY_IS_PLAY_GAME_SIGNED_IN, isSignedIn).apply();
    }

    public boolean getIsPlayGameSignedIn() {

        return getPref().getBoolean(KEY_IS_PLAY_GAME_SIGNED_IN, false);
    }

    public void putStoreType(String storeType) {

        getEditor().putString(KEY_STORE_TYPE, storeType).apply();
    }

    public String getStoreType() {

        // Falls back to "googleplaystore" when nothing was saved, so callers cannot tell an unset
        // value from that store.
        return getPref().getString(KEY_STORE_TYPE, "googleplaystore");
    }

    public String getGuestNick() {
        return getPref().getString(KEY_GUEST_NICK, null);
    }

    public int getGuestAge() {
        // Returns 0 when unset, so an unset age and a stored 0 read the same.
        return getPref().getInt(KEY_GUEST_AGE, 0);
    }


    public String getGuestGender() {
        // Unlike the other string getters, this returns "" rather than null when unset.
        return getPref().getString(KEY_GUEST_GENDER, "");
    }

    public String getUserId() {
        return getPref().getString(KEY_USER_ID, null);
    }

    public String getAppVersion() {
        // Returns "1.0" until putAppVersion stores a value.
        return getPref().getString(KEY_APP_VERSION, "1.0");
    }

    public void putProposer(String proposer) {

        getEditor().putString(KEY_PROPOSER, proposer).apply();
    }

    public String getProposer() {

        return getPref().getString(KEY_PROPOSER, null);
    }

    public void putUtmSource(String utmSource) {

        getEditor().putString(KEY_UTMSOURCE, utmSource).apply();
    }

    public boolean isExistUtmSource() {

        // Checks presence only, so even an empty string counts; putUtmSource(null) removes the key
        // and makes this false.
        return getPref().contains(KEY_UTMSOURCE);
    }

    public String getUtmSource() {

        return getPref().getString(KEY_UTMSOURCE, null);
    }

    public void putFbSource(String fbSource) {

        getEditor().putString(KEY_FBSOURCE, fbSource).apply();
    }

    public String getFbSource() {

        return getPref().getString(KEY_FBSOURCE, null);
    }

    public void putUtmCampaign(String utmCampaign) {

        getEditor().putString(KEY_UTMCAMPAIGN, utmCampaign).apply();
    }

    public String getUtmCampaign() {

        return getPref().getString(KEY_UTMCAMPAIGN, null);
    }

    public void putIsQueryForReward(boolean isQueryForReward) {

        getEditor().putBoolean(KEY_IS_QUERY_FOR_REWARD, isQueryForReward).apply();
    }

    public boolean getIsQueryForReward() {

        return getPref().getBoolean(KEY_IS_QUERY_FOR_REWARD, false);
    }

    public void putInviteesStatus(SelvasUserInfoClass.INVITEES_STATUS status) {

        // Stores ordinal(), so reordering or inserting INVITEES_STATUS constants changes what
        // previously saved numbers mean.
        getEditor().putInt(KEY_IS_INVITEES_USER, status.ordinal()).apply();
    }

    public SelvasUserInfoClass.INVITEES_STATUS getInviteesStatus() {

        // A missing key falls back to NOT_SET_INVITEES_USER's ordinal; a stored number outside the
        // range of values() makes the array access throw ArrayIndexOutOfBoundsException.
        int value = getPref().getInt(KEY_IS_INVITEES_USER, SelvasUserInfoClass.INVITEES_STATUS.NOT_SET_INVITEES_USER.ordinal());
        return SelvasUserInfoClass.INVITEES_STATUS.values()[value];
    }

    public void putIsNewAccount(boolean isNewAccount) {

        getEditor().putBoolean(KEY_IS_NEW_ACCOUNT, isNewAccount).apply();
    }

    public boolean getIsNewAccount() {

        return getPref().getBoolean(KEY_IS_NEW_ACCOUNT, false);
    }

    public void putIsCalledOpenUrl(boolean isCalledOpenUrl) {

        getEditor().putBoolean(KEY_IS_CALLED_OPEN_URL, isCalledOpenUrl).apply();
    }

    public boolean getIsCalledOpenUrl() {

        return getPref().getBoolean(KEY_IS_CALLED_OPEN_URL, false);
    }

    public void putIsMatchedGoogleAccount(boolean isMatchedGoogleAccount) {

        getEditor().putBoolean(KEY_IS_MATCHED_GOOLGE_ACCOUNT, isMatchedGoogleAccount).apply();
    }

    public boolean getIsFirstInstalled() {

        // Reads true until putIsFirstInstalled(false) is written; only clear() brings back the
        // true default, since the other clear methods leave this key.
        return getPref().getBoolean(KEY_IS_FIRST_INSTALLED, true);
    }

    public void putIsFirstInstalled(boolean isFirstInstalled) {

        getEditor().putBoolean(KEY_IS_FIRST_INSTALLED, isFirstInstalled).apply();
    }

    public boolean getIsMatchedGoogleAccount() {

        // Defaults to true, unlike the other account flags, so an unset value reads as matched.
        return getPref().getBoolean(KEY_IS_MATCHED_GOOLGE_ACCOUNT, true);
    }

    public void putReferrerData(String referrerData) {

        getEditor().putString(KEY_REFERRERDATA, referrerData).apply();
    }

    public String getReferrerData() {

        return getPref().getString(KEY_REFERRERDATA, null);
    }

    public void putTempLog(String tempLog) {
        getEditor().putString(KEY_TEMP_LOG, tempLog).apply();
    }

    public String getTempLog() {
        return getPref().getString(KEY_TEMP_LOG, null);
    }

    public void putExternalLanguage(String language) {

        getEditor().putString(KEY_EXTERNAL_LANGUAGE, language).apply();
    }


    public String getExternalLanguage() {

        return getPref().getString(KEY_EXTERNAL_LANGUAGE, null);
    }

    public void putCountry(String country) {

        getEditor().putString(KEY_COUNTRY, country).apply();
    }


    public String getCountry() {

        return getPref().getString(KEY_COUNTRY, null);
    }

    public void putGameClientId(String clientId) {

        getEditor().putString(KEY_CLIENT_ID, clientId).apply();
    }


    public String getGameClientId() {

        return getPref().getString(KEY_CLIENT_ID, null);
    }

    public void putGameSecretKey(String secretKey) {

        getEditor().putString(KEY_SECRET_KEY, secretKey).apply();
    }


    public String getGameSecretKey() {

        return getPref().getString(KEY_SECRET_KEY, null);
    }

    public void putShowArticleTime(long lastReadTime) {
        getEditor().putLong(KEY_SHOW_ARTICLE_TIME, lastReadTime).apply();
    }

    public long getShowArticleTime() {
        return getPref().getLong(KEY_SHOW_ARTICLE_TIME, 0);
    }

    public void putShowClanArticleTime(long lastReadTime) {
        getEditor().putLong(KEY_SHOW_CLAN_ARTICLE_TIME, lastReadTime).apply();
    }

    public long getShowClanArticleTime() {
        return getPref().getLong(KEY_SHOW_CLAN_ARTICLE_TIME, 0);
    }

    public void putLastOnStopTime() {
        // Stamps the current wall-clock time instead of taking a parameter; getLastOnStopTime
        // returns 0 until this has run.
        getEditor().putLong(KEY_LAST_STOP_TIME, System.currentTimeMillis()).apply();
    }

    public long getLastOnStopTime() {
        return getPref().getLong(KEY_LAST_STOP_TIME, 0);
    }


    public void putLastTimeLineTime(long time) {
        getEditor().putLong(KEY_LAST_TIME_LINE_TIME, time).apply();
    }

    public long getLastTimeLineTime() {
        return getPref().getLong(KEY_LAST_TIME_LINE_TIME, 0);
    }

    public void putIsShowAgreePage(boolean isShow) {

        getEditor().putBoolean(KEY_IS_SHOW_AGREE_PAGE, isShow).apply();
    }

    public boolean getIsShowAgreePage() {

        // Defaults to true, so the flag reads as set until false is stored.
        return getPref().getBoolean(KEY_IS_SHOW_AGREE_PAGE, true);
    }

    public void putIsRegisterPhoneNumber(boolean isRegister) {

        getEditor().putBoolean(KEY_IS_REGISTER_PHONENUM, isRegister).apply();
    }

    public boolean getIsRegisterPhoneNumber() {

        return getPref().getBoolean(KEY_IS_REGISTER_PHONENUM, false);
    }

    public void putExternalId(String externalId) {

        getEditor().putString(KEY_EXTERNAL_ID, externalId).apply();
    }

    public String getExternalId() {

        return getPref().getString(KEY_EXTERNAL_ID, null);
    }

    public void putIsInternalUser(boolean isInternal) {

        getEditor().putBoolean(KEY_IS_INTERNAL_USER, isInternal).apply();
    }

    public boolean getIsInternalUser() {

        return getPref().getBoolean(KEY_IS_INTERNAL_USER, false);
    }


    public void putCategoryLastOpenTime(int categoryId, JSONObject article) {
        // The key is "category" plus the id, e.g. id 7 gives "category7", holding the article's
        // JSON text; article must be non-null because toString is called on it.
        getEditor().putString(KEY_CATEGORY + categoryId, article.toString()).apply();
    }

    public String getCategoryLastOpenTime(int categoryId) {

        // Returns the text "{}" when nothing is stored for that category, so the result always
        // parses as a JSONObject.
        return getPref().getString(KEY_CATEGORY + categoryId, new JSONObject().toString());
    }

    public void putAppFriendsCache(JSONArray list) {

        // A null list stores null, which SharedPreferences treats as removing the key, yet the
        // timestamp is still set to now. So getAppFriendsCachedTime advances even when the cached
        // list is dropped.
        getEditor().putString(KEY_APP_FRIENDLIST, list == null ? null : list.toString())
                .putLong(KEY_APP_FRIENDLIST_UPDATED_AT, System.currentTimeMillis())
                .apply();
    }

    public void putGameFriendsCache(JSONArray list) {

        // Same pattern as putAppFriendsCache, for the game list and its own timestamp.
        getEditor().putString(KEY_GAME_FRIENDLIST, list == null ? null : list.toString())
                .putLong(KEY_GAME_FRIENDLIST_UPDATED_AT, System.currentTimeMillis())
                .apply();
    }

    public String getAppFriendsCache() {

        return getPref().getString(KEY_APP_FRIENDLIST, null);
    }

    public String getGameFriendsCache() {

        return getPref().getString(KEY_GAME_FRIENDLIST, null);
    }

    public String getAddressBookFriendsCache() {

        return getPref().getString(KEY_ADRESSBOOK_FRIENDLIST, null);
    }

    public void putAddressBookFriendsCache(String list) {

        // Takes raw text and records no timestamp, unlike the app, game and social caches.
        getEditor().putString(KEY_ADRESSBOOK_FRIENDLIST, list).apply();
    }

    public void putSocialFriendsCache(String socialName, JSONArray list) {

        // Returns before writing anything when the name is null, since concatenation would
        // otherwise produce keys such as "Friend_null".
        if (socialName == null) {
            return;
        }

        // Records the name first; putSocialList does its own apply, so the name list and the cache
        // are committed by two separate applies on the shared Editor.
        putSocialList(socialName);

        String listKey = KEY_SOCIAL_FRIENDLIST + socialName;
        String updatedAtKey = KEY_SOCIAL_FRIENDLIST_UPDATED_AT + socialName;
        // For example, name "abc" writes "Friend_abc" and "SocialFriendListUpdatedAt_abc"; a null
        // list removes the cached text but still stamps the time.
        getEditor().putString(listKey, list == null ? null : list.toString())
                .putLong(updatedAtKey, System.currentTimeMillis())
                .apply();
    }

    public String getSocialFriendsCache(String socialName) {

        // A null socialName looks up "Friend_null", which putSocialFriendsCache never writes, so
        // the result is null.
        return getPref().getString(KEY_SOCIAL_FRIENDLIST + socialName, null);
    }

    private void putSocialList(String socialName) {

        // Appends socialName to the stored JSON array only if it is absent, keeping the names
        // distinct: ["a"] plus "b" becomes ["a","b"], while adding "a" again changes nothing.
        String list = getSocialList();
        if (list != null) {
            try {
                JSONArray array = new JSONArray(list);
                int len = array.length();

                for (int i = 0; i < len; i++) {
                    if (socialName.equals(array.getString(i))) {
                        return;
                    }
                }

                array.put(socialName);
                getEditor().putString(KEY_SOCIAL_LIST, array.toString()).apply();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no list stored yet, starts a one-element array.
            JSONArray array = new JSONArray();
            array.put(socialName);
            getEditor().putString(KEY_SOCIAL_LIST, array.toString()).apply();
        }
    }

    public String getSocialList() {

        return getPref().getString(KEY_SOCIAL_LIST, null);
    }

    public long getAppFriendsCachedTime() {

        // Returns 0 when the app list was never cached or after removeFriendsCache has run.
        return getPref().getLong(KEY_APP_FRIENDLIST_UPDATED_AT, 0);
    }

    public long getSocialFriendCachedTime(String socialName) {

        // The key is the timestamp prefix plus socialName; returns 0 for a name never cached.
        return getPref().getLong(KEY_SOCIAL_FRIENDLIST_UPDATED_AT + socialName, 0);
    }

    public long getGameFriendsCachedTime() {

        return getPref().getLong(KEY_GAME_FRIENDLIST_UPDATED_AT, 0);
    }

    public long getAppFriendsCachingInterval() {

        // An interval stored under the key, in the same millisecond unit, overrides the 15-minute
        // default.
        return getPref().getLong(KEY_APP_FRIENDS_CACHING_INTERVAL, DEFAULT_APP_FRIENDS_CACHING_INTERVAL);
    }

    public long getGameFriendsCachingInterval() {

        return getPref().getLong(KEY_GAME_FRIENDS_CACHING_INTERVAL, DEFAULT_GAME_FRIENDS_CACHING_INTERVAL);
    }

    public String getStopShowEventId(String key) {

        // The key is the current user id followed by key, e.g. user "u1" and key "e" give "u1e",
        // so each user keeps separate values; with no user id stored, the prefix becomes the text
        // "null".
        return getPref().getString(getUserId() + key, null);
    }

    public void putStopShowEventId(String key, String eventId) {

        // Uses the same user-id-prefixed key as the getter; of the clear methods, only clear()
        // removes these keys.
        getEditor().putString(getUserId() + key, eventId).apply();
    }


    //statistic 용
    public void putGameFriendsEx(JSONArray list) {

        // The list must be non-null; each write also refreshes the caching time shared with
        // putHubFriendsEx.
        getEditor().putString(KEY_GAME_FRIENDS_EX, list.toString())
                .putLong(KEY_GAME_HUB_FRIENDS_EX_CACHING_TIME, System.currentTimeMillis())
                .apply();

    }

    public String getGameFriendsEx() {

        // Defaults to "[]", so callers can always parse the result as a JSONArray.
        return getPref().getString(KEY_GAME_FRIENDS_EX, new JSONArray().toString());
    }

    public void putHubFriendsEx(JSONArray list) {

        getEditor().putString(KEY_HUB_FRIENDS_EX, list.toString())
                .putLong(KEY_GAME_HUB_FRIENDS_EX_CACHING_TIME, System.currentTimeMillis())
                .apply();
    }

    public String getHubFriendsEx() {

        return getPref().getString(KEY_HUB_FRIENDS_EX, new JSONArray().toString());
    }

    public void putInvitationListEx(JSONArray list, boolean isCached) {

        // Only a cached write updates the caching time; otherwise the list changes while
        // getInvitationListExCachingTime keeps the earlier stamp.
        if (isCached) {
            getEditor().putString(KEY_INVITATION_LIST_EX, list.toString())
                    .putLong(KEY_INVITATION_LIST_EX_CACHING_TIME, System.currentTimeMillis())
                    .apply();
        } else {
            getEditor().putString(KEY_INVITATION_LIST_EX, list.toString()).apply();
        }
    }

    public String getInvitationListEx() {

        return getPref().getString(KEY_INVITATION_LIST_EX, new JSONArray().toString());
    }

    public long getGameHubCachingTime() {

        return getPref().getLong(KEY_GAME_HUB_FRIENDS_EX_CACHING_TIME, 0);
    }

    public void putGameHubCachingTime(long cachingTime) {

        // Overwrites the same timestamp that putGameFriendsEx and putHubFriendsEx set.
        getEditor().putLong(KEY_GAME_HUB_FRIENDS_EX_CACHING_TIME, cachingTime).apply();
    }

    public long getInvitationListExCachingTime() {

        return getPref().getLong(KEY_INVITATION_LIST_EX_CACHING_TIME, 0);
    }

    public void putStatisticsV2Log(String log) {

        // Replaces the whole stored log with the given string; there is no append, so callers
        // write back the full value.
        getEditor().putString(KEY_STATISTICS_V2, log).apply();
    }

    public String getStatisticsV2Log() {

        // Defaults to "[]", so an empty queue parses as an empty JSONArray.
        return getPref().getString(KEY_STATISTICS_V2, new JSONArray().toString());
    }

    public void putNotFixedStatisticsV2Log(String log) {

        getEditor().putString(KEY_NOT_FIXED_STATISTICS_V2, log).apply();
    }

    public String getNotFixedStatisticsV2Log() {

        return getPref().getString(KEY_NOT_FIXED_STATISTICS_V2, new JSONArray().toString());
    }

    public void putCrashLog(String log) {

        getEditor().putString(KEY_CRASH_LOG, log).apply();
    }

    public String getCrashLog() {

        // Defaults to "[]", so with no stored crash log the result still parses as an empty
        // JSONArray.
        return getPref().getString(KEY_CRASH_LOG, new JSONArray().toString());
    }


    /**
     * The editor with every stored key that starts with one of the prefixes removed, e.g.
     * "Friend_facebook" for KEY_SOCIAL_FRIENDLIST; the caller applies it.
     */
    private SharedPreferences.Editor removeByPrefix(String... prefixes) {
        SharedPreferences.Editor editor = getEditor();
        // Removals are only staged on the Editor, so the map returned by getAll is not modified
        // during the loop. A key matching several prefixes is removed once per match, which has
        // the same effect as removing it once.
        for (String key : getPref().getAll().keySet()) {
            for (String prefix : prefixes) {
                if (key.startsWith(prefix)) {
                    editor.remove(key);
                }
            }
        }
        return editor;
    }

    private SharedPreferences.Editor getEditor() {
        // Created on the first write; every later call returns the same Editor, so pending edits
        // from different methods share it until apply().
        if (editor == null) {
            synchronized (SharedUtil.class) {
                editor = getPref().edit();
            }
        }
        return editor;
    }

    private SharedPreferences getPref() {
        // Opened on the first read or write of any key and kept, so later calls skip the context
        // lookup.
        if (pref == null) {
            synchronized (SharedUtil.class) {
                Context context = InternalContext.getInstance().getApplicationContext();
                // The file name is "evraren." plus the package name, e.g. "com.example.game"
                // gives "evraren.com.example.game". InternalContext must already hold an
                // application context before any getter or setter runs.
                pref = context.getSharedPreferences("evraren." + context.getPackageName(), Context.MODE_PRIVATE);
            }
        }
        return pref;
    }
}
