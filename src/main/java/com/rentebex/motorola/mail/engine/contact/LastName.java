/*
 * Holds a contact's LastName as a string element under the GAL namespace, produced by parse from
 * the matching XML element.
 */
package com.rentebex.motorola.mail.engine.contact;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

import org.kxml2.kdom.Element;

public final class LastName
    extends StringElement
    implements ContactProperty
{
    public LastName(final String s)
    {
        super(s);
    }

    public static LastName parse(final Element el)
    {
        int n = el.getChildCount();
        // When the element has no child nodes, the last name is set to the empty string.
        return new LastName(n > 0 ? (String)el.getChild(0) : "");
    }

    @Override
    public ElementType getSchema()
    {
        return defaultNamespace;
    }

    @Override
    public String  getName()
    {
        return "LastName";
    }
}
