/*
 * Groups search criteria as children of an Or array element in the search schema; it adds only the
 * tag name and schema to ArrayProperty.
 */
package com.rentebex.motorola.mail.engine.search;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

public final class Or
    extends ArrayProperty
    implements SearchSpec
{
    @Override
    public ElementType getSchema()
    {
        return SEARCH_SCHEMA;
    }

    @Override
    public String  getName()
    {
        return "Or";
    }
}
