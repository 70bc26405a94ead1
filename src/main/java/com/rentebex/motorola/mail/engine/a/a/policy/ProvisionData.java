/*
 * Holds the Data element of a provision response in one of two forms: a parsed EASProvisionDoc, or
 * plain text. parse picks the form by looking only at the first child. getValue and toString then
 * follow document when it is set and otherwise use text.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import org.kxml2.kdom.Element;

public class ProvisionData extends ArrayProperty implements ProvisionElement {
    public final ProvisionDoc document;
    /**
     * Null in document mode. In text mode it holds the first child's text, or "" as the fallback.
     */
    public final String text;

    private ProvisionData(ProvisionDoc document) {
        this.text = null;
        this.document = document;
        addChild(document);
    }

    /**
     * Text mode adds no child, so the inherited child list stays empty and only text carries the
     * value.
     */
    private ProvisionData(String text) {
        this.text = text;
        this.document = null;
    }

    public static ProvisionData parse(Element dom) {
        // When dom.getChildCount() is not positive, or the element is not named EASProvisionDoc, the result is
        // text "" rather than null.
        if (dom.getChildCount() > 0) {
            // Type 2 marks an element child; anything else is taken as text
            if (dom.getType(0) != 2) {
                // Only the first child is examined. Any children after it are ignored in both
                // modes.
                return new ProvisionData((String) dom.getChild(0));
            }
            Element doc = (Element) dom.getChild(0);
            if (doc.getName().equals("EASProvisionDoc")) {
                return new ProvisionData(ProvisionDoc.parse(doc));
            }
        }
        return new ProvisionData("");
    }

    @Override
    protected String getValue() {
        return this.document != null ? super.getValue() : this.text;
    }

    @Override
    public String toString() {
        if (this.document != null) {
            return super.toString();
        }
        StringBuffer buf = new StringBuffer();
        // Three spaces per indent level: at indentLevel 2 with text "abc" the result is six spaces
        // followed by "Data: abc".
        for (int i = 0; i < this.indentLevel; i++) {
            buf.append("   ");
        }
        buf.append(getName() + ": " + this.text);
        return buf.toString();
    }

    @Override
    public ElementType getNamespace() {
        return ELEMENT_TYPE;
    }

    @Override
    public String getName() {
        return "Data";
    }
}
