/*
 * Uncaught-exception handler that writes a text report of the exception and its direct cause, with
 * their stack traces, to the activity's private file "stack.trace". It then passes the same
 * exception on to the handler that was the process default when this one was constructed.
 */
package com.obnovia.likekids.utility;

import android.app.Activity;
import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;

public class TopExceptionHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler defaultUEH;
    private Activity app = null;

    public TopExceptionHandler(Activity app) {
        // The default handler in place at construction is kept, so the crash still reaches it
        // after the report is written.
        this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        this.app = app;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        StackTraceElement[] arr = e.getStackTrace();
        String report = e.toString()+"\n\n";
        report += "--------- Stack trace ---------\n\n";
        for (int i=0; i<arr.length; i++)
            report += "    "+arr[i].toString()+"\n";
        report += "-------------------------------\n\n";

        report += "--------- Cause ---------\n\n";
        // Only one level of cause is reported; deeper causes are left out.
        Throwable cause = e.getCause();
        if(cause != null) {
            report += cause.toString() + "\n\n";
            arr = cause.getStackTrace();
            for (int i = 0; i < arr.length; i++)
                report += "    " + arr[i].toString() + "\n";
        }
        report += "-------------------------------\n\n";

        try
        {
            // Each crash overwrites the previous report, because the file is opened without
            // append; a write failure is ignored so the exception is still forwarded.
            FileOutputStream trace = app.openFileOutput("stack.trace", Context.MODE_PRIVATE);
            trace.write(report.getBytes());
            trace.close();
        } catch(IOException ioe)
        {
        }
        // Forwarding lets the earlier default handler carry on with its normal crash handling.
        defaultUEH.uncaughtException(t, e);
    }
}
