package com.rentebex.motorola.mail.engine.protocol;

import com.rentebex.motorola.mail.engine.wbxml.TagTable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.kxml2.wap.Wbxml;
import org.kxml2.wap.WbxmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Parsers and serializers for ActiveSync WBXML, both driven by the code pages of TagTable. An
 * element's namespace is its code page: the serializer picks the page from the namespace
 * ("AirSync:" or "AirSync"), and the parser reports each element with the namespace of its page,
 * e.g. "AirSyncBase:". No string table is written, and text goes out as inline UTF-8 strings.
 */
public final class SerializerFactory {

    private SerializerFactory() {
    }

    public static XmlSerializer create() {
        return new WbxmlWriter();
    }

    /**
     * A WBXML parser (kXML's) that reports namespaces and opaque data as text. Namespaces come from
     * the code pages, so they are reported whatever namespaces says; it is taken for symmetry with
     * XmlFactory.createParser.
     */
    public static XmlPullParser createParser(boolean namespaces) {
        return new WbxmlReader();
    }

    /** kXML's WbxmlParser loaded with names qualified by their namespace, which it splits off. */
    private static final class WbxmlReader extends WbxmlParser {
        private String opaque;

        WbxmlReader() {
            for (int page = 0; page < TagTable.names.length; page++) {
                String[] names = TagTable.names[page];
                String[] qualified = new String[names.length];
                for (int i = 0; i < names.length; i++) {
                    if (names[i] != null) {
                        qualified[i] = TagTable.namespaces[page] + ":" + names[i];
                    }
                }
                setTagTable(page, qualified);
            }
        }

        @Override
        public int nextToken() throws XmlPullParserException, IOException {
            opaque = null;
            return opaqueAsText(super.nextToken());
        }

        @Override
        public int next() throws XmlPullParserException, IOException {
            opaque = null;
            return opaqueAsText(super.next());
        }

        private int opaqueAsText(int type) throws IOException {
            if (type == WAP_EXTENSION && getWapCode() == Wbxml.OPAQUE) {
                opaque = new String((byte[]) getWapExtensionData(), "UTF-8");
                return TEXT;
            }
            return type;
        }

        @Override
        public int getEventType() throws XmlPullParserException {
            return opaque != null ? TEXT : super.getEventType();
        }

        @Override
        public String getText() {
            return opaque != null ? opaque : super.getText();
        }

        @Override
        public String getName() {
            String name = super.getName();
            if (name == null) {
                return null;
            }
            return name.substring(name.lastIndexOf(':') + 1);
        }

        @Override
        public String getNamespace() {
            String name = super.getName();
            if (name == null || name.lastIndexOf(':') < 0) {
                return super.getNamespace();
            }
            return name.substring(0, name.lastIndexOf(':') + 1);
        }
    }

    /**
     * Writes WBXML 1.3, public id 1, UTF-8, with an empty string table. A start tag is held back
     * until it is known whether it has content. Whitespace-only text between child elements is
     * dropped.
     */
    private static final class WbxmlWriter implements XmlSerializer {
        private static final Map<String, Integer>[] TOKENS = buildTokens();

        private OutputStream out;
        private boolean headerWritten;
        private int page;
        private int depth;
        private String[] names = new String[16];
        private String[] namespaces = new String[16];
        private int[] pages = new int[16];
        private boolean[] hasChildren = new boolean[16];
        private int pendingPage = -1;
        private int pendingToken;
        private final StringBuilder text = new StringBuilder();

        @SuppressWarnings("unchecked")
        private static Map<String, Integer>[] buildTokens() {
            Map<String, Integer>[] tokens = new Map[TagTable.names.length];
            for (int page = 0; page < tokens.length; page++) {
                tokens[page] = new HashMap<String, Integer>();
                String[] names = TagTable.names[page];
                for (int i = 0; i < names.length; i++) {
                    if (names[i] != null) {
                        tokens[page].put(names[i], Integer.valueOf(i + 5));
                    }
                }
            }
            return tokens;
        }

        @Override
        public void setOutput(OutputStream os, String encoding) {
            out = os;
            headerWritten = false;
            page = 0;
            depth = 0;
            pendingPage = -1;
            text.setLength(0);
        }

        @Override
        public void setOutput(Writer writer) {
            throw new UnsupportedOperationException("WBXML is written to an OutputStream");
        }

        @Override
        public void startDocument(String encoding, Boolean standalone) throws IOException {
            writeHeader();
        }

        @Override
        public void endDocument() throws IOException {
            writeHeader();
            while (depth > 0) {
                endTag(namespaces[depth - 1], names[depth - 1]);
            }
            out.flush();
        }

        @Override
        public XmlSerializer startTag(String namespace, String name) throws IOException {
            writeHeader();
            int tagPage = pageOf(namespace, depth > 0 ? pages[depth - 1] : 0, name);
            Integer token = TOKENS[tagPage].get(name);
            if (token == null) {
                throw new IOException("Unknown WBXML tag " + TagTable.namespaces[tagPage] + ":" + name);
            }
            if (depth > 0) {
                hasChildren[depth - 1] = true;
            }
            writeText(true);
            writePending(true);
            if (depth == names.length) {
                grow();
            }
            names[depth] = name;
            namespaces[depth] = namespace;
            pages[depth] = tagPage;
            hasChildren[depth] = false;
            depth++;
            pendingPage = tagPage;
            pendingToken = token.intValue();
            return this;
        }

        @Override
        public XmlSerializer endTag(String namespace, String name) throws IOException {
            depth--;
            if (pendingPage >= 0) {
                // A tag still pending has no child elements; any text, even blank, is its value.
                boolean content = text.length() > 0;
                writePending(content);
                if (content) {
                    writeText(false);
                    out.write(Wbxml.END);
                }
            } else {
                writeText(hasChildren[depth]);
                out.write(Wbxml.END);
            }
            return this;
        }

        @Override
        public XmlSerializer text(String s) {
            text.append(s);
            return this;
        }

        @Override
        public XmlSerializer text(char[] buf, int start, int len) {
            text.append(buf, start, len);
            return this;
        }

        @Override
        public void cdsect(String s) {
            text.append(s);
        }

        @Override
        public void ignorableWhitespace(String s) {
        }

        @Override
        public void comment(String s) {
        }

        @Override
        public void processingInstruction(String s) {
        }

        @Override
        public void docdecl(String s) {
        }

        @Override
        public void entityRef(String s) {
            throw new UnsupportedOperationException("entity references are not written as WBXML");
        }

        @Override
        public XmlSerializer attribute(String namespace, String name, String value) {
            throw new UnsupportedOperationException("ActiveSync WBXML has no attributes");
        }

        @Override
        public void setPrefix(String prefix, String namespace) {
            // namespaces become code pages; prefixes are not written
        }

        @Override
        public String getPrefix(String namespace, boolean generatePrefix) {
            return null;
        }

        @Override
        public void flush() throws IOException {
            out.flush();
        }

        @Override
        public int getDepth() {
            return depth;
        }

        @Override
        public String getNamespace() {
            return depth > 0 ? namespaces[depth - 1] : null;
        }

        @Override
        public String getName() {
            return depth > 0 ? names[depth - 1] : null;
        }

        @Override
        public void setFeature(String name, boolean state) {
        }

        @Override
        public boolean getFeature(String name) {
            return false;
        }

        @Override
        public void setProperty(String name, Object value) {
        }

        @Override
        public Object getProperty(String name) {
            return null;
        }

        private void writeHeader() throws IOException {
            if (!headerWritten) {
                headerWritten = true;
                out.write(3);   // WBXML 1.3
                out.write(1);   // unknown public id
                out.write(106); // UTF-8
                out.write(0);   // empty string table
            }
        }

        private void writePending(boolean content) throws IOException {
            if (pendingPage >= 0) {
                if (pendingPage != page) {
                    page = pendingPage;
                    out.write(Wbxml.SWITCH_PAGE);
                    out.write(page);
                }
                out.write(content ? pendingToken | 0x40 : pendingToken);
                pendingPage = -1;
            }
        }

        /** Writes the gathered text as an inline string; blank text is dropped when dropBlank. */
        private void writeText(boolean dropBlank) throws IOException {
            if (text.length() == 0) {
                return;
            }
            String s = text.toString();
            text.setLength(0);
            if (dropBlank && s.trim().length() == 0) {
                return;
            }
            writePending(true);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream(s.length() + 2);
            bytes.write(Wbxml.STR_I);
            bytes.write(s.getBytes("UTF-8"));
            bytes.write(0);
            bytes.writeTo(out);
        }

        /**
         * The page of namespace ("Email:" or "Email", any case). Without a namespace the
         * parent's page is used when it has the name, else the first page that does.
         */
        private static int pageOf(String namespace, int parentPage, String name) throws IOException {
            if (namespace != null && namespace.length() > 0) {
                String ns = namespace.endsWith(":") ? namespace.substring(0, namespace.length() - 1) : namespace;
                for (int p = 0; p < TagTable.namespaces.length; p++) {
                    if (TagTable.namespaces[p].toLowerCase(Locale.US).equals(ns.toLowerCase(Locale.US))) {
                        return p;
                    }
                }
                throw new IOException("Unknown WBXML namespace " + namespace);
            }
            if (TOKENS[parentPage].containsKey(name)) {
                return parentPage;
            }
            for (int p = 0; p < TOKENS.length; p++) {
                if (TOKENS[p].containsKey(name)) {
                    return p;
                }
            }
            throw new IOException("Unknown WBXML tag " + name);
        }

        private void grow() {
            int size = names.length * 2;
            String[] n = new String[size];
            String[] ns = new String[size];
            int[] p = new int[size];
            boolean[] c = new boolean[size];
            System.arraycopy(names, 0, n, 0, depth);
            System.arraycopy(namespaces, 0, ns, 0, depth);
            System.arraycopy(pages, 0, p, 0, depth);
            System.arraycopy(hasChildren, 0, c, 0, depth);
            names = n;
            namespaces = ns;
            pages = p;
            hasChildren = c;
        }
    }
}
