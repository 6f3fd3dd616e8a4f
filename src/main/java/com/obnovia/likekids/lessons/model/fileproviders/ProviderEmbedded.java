/*
 * Serves lesson media straight from the app's bundled assets, decoding bitmaps or opening file
 * descriptors. When an asset can't be opened it logs the error and returns null.
 */
package com.obnovia.likekids.lessons.model.fileproviders;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obnovia.likekids.lessons.model.IFileProvider;

import java.io.IOException;
import java.io.InputStream;

public class ProviderEmbedded implements IFileProvider {
	private final AssetManager mAssets;
	private final boolean mIsFast;

    public ProviderEmbedded(Context ctx) {
		mAssets = ctx.getAssets();
		ApplicationInfo info = ctx.getApplicationContext().getApplicationInfo();
		// Judges speed from where the package is installed: paths under the mount or sdcard
		// prefixes are slow, and otherwise only paths under the data prefix count as fast.
		if (info.sourceDir.startsWith("/mnt/") || info.sourceDir.startsWith("/sdcard/"))
			mIsFast = false;
		else
			mIsFast = info.sourceDir.startsWith("/data/");

    }

	@Override
	public Bitmap extractZipBitmap(String fileName) {
		try (InputStream stream = mAssets.open(fileName)) {
			return BitmapFactory.decodeStream(stream);
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public AssetFileDescriptor getAssetFileDescriptor(String name) {
		try {
			return mAssets.openFd(name);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public boolean isFast() {
		return mIsFast;
	}
}
