/*
 * Represents a contact's HomePhone number as text in a GAL string element, created by parse when
 * Contact.parse meets that tag.
 */
package com.rentebex.motorola.mail.engine.contact;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

import org.kxml2.kdom.Element;

public final class HomePhone
    extends StringElement
    implements ContactProperty
{
    public HomePhone(final String s)
    {
        super(s);
    }

    public static HomePhone parse(final Element el)
    {
        int n = el.getChildCount();
        // The number is kept as the raw first-child text without checks; an element with no
        // children yields "".
        return new HomePhone(n > 0 ? (String)el.getChild(0) : "");
    }

    @Override
    public ElementType getSchema()
    {
        return defaultNamespace;
    }

    @Override
    public String  getName()
    {
        return "HomePhone";
    }
}
