/*
 * With a recording handler set as the JVM's default, building Main is expected to put the app's
 * own handler in front of it. An exception thrown on a new thread must then write stack.trace into
 * the app's files folder and still reach the recording handler exactly once. The finally block
 * restores the earlier default handler, so tests that run after this one in the same JVM are not
 * affected.
 */
package com.obnovia.likekids.utility;

import com.obnovia.likekids.menu.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TopExceptionHandlerTest {
    @Test
    public void anUncaughtExceptionIsWrittenToStackTraceThenPassedOn() throws Exception {
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passed = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> passed.add(e));
        try {
            Main main = Robolectric.buildActivity(Main.class).setup().get();
            Thread crash = new Thread(() -> {
                throw new IllegalStateException("broken", new IOException("disk full"));
            });
            crash.start();
            // The uncaught handler runs on the failing thread before that thread ends, so join()
            // ensures the report has been written before it is read.
            crash.join();
            String report = new String(Files.readAllBytes(main.getFileStreamPath("stack.trace").toPath()));
            // Passing the report as the assertion message shows the whole file when a check fails.
            // The file starts with the exception's toString(), a blank line and the stack trace
            // header.
            assertTrue(report, report.startsWith("java.lang.IllegalStateException: broken\n\n--------- Stack trace"));
            // Stack frames are indented by four spaces. The lambda's frame belongs to this test
            // class, so it must appear in the report.
            assertTrue(report, report.contains("    com.obnovia.likekids.utility.TopExceptionHandlerTest"));
            // The cause is reported in its own section after the trace.
            assertTrue(report, report.contains("--------- Cause ---------\n\njava.io.IOException: disk full\n"));
            assertEquals(1, passed.size());
            assertEquals("broken", passed.get(0).getMessage());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
