/*
 * Gives the SDK one place to read and write the game's app settings. Each getter and setter goes
 * straight to SharedUtil, so the class holds no state of its own and the values set in init stay
 * available across calls. Chat availability is taken from the manifest meta-data instead.
 */
package com.evraren.internal.info;

import com.evraren.internal.context.InternalContext;
import com.evraren.internal.util.SharedUtil;
import com.evraren.internal.util.Util;

/**
 * The game's client id, secret key and version, kept through SharedUtil.
 */
public class SelvasAppInfoClass {

    private static SelvasAppInfoClass sInstance = null;

    public static SelvasAppInfoClass getInstance() {
        if (sInstance == null) {
            sInstance = new SelvasAppInfoClass();
        }
        return sInstance;
    }

    public String getGameClientId() {
        return SharedUtil.getInstance().getGameClientId();
    }

    public void setGameClientId(String clientId) {
        SharedUtil.getInstance().putGameClientId(clientId);
    }

    public String getGameSecretKey() {
        return SharedUtil.getInstance().getGameSecretKey();
    }

    public void setGameSecretKey(String secretKey) {
        SharedUtil.getInstance().putGameSecretKey(secretKey);
    }

    public String getAppVersion() {
        return SharedUtil.getInstance().getAppVersion();
    }

    /**
     * Set by Selvas.init from the package's versionName.
     */
    public void setAppVersion(String appVersion) {
        SharedUtil.getInstance().putAppVersion(appVersion);
    }

    public String getStoreType() {
        return SharedUtil.getInstance().getStoreType();
    }

    public void setIsFirstInstalled(boolean isFirstInstalled) {
        SharedUtil.getInstance().putIsFirstInstalled(isFirstInstalled);
    }

    /**
     * Chat is on when the manifest names a chat server.
     */
    public boolean isEnabledChat() {
        // Only presence is checked: any value turns chat on, even one that connect cannot parse.
        return Util.getMetaStringData(InternalContext.getInstance().getApplicationContext(), "com.evraren.chat.domain") != null;
    }
}
