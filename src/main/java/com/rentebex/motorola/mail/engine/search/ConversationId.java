/*
 * Represents a ConversationId search element as a binary element with no data, under the search
 * schema. Construction is limited to the package, because the constructor is protected and the
 * class is final.
 */
package com.rentebex.motorola.mail.engine.search;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.BinaryElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

/**
 * "Contains a conversation identifier for a single conversation in a user's mailbox."
 */
public final class ConversationId
    extends BinaryElement
    implements SearchSpec
{
    protected ConversationId()
    {
        super(null);
    }

    @Override
    public StringBuffer appendTo(final StringBuffer sb,
                                  final ElementType nameSpace,
                                  final ElementType[] allowedSchemas,
                                  final ProtocolVersion wbxmlVersion,
                                  final AppendContext context)
    {
        // The element is written only when the protocol version is at least MIN_SEARCH_PASSWORD;
        // for older versions sb is returned as it came in.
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
        return "ConversationId";
    }
};
