/*
 * Parses one Result entry of a search response into its class, long id, collection id and
 * properties. parse scans the element children by name and hands each to that type's own parse.
 * The private constructor then stores the four values in public fields and registers them as
 * children. Any of them stays null if its child is absent.
 */
package com.rentebex.motorola.mail.engine.search;

import com.rentebex.motorola.mail.engine.activesync.sync.CollectionId;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncClass;
import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;

public final class SearchResult
    extends ArrayProperty
    implements SearchSpec
{
    public final SyncClass     syncClass;
    public final LongIdElement  longId;
    public final CollectionId  collectionId;
    public final PropertiesElement properties;

    /**
     * Arguments arrive with properties first, but the children are registered in the order class,
     * long id, collection id, properties.
     */
    private SearchResult(final PropertiesElement properties, final SyncClass syncClass, final LongIdElement longId, final CollectionId collectionId)
    {
        super();

        this.syncClass = syncClass; this.addChild(syncClass);
        this.longId = longId; this.addChild(longId);
        this.collectionId = collectionId; this.addChild(collectionId);
        this.properties = properties; this.addChild(properties);
    }

    public static SearchResult parse(final Element el)
    {
        int n = el.getChildCount();

        Element childEl;
        String elementName;
        PropertiesElement properties = null;
        SyncClass syncClass = null;
        LongIdElement longId = null;
        CollectionId collectionId = null;

        for (int i = 0; i < n; ++i)
        {
            // only element children are read
            if (el.getType(i) == 2)
            {
                // The cast to Element runs only after the type check above.
                childEl = (Element)el.getChild(i);
                elementName = childEl.getName();

                // Names are matched exactly: the class comes from a child named Class, and unknown
                // names are ignored. A repeated name keeps the last value parsed.
                if (elementName.equals("Properties"))
                {
                    properties = PropertiesElement.parse(childEl);
                }
                else if (elementName.equals("Class"))
                {
                    syncClass = SyncClass.parse(childEl);
                }
                else if (elementName.equals("LongId"))
                {
                    longId = LongIdElement.parse(childEl);
                }
                else if (elementName.equals("CollectionId"))
                {
                    collectionId = CollectionId.parse(childEl);
                }
            }
        }

        return new SearchResult(properties, syncClass, longId, collectionId);
    }

    @Override
    public ElementType getSchema()
    {
        return SEARCH_SCHEMA;
    }

    @Override
    public String getName()
    {
        return "Result";
    }
}
