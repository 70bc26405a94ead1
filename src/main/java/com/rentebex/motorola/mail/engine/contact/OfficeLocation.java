/*
 * Holds a contact's office location as a GAL string element whose tag is Office, matching the tag
 * Contact.parse checks for this field.
 */
package com.rentebex.motorola.mail.engine.contact;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

import org.kxml2.kdom.Element;

public final class OfficeLocation
    extends StringElement
    implements ContactProperty
{
    public OfficeLocation(final String s)
    {
        super(s);
    }

    public static OfficeLocation parse(final Element el)
    {
        int n = el.getChildCount();
        // The first child gives the text; an element without children gives the empty string.
        return new OfficeLocation(n > 0 ? (String)el.getChild(0) : "");
    }

    @Override
    public ElementType getSchema()
    {
        return defaultNamespace;
    }

    @Override
    public String  getName()
    {
        return "Office";
    }
}
