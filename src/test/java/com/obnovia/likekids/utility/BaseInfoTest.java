/*
 * Writes two XML assets into a temporary zip and adds it to the app's AssetManager as an extra
 * asset path. The test then loads them with BaseInfo.load. A complete info element gives its file,
 * size and crc fields, while one without crc and a name that is not there both give null.
 */
package com.obnovia.likekids.utility;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BaseInfoTest {
    @Test
    public void everyAttributeIsNeeded() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File apk = File.createTempFile("infos", ".zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // Entries go under "assets/" because an asset path added to the AssetManager serves
            // the files in that folder by their names below it.
            zip.putNextEntry(new ZipEntry("assets/full.xml"));
            zip.write("<info url='http://files.example/a.zip' file='a.obb' size='1024' crc='77'/>".getBytes());
            zip.putNextEntry(new ZipEntry("assets/nocrc.xml"));
            zip.write("<info url='http://files.example/a.zip' file='a.obb' size='1024'/>".getBytes());
        }
        app.getAssets().addAssetPath(apk.getPath());
        BaseInfo info = BaseInfo.load(app, "full.xml");
        assertEquals("a.obb", info.file);
        assertEquals(1024, info.size);
        assertEquals(77, info.crc);
        // This asset differs from full.xml only by the missing crc attribute, so the null result
        // shows that crc is required on its own.
        assertNull(BaseInfo.load(app, "nocrc.xml"));
        assertNull(BaseInfo.load(app, "missing.xml"));
    }
}
