/*
 * Models the Search command in both directions. The public constructor builds a request that holds
 * only a Store. parse builds a response from Status and Response children and leaves request null.
 * Every field is also registered as a child of the AutodiscoverSettings base, and getNamespaces
 * returns eight further namespaces.
 */
package com.rentebex.motorola.mail.engine.search;

import com.rentebex.motorola.mail.engine.protocol.element.AutodiscoverSettings;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;

public final class Search extends AutodiscoverSettings implements SearchSpec
{
    public final Store request;

    public final StatusCode status;

    public final ResponseElement response;

    private Search(final Store st, final StatusCode status, final ResponseElement response)
    {
        super();

        // Children are registered in the order Store, Status, Response, each as given, including
        // null values.
        this.request = st;
        this.addChild(st);
        this.status = status;
        this.addChild(status);
        this.response = response;
        this.addChild(response);
    }

    public Search(final Store st)
    {
        this(st, null, null);
    }

    private Search(final StatusCode status, final ResponseElement response)
    {
        this(null, status, response);
    }

    public static Search parse(final Element el)
    {
        int n = el.getChildCount();
        Element childEl;
        String elementName;
        StatusCode status = null;
        ResponseElement response = null;

        for (int i = 0; i < n; ++i)
        {
            childEl = (Element)el.getChild(i);
            elementName = childEl.getName();

            // Only Status and Response are read; other children are skipped, and a repeated name
            // keeps the last one.
            if (elementName.equals("Status"))
            {
                status = StatusCode.parse(childEl);
            }
            else if (elementName.equals("Response"))
            {
                response = ResponseElement.parse(childEl);
            }

        }

        return new Search(status, response);
    }

    @Override
    public ElementType getSchema()
    {
        return SEARCH_SCHEMA;
    }

    @Override
    public String getName()
    {
        return "Search";
    }

    @Override
    public ElementType[] getNamespaces()
    {
        // A new array of eight namespaces is built on every call, so changing one result does not
        // affect later calls.
        return new ElementType[]{
            ElementType.AIR_SYNC, ElementType.AIR_SYNC_BASE, ElementType.CONTACTS, ElementType.CONTACTS2, ElementType.CAL, ElementType.DOCUMENT_LIBRARY,
            ElementType.EMAIL, ElementType.TASKS
          };
    }
};
