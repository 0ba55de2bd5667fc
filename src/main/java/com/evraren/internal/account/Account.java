/*
 * Base class for login kinds. login forwards to the subclass's _login, and checkRecommendCode lets
 * a subclass send a stored recommend code to the reward API. The code and a sent flag live in
 * SharedUtil. The flag is set only after a 200 answer whose error field is 1000, so any other
 * answer or a failed request leaves the code to be sent again on a later call.
 */
package com.evraren.internal.account;

import android.app.Activity;

import com.evraren.api.Constants;
import com.evraren.api.Selvas;
import com.evraren.internal.info.SelvasAppInfoClass;
import com.evraren.internal.request.RequestHandler;
import com.evraren.internal.request.ResponseListener;
import com.evraren.internal.util.SharedUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Account {

    public void login(Activity activity, Selvas.SelvasResponseListener listener, String activationCode) {
        _login(activity, listener, activationCode);
    }

    protected abstract void _login(Activity activity, Selvas.SelvasResponseListener listener, String activationCode);

    /**
     * Sends a stored recommend code once; a 1000 answer marks it as sent.
     */
    protected void checkRecommendCode() {
        final SharedUtil sharedUtil = SharedUtil.getInstance();
        String code = sharedUtil.getProposer();
        // Returns early when no code is stored or the code was already accepted.
        if (code == null || code.isEmpty() || sharedUtil.getIsQueryForReward()) {
            return;
        }
        try {
            JSONObject argument = new JSONObject();
            argument.put("client_id", SelvasAppInfoClass.getInstance().getGameClientId());
            argument.put("code", code);

            JSONObject object = new JSONObject();
            object.put("object", Constants.ApiURL.REWARD_CODE_URL);
            object.put("method", "POST");
            object.put("argument", argument);

            // Nothing is reported to the game; the answer only updates the sent flag.
            RequestHandler.getInstance().request(object, new ResponseListener() {
                @Override
                public void onResponse(String elapsedTime, String id, int statusCode, String body) {
                    if (statusCode != 200) {
                        return;
                    }
                    try {
                        // getInt throws when the body has no error field. That is caught here and
                        // leaves the flag unset.
                        if (new JSONObject(body).getInt(Constants.SELVAS_HUB_ERROR) == 1000) {
                            sharedUtil.putIsQueryForReward(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
