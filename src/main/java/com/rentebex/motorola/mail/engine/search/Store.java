/*
 * Describes one search store in both a request and a response. create builds the request form from
 * a name, query and options. parse builds the response form from Status, Result, Total and Range
 * children, and in each form the other half of the fields stays null. Every field is also
 * registered as a child of ArrayProperty, with the result array added entry by entry.
 */
package com.rentebex.motorola.mail.engine.search;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;

import java.util.Vector;

public final class Store extends ArrayProperty implements SearchSpec
{
    public static Store create(StoreName name, Query query, OptionsElement options)
    {
        // This writes a static field shared by all PropertiesElement users, so it holds the name
        // from the most recent create call; building a Store through parse leaves it unchanged.
        PropertiesElement.propertiesType = name;

        return new Store(name, query, options);
    }

    public final StoreName name;
    public final Query query;
    public final OptionsElement options;
    public final StatusCode status;
    public final SearchResult[] results;
    public final Total total;
    public final RangeValue range;

    private Store(final StoreName name,
                   final Query query,
                   final OptionsElement options,
                   final StatusCode status,
                   final SearchResult[] results,
                   final Total total,
                   final RangeValue range)
    {
        super();

        this.name = name;
        this.addChild(name);
        this.query = query;
        this.addChild(query);
        this.options = options;
        this.addChild(options);
        this.status = status;
        this.addChild(status);
        this.results = results;
        this.addChildren(results);
        this.total = total;
        this.addChild(total);
        this.range = range;
        this.addChild(range);
    }

    private Store(final StoreName name, final Query query, final OptionsElement options)
    {
        this(name, query, options, null, null, null, null);
    }

    public Store(final StatusCode status, final SearchResult[] results, final Total total, final RangeValue range)
    {
        this(null, null, null, status, results, total, range);
    }

    public static Store parse(final Element el)
    {
        int n = el.getChildCount();
        Element childEl;
        String elementName;
        StatusCode status = null;
        // Results are collected in document order, and a raw Vector holds them until the loop
        // ends.
        Vector results = new Vector();
        Total total = null;
        RangeValue range = null;
        SearchResult[] rv = new SearchResult[0];

        for (int i = 0; i < n; ++i)
        {
            childEl = (Element)el.getChild(i);
            elementName = childEl.getName();

            // Status, Total and Range keep their last occurrence, while every Result is kept.
            if (elementName.equals("Status"))
            {
                status = StatusCode.parse(childEl);
            }
            else if (elementName.equals("Result"))
            {
                results.add(SearchResult.parse(childEl));
            }
            else if (elementName.equals("Total"))
            {
                total = Total.parse(childEl);
            }
            else if (elementName.equals("Range"))
            {
                range = RangeValue.parse(childEl);
            }
        }

        // toArray fills the zero-length rv only when there are no results; for example, three
        // Result children give a new array of length 3.
        return new Store(status, (SearchResult[])results.toArray(rv), total, range);
    }

    @Override
    public ElementType getSchema()
    {
        return SEARCH_SCHEMA;
    }

    @Override
    public String getName()
    {
        return "Store";
    }
};
