/*
 * Builds a temporary expansion zip that holds a deflated PNG and a stored OGG. It then checks that
 * ProviderZip decodes the image to the size the PNG header states. It also checks that the
 * descriptor ProviderZip hands out has an offset and length covering exactly the stored sound
 * bytes.
 */
package com.obnovia.likekids.lessons.model.fileproviders;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ProviderZipTest {
    @Test
    public void servesALessonImageAndASoundFromTheExpansionZip() throws Exception {
        // The path is relative, so it resolves against the working directory and the test must run
        // from the module directory.
        byte[] png = Files.readAllBytes(new File("src/main/res/drawable/tenses.png").toPath());
        byte[] ogg = "OggS sound data".getBytes();
        File obb = File.createTempFile("main", ".obb");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("images/cat.png"));
            zip.write(png);
            // sounds are stored, so a player can read them in place
            ZipEntry sound = new ZipEntry("sounds/cat.ogg");
            // A STORED entry needs its size and CRC set before putNextEntry, because
            // ZipOutputStream writes them into the local header and throws if they are missing.
            sound.setMethod(ZipEntry.STORED);
            sound.setSize(ogg.length);
            CRC32 crc = new CRC32();
            crc.update(ogg);
            sound.setCrc(crc.getValue());
            zip.putNextEntry(sound);
            zip.write(ogg);
        }
        ProviderZip provider = new ProviderZip(obb.getPath());
        Bitmap image = provider.extractZipBitmap("images/cat.png");
        // the PNG header gives the width and height
        DataInputStream header = new DataInputStream(new java.io.ByteArrayInputStream(png, 16, 8));
        assertEquals(header.readInt(), image.getWidth());
        assertEquals(header.readInt(), image.getHeight());

        AssetFileDescriptor fd = provider.getAssetFileDescriptor("sounds/cat.ogg");
        assertEquals(ogg.length, fd.getLength());
        byte[] read = new byte[ogg.length];
        // The descriptor covers the whole zip file, so the channel must first move to
        // getStartOffset; only then do the next ogg.length bytes equal the sound.
        try (FileInputStream in = new FileInputStream(fd.getFileDescriptor())) {
            in.getChannel().position(fd.getStartOffset());
            new DataInputStream(in).readFully(read);
        }
        assertArrayEquals(ogg, read);
    }
}
