/*
 * Stores the regenerate flag of a recurrence as a boolean element whose text form is an integer.
 */
package com.rentebex.motorola.mail.engine.a.a.taskproperty;

import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;

public final class RecurrenceRegenerate extends BooleanElement implements TasksComponent
{
    private RecurrenceRegenerate(boolean value)
    {
        super(value);
    }
    
    /**
     * Any integer other than zero counts as true: "0" gives false, while "1" and "-3" give true.
     * Words such as "true" fail Integer.parseInt, are logged and give null, and null input gives
     * null without logging.
     */
    public static RecurrenceRegenerate parse(String value)
    {
        RecurrenceRegenerate recurrenceRegenerate = null;
        
        if (value != null)
        {
            try
            {
                recurrenceRegenerate = new RecurrenceRegenerate(Integer.parseInt(value) != 0);
            }
            catch (NumberFormatException e)
            {
                System.err.println("Invalid RecurrenceRegenerate: " + value);
            }
        }
        
        return recurrenceRegenerate;
    }
    
    /**
     * When n.getChildCount() is not positive, the empty string is passed. Integer.parseInt rejects it, so the
     * result is null.
     */
    public static RecurrenceRegenerate parse(Element n)
    {
        // The child is cast to String, so a first child of any other type throws
        // ClassCastException.
        return RecurrenceRegenerate.parse(0 < n.getChildCount() ? (String) n.getChild(0) : "");
    }
    
    @Override
    public ElementType getNamespace()
    {
        return component;
    }
    
    @Override
    public String getName()
    {
        return "RecurrenceRegenerate";
    }
}
