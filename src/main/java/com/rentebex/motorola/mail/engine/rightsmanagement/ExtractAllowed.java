/*
 * Turns an ExtractAllowed node's integer text into a boolean element of the rights-management
 * type. parse and fromNode are the only ways in, and append writes it only from protocol version
 * RIGHTS_MANAGEMENT on.
 */
package com.rentebex.motorola.mail.engine.rightsmanagement;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

import org.kxml2.kdom.Element;

public final class ExtractAllowed
    extends BooleanElement
    implements RightsManagementTypes {

    public static ExtractAllowed parse(String s) {

        // Null skips straight to the null result; otherwise "0" gives false and any other integer,
        // such as "2", gives true.
        if (s != null) {
            try {
                return new ExtractAllowed(Integer.parseInt(s) != 0);
            }
            catch (NumberFormatException e) {
                // Non-numeric text such as "true" only logs to standard error, and the method then
                // returns null.
                System.err.println("Invalid value: " + s);
            }
        }

        return null;
    }

    public static ExtractAllowed fromNode(Element node) {

        // Children absent means "" is parsed, which fails as a number and yields null after the
        // log line.
        return parse((node.getChildCount() > 0) ? (String) node.getChild(0) : "");
    }

    @Override
    public final ElementType getType() {
        return type;
    }

    @Override
    public final String getTagName() {
        return "ExtractAllowed";
    }

    @Override
    public final StringBuffer append(StringBuffer sb, ElementType type, ElementType[] parents, ProtocolVersion version, AppendContext context) {

        // The version check drops the element entirely for older protocols; `type` here is the
        // method parameter.
        return (version.compareTo(ProtocolVersion.RIGHTS_MANAGEMENT) >= 0) ?
            super.append(sb, type, parents, version, context) : sb;
    }

    private ExtractAllowed(boolean flag) {

        super(flag);
    }
}
