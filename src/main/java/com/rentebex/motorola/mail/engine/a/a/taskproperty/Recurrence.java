/*
 * Groups the recurrence settings of a task into one array property whose eleven parts are exposed
 * as final fields and also registered as child elements. Values come either from create, which
 * converts strings and enforces the required and exclusive parts, or from parse, which reads child
 * elements by name without those checks. Both routes end in the private constructor, so the set of
 * parts is fixed once an instance is built.
 */
package com.rentebex.motorola.mail.engine.a.a.taskproperty;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;

public final class Recurrence extends ArrayProperty implements TasksComponent
{
    /**
     * Each field holds the same object that the constructor passes to addElement; any of them may
     * be null, and parse leaves the parts of absent children null.
     */
    public final RecurrenceRegenerate regenerate;
    public final RecurrenceDeadOccur deadOccur;
    public final RecurrenceType type;
    public final RecurrenceStart start;
    public final RecurrenceUntil until;
    public final RecurrenceOccurrences occurrences;
    public final RecurrenceInterval interval;
    public final RecurrenceDayOfWeek dayOfWeek;
    public final RecurrenceDayOfMonth dayOfMonth;
    public final RecurrenceWeekOfMonth weekOfMonth;
    public final RecurrenceMonthOfYear monthOfYear;
    
    /**
     * Registers the parts in the order regenerate, deadOccur, type, start, until, occurrences,
     * interval, dayOfWeek, dayOfMonth, weekOfMonth, monthOfYear, which differs from the parameter
     * order; reordering the addElement calls changes the order in which parts are added. Null
     * parts are passed to addElement as they are.
     */
    private Recurrence(RecurrenceType type, RecurrenceOccurrences occurrences, RecurrenceInterval interval, RecurrenceDayOfWeek dayOfWeek, RecurrenceDayOfMonth dayOfMonth, RecurrenceWeekOfMonth weekOfMonth, RecurrenceMonthOfYear monthOfYear, RecurrenceStart start, RecurrenceUntil until, RecurrenceDeadOccur deadOccur, RecurrenceRegenerate regenerate)
    {
        this.regenerate = regenerate;
        addElement(regenerate);
        this.deadOccur = deadOccur;
        addElement(deadOccur);
        this.type = type;
        addElement(type);
        this.start = start;
        addElement(start);
        this.until = until;
        addElement(until);
        this.occurrences = occurrences;
        addElement(occurrences);
        this.interval = interval;
        addElement(interval);
        this.dayOfWeek = dayOfWeek;
        addElement(dayOfWeek);
        this.dayOfMonth = dayOfMonth;
        addElement(dayOfMonth);
        this.weekOfMonth = weekOfMonth;
        addElement(weekOfMonth);
        this.monthOfYear = monthOfYear;
        addElement(monthOfYear);
    }
    
    /**
     * Type and interval are converted first because they are required: if either conversion yields
     * null, the other strings are never converted, a Required message is logged and null is
     * returned. Otherwise every other part is converted, and a result is built only when
     * occurrences and until are not both present.
     */
    public static Recurrence create(String type, String occurrences, String interval, String dayOfWeek, String dayOfMonth, String weekOfMonth, String monthOfYear, String start, String until, String deadOccur, String regenerate)
    {
        RecurrenceType recurrenceType = RecurrenceType.parseValue(type);
        RecurrenceInterval recurrenceInterval = RecurrenceInterval.parseValue(interval);
        Recurrence recurrence = null;
        
        if (recurrenceType != null && recurrenceInterval != null)
        {
            RecurrenceOccurrences recurrenceOccurrences = RecurrenceOccurrences.parse(occurrences);
            RecurrenceDayOfWeek recurrenceDayOfWeek = RecurrenceDayOfWeek.parseValue(dayOfWeek);
            RecurrenceDayOfMonth recurrenceDayOfMonth = RecurrenceDayOfMonth.parseValue(dayOfMonth);
            RecurrenceWeekOfMonth recurrenceWeekOfMonth = RecurrenceWeekOfMonth.parseValue(weekOfMonth);
            RecurrenceMonthOfYear recurrenceMonthOfYear = RecurrenceMonthOfYear.parse(monthOfYear);
            RecurrenceStart recurrenceStart = RecurrenceStart.parseValue(start);
            RecurrenceUntil recurrenceUntil = RecurrenceUntil.parseValue(until);
            RecurrenceDeadOccur recurrenceDeadOccur = RecurrenceDeadOccur.parseValue(deadOccur);
            RecurrenceRegenerate recurrenceRegenerate = RecurrenceRegenerate.parse(regenerate);
            
            // Occurrences and until are exclusive. With both converted to non-null values, for
            // example occurrences "10" together with any until string that converts, the message
            // is logged and null is returned even though type and interval were valid. An
            // occurrences string that fails to parse, such as "ten", has already become null and
            // does not trigger this check.
            if (recurrenceOccurrences != null && recurrenceUntil != null)
            {
                System.err.println(String.format("Exclusive: RecurrenceOccurrences[%s], RecurrenceUntil[%s]", occurrences, until));
            }
            else
            {
                recurrence = new Recurrence(recurrenceType, recurrenceOccurrences, recurrenceInterval, recurrenceDayOfWeek, recurrenceDayOfMonth, recurrenceWeekOfMonth, recurrenceMonthOfYear, recurrenceStart, recurrenceUntil, recurrenceDeadOccur, recurrenceRegenerate);
            }
        }
        else
        {
            System.err.println(String.format("Required: RecurrenceType[%s], RecurrenceInterval[%s]", type, interval));
        }
        
        return recurrence;
    }
    
    /**
     * Reads the children of n by name, keeping the last value when a name repeats and skipping
     * unknown names. Every child must be an Element, or the cast throws ClassCastException. Unlike
     * create, this method requires no part and does not check occurrences against until, so a
     * Recurrence is returned whenever the loop completes, possibly with every field null.
     */
    public static Recurrence parse(Element n)
    {
        RecurrenceType recurrenceType = null;
        RecurrenceOccurrences recurrenceOccurrences = null;
        RecurrenceInterval recurrenceInterval = null;
        RecurrenceDayOfWeek recurrenceDayOfWeek = null;
        RecurrenceDayOfMonth recurrenceDayOfMonth = null;
        RecurrenceWeekOfMonth recurrenceWeekOfMonth = null;
        RecurrenceMonthOfYear recurrenceMonthOfYear = null;
        RecurrenceStart recurrenceStart = null;
        RecurrenceUntil recurrenceUntil = null;
        RecurrenceDeadOccur recurrenceDeadOccur = null;
        RecurrenceRegenerate recurrenceRegenerate = null;
        
        for (int i = 0, recurrenceSize = n.getChildCount(); i < recurrenceSize; ++i)
        {
            Element recurrenceChild = (Element) n.getChild(i);
            String recurrenceNodeName = recurrenceChild.getName();
            
            if (recurrenceNodeName.equals("RecurrenceType"))
            {
                recurrenceType = RecurrenceType.fromItem(recurrenceChild);
            }
            else if (recurrenceNodeName.equals("RecurrenceOccurrences"))
            {
                recurrenceOccurrences = RecurrenceOccurrences.parse(recurrenceChild);
            }
            else if (recurrenceNodeName.equals("RecurrenceInterval"))
            {
                recurrenceInterval = RecurrenceInterval.fromItem(recurrenceChild);
            }
            else if (recurrenceNodeName.equals("RecurrenceDayOfWeek"))
            {
                recurrenceDayOfWeek = RecurrenceDayOfWeek.fromItem(recurrenceChild);
            }
            else if (recurrenceNodeName.equals("RecurrenceDayOfMonth"))
            {
                recurrenceDayOfMonth = RecurrenceDayOfMonth.fromItem(recurrenceChild);
            }
            else if (recurrenceNodeName.equals("RecurrenceWeekOfMonth"))
            {
                recurrenceWeekOfMonth = RecurrenceWeekOfMonth.fromItem(recurrenceChild);
            }
            else if (recurrenceNodeName.equals("RecurrenceMonthOfYear"))
            {
                recurrenceMonthOfYear = RecurrenceMonthOfYear.parse(recurrenceChild);
            }
            else if (recurrenceNodeName.equals("RecurrenceStart"))
            {
                recurrenceStart = RecurrenceStart.fromItem(recurrenceChild);
            }
            else if (recurrenceNodeName.equals("RecurrenceUntil"))
            {
                recurrenceUntil = RecurrenceUntil.fromItem(recurrenceChild);
            }
            else if (recurrenceNodeName.equals("RecurrenceDeadOccur"))
            {
                recurrenceDeadOccur = RecurrenceDeadOccur.fromItem(recurrenceChild);
            }
            else if (recurrenceNodeName.equals("RecurrenceRegenerate"))
            {
                recurrenceRegenerate = RecurrenceRegenerate.parse(recurrenceChild);
            }
        }
        
        return new Recurrence(recurrenceType, recurrenceOccurrences, recurrenceInterval, recurrenceDayOfWeek, recurrenceDayOfMonth, recurrenceWeekOfMonth, recurrenceMonthOfYear, recurrenceStart, recurrenceUntil, recurrenceDeadOccur, recurrenceRegenerate);
    }
    
    /**
     * The name component resolves to a field inherited through the supertypes, because this method
     * has no parameter or local variable of that name.
     */
    @Override
    public ElementType getNamespace()
    {
        return component;
    }
    
    @Override
    public String getName()
    {
        return "Recurrence";
    }
}
