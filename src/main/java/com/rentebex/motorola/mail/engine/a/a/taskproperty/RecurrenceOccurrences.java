/*
 * Holds the occurrence count of a recurrence as an integer element; Recurrence.create treats a
 * non-null instance as exclusive with an until value.
 */
package com.rentebex.motorola.mail.engine.a.a.taskproperty;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

import org.kxml2.kdom.Element;

public final class RecurrenceOccurrences extends IntegerElement implements TasksComponent
{
    /**
     * Unlike the other recurrence parts, this constructor is public, so code can build a count
     * directly from an int without going through parse.
     */
    public RecurrenceOccurrences(int value)
    {
        super(value);
    }
    
    /**
     * Returns null silently for null input, and logs and returns null for text that
     * Integer.parseInt rejects, such as "ten". Values of "0" and negative numbers are accepted.
     */
    public static RecurrenceOccurrences parse(String value)
    {
        RecurrenceOccurrences recurrenceOccurrences = null;
        
        if (value != null)
        {
            try
            {
                recurrenceOccurrences = new RecurrenceOccurrences(Integer.parseInt(value));
            }
            catch (NumberFormatException e)
            {
                System.err.println("Invalid RecurrenceOccurrences: " + value);
            }
        }
        
        return recurrenceOccurrences;
    }
    
    public static RecurrenceOccurrences parse(Element n)
    {
        // When n.getChildCount() is not positive, the empty string fails Integer.parseInt, so the result is
        // null.
        return RecurrenceOccurrences.parse(0 < n.getChildCount() ? (String) n.getChild(0) : "");
    }
    
    @Override
    public ElementType getNamespace()
    {
        return component;
    }
    
    @Override
    public String getName()
    {
        return "RecurrenceOccurrences";
    }
}
