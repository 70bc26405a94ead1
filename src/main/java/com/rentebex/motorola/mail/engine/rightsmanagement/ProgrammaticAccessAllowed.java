/*
 * Turns the text of a WBXML license element into the ProgrammaticAccessAllowed flag, read as a
 * decimal integer. Only parse can create an instance, because the constructor is private. A null
 * return means the text could not be read, which is distinct from a false flag. The tag name is
 * fixed.
 */
package com.rentebex.motorola.mail.engine.rightsmanagement;

import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;

/**
 * The rights management ProgrammaticAccessAllowed flag of a license.
 */
public final class ProgrammaticAccessAllowed
    extends BooleanElement
    implements RightsManagementTypes {

    /**
     * Any non-zero integer reads as true and "0" as false. Null or non-numeric text gives null.
     */
    public static ProgrammaticAccessAllowed parse(String s) {

        if (s != null) {
            try {
                // "0" gives false and "7" gives true. A leading plus, as in "+1", parses to true,
                // while " 1" with a space is rejected and gives null.
                return new ProgrammaticAccessAllowed(Integer.parseInt(s) != 0);
            }
            catch (NumberFormatException e) {
                // Only the error message is printed; control reaches the null return below.
                System.err.println("Invalid value: " + s);
            }
        }

        return null;
    }

    public static ProgrammaticAccessAllowed fromNode(Element node) {

        // With no child, the empty string fails to parse, so an empty element gives null. A
        // present first child is cast to String and must be text.
        return parse((node.getChildCount() > 0) ? (String) node.getChild(0) : "");
    }

    @Override
    public final ElementType getType() {
        return type;
    }

    @Override
    public final String getTagName() {
        return "ProgrammaticAccessAllowed";
    }

    private ProgrammaticAccessAllowed(boolean flag) {

        super(flag);
    }
}
