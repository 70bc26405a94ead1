/*
 * Holds a contact's Alias text as a string element in the GAL namespace, built either directly or
 * by parse from a parsed XML element.
 */
package com.rentebex.motorola.mail.engine.contact;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

import org.kxml2.kdom.Element;

public final class Alias
    extends StringElement
    implements ContactProperty
{
    public Alias(final String s)
    {
        super(s);
    }

    public static Alias parse(final Element el)
    {
        int n = el.getChildCount();
        // An element with no children yields an empty string rather than null, and only the first
        // child is read.
        return new Alias(n > 0 ? (String)el.getChild(0) : "");
    }

    @Override
    public ElementType getSchema()
    {
        return defaultNamespace;
    }

    @Override
    public String  getName()
    {
        return "Alias";
    }
}
