/*
 * Holds the Total count from a search response as an integer element. parse reads the first child
 * text, or an empty string, and fromString converts it.
 */
package com.rentebex.motorola.mail.engine.search;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

import org.kxml2.kdom.Element;

public final class Total
    extends IntegerElement
    implements SearchSpec
{
    public Total(int total)
    {
        super(total);
    }

    private static Total fromString(String total)
    {
        if (total != null)
        {
            try
            {
                // For example, "25" gives a Total of 25, while "" or "n/a" print an error line on
                // standard error and produce null.
                return new Total(Integer.parseInt(total));
            }
            catch (NumberFormatException nfe)
            {
                System.err.println("Invalid Total: " + total);
            }
        }
        return null;
    }

    public static Total parse(final Element el)
    {
        int n = el.getChildCount();
        String fl = n > 0 ? (String)el.getChild(0) : "";

        return fromString(fl);
    }

    @Override
    public final ElementType getSchema()
    {
        return SEARCH_SCHEMA;
    }

    @Override
    public final String getName()
    {
        return "Total";
    }
};
