/*
 * Reads a ReplyAllAllowed node's integer text into a boolean element of the rights-management
 * type, emitted by append only for protocol versions from RIGHTS_MANAGEMENT on.
 */
package com.rentebex.motorola.mail.engine.rightsmanagement;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

import org.kxml2.kdom.Element;

public final class ReplyAllAllowed
    extends BooleanElement
    implements RightsManagementTypes {

    public static ReplyAllAllowed parse(String s) {

        // "0" gives false, any other integer such as "1" or "99" gives true, and null returns null
        // without any message.
        if (s != null) {
            try {
                return new ReplyAllAllowed(Integer.parseInt(s) != 0);
            }
            catch (NumberFormatException e) {
                // Text that Integer.parseInt rejects, for example "on", is logged as invalid and
                // null is returned.
                System.err.println("Invalid value: " + s);
            }
        }

        return null;
    }

    public static ReplyAllAllowed fromNode(Element node) {

        // With no children an empty string is parsed and fails, so an empty node yields null; the
        // first child must be a String.
        return parse((node.getChildCount() > 0) ? (String) node.getChild(0) : "");
    }

    @Override
    public final ElementType getType() {
        return type;
    }

    @Override
    public final String getTagName() {
        return "ReplyAllAllowed";
    }

    @Override
    public final StringBuffer append(StringBuffer sb, ElementType type, ElementType[] parents, ProtocolVersion version, AppendContext context) {

        // Protocol versions before RIGHTS_MANAGEMENT get the buffer back with nothing added.
        return (version.compareTo(ProtocolVersion.RIGHTS_MANAGEMENT) >= 0) ?
            super.append(sb, type, parents, version, context) : sb;
    }

    private ReplyAllAllowed(boolean flag) {

        super(flag);
    }
}
