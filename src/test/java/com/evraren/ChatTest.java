/*
 * Checks that a successful SDK login also signs the user in to a local prosody server. The test
 * registers chatuser with the password chat-token and waits until the port accepts connections. It
 * then points the chat domain meta-data at that port and makes the hub answer loginEx with the
 * same user id and token. It passes once prosody's log shows the authentication.
 */
package com.evraren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts Debian's prosody on a free port of 127.0.0.1 with a throwaway config and one user.
 */
public class ChatTest extends HubTestBase {

    @Test
    public void loginLogsTheUserInToTheChatServer() throws Exception {
        File dir = Files.createTempDirectory("prosody").toFile();
        int port;
        // Port 0 has the OS pick a free port. The socket is closed at once so prosody can bind
        // that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        File config = new File(dir, "prosody.cfg.lua");
        File log = new File(dir, "prosody.log");
        // Loopback only, plain authentication without TLS, no server-to-server or HTTP ports, and
        // info-level logging so the authentication line gets written. daemonize false keeps
        // prosody a child process that destroy can stop, and run_as_root lets it start under root.
        Files.write(config.toPath(), ("pidfile = \"" + dir + "/prosody.pid\"\ndata_path = \"" + dir + "\"\n"
                + "run_as_root = true\ndaemonize = false\nc2s_ports = { " + port + " }\n"
                + "c2s_interfaces = { \"127.0.0.1\" }\ns2s_ports = { }\nhttp_ports = { }\nhttps_ports = { }\n"
                + "c2s_require_encryption = false\nallow_unencrypted_plain_auth = true\n"
                + "authentication = \"internal_plain\"\nmodules_enabled = { \"roster\"; \"saslauth\"; \"disco\" }\n"
                + "log = { info = \"" + log + "\" }\nVirtualHost \"localhost\"\n").getBytes(StandardCharsets.UTF_8));
        Process register = new ProcessBuilder("prosodyctl", "--config", config.getPath(), "register",
                "chatuser", "localhost", "chat-token").inheritIO().start();
        // Exit code 0 means the account exists before the server starts.
        assertEquals(0, register.waitFor());
        Process prosody = new ProcessBuilder("prosody", "--config", config.getPath()).inheritIO().start();
        try {
            int chatPort = port;
            // Polls until a TCP connect succeeds, which means prosody is listening.
            await(() -> {
                try (Socket socket = new Socket("127.0.0.1", chatPort)) {
                    return true;
                } catch (java.io.IOException e) {
                    return false;
                }
            });
            // Host and port in one value, put in before init as the FCM meta-data is.
            putMetaData("com.evraren.chat.domain", "localhost:" + port);
            init();
            // The reply's user id and access token match the account registered above. 1000 is the
            // error value GuestLoginTest treats as success.
            hub.answer(LOGIN_EX, 200, "{\"error\":1000,\"result\":{\"user_id\":\"chatuser\","
                    + "\"access_token\":\"chat-token\",\"refresh_token\":\"r\"}}");
            assertTrue(login(null).success);
            await(() -> log.exists() && new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8)
                    .contains("Authenticated as chatuser@localhost"));
        } finally {
            // Runs even when an assertion fails, so prosody does not outlive the test.
            prosody.destroy();
            prosody.waitFor();
        }
    }
}
