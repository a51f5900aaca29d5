/*
 * Holds shared XML (de)serializers: GsonXml instances that parse with a relaxed XmlPullParser, and
 * one XStream instance that maps "element" tags to SidekickUserObj under a permission set limited
 * to that class, nulls and primitives.
 */
package com.talletra.ai._legacy.utils;

import android.util.Xml;

import com.talletra.ai._legacy.dal.SidekickUserObj;
import com.stanfy.gsonxml.GsonXml;
import com.stanfy.gsonxml.GsonXmlBuilder;
import com.stanfy.gsonxml.XmlParserCreator;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParserHelper {
    private static final XStream xStream = new XStream();
    /**
     * Creates a fresh pull parser for each parse, in relaxed mode so loosely formed XML is still
     * read; factory failures are rethrown unchecked.
     */
    private static XmlParserCreator parserCreator = () -> {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setFeature(Xml.FEATURE_RELAXED, true);
            return xmlPullParser;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    };
    private static GsonXml gsonXml = new GsonXmlBuilder()
            .setXmlParserCreator(parserCreator)
            .create();

    /**
     * setSameNameLists makes repeated sibling elements with one name deserialize into a single
     * list.
     */
    private static GsonXml gsonArrayXml = new GsonXmlBuilder()
            .setXmlParserCreator(parserCreator)
            .setSameNameLists(true)
            .create();

    public static final GsonXml getGsonXMLForXMLWithListElements() {
        // Returns the instance built with setSameNameLists.
        return gsonArrayXml;
    }

    public static final GsonXml getGsonXMLForXMLWithoutListElements() {
        return gsonArrayXml;
    }

    /**
     * Every call re-registers the alias and permissions on the one static instance.
     * NoTypePermission.NONE first clears all permissions; then nulls, primitives and
     * SidekickUserObj are allowed, so other types are rejected during deserialization.
     */
    public static XStream getXStream() {
        xStream.alias("element", SidekickUserObj.class);

        xStream.addPermission(NoTypePermission.NONE);
        xStream.addPermission(NullPermission.NULL);

        xStream.addPermission(PrimitiveTypePermission.PRIMITIVES);

        xStream.allowTypes(new Class[] {SidekickUserObj.class});

        return xStream;
    }
}
