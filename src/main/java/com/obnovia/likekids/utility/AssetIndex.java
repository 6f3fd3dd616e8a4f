/*
 * Serves directory listings, file counts and existence checks for the app's assets from an
 * in-memory list of index lines. Callers pass paths with '/' separators, which are turned into
 * backslashes to match the index entries. A single shared instance is built on the first getAssets
 * call. A missing index, or a path that isIndexed rejects, sends the query to the AssetManager
 * instead.
 */
package com.obnovia.likekids.utility;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

//
// keeps own index file which lists files in assets and then uses asset manager to access them;
// some folders like testdata are not indexed and are listed by the asset manager
public class AssetIndex
{
    /**
     * This instance is created with the first AssetManager passed to getAssets; later calls return
     * it and ignore their argument.
     */
    private static AssetIndex s_assetsCache;

    private AssetManager m_am;
    private List<String> m_files; // full pathes, \ delimiters

    private AssetIndex(AssetManager am)
    {
        InputStream is = null;
        m_am = am;
        // If the index cannot be opened or read, m_files stays null, and every query then goes to
        // the AssetManager.
        try {
            is = m_am.open("asset.index");
            m_files = IOUtils.readLines(is, Charset.forName("UTF-8"));
            is.close();
        } catch (IOException e) {
        } finally {
            IOUtils.closeQuietly(is);
        }
    }

    // path - filesystem path
    public int numFiles(String path) throws IOException {
        // Only direct children are counted. For "a/b", which becomes "a\b", the entry "a\b\c.txt"
        // counts, "a\b\d\e.txt" is skipped as deeper, and "a\bc.txt" is skipped because what
        // follows the prefix does not start with a backslash.
        if(null == m_files || !isIndexed(path)) return m_am.list(path).length;

        String cp = path.replaceAll("/", "\\\\");
        if(cp.endsWith("\\")) cp = cp.substring(0, cp.length()-1);
        int c = 0;
        for(String f : m_files) {
            if (!f.startsWith(cp)) continue;
            String rest = f.substring(cp.length());
            if(rest.length() == 0) continue;
            if(rest.charAt(0) != '\\') continue;
            if(rest.indexOf('\\', 1) >= 0) continue; // this is deeper folder
            ++c;
        }

        return c;
    }

    public String[] list(String path) throws IOException {
        if(null == m_files || !isIndexed(path)) return m_am.list(path);

        String cp = path.replaceAll("/", "\\\\");
        // Unlike numFiles, entries in subfolders are kept as the remainder after the prefix; for
        // "a/b", the entry "a\b\d\e.txt" yields "d\e.txt".
        if(!cp.endsWith("\\")) cp = cp + "\\";

        ArrayList<String> l = new ArrayList<>();

        for(String f : m_files)
        {
            if(!f.startsWith(cp)) continue;
            String rest = f.substring(cp.length());
            if (rest.length() != 0) l.add(rest);
        }

        return l.toArray(new String[l.size()]);
    }

    public boolean isAssetExists(String path) // separators are '/'
    {
        if(null == m_files || !isIndexed(path)) {
            try {
                m_am.open(path).close();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        String cp = path.replaceAll("/", "\\\\");
        // The indexed lookup ignores case, whereas the AssetManager fallback opens the exact path.
        for(String f : m_files)
            if(cp.equalsIgnoreCase(f)) return true;
        return false;
    }

    private static boolean isIndexed(String path)
    {
        return !path.startsWith("testdata");
    }

    public static AssetIndex getAssets(AssetManager source)
    {
        if(s_assetsCache == null) s_assetsCache = new AssetIndex(source);
        return  s_assetsCache;
    }
}
