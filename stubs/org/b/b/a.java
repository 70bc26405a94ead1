package org.b.b;

import java.io.IOException;

import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/** Stand-in for the obfuscated name of kxml2's kdom Document: parse, write and the root element as {@link b}. */
public class a extends Document {

    @Override
    public Element createElement(String namespace, String name) {
        b element = new b();
        element.setNamespace(namespace == null ? "" : namespace);
        element.setName(name);
        return element;
    }

    /** parse(XmlPullParser) */
    public void a(XmlPullParser parser) throws IOException, XmlPullParserException {
        parse(parser);
    }

    /** write(XmlSerializer) */
    public void a(XmlSerializer serializer) throws IOException {
        write(serializer);
    }

    /** getRootElement() */
    public b a() {
        return (b) getRootElement();
    }
}
