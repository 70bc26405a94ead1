/*
 * Holds the month-of-year part of a recurrence as an integer element, built only through its two
 * parse methods, which Recurrence.create and Recurrence.parse call.
 */
package com.rentebex.motorola.mail.engine.a.a.taskproperty;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

import org.kxml2.kdom.Element;

public final class RecurrenceMonthOfYear extends IntegerElement implements TasksComponent
{
    private RecurrenceMonthOfYear(int value)
    {
        super(value);
    }
    
    /**
     * Any integer that Integer.parseInt accepts is kept with no range check here, so "13" or "-1"
     * still produce an object. Null gives null silently, and text such as "May" is logged and
     * gives null.
     */
    public static RecurrenceMonthOfYear parse(String value)
    {
        RecurrenceMonthOfYear recurrenceMonthOfYear = null;
        
        if (value != null)
        {
            try
            {
                recurrenceMonthOfYear = new RecurrenceMonthOfYear(Integer.parseInt(value));
            }
            catch (NumberFormatException e)
            {
                System.err.println("Invalid RecurrenceMonthOfYear: " + value);
            }
        }
        
        return recurrenceMonthOfYear;
    }
    
    public static RecurrenceMonthOfYear parse(Element n)
    {
        // When n.getChildCount() is not positive, the empty string fails Integer.parseInt, so the result is
        // null.
        return RecurrenceMonthOfYear.parse(0 < n.getChildCount() ? (String) n.getChild(0) : "");
    }
    
    @Override
    public ElementType getNamespace()
    {
        return component;
    }
    
    @Override
    public String getName()
    {
        return "RecurrenceMonthOfYear";
    }
}
