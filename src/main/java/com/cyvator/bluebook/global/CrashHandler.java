/*
 * Process-wide singleton that init installs as the default uncaught-exception handler, keeping the
 * handler it replaces. On a crash it logs the trace and writes it to a file named by the time. It
 * then passes the exception on, so whatever the previous handler does still follows.
 */
package com.cyvator.bluebook.global;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes the stack trace of an uncaught exception to crash-&lt;time&gt;.log in the app's files
 * dir, then hands the exception on to the previous default handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        // Read before the replacement, so uncaughtException can pass the exception on to it.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e("CrashHandler", "uncaught exception in " + thread.getName(), ex);
        try {
            // The name uses milliseconds, so each crash gets its own file; if writing throws
            // IOException, the error is logged and the hand-off below still runs.
            PrintWriter pw = new PrintWriter(new FileWriter(new File(mContext.getFilesDir(), "crash-" + System.currentTimeMillis() + ".log")));
            ex.printStackTrace(pw);
            pw.close();
        } catch (IOException e) {
            Log.e("CrashHandler", "cannot write crash log", e);
        }
        // With no previous handler, nothing more runs after the file is written.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
