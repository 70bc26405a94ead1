package com.rentebex.motorola.mail.engine.a.a.taskproperty;

import com.rentebex.motorola.mail.engine.protocol.element.DateElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;

public final class StartDate extends DateElement implements TasksComponent
{
    private StartDate(String dateValue)
    {
        super(dateValue);
    }
    
    public static StartDate parse(String dateString)
    {
        // Only null gives null. Any other string, whatever its content, produces a StartDate.
        return dateString != null ? new StartDate(dateString) : null;
    }
    
    public static StartDate parse(Element n)
    {
        // When n.getChildCount() is not positive, an empty string is passed. Because it is non-null, it still
        // yields a StartDate.
        return StartDate.parse(0 < n.getChildCount() ? (String) n.getChild(0) : "");
    }
    
    @Override
    public ElementType getNamespace()
    {
        return component;
    }
    
    @Override
    public String getName()
    {
        return "StartDate";
    }
}
