package com.rentebex.motorola.mail.engine.protocol;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Parsers and serializers for XML text (kXML). For WBXML see SerializerFactory.
 */
public final class XmlFactory {
    private static final String FEATURE_INDENT = "http://xmlpull.org/v1/doc/features.html#indent-output";

    private XmlFactory() {
    }

    /** namespaces turns on namespace processing, so names come without their prefixes. */
    public static XmlPullParser createParser(boolean namespaces) throws XmlPullParserException {
        XmlPullParser parser = new KXmlParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, namespaces);
        return parser;
    }

    /** indent writes each element on its own, indented line. */
    public static XmlSerializer createSerializer(boolean indent) {
        XmlSerializer serializer = new KXmlSerializer();
        serializer.setFeature(FEATURE_INDENT, indent);
        return serializer;
    }
}
