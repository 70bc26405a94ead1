/*
 * Wraps the task body size as an integer element that can only be built through the static parse
 * methods, because the constructor is private. Text becomes a number through Integer.parseInt, and
 * the appendTo override decides by protocol version whether anything is written.
 */
package com.rentebex.motorola.mail.engine.a.a.taskproperty;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

import org.kxml2.kdom.Element;

public final class BodySize extends IntegerElement implements TasksComponent
{
    private BodySize(int value)
    {
        super(value);
    }
    
    /**
     * Null input returns null without logging. Text that Integer.parseInt rejects, such as "12a",
     * "" or "3000000000", is logged to standard error and also yields null, while "2048" yields a
     * BodySize of 2048.
     */
    public static BodySize parse(String value)
    {
        BodySize bodySize = null;
        
        if (value != null)
        {
            try
            {
                bodySize = new BodySize(Integer.parseInt(value));
            }
            catch (NumberFormatException e)
            {
                System.err.println("Invalid BodySize: " + value);
            }
        }
        
        return bodySize;
    }
    
    /**
     * The first child, when present, is cast to String, so a first child of any other type throws
     * ClassCastException.
     */
    public static BodySize parse(Element n)
    {
        // When n.getChildCount() is not positive, the empty string fails to parse and null is returned.
        return BodySize.parse(0 < n.getChildCount() ? (String) n.getChild(0) : "");
    }
    
    @Override
    public StringBuffer appendTo(StringBuffer buffer, ElementType component, ElementType[] codePages, ProtocolVersion version, AppendContext context)
    {
        // Only written for protocol versions below BODY_SIZE_LIMIT
        return version.compareTo(ProtocolVersion.BODY_SIZE_LIMIT) < 0 ? super.appendTo(buffer, component, codePages, version, context) : buffer;
    }
    
    @Override
    public ElementType getNamespace()
    {
        return component;
    }
    
    @Override
    public String getName()
    {
        return "BodySize";
    }
}
