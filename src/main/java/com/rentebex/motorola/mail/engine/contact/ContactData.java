/*
 * Carries the Data part of a contact picture as a binary element in the GAL namespace. fromString
 * is the only way to build one, and it maps null to null. parse feeds it the element's first child
 * or an empty string, so parse always returns an instance.
 */
package com.rentebex.motorola.mail.engine.contact;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.BinaryElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

import org.kxml2.kdom.Element;

public final class ContactData
    extends BinaryElement
    implements ContactProperty
{
    private ContactData(final String data)
    {
        super(data);
    }

    /**
     * A null input yields null instead of an element.
     */
    public static ContactData fromString(final String data)
    {
        if (data != null)
        {
            return new ContactData(data);
        }

        return null;
    }

    public static ContactData parse(final Element el)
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
        // Below MIN_GAL_PICTURE nothing is written and sb comes back unchanged; at or above it the
        // superclass writes the element.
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
        return "Data";
    }
}
