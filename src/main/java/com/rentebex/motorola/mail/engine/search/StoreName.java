/*
 * Offers three fixed store names, GAL, Mailbox and DocumentLibrary, as shared instances. Each is
 * written as a Name element in the search schema.
 */
package com.rentebex.motorola.mail.engine.search;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class StoreName
    extends StringElement
    implements SearchSpec
{
    private StoreName(final String name)
    {
        super(name);
    }

    /**
     * The private constructor means only these three exist, so every request naming the same store
     * uses one object.
     */
    public static final StoreName gal = new StoreName("GAL");
    public static final StoreName mailbox = new StoreName("Mailbox");
    public static final StoreName documentLibrary = new StoreName("DocumentLibrary");

    @Override
    public ElementType getSchema()
    {
        return SEARCH_SCHEMA;
    }

    @Override
    public String  getName()
    {
        return "Name";
    }

};
