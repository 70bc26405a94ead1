/*
 * Holds the text of a search condition's Value element. A date is turned into UTC text once, at
 * construction, while the string constructor lets subclasses store any other operand unchanged.
 * The schema and the element name are final, so every subclass serializes as the same Value tag.
 */
package com.rentebex.motorola.mail.engine.search;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Text element "Value" in the search schema: the operand of a GreaterThan, LessThan or EqualTo
 * condition. A date is written in UTC as yyyy-MM-dd'T'HH:mm:ss.SSS'Z'.
 */
public class DateValue
    extends StringElement
    implements SearchSpec
{
    public DateValue(final Date date)
    {
        // Example: new Date(0) is stored as 1970-01-01T00:00:00.000Z.
        super(format(date));
    }

    /**
     * For operands that are not dates, such as a server id.
     */
    protected DateValue(final String value)
    {
        super(value);
    }

    private static String format(final Date date)
    {
        // A new formatter is made on each call because SimpleDateFormat keeps mutable state and is
        // not thread-safe. Locale.US keeps the digits ASCII whatever the device locale is.
        final SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // Without UTC the fields would be in the device's time zone, while the text would still
        // end in Z.
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(date);
    }

    @Override
    public final ElementType getSchema()
    {
        return SEARCH_SCHEMA;
    }

    @Override
    public final String  getName()
    {
        return "Value";
    }
}
