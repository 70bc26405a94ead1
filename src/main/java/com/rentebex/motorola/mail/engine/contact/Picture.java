/*
 * Groups a contact picture's Status and Data elements into one array element under the GAL
 * namespace. parse walks the children, delegates to ContactStatus.parse and ContactData.parse, and
 * passes the results to the constructor. The constructor stores each in a public field and also
 * registers it as a child. On write, the whole group, children included, is left out below
 * MIN_GAL_PICTURE.
 */
package com.rentebex.motorola.mail.engine.contact;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

import org.kxml2.kdom.Element;

public final class Picture
    extends ArrayProperty
    implements ContactProperty
{
    public final ContactStatus        status;
    public final ContactData          data;

    public Picture(final ContactStatus status, final ContactData data)
    {
        super();
        // Status is registered as a child before Data, and both are passed on as given, including
        // null.
        this.status = status; this.addChild(status);
        this.data = data; this.addChild(data);
    }

    /*
     * Parses the Status and Data children of a Picture element.
     */
    public static Picture parse(final Element el)
    {
        int n = el.getChildCount();

        Element childEl;
        String elementName;
        ContactStatus status = null;
        ContactData data = null;

        // Children with other names are ignored. A missing Status or Data leaves that argument
        // null, and a repeated one keeps only the last value read.
        for (int i = 0; i < n; ++i)
        {
            childEl = (Element)el.getChild(i);
            elementName = childEl.getName();

            if (elementName.equals("Status"))
            {
                status = ContactStatus.parse(childEl);
            }
            else if (elementName.equals("Data"))
            {
                data = ContactData.parse(childEl);
            }
        }

        return new Picture(status, data);
    }

    @Override
    public StringBuffer appendTo(final StringBuffer sb,
                                 final ElementType nameSpace,
                                 final ElementType[] allowedSchemas,
                                 final ProtocolVersion wbxmlVersion,
                                 final AppendContext context)
    {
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
        return "Picture";
    }
}
