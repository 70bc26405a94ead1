/*
 * Wraps the text of a ContentExpiryDate node as a date element of the rights-management type.
 * Instances come only from parse or fromNode, and the element is written out only when the
 * protocol version is RIGHTS_MANAGEMENT or later.
 */
package com.rentebex.motorola.mail.engine.rightsmanagement;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.DateElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

import org.kxml2.kdom.Element;

public final class ContentExpiryDate
    extends DateElement
    implements RightsManagementTypes {

    /**
     * Null input gives null; any other string, even an empty one, goes to the date base class
     * without further checks here.
     */
    public static ContentExpiryDate parse(String s) {

        return (s != null) ? new ContentExpiryDate(s) : null;
    }

    public static ContentExpiryDate fromNode(Element node) {

        // A node with no children is turned into an empty string and still yields an instance; the
        // first child must be a String or the cast throws.
        return parse((node.getChildCount() > 0) ? (String) node.getChild(0) : "");
    }

    @Override
    public final ElementType getType() {
        return type;
    }

    @Override
    public final String getTagName() {
        return "ContentExpiryDate";
    }

    @Override
    public final StringBuffer append(StringBuffer sb, ElementType type, ElementType[] parents, ProtocolVersion version, AppendContext context) {

        // Below RIGHTS_MANAGEMENT the buffer comes back untouched; here `type` is the parameter,
        // shadowing the interface constant.
        return (version.compareTo(ProtocolVersion.RIGHTS_MANAGEMENT) >= 0) ?
            super.append(sb, type, parents, version, context) : sb;
    }

    private ContentExpiryDate(String s) {

        super(s);
    }
}
