/*
 * Holds the integer Status of a contact picture in the GAL namespace. parse takes the element's
 * first child text, or an empty string, and hands it to fromString, which converts it with
 * Integer.parseInt.
 */
package com.rentebex.motorola.mail.engine.contact;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

import org.kxml2.kdom.Element;

public final class ContactStatus
    extends IntegerElement
    implements ContactProperty
{
    public ContactStatus(final int i)
    {
        super(i);
    }

    public static ContactStatus fromString(final String s)
    {
        // A null string skips parsing and returns null without any message.
        if (s != null)
        {
            try
            {
                // For example, "1" gives a status of 1, while "" or "abc" throw
                // NumberFormatException, which is reported on standard error and turns into a null
                // return.
                return new ContactStatus(Integer.parseInt(s));
            }
            catch (NumberFormatException ex)
            {
                System.err.println("Invalid value: " + s);
            }
        }
        return null;
    }

    public static ContactStatus parse(final Element el)
    {
        int n = el.getChildCount();
        return fromString(n > 0 ? (String)el.getChild(0) : "");
    }

    @Override
    public StringBuffer appendTo(final StringBuffer sb,
                                  final ElementType nameSpace,
                                  final ElementType[] allowedSchemas,
                                  final ProtocolVersion wbxmlVersion,
                                  final AppendContext context)
    {
        // Protocol versions below MIN_GAL_PICTURE get no output, and sb is returned untouched.
        if (wbxmlVersion.compareTo(ProtocolVersion.MIN_GAL_PICTURE) < 0)
            return sb;

        return super.appendTo(sb, nameSpace, allowedSchemas, wbxmlVersion, context);
    }

    @Override
    public ElementType getSchema()
    {
        return defaultNamespace;
    }

    @Override
    public String  getName()
    {
        return "Status";
    }
}
