/*
 * Checks the dialog shown when the device already has a guest account. Keeping the account logs in
 * to the same user id and sends reset false. Choosing a new account sends reset true, and the test
 * hub then drops that udid's account, so the next login creates another user.
 */
package com.evraren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.evraren.api.SelvasString;
import com.evraren.internal.account.AccountV2;
import com.evraren.internal.util.SharedUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class PrevGuestAccountTest extends HubTestBase {

    private static final String UPDATE = "/account/idp/v1/m/auth2/check/update";

    @Test
    public void keepLogsInToTheEarlierAccountAndNewResetsIt() throws Exception {
        init();
        String first = login(null).result.getJSONObject("result").getString("user_id");

        assertEquals(first, chooseAndLogin(DialogInterface.BUTTON_POSITIVE));
        assertFalse(hub.requests(UPDATE).get(0).json().getBoolean("reset"));

        assertNotEquals(first, chooseAndLogin(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(hub.requests(UPDATE).get(1).json().getBoolean("reset"));
        // There are three guest logins in all: the first plus one for each dialog choice.
        assertEquals(3, hub.requests(LOGIN_EX).size());
    }

    /**
     * Starts a login and waits for the dialog about the earlier account, then checks its text and
     * presses button. It returns the user id saved once the login succeeds. The shadow is reset
     * first so that a dialog left from before can't be taken for this one.
     */
    private String chooseAndLogin(int button) throws Exception {
        ShadowAlertDialog.reset();
        Listener listener = new Listener();
        AccountV2.getInstance().login(activity, listener, null);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(SelvasString.getString(SelvasString.se_str_PREV_ACCOUNT_CONTENT),
                org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        listener.await();
        assertTrue(listener.success);
        return SharedUtil.getInstance().getUserId();
    }
}
