/*
 * Checks how FSUtil locates the expansion zip. initialize() takes a BaseInfo with the file name
 * and expected size, and getZipFN() then gives the path that FSUtil looks at. The test expects
 * findZip() to accept only that main-named file at exactly the expected size, and isZipOutdated()
 * to be true only when the file exists with another size. FSUtil is used through static calls, so
 * the @After method initializes it again with just the file name, and a test's size does not reach
 * later tests.
 */
package com.obnovia.likekids.utility;

import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FSUtilTest {
    private static final String OBB = "main.38.com.obnovia.likekids.rufree.obb";
    private final Context mApp = RuntimeEnvironment.getApplication();

    @After
    public void embedAgain() {
        // The new BaseInfo keeps its default size, so only the name is carried into the next test.
        BaseInfo info = new BaseInfo();
        info.file = OBB;
        FSUtil.initialize(mApp, info);
    }

    /**
     * Writes size zero bytes, replacing any earlier content. Only the file's length matters to
     * FSUtil here.
     */
    private static void write(File f, int size) throws IOException {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
    }

    @Test
    public void theZipIsFoundByItsSizeAndMainNameAndOutdatedOnlyWhenItsSizeDiffers() throws Exception {
        BaseInfo info = new BaseInfo();
        info.file = OBB;
        info.size = 5;
        FSUtil.initialize(mApp, info);
        File zip = new File(FSUtil.getZipFN());
        // No file exists yet, so none of the three checks passes.
        assertFalse(FSUtil.isDataEmbedded());
        assertFalse(FSUtil.isZipOutdated());
        assertFalse(FSUtil.findZip());
        // Play storage keeps the main file under a name starting with "main"
        write(new File(zip.getParentFile(), "patch.38.com.obnovia.likekids.rufree.obb"), 5);
        assertFalse(FSUtil.findZip());
        // 3 bytes against the expected 5: the file counts as outdated and is not accepted.
        write(zip, 3);
        assertTrue(FSUtil.isZipOutdated());
        assertFalse(FSUtil.findZip());
        write(zip, 5);
        assertFalse(FSUtil.isZipOutdated());
        assertTrue(FSUtil.findZip());
        // After a successful findZip, getZipFN still names the same file.
        assertEquals(zip.getPath(), FSUtil.getZipFN());
    }
}
