/*
 * Opens a Smack XMPP connection to the chat server and logs in with the hub user's id and access
 * token. connect reads the server from the manifest meta-data and splits off an optional port. It
 * then builds the config and connects and logs in on a new thread, keeping the connection and
 * calling the listener. Every failure, including a missing meta-data value that makes domain null,
 * lands in the catch and goes to onError.
 */
package com.evraren.internal.chat;

import com.evraren.internal.context.InternalContext;
import com.evraren.internal.info.SelvasUserInfoClass;
import com.evraren.internal.util.SelvasLog;
import com.evraren.internal.util.Util;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

import java.net.InetAddress;

/**
 * Logs the hub user in to the chat server that the meta-data "com.evraren.chat.domain" names
 * ("host" or "host:port"; the host is also the XMPP domain).
 */
public class SelvasXmppConnectManager {
    private static final String TAG = "SelvasXmppConnectManager";

    /**
     * Used when the value has no port. 5222 is the usual XMPP client port.
     */
    private static final int DEFAULT_PORT = 5222;

    public interface ConnectListener {
        void onConnected();

        void onError(Exception e);
    }

    private static SelvasXmppConnectManager sInstance = null;

    /**
     * Set only after a successful login, from the worker thread.
     */
    private XMPPTCPConnection mConnection = null;

    public static SelvasXmppConnectManager getInstance() {
        if (sInstance == null) {
            sInstance = new SelvasXmppConnectManager();
        }
        return sInstance;
    }

    /**
     * Connects on a background thread; the listener may be null.
     */
    public void connect(final ConnectListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String domain = Util.getMetaStringData(InternalContext.getInstance().getApplicationContext(), "com.evraren.chat.domain");
                    String host = domain;
                    int port = DEFAULT_PORT;
                    // Splits at the last colon: "host:5223" gives host "host" and port 5223. A
                    // value with no colon, or only a leading one, keeps the whole value as the
                    // host with 5222. A non-numeric port throws NumberFormatException, which
                    // reaches onError.
                    int colon = domain.lastIndexOf(':');
                    if (colon > 0) {
                        host = domain.substring(0, colon);
                        port = Integer.parseInt(domain.substring(colon + 1));
                    }
                    SelvasUserInfoClass userInfo = SelvasUserInfoClass.getInstance();
                    // The host is resolved on the worker thread; an unknown host throws into the
                    // catch.
                    XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                            .setXmppDomain(host)
                            .setHostAddress(InetAddress.getByName(host))
                            .setPort(port)
                            .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                            .setUsernameAndPassword(userInfo.getUserId(), userInfo.getAccessToken())
                            .build();
                    XMPPTCPConnection connection = new XMPPTCPConnection(config);
                    connection.connect().login();
                    mConnection = connection;
                    SelvasLog.d(TAG, "[connect] logged in as " + connection.getUser());
                    if (listener != null) {
                        // Listener calls arrive on the worker thread, not the main thread.
                        listener.onConnected();
                    }
                } catch (Exception e) {
                    SelvasLog.e(TAG, "[connect] " + e);
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
            }
        }).start();
    }
}
