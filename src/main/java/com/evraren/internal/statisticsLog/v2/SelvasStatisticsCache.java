/*
 * Keeps statistics logs on disk until an upload no longer needs them. cacheLogs appends new text.
 * After getLogs, callers either delete the send file or overwrite it with whatever is still unsent
 * through rewriteFailLog. Each of the four file methods synchronizes on the one instance, so
 * cacheLogs cannot run between getLogs' read and its delete of the cache file.
 */
package com.evraren.internal.statisticsLog.v2;

import com.evraren.api.Constants;
import com.evraren.internal.context.InternalContext;
import com.evraren.internal.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * Two files in the app's files dir: new logs are appended to the cache file, and getLogs moves
 * them onto the end of the send file, which holds what is being sent.
 */
public class SelvasStatisticsCache {

    /**
     * Used both to encode on write and to decode on read, so file text round-trips only while
     * Constants.DEFAULT_ENCODING stays the same.
     */
    private static final Charset UTF_8 = Charset.forName(Constants.DEFAULT_ENCODING);

    private static SelvasStatisticsCache sInstance = null;

    public static SelvasStatisticsCache getInstance() {
        if (sInstance == null) {
            sInstance = new SelvasStatisticsCache();
        }
        return sInstance;
    }

    private File getFile(String name) {
        return new File(InternalContext.getInstance().getApplicationContext().getFilesDir(), name);
    }

    public synchronized void cacheLogs(String logs) {
        write(getFile("selvas_statistics_cache"), logs, true);
    }

    /**
     * The send file's text after the cache is moved onto it, null when there is none.
     */
    public synchronized String getLogs() {
        File cacheFile = getFile("selvas_statistics_cache");
        String cached = read(cacheFile);
        // Only a non-empty cache is moved. Appending keeps text left over from an unsent upload
        // ahead of newer logs, so send "A" plus cache "B" becomes "AB".
        if (!cached.isEmpty()) {
            write(getFile("selvas_statistics_send"), cached, true);
            // Deleting after the move stops the next getLogs from moving the same text a second
            // time.
            cacheFile.delete();
        }
        String logs = read(getFile("selvas_statistics_send"));
        // A send file that is missing, empty or unreadable reads as "", which becomes null here.
        return logs.isEmpty() ? null : logs;
    }

    public synchronized void deleteSendFile() {
        getFile("selvas_statistics_send").delete();
    }

    public synchronized void rewriteFailLog(String logs) {
        // Truncates rather than appends, so the send file ends up holding exactly the text passed
        // in.
        write(getFile("selvas_statistics_send"), logs, false);
    }

    /**
     * IOException is printed and swallowed, and Util.close runs even when the stream never opened.
     */
    private static void write(File file, String text, boolean append) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(text.getBytes(UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            Util.close(out);
        }
    }

    private static String read(File file) {
        if (!file.exists()) {
            return "";
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // Sized from length() up front. The loop stops early at end of stream, and only the
            // bytes actually read are decoded.
            byte[] bytes = new byte[(int) file.length()];
            int offset = 0;
            while (offset < bytes.length) {
                int read = in.read(bytes, offset, bytes.length - offset);
                if (read < 0) {
                    break;
                }
                offset += read;
            }
            return new String(bytes, 0, offset, UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            Util.close(in);
        }
    }
}
