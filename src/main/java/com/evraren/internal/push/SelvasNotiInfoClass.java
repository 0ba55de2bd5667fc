/*
 * Reads and writes push opt-in flags in the "evraren.noti" preferences file. The file is looked up
 * on each call through InternalContext's application context, so Selvas.init must have run first.
 * An unset flag reads as on for all pushes and for each group, and as off for night blocking.
 */
package com.evraren.internal.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.evraren.internal.context.InternalContext;

/**
 * The user's push opt-ins, kept in their own preferences.
 */
public class SelvasNotiInfoClass {

    private static final String KEY_PUSH_ON_OFF = "push_on_off";

    /**
     * Prefix joined to the group id, so group 3's flag is stored under "group_push_on_off_3".
     */
    private static final String KEY_GROUP_PUSH_ON_OFF = "group_push_on_off_";

    private static final String KEY_BLOCK_NIGHT_PUSH = "block_night_push";

    private static SelvasNotiInfoClass sInstance = null;

    public static SelvasNotiInfoClass getInstance() {
        if (sInstance == null) {
            sInstance = new SelvasNotiInfoClass();
        }
        return sInstance;
    }

    private SharedPreferences getPref() {
        return InternalContext.getInstance().getApplicationContext()
                .getSharedPreferences("evraren.noti", Context.MODE_PRIVATE);
    }

    public boolean getPushOnOff() {
        return getPref().getBoolean(KEY_PUSH_ON_OFF, true);
    }

    public void setPushOnOff(boolean isOn) {
        // apply writes to disk in the background, but the getters see the new value at once.
        getPref().edit().putBoolean(KEY_PUSH_ON_OFF, isOn).apply();
    }

    public boolean getGroupPushOnOff(int groupId) {
        return getPref().getBoolean(KEY_GROUP_PUSH_ON_OFF + groupId, true);
    }

    public void setGroupPushOnOff(int groupId, boolean isOn) {
        getPref().edit().putBoolean(KEY_GROUP_PUSH_ON_OFF + groupId, isOn).apply();
    }

    public boolean getIsBlockNightPush() {
        return getPref().getBoolean(KEY_BLOCK_NIGHT_PUSH, false);
    }

    public void setIsBlockNightPush(boolean isBlock) {
        getPref().edit().putBoolean(KEY_BLOCK_NIGHT_PUSH, isBlock).apply();
    }
}
