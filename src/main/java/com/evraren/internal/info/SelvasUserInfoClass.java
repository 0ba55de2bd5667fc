/*
 * Keeps the logged-in user's details. Id, country, external id, flags, nickname, gender, age and
 * push token go through SharedUtil. External type, the IDS session and game ids and both tokens
 * live only in this singleton's fields, so they are lost when the process ends and must be set
 * again by a login. The chat connection reads the id and access token from here.
 */
package com.evraren.internal.info;

import com.evraren.internal.util.SharedUtil;

import java.util.Locale;

/**
 * The logged-in user: kept through SharedUtil where it has a key, in memory otherwise.
 */
public class SelvasUserInfoClass {

    public enum INVITEES_STATUS {
        NOT_SET_INVITEES_USER
    }

    private static SelvasUserInfoClass sInstance = null;

    private String mExternalType = null;

    private String mIDSSessionId = null;

    private String mIDSGameId = null;

    /**
     * Held only in memory. It is the chat password and stays null until setAccessToken is called.
     */
    private String mAccessToken = null;

    private String mRefreshToken = null;

    public static SelvasUserInfoClass getInstance() {
        if (sInstance == null) {
            sInstance = new SelvasUserInfoClass();
        }
        return sInstance;
    }

    public String getUserId() {
        return SharedUtil.getInstance().getUserId();
    }

    public void setUserid(String userId) {
        SharedUtil.getInstance().putUserId(userId);
    }

    public String getCountry() {
        return SharedUtil.getInstance().getCountry();
    }

    public void setCountry(String country) {
        SharedUtil.getInstance().putCountry(country);
    }

    public String getUtmSource() {
        return SharedUtil.getInstance().getUtmSource();
    }

    public String getExternalId() {
        return SharedUtil.getInstance().getExternalId();
    }

    public void setExternalId(String externalId) {
        SharedUtil.getInstance().putExternalId(externalId);
    }

    public String getExternalType() {
        return mExternalType;
    }

    public void setExternalType(String externalType) {
        mExternalType = externalType;
    }

    public String getIDSSessionId() {
        return mIDSSessionId;
    }

    public void setIDSSessionId(String sessionId) {
        mIDSSessionId = sessionId;
    }

    public String getIDSGameId() {
        return mIDSGameId;
    }

    public void setIDSGameId(String gameId) {
        mIDSGameId = gameId;
    }

    public void setIsInternalUser(boolean isInternal) {
        SharedUtil.getInstance().putIsInternalUser(isInternal);
    }

    public void setIsNewAccount(boolean isNewAccount) {
        SharedUtil.getInstance().putIsNewAccount(isNewAccount);
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        mRefreshToken = refreshToken;
    }

    /**
     * The nickname, gender and age setters all write SharedUtil's guest keys, whatever kind of
     * account is logged in.
     */
    public void setUserNick(String nick) {
        SharedUtil.getInstance().putGuestNick(nick);
    }

    public void setUserGender(String gender) {
        SharedUtil.getInstance().putGuestGender(gender);
    }

    public void setUserAge(int age) {
        SharedUtil.getInstance().putGuestAge(age);
    }

    public void setFCMToken(String token) {
        SharedUtil.getInstance().putFCMToken(token);
    }

    /**
     * The language the game set, else the device's locale, e.g. "ko_KR".
     */
    public String getInternalLanguage() {
        // A stored language is returned exactly as given. Only when none is stored is the default
        // locale used, in Locale.toString's language_COUNTRY form.
        String language = SharedUtil.getInstance().getExternalLanguage();
        return language != null ? language : Locale.getDefault().toString();
    }
}
