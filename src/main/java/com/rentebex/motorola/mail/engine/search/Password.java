/*
 * Wraps the search password as a string element in the search schema. The private constructor
 * leaves fromString as the only way in, and fromString returns null for a null password. appendTo
 * omits the element entirely for protocol versions below MIN_SEARCH_PASSWORD.
 */
package com.rentebex.motorola.mail.engine.search;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

/**
 * The user's password for the search.
 */
public final class Password
    extends StringElement
    implements SearchSpec
{
    private Password(final String password)
    {
        super(password);
    }

    public static Password fromString(final String password)
    {
        // An empty string still produces an element; only null is turned away.
        if (password != null)
        {
            return new Password(password);
        }

        return null;
    }

    @Override
    public StringBuffer appendTo(final StringBuffer sb,
                                  final ElementType nameSpace,
                                  final ElementType[] allowedSchemas,
                                  final ProtocolVersion wbxmlVersion,
                                  final AppendContext context)
    {
        // Older versions get no Password element at all, and sb is returned without changes.
        if (wbxmlVersion.compareTo(ProtocolVersion.MIN_SEARCH_PASSWORD) < 0)
            return sb;

        return super.appendTo(sb, nameSpace, allowedSchemas, wbxmlVersion, context);
    }

    @Override
    public ElementType getSchema()
    {
        return SEARCH_SCHEMA;
    }

    @Override
    public String  getName()
    {
        return "Password";
    }
}
