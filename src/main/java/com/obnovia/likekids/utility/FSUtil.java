/*
 * Keeps static state on where lesson content lives: either embedded in the app or in an external
 * zip under a data directory. initialize must run first with a BaseInfo; it sets the expected zip
 * size, the data directory and the zip path. Before that, or when the info has no file name, the
 * size is 0, so isDataEmbedded is true and createFileProvider returns the embedded provider.
 * findZip may replace the zip path with any file of the expected size in that directory, and
 * isZipOutdated and deleteZip act on the current path.
 */
package com.obnovia.likekids.utility;

import android.content.Context;
import android.os.Environment;

import com.obnovia.likekids.Defines;
import com.obnovia.likekids.lessons.model.IFileProvider;
import com.obnovia.likekids.lessons.model.ILessonProvider;
import com.obnovia.likekids.lessons.model.LessonProvider;
import com.obnovia.likekids.lessons.model.fileproviders.ProviderEmbedded;
import com.obnovia.likekids.lessons.model.fileproviders.ProviderZip;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;

public class FSUtil {
    private static long sZipSize;
    private static String sDataDir = "";
    private static String sZipName = "";
    private static boolean sGoogleStorage;

    static { // sGoogleStorage initialization depends on defines
        // The ANDROID market selects the obb directory and makes findZip also require a "main"
        // name prefix.
        sGoogleStorage = com.obnovia.likekids.grammar.Defines.Market.ANDROID.equals(Defines.s_market);
    }

    public static boolean isGoogleStorageUsed() {return sGoogleStorage;}

    public static String combine(String a, String b)
    {
        return (new File(new File(a), b)).getPath();
    }
    /**
     * A zip size of 0, which is the state before initialize or after it returns early, means the
     * content is embedded.
     */
    public static boolean isDataEmbedded() {return 0L == sZipSize;}
    public static String getZipFN() {return sZipName;}

    public static void deleteZip()
    {
        String zip_fn = FSUtil.getZipFN();
        if(0 == zip_fn.length()) return;
        File f = new File(zip_fn);
        if(f.exists()) f.delete();
    }
    public static boolean findZip()
    {
        FilenameFilter ff;
        // Files are matched by exact byte length, and under Google storage the name must also
        // start with "main"; with an expected size of 1000, a 1000-byte "x.zip" matches only when
        // Google storage is off.
        ff = sGoogleStorage ? (dir, name) -> name.startsWith("main") && (new File(dir, name)).length() == sZipSize : ((dir, name) -> (new File(dir, name)).length() == sZipSize);
        dir_loop:
        {
            File[] f = new File(sDataDir).listFiles(ff);
            // The labeled block lets an empty or unreadable directory fall through to false;
            // otherwise the first match wins, in whatever order listFiles returns.
            if(null == f || 0 == f.length) break dir_loop;
            sZipName = f[0].toString();
            return true;
        }
        return false;
    }

    public static String getDataDir(Context ctx)
    {
        String packageName = ctx.getApplicationContext().getPackageName();
        // java.io.File joins the leading-slash child onto the parent; for example, a base of
        // "/storage/emulated/0" gives "/storage/emulated/0/Android/obb/<package>".
        String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath();

        //Data directory
        String dataDir = isGoogleStorageUsed() ? combine(baseDir, "/Android/obb/" + packageName) : combine(baseDir, "/Android/data/" + packageName);

        return dataDir;
    }

    public static void initialize(Context ctx, BaseInfo bi)
    {
        String zip_fn = null != bi? bi.file : "";
        // An empty file name leaves all previous state untouched, so the content stays embedded.
        if(0 == zip_fn.length()) return;

        sZipSize = null != bi? bi.size : 0;

        sDataDir = getDataDir(ctx);
        sZipName = combine(sDataDir, zip_fn);

        File  dirFile = new File(sDataDir);
        // mkdirs has no effect on a directory that already exists, and its result is not checked.
        dirFile.mkdirs();
    }
    /**
     * A missing file is not outdated; only an existing file whose length differs from the expected
     * size is.
     */
    public static boolean isZipOutdated() { File file = new File(sZipName); return  file.exists() && file.length() != sZipSize;}

    //
    // returns ProviderZip regardless of if zip exists or not
    //
    public static IFileProvider createFileProvider(Context ctx, int lang)
    {
        // The result is null when the provider constructor throws IOException, so callers must
        // handle null.
        IFileProvider fp = null;
        try {
            if(isDataEmbedded()) fp = new ProviderEmbedded(ctx);
            else {
                fp = new ProviderZip(sZipName);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fp;
    }
    public static ILessonProvider createLessonProvider(Context ctx, String fn)
    {
        // As with the file provider, an IOException from the constructor leads to a null return.
        ILessonProvider lp = null;

        try {
            lp = new LessonProvider(ctx, fn);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return lp;
    }
}
