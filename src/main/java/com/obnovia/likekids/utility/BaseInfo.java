/*
 * Describes a content package: its download url, file name, byte size and crc, read as attributes
 * of the root element of an XML asset. load parses the asset with the standard DOM parser. It
 * returns null on any failure, such as a missing asset, malformed XML, a missing attribute or a
 * number that does not parse.
 */
package com.obnovia.likekids.utility;

import android.content.Context;

import java.io.InputStream;
import java.util.NoSuchElementException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

//
// XML info file detailing installed content
//
public class BaseInfo {
    public BaseInfo() {}

    public String url = "";
    public String file = "";
    public long size;
    public long crc;

    /**
     * A missing attribute gives null when optional, and throws otherwise; load marks all four as
     * required, so any missing one makes load return null.
     */
    private static String getAttribute(Node node, String name, boolean optional) throws NoSuchElementException
    {
        NamedNodeMap nnm = node.getAttributes();
        Node ue = nnm.getNamedItem(name);
        if(null == ue)
        {
            if(optional) return null;
            else throw new NoSuchElementException("no XML element found: " + name);
        }

        //noinspection UnnecessaryLocalVariable
        String text = ue.getNodeValue();
        return text;
    }
    public static BaseInfo load(Context ctx, String fn) {
        try (InputStream is = ctx.getAssets().open(fn)) {
            BaseInfo retv = new BaseInfo();

            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            Document doc = builder.parse(is);

            // The attributes are read from the document's first child node, which is expected to
            // be the root element.
            Node troot = doc.getFirstChild();
            retv.url = getAttribute(troot, "url", false);
            retv.file = getAttribute(troot, "file", false);
            retv.size = Long.parseLong(getAttribute(troot, "size", false));
            retv.crc = Long.parseLong(getAttribute(troot, "crc", false));

            return retv;
        } catch(Exception e) {
            return null;
        }
    }
};
