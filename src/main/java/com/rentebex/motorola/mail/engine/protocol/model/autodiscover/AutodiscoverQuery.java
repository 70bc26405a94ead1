/*
 * Builds the outgoing Autodiscover request from Request children, and turns a parsed reply DOM
 * into ServerEntry objects by walking Response, Action and Settings element by element. The
 * children and textOf helpers are shared with ServerEntry and ServerSetting, which use them to
 * read their parts of the reply. On output, the superclass writes the element tree and the request
 * schema namespace is then spliced into the root tag.
 */
package com.rentebex.motorola.mail.engine.protocol.model.autodiscover;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.AutodiscoverSettings;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;

import java.util.Vector;

/**
 * The Autodiscover document, sent as plain XML. A request carries the address to look up and the
 * response schema wanted; a parsed reply carries the server settings of each Action.
 */
public final class AutodiscoverQuery extends AutodiscoverSettings {

    static final String REQUEST_SCHEMA =
        "http://schemas.microsoft.com/exchange/autodiscover/mobilesync/requestschema/2006";

    /**
     * Null on a request document. On a parsed reply it holds every Settings block found, possibly
     * none.
     */
    public final ServerEntry[] settings;

    public AutodiscoverQuery(RequestSetting[] requests) {
        this.settings = null;
        addChild(requests);
    }

    private AutodiscoverQuery(ServerEntry[] settings) {
        this.settings = settings;
        addChild(settings);
    }

    /**
     * Collects every Settings block under Response/Action, in document order; a reply that
     * redirects or reports an error gives an empty array.
     */
    public static AutodiscoverQuery parse(Element root) {
        Vector<ServerEntry> settings = new Vector<ServerEntry>();
        for (Element response : children(root, "Response")) {
            for (Element action : children(response, "Action")) {
                for (Element entry : children(action, "Settings")) {
                    settings.add(ServerEntry.parse(entry));
                }
            }
        }
        return new AutodiscoverQuery(settings.toArray(new ServerEntry[0]));
    }

    /** The element children of parent with the given name, in document order. */
    static Vector<Element> children(Element parent, String name) {
        Vector<Element> found = new Vector<Element>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            // Only element nodes count, so whitespace text between tags is skipped.
            if (parent.getType(i) == Node.ELEMENT && name.equals(parent.getElement(i).getName())) {
                found.add(parent.getElement(i));
            }
        }
        return found;
    }

    /** Trimmed text of the first child with the given name, null when there is none. */
    static String textOf(Element parent, String name) {
        for (Element child : children(parent, name)) {
            // Only the first child is read, and only when it is text: an empty element, or one
            // whose first child is an element, gives "". The loop returns on the first match, so
            // later children of the same name are ignored.
            String text = child.getChildCount() > 0 && child.getType(0) == Node.TEXT
                    ? (String) child.getChild(0) : "";
            return text.trim();
        }
        return null;
    }

    /**
     * The document has its own default namespace, which no ActiveSync namespace stands for; it is
     * declared on the root tag.
     */
    @Override
    public StringBuffer appendTo(StringBuffer sb, ElementType parent, ElementType[] path,
            ProtocolVersion version, AppendContext context) {
        // Offset just past "<Autodiscover": the current length, plus 1 for '<', plus 12 for the
        // name; from an empty buffer that is 13. This relies on the superclass writing '<' and the
        // name right at the current end.
        int attributes = sb.length() + 1 + getName().length();
        super.appendTo(sb, parent, path, version, context);
        return sb.insert(attributes, " xmlns=\"" + REQUEST_SCHEMA + "\"");
    }

    @Override
    public String getName() {
        return "Autodiscover";
    }
}
