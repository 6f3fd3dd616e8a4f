// Stand-in for the APK expansion zip library's ZipResourceFile (Play library, not served):
// reads entries with java.util.zip and finds stored entries' data offsets in the zip itself.
package com.android.vending.expansion.zipfile;

import android.content.res.AssetFileDescriptor;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {
    private static final int EOCD_SIG = 0x06054b50;
    private static final int CENTRAL_SIG = 0x02014b50;
    private static final int LOCAL_SIG = 0x04034b50;

    private final File mFile;
    private final ZipFile mZip;
    // entry name -> offset of its local file header
    private final Map<String, Long> mLocalOffsets = new HashMap<String, Long>();

    public ZipResourceFile(String path) throws IOException {
        mFile = new File(path);
        mZip = new ZipFile(mFile);
        try (RandomAccessFile raf = new RandomAccessFile(mFile, "r")) {
            readCentralDirectory(raf);
        }
    }

    public InputStream getInputStream(String entryName) throws IOException {
        ZipEntry entry = mZip.getEntry(entryName);
        return entry == null ? null : mZip.getInputStream(entry);
    }

    public AssetFileDescriptor getAssetFileDescriptor(String entryName) {
        ZipEntry entry = mZip.getEntry(entryName);
        Long header = mLocalOffsets.get(entryName);
        if (entry == null || header == null || entry.getMethod() != ZipEntry.STORED) {
            return null;
        }
        try (RandomAccessFile raf = new RandomAccessFile(mFile, "r")) {
            byte[] h = new byte[30];
            raf.seek(header);
            raf.readFully(h);
            if (u32(h, 0) != LOCAL_SIG) {
                return null;
            }
            long dataOffset = header + 30 + u16(h, 26) + u16(h, 28);
            ParcelFileDescriptor pfd =
                    ParcelFileDescriptor.open(mFile, ParcelFileDescriptor.MODE_READ_ONLY);
            return new AssetFileDescriptor(pfd, dataOffset, entry.getSize());
        } catch (IOException e) {
            return null;
        }
    }

    private void readCentralDirectory(RandomAccessFile raf) throws IOException {
        // The end record sits in the last 22 bytes plus up to 65535 bytes of comment.
        long len = raf.length();
        int tail = (int) Math.min(len, 22 + 0xFFFF);
        byte[] buf = new byte[tail];
        raf.seek(len - tail);
        raf.readFully(buf);
        int eocd = -1;
        for (int i = tail - 22; i >= 0; i--) {
            if (u32(buf, i) == EOCD_SIG) {
                eocd = i;
                break;
            }
        }
        if (eocd < 0) {
            throw new IOException("No end of central directory in " + mFile);
        }
        int count = u16(buf, eocd + 10);
        long cdSize = u32(buf, eocd + 12);
        long cdOffset = u32(buf, eocd + 16);

        byte[] cd = new byte[(int) cdSize];
        raf.seek(cdOffset);
        raf.readFully(cd);
        int p = 0;
        for (int i = 0; i < count; i++) {
            if (u32(cd, p) != CENTRAL_SIG) {
                throw new IOException("Bad central directory in " + mFile);
            }
            int nameLen = u16(cd, p + 28);
            int extraLen = u16(cd, p + 30);
            int commentLen = u16(cd, p + 32);
            long localOffset = u32(cd, p + 42);
            String name = new String(cd, p + 46, nameLen, StandardCharsets.UTF_8);
            mLocalOffsets.put(name, localOffset);
            p += 46 + nameLen + extraLen + commentLen;
        }
    }

    private static int u16(byte[] b, int off) {
        return (b[off] & 0xFF) | (b[off + 1] & 0xFF) << 8;
    }

    private static long u32(byte[] b, int off) {
        return (u16(b, off) | (long) u16(b, off + 2) << 16);
    }
}
