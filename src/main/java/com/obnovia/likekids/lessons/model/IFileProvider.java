/*
 * Reads lesson media by name as bitmaps or file descriptors, and reports whether access is fast.
 */
package com.obnovia.likekids.lessons.model;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;

public interface IFileProvider {
    Bitmap extractZipBitmap(String name);

    AssetFileDescriptor getAssetFileDescriptor(String name);

    boolean isFast();
}
