/*
 * Builds a one-label screen, points the SDK's hub and statistics URLs at the address from the
 * launching intent, starts the SDK, then begins a guest login whose callback writes the outcome
 * into the label. The label is the only state. show() hands each update to the UI thread so the
 * listener can call it from any thread, and getStatus() lets a caller read the label.
 */
package com.evraren.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.evraren.api.HUB_SRV;
import com.evraren.api.Selvas;
import com.evraren.internal.account.AccountV2;
import com.evraren.internal.statisticsLog.v2.SelvasStatisticsV2;

import org.json.JSONObject;

/**
 * A game's first screen: it starts the SDK against the hub named by the "hub_url" extra, logs in
 * as a guest and shows the result.
 */
public class ExampleGameActivity extends Activity {

    private TextView mStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStatus = new TextView(this);
        mStatus.setText("Logging in...");
        setContentView(mStatus);

        // setHubSrvDomain has to come before init, because init restores or saves the domain
        // before applying HUB_SRV.DEV.
        String hubUrl = getIntent().getStringExtra("hub_url");
        Selvas.setHubSrvDomain(hubUrl);
        Selvas.getInstance().init(this, "example-client", "example-secret", HUB_SRV.DEV);
        SelvasStatisticsV2.setHubStatUrl(hubUrl);

        AccountV2.getInstance().login(this, new Selvas.SelvasResponseListener() {
            @Override
            public void onSuccess(int statusCode, int errorCode, JSONObject result) {
                // ExampleRun strips the "Logged in as " prefix to recover the user id, so this
                // text format has to stay as it is.
                show("Logged in as " + result.optJSONObject("result").optString("user_id"));
            }

            @Override
            public void onError(int statusCode, int errorCode, JSONObject result) {
                // Following callbackRequestError, errorCode is the body's error field when there
                // is one, and otherwise the status code.
                show("Login failed (" + statusCode + ", " + errorCode + "): " + result.optString("result"));
            }
        }, null);
    }

    private void show(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mStatus.setText(text);
            }
        });
    }

    public CharSequence getStatus() {
        return mStatus.getText();
    }
}
