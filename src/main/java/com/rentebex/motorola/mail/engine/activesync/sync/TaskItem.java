/*
 * Holds the properties of one task in public, mutable fields, built either from caller strings by
 * create or from a received element by parse. create sends each string through the matching
 * property's converter and returns an item even when a converter returns null, while parse fills
 * only the fields whose children are present. The three fields from the body package, bodyFormat,
 * bodyTruncationType and nativeBodyType, are set only by parse.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.a.a.body.Attachments;
import com.rentebex.motorola.mail.engine.a.a.body.NativeBodyType;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.Body;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.BodySize;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.BodyTruncated;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.Categories;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.Complete;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.CompressedRtf;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.DateCompleted;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.DueDate;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.Importance;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.IsRecurring;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.Recurrence;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.ReminderSet;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.ReminderTime;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.Sensitivity;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.StartDate;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.Subject;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.UtcDueDate;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.UtcStartDate;

import org.kxml2.kdom.Element;

public class TaskItem
{
    /**
     * These three are not constructor parameters, so only parse assigns them; on an item from
     * create they stay null.
     */
    public Attachments bodyFormat;
    public com.rentebex.motorola.mail.engine.a.a.body.Body bodyTruncationType;
    public NativeBodyType nativeBodyType;
    public Body body;
    public BodySize bodySize;
    public BodyTruncated bodyTruncated;
    public Categories categories;
    public Complete complete;
    public DateCompleted dateCompleted;
    public DueDate dueDate;
    public Importance importance;
    public IsRecurring isRecurring;
    public Recurrence recurrence;
    public ReminderSet reminderSet;
    public ReminderTime reminderTime;
    public CompressedRtf compressedRtf;
    public Sensitivity sensitivity;
    public StartDate startDate;
    public Subject subject;
    public UtcDueDate utcDueDate;
    public UtcStartDate utcStartDate;
    
    /**
     * Leaves every field null so that parse can assign them one child at a time.
     */
    private TaskItem()
    {
    }
    
    private TaskItem(Body body, BodySize bodySize, BodyTruncated bodyTruncated, Categories categories, Complete complete, DateCompleted dateCompleted, DueDate dueDate, Importance importance, IsRecurring isRecurring, Recurrence recurrence, ReminderSet reminderSet, ReminderTime reminderTime, CompressedRtf compressedRtf, Sensitivity sensitivity, StartDate startDate, Subject subject, UtcDueDate utcDueDate, UtcStartDate utcStartDate)
    {
        this.body = body;
        this.bodySize = bodySize;
        this.bodyTruncated = bodyTruncated;
        this.categories = categories;
        this.complete = complete;
        this.dateCompleted = dateCompleted;
        this.dueDate = dueDate;
        this.importance = importance;
        this.isRecurring = isRecurring;
        this.recurrence = recurrence;
        this.reminderSet = reminderSet;
        this.reminderTime = reminderTime;
        this.compressedRtf = compressedRtf;
        this.sensitivity = sensitivity;
        this.startDate = startDate;
        this.subject = subject;
        this.utcDueDate = utcDueDate;
        this.utcStartDate = utcStartDate;
    }
    
    /**
     * bodySize and bodyTruncated are always passed as null, so created items carry neither. The
     * Categories and Recurrence arguments are stored as given, including null. The dueDate and
     * startDate strings become date objects whenever they are non-null, with no format check here.
     */
    public static TaskItem create(String body, Categories categories, String complete, String dateCompleted, String dueDate, String importance, String isRecurring, Recurrence recurrence, String reminderSet, String reminderTime, byte[] compressedRtf, String sensitivity, String startDate, String subject, String utcDueDate, String utcStartDate)
    {
        return new TaskItem(Body.parseValue(body), (BodySize) null, (BodyTruncated) null, categories, Complete.parseValue(complete), DateCompleted.parseValue(dateCompleted), DueDate.parse(dueDate), Importance.parseValue(importance), IsRecurring.parseValue(isRecurring), recurrence, ReminderSet.parseValue(reminderSet), ReminderTime.parseValue(reminderTime), CompressedRtf.fromBytes(compressedRtf), Sensitivity.parseValue(sensitivity), StartDate.parse(startDate), Subject.parseValue(subject), UtcDueDate.parseValue(utcDueDate), UtcStartDate.parseValue(utcStartDate));
    }
    
    /**
     * Walks the children of n in order; each child must be an Element, or the cast throws
     * ClassCastException. A repeated property keeps its last value, unknown children are ignored,
     * and an element with no children yields an item whose fields are all null.
     */
    public static TaskItem parse(Element n)
    {
        TaskItem taskItem = new TaskItem();
        
        for (int i = 0, childcount = n.getChildCount(); i < childcount; ++i)
        {
            Element child = (Element) n.getChild(i);
            String childName = child.getName();
            
            // The two matches tests run before any name comparison, so a child accepted by either,
            // even one named Body, is stored in bodyFormat or bodyTruncationType and never reaches
            // the Body branch below. Moving these checks would change which field a child lands
            // in.
            if (Attachments.matches(child))
            {
                taskItem.bodyFormat = Attachments.parse(child);
            }
            else if (com.rentebex.motorola.mail.engine.a.a.body.Body.matches(child))
            {
                taskItem.bodyTruncationType = com.rentebex.motorola.mail.engine.a.a.body.Body.parse(child);
            }
            else if (childName.equals("NativeBodyType"))
            {
                taskItem.nativeBodyType = NativeBodyType.parse(child);
            }
            else if (childName.equals("Body"))
            {
                // This Body is the task property class imported from taskproperty, not the fully
                // qualified body-package Body tested above.
                taskItem.body = Body.fromItem(child);
            }
            else if (childName.equals("BodySize"))
            {
                // BodySize.parse returns null for an empty or non-numeric value, so this field can
                // be null even though the child was present.
                taskItem.bodySize = BodySize.parse(child);
            }
            else if (childName.equals("BodyTruncated"))
            {
                taskItem.bodyTruncated = BodyTruncated.fromItem(child);
            }
            else if (childName.equals("Categories"))
            {
                taskItem.categories = Categories.fromItem(child);
            }
            else if (childName.equals("Complete"))
            {
                taskItem.complete = Complete.fromItem(child);
            }
            else if (childName.equals("DateCompleted"))
            {
                taskItem.dateCompleted = DateCompleted.fromItem(child);
            }
            else if (childName.equals("DueDate"))
            {
                // Unlike the integer properties, an empty DueDate child still yields a non-null
                // DueDate, because the empty string passes the null check in DueDate.parse.
                taskItem.dueDate = DueDate.parse(child);
            }
            else if (childName.equals("Importance"))
            {
                taskItem.importance = Importance.fromItem(child);
            }
            else if (childName.equals("IsRecurring"))
            {
                taskItem.isRecurring = IsRecurring.fromItem(child);
            }
            else if (childName.equals("Recurrence"))
            {
                taskItem.recurrence = Recurrence.parse(child);
            }
            else if (childName.equals("ReminderSet"))
            {
                taskItem.reminderSet = ReminderSet.fromItem(child);
            }
            else if (childName.equals("ReminderTime"))
            {
                taskItem.reminderTime = ReminderTime.fromItem(child);
            }
            else if (childName.equals("CompressedRTF"))
            {
                // The element name compared here is CompressedRTF in upper case, so a child
                // spelled CompressedRtf is ignored.
                taskItem.compressedRtf = CompressedRtf.fromItem(child);
            }
            else if (childName.equals("Sensitivity"))
            {
                taskItem.sensitivity = Sensitivity.fromItem(child);
            }
            else if (childName.equals("StartDate"))
            {
                taskItem.startDate = StartDate.parse(child);
            }
            else if (childName.equals("Subject"))
            {
                taskItem.subject = Subject.fromItem(child);
            }
            else if (childName.equals("UTCDueDate"))
            {
                // The names UTCDueDate and UTCStartDate use upper-case UTC, unlike the class
                // names, and must match exactly.
                taskItem.utcDueDate = UtcDueDate.fromItem(child);
            }
            else if (childName.equals("UTCStartDate"))
            {
                taskItem.utcStartDate = UtcStartDate.fromItem(child);
            }
        }
        
        return taskItem;
    }
}
