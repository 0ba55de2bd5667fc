package com.evraren.internal.statisticsLog.v2;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Keeps an uncaught exception's stack trace as a crash log, then hands the exception on to the
 * handler it replaced.
 */
public class SelvasCrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    public SelvasCrashHandler() {
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        SelvasCrashLog.getInstance().cachedCrashLog(writer.toString());
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, throwable);
        }
    }
}
