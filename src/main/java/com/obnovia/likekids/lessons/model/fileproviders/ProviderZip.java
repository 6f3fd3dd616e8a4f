/*
 * Serves lesson media from a zip expansion file that is opened once at construction; it always
 * reports slow access.
 */
package com.obnovia.likekids.lessons.model.fileproviders;

import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.obnovia.likekids.lessons.model.IFileProvider;

import java.io.IOException;
import java.io.InputStream;

public class ProviderZip implements IFileProvider {
    private final ZipResourceFile mZipFile;

	/**
	 * Because the zip is opened here, a bad path fails at construction with IOException rather
	 * than on first read.
	 */
	public ProviderZip(String filePath) throws IOException {
        mZipFile = new ZipResourceFile(filePath);
	}

	@Override
	public Bitmap extractZipBitmap(String name) {
		try {
			InputStream stream = mZipFile.getInputStream(name);
			// A stream that fails to decode yields a null bitmap, which is logged and returned as
			// is; an IOException also ends in null.
			Bitmap bitmap = BitmapFactory.decodeStream(stream);
			if(bitmap == null) {
				Log.e("zip", "Image " + name + " was not decoded");
			}
			stream.close();
			return bitmap;
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public AssetFileDescriptor getAssetFileDescriptor(String name) {
		return mZipFile.getAssetFileDescriptor(name);
	}

	@Override
	public boolean isFast() {
		return false;
	}
}
