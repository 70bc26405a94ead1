/*
 * Carries free search text as a string element named FreeText in the search schema; its tag and
 * schema are fixed.
 */
package com.rentebex.motorola.mail.engine.search;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class FreeText
    extends StringElement
    implements SearchSpec
{
    public FreeText(final String s)
    {
        super(s);
    }

    @Override
    public final ElementType getSchema()
    {
        return SEARCH_SCHEMA;
    }

    @Override
    public final String  getName()
    {
        return "FreeText";
    }
}
