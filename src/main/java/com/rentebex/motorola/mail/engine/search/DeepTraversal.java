/*
 * Marks a search to include sub-folders by writing an empty DeepTraversal element under the search
 * schema, but only for protocol versions at or above MIN_DEEP_TRAVERSAL.
 */
package com.rentebex.motorola.mail.engine.search;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EmptyElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

/**
 * "DeepTraversal" enables search of sub-folders from the folder specified in the collectionId element.
 */
public final class DeepTraversal extends EmptyElement implements SearchSpec
{
    @Override
    public StringBuffer appendTo(final StringBuffer sb,
                                  final ElementType nameSpace,
                                  final ElementType[] allowedSchemas,
                                  final ProtocolVersion wbxmlVersion,
                                  final AppendContext context)
    {
        // A negative compareTo result means the requested version is older than
        // MIN_DEEP_TRAVERSAL, so the element is dropped and sb is returned with nothing appended.
        if (wbxmlVersion.compareTo(ProtocolVersion.MIN_DEEP_TRAVERSAL) < 0)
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
        return "DeepTraversal";
    }
}
