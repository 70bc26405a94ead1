package com.rentebex.motorola.mail.engine.search;

import com.rentebex.motorola.mail.engine.protocol.activesync.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.activesync.ElementType;

/**
 * "Or" container in the search schema. This class registers no children itself.
 */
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
