/*
 * Builds the Query part of a search request in one of two forms. The structured constructor stores
 * each criterion in a public field and registers it as a child, so appendTo lets ArrayProperty
 * write them. The text constructor stores only a raw string and leaves every other field null.
 * appendTo picks the form by checking whether text is null.
 */
package com.rentebex.motorola.mail.engine.search;

import com.rentebex.motorola.mail.engine.activesync.sync.CollectionId;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncClass;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

/**
 * "The Query element specifies the information that is used as criteria to request a
 *  particular subset of information."
 */

public final class Query extends ArrayProperty implements SearchSpec
{
    /**
     * Raw query text; when it is non-null it replaces all children in the output.
     */
    public final String text;
    public final AndFilter filter;
    public final Or orClause;
    public final FreeText freeText;
    public final SyncClass[] classes;
    public final CollectionId[] collectionIds;
    public final EqualToFilter term;
    public final GreaterThanFilter pagination;
    public final LessThanFilter options;

    public Query(final AndFilter filter,
                  final Or orClause,
                  final FreeText freeText,
                  final SyncClass[] classes,
                  final CollectionId[] collectionIds,
                  final EqualToFilter term,
                  final GreaterThanFilter pagination,
                  final LessThanFilter options)
    {
        super();

        // Setting text to null here is what sends appendTo down the child-writing path.
        this.text = null;
        this.filter = filter; this.addChild(filter);
        this.orClause = orClause; this.addChild(orClause);
        this.freeText = freeText; this.addChild(freeText);
        // classes and collectionIds are arrays, so each of their entries is added through
        // addChildren rather than addChild.
        this.classes = classes; this.addChildren(classes);
        this.collectionIds = collectionIds; this.addChildren(collectionIds);
        this.term = term; this.addChild(term);
        this.pagination = pagination; this.addChild(pagination);
        this.options = options; this.addChild(options);
    }

    public Query(final String queryText)
    {
        super();

        // This constructor registers no children, so only the text is written. Passing null here
        // makes appendTo take the child path with nothing added by this constructor.
        this.text = queryText;
        this.filter = null;
        this.orClause = null;
        this.freeText = null;
        this.classes = null;
        this.collectionIds = null;
        this.term = null;
        this.pagination = null;
        this.options = null;
    }

    @Override
    public StringBuffer appendTo(final StringBuffer sb,
                                  final ElementType nameSpace,
                                  final ElementType[] allowedSchemas,
                                  final ProtocolVersion wbxmlVersion,
                                  final AppendContext context)
    {
        if (this.text == null)
        {
            return super.appendTo(sb, nameSpace, allowedSchemas, wbxmlVersion, context);
        }
        else
        {
            // The text form writes the start tag, a CDATA section holding the text, and then the
            // end tag, and it never calls the superclass.
            this.appendStartTag(sb, nameSpace, allowedSchemas);
            // Replacing "]]>" keeps the text from closing the CDATA section early. For example,
            // "a]]>b" is written as "a]]&gt;b" inside it.
            sb.append("<![CDATA[" + this.text.replace("]]>", "]]&gt;") + "]]>" );
            this.appendEndTag(sb, nameSpace);
        }

        return sb;
    }

    @Override
    public ElementType getSchema()
    {
        return SEARCH_SCHEMA;
    }

    @Override
    public String getName()
    {
        return "Query";
    }
}
