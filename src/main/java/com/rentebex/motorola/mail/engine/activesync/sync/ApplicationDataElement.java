/*
 * Builds and parses the ApplicationData element of a sync item, holding the properties of one item
 * kind: calendar, contacts, email, task or note. The factory methods wrap an item that is already
 * built, together with a body element made by Body.create, while fromElement parses an incoming
 * element into the item class chosen by the static propertyType. Each factory and each fromElement
 * branch passes a single item kind to the private constructor. The constructor keeps that item and
 * flattens its child elements into this array property in a fixed order. Because propertyType is
 * static, every fromElement call reads the same selector, so it has to be set before parsing.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.activesync.protocol.SyncNode;
import com.rentebex.motorola.mail.engine.a.a.body.Attachments;
import com.rentebex.motorola.mail.engine.a.a.body.Body;
import com.rentebex.motorola.mail.engine.a.a.body.NativeBodyType;

public final class ApplicationDataElement extends ArrayProperty implements AirSyncCommand {
	/**
	 * Body element, either built by a factory or taken from the parsed item. It is added between
	 * the first and second groups of item fields.
	 */
	public final Body range;
	/**
	 * Item fields. The factories and fromElement set at most one of them and leave the others
	 * null, so the child blocks for the null ones are skipped.
	 */
	public final Appointment calendar;
	public final EmailItem email;
	public final Contact contacts;
	public final TaskItem tasks;
	/**
	 * Attachments element. Only forEmail and the email branch of fromElement pass a value; every
	 * other path passes null, which is still handed to addElement.
	 */
	public final Attachments keyInfo;


	/**
	 * Native body type element. The factories always pass null here, so only fromElement gives it
	 * a value.
	 */
	public final NativeBodyType options;
	public final StickyNoteProperties notes;


    // Selects which item class fromElement parses.
    static SyncClass propertyType;


    /**
     * Children are added in a fixed order: the first group of email, contacts, calendar and task
     * fields, then attachments and body, then the remaining email, contacts, calendar and task
     * fields, then note fields, and last the native body type. A null item skips its blocks.
     * Attachments, body and native body type are added whatever their value.
     */
    private ApplicationDataElement(Appointment calendar, Contact contacts, EmailItem email, TaskItem tasks, StickyNoteProperties notes, Attachments attachments, Body bodyPreferce, NativeBodyType nativeBodyType){
        this.calendar = calendar;
        this.contacts   = contacts;
        this.email      = email;
        this.tasks      = tasks;
        this.notes      = notes;

        // Only these email fields come before the attachments and body. The rest of the email
        // fields are added after them, so moving a field between the two blocks changes where it
        // appears among the children.
        if (email != null) {
            this.addElement(email.read);
            this.addElement(email.to);
            this.addElement(email.cc);
            this.addElement(email.from);
            this.addElement(email.replyTo);
            this.addElement(email.importance);
            this.addElement(email.messageClass);
            this.addElement(email.sender);
            this.addElement(email.dateReceived);
            this.addElement(email.flag);
            this.addElement(email.bodySize);
            this.addElement(email.bodyTruncated);
            this.addElement(email.categories);
        }
        //if contacts
        if (contacts != null){
            // Contact body fields go ahead of the shared attachments and body elements; all other
            // contact fields follow them.
            this.addElement(contacts.bodyTruncated);
            this.addElement(contacts.body);
            this.addElement(contacts.bodySize);
        }
        if (calendar != null) {
            // The first calendar group ends with the calendar's own body fields, before the shared
            // body element is added.
            this.addElement(calendar.timeZone);
            this.addElement(calendar.dtStamp);
            this.addElement(calendar.startTime);
            this.addElement(calendar.subject);
            this.addElement(calendar.uid);
            this.addElement(calendar.organizerName);
            this.addElement(calendar.organizerEmail);
            this.addElement(calendar.attendees);
            this.addElement(calendar.location);
            this.addElement(calendar.endTime);
            this.addElement(calendar.recurrence);
            this.addElement(calendar.bodyTruncated);
            this.addElement(calendar.body);
        }

        // Task body fields likewise precede the shared attachments and body elements.
        if (tasks != null){
            this.addElement(tasks.bodyTruncated);
            this.addElement(tasks.body);
            this.addElement(tasks.bodySize);
        }

        // Attachments and body sit between the two groups of item fields for every item kind, so
        // reordering these calls shifts the child order of all kinds at once.
        this.keyInfo = attachments;
        this.addElement(keyInfo);
        this.range = bodyPreferce;
        this.addElement(range);

        // Second group of email fields, added only after the shared body element.
        if (email != null){
            this.addElement(email.conversationId);
            this.addElement(email.sensitivity);
            this.addElement(email.preview);
            this.addElement(email.mime);
            this.addElement(email.displayTo);
            this.addElement(email.conversationIndex);
            this.addElement(email.threadTopic);
            this.addElement(email.unread);
            this.addElement(email.subject);
            this.addElement(email.lastVerb);
            this.addElement(email.isSigned);
            this.addElement(email.isEncrypted);
            this.addElement(email.smimeAttributes);
            this.addElement(email.flagStatus);
            this.addElement(email.flagCompleteTime);
            this.addElement(email.flagDueDate);
            this.addElement(email.flagStartDate);
            this.addElement(email.flagUtcDueDate);
        }
        // Remaining contact fields, added after the shared body element.
        if (contacts != null){
            this.addElement(contacts.accountName);
            this.addElement(contacts.anniversary);
            this.addElement(contacts.assistantName);
            this.addElement(contacts.assistantTelephoneNumber);
            this.addElement(contacts.birthday);
            this.addElement(contacts.businessAddressCity);
            this.addElement(contacts.businessAddressCountry);
            this.addElement(contacts.businessAddressPostalCode);
            this.addElement(contacts.businessAddressState);
            this.addElement(contacts.businessAddressStreet);
            this.addElement(contacts.businessFaxNumber);
            this.addElement(contacts.businessTelephoneNumber);
            this.addElement(contacts.business2TelephoneNumber);
            this.addElement(contacts.carTelephoneNumber);
            this.addElement(contacts.categories);
            this.addElement(contacts.children);
            this.addElement(contacts.companyMainPhone);
            this.addElement(contacts.companyName);
            this.addElement(contacts.customerId);
            this.addElement(contacts.department);
            this.addElement(contacts.email1Address);
            this.addElement(contacts.email2Address);
            this.addElement(contacts.email3Address);
            this.addElement(contacts.fileAs);
            this.addElement(contacts.alias);
            this.addElement(contacts.weightedRank);
            this.addElement(contacts.firstName);
            this.addElement(contacts.governmentId);
            this.addElement(contacts.homeAddressCity);
            this.addElement(contacts.homeAddressCountry);
            this.addElement(contacts.homeAddressPostalCode);
            this.addElement(contacts.homeAddressState);
            this.addElement(contacts.homeAddressStreet);
            this.addElement(contacts.homeFaxNumber);
            this.addElement(contacts.homeTelephoneNumber);
            this.addElement(contacts.home2TelephoneNumber);
            this.addElement(contacts.imAddress);
            this.addElement(contacts.imAddress2);
            this.addElement(contacts.imAddress3);
            this.addElement(contacts.jobTitle);
            this.addElement(contacts.lastName);
            this.addElement(contacts.managerName);
            this.addElement(contacts.middleName);
            this.addElement(contacts.mms);
            this.addElement(contacts.mobileTelephoneNumber);
            this.addElement(contacts.nickName);
            this.addElement(contacts.officeLocation);
            this.addElement(contacts.otherAddressCity);
            this.addElement(contacts.otherAddressCountry);
            this.addElement(contacts.otherAddressPostalCode);
            this.addElement(contacts.otherAddressState);
            this.addElement(contacts.otherAddressStreet);
            this.addElement(contacts.pagerNumber);
            this.addElement(contacts.picture);
            this.addElement(contacts.radioTelephoneNumber);
            this.addElement(contacts.spouse);
            this.addElement(contacts.suffix);
            this.addElement(contacts.title);
            this.addElement(contacts.webpage);
            this.addElement(contacts.yomiCompanyName);
            this.addElement(contacts.yomiFirstName);
            this.addElement(contacts.yomiLastName);
        }
        // Remaining calendar fields, added after the shared body element.
        if (calendar != null){
            this.addElement(calendar.categories);
            this.addElement(calendar.sensitivity);
            this.addElement(calendar.busyStatus);
            this.addElement(calendar.allDayEvent);
            this.addElement(calendar.reminderMinsBefore);
            this.addElement(calendar.exceptions);
            this.addElement(calendar.meetingStatus);
            this.addElement(calendar.disallowNewTimeProposal);
            this.addElement(calendar.responseRequested);
            this.addElement(calendar.appointmentReplyTime);
            this.addElement(calendar.responseType);
            this.addElement(calendar.onlineMeetingConfLink);
            this.addElement(calendar.onlineMeetingExternalLink);
        }

        // Remaining task fields, added after the shared body element.
        if (tasks != null){
            this.addElement(tasks.subject);
            this.addElement(tasks.importance);
            this.addElement(tasks.categories);
            this.addElement(tasks.utcStartDate);
            this.addElement(tasks.startDate);
            this.addElement(tasks.utcDueDate);
            this.addElement(tasks.dueDate);
            this.addElement(tasks.recurrence);
            this.addElement(tasks.complete);
            this.addElement(tasks.dateCompleted);
            this.addElement(tasks.sensitivity);
            this.addElement(tasks.reminderTime);
            this.addElement(tasks.reminderSet);
        }
        //Notes
        if (notes != null){
            // Notes have a single group, placed after every other item kind.
            this.addElement(notes.subject);
            this.addElement(notes.messageClass);
            this.addElement(notes.lastModifiedDate);
            this.addElement(notes.categories);
        }
        // The native body type is always the last child added.
        this.options = nativeBodyType;
        this.addElement(nativeBodyType);
    }
	/**
	 * Returns the email item as a SyncNode, or null when this element was not built for email.
	 */
	public SyncNode getEmail() {
		return email;
	}



	@Override
	public ElementType getType() {
		return protocol;
	}

	@Override
	public String getName() {
		return "ApplicationData";
	}

    /**
     * A null calendar prints a message to standard error and returns null instead of throwing, so
     * callers have to check the result. The body comes from Body.create with the two strings, and
     * attachments and native body type are left null.
     */
    public static ApplicationDataElement forCalendar(Appointment calendar, String bodyPreferce, String nativeBodyType){
        if (calendar != null) {
            return new ApplicationDataElement(calendar, null, null, null, null, null, Body.create(nativeBodyType,bodyPreferce), null);
        } else {
            System.err.println(String.format("Required: CalendarProperties[%s]", calendar));
        }
        return null;
    }

    /**
     * Same contract as forCalendar, for a contact: null input prints a message and returns null.
     */
    public static ApplicationDataElement forContacts(Contact contacts, String bodyPreferce, String nativeBodyType){
        if (contacts != null) {
            return new ApplicationDataElement(null, contacts, null, null, null, null, Body.create(nativeBodyType,bodyPreferce), null);
        } else {
            System.err.println(String.format("Required: ContactsProperties[%s]", contacts));
        }
        return null;
    }


    /**
     * The only factory that takes attachments, which are passed through unchanged even when null.
     */
    public static ApplicationDataElement forEmail(EmailItem email, String bodyPreferce, String nativeBodyType, Attachments attachments){
        if (email != null){
            return new ApplicationDataElement(null, null, email, null, null, attachments, Body.create(nativeBodyType,bodyPreferce), null);
        } else {
            System.err.println(String.format("Required: EmailProperties[%s]", email));
        }
        return null;
    }

    /**
     * Same contract as forCalendar, for a task item.
     */
    public static ApplicationDataElement forTasks(TaskItem tasks, String bodyPreferce, String nativeBodyType){
        if (tasks != null) {
            return new ApplicationDataElement(null, null, null, tasks, null,null,  Body.create(nativeBodyType,bodyPreferce), null);
        } else {
            System.err.println(String.format("Required: TasksProperties[%s]", tasks));
        }
        return null;
    }

    /**
     * Same contract as forCalendar, for a note.
     */
    public static ApplicationDataElement forNotes(StickyNoteProperties notes, String bodyPreferce, String nativeBodyType){
        if (notes != null) {
            return new ApplicationDataElement(null, null, null, null, notes,null,  Body.create(nativeBodyType,bodyPreferce), null);
        } else {
            System.err.println(String.format("Required: NotesProperties[%s]", notes));
        }
        return null;
    }

    /**
     * Reads the static propertyType to choose the parser, then passes the parsed item to the
     * constructor with the body and native body type elements that item exposes. For example, with
     * propertyType EMAIL the element goes to EmailItem.parse, and that result's attachments, body
     * and nativeBodyType fill the shared slots. The parsed item is dereferenced immediately, so a
     * parser that returns null throws NullPointerException here.
     */
    public static ApplicationDataElement fromElement(org.kxml2.kdom.Element element){
        ApplicationDataElement item;
        if (propertyType == SyncClass.CALENDAR){
            Appointment mCalendar = Appointment.parse(element);
           item = new ApplicationDataElement(mCalendar, null,null, null, null, null, mCalendar.bodyPreference, mCalendar.nativeBodyType);
        } else
        if (propertyType == SyncClass.CONTACTS){
            Contact mContacts = Contact.parse(element);
            item = new ApplicationDataElement(null, mContacts,null, null, null,null,mContacts.nativeBodyTypeValue, mContacts.nativeBody);
        } else
        if (propertyType == SyncClass.EMAIL){
            EmailItem mEmail = EmailItem.parse(element);
            item = new ApplicationDataElement(null, null,mEmail, null, null,mEmail.attachments, mEmail.body, mEmail.nativeBodyType);
        } else
        if (propertyType == SyncClass.TASKS){
            TaskItem mTasks = TaskItem.parse(element);
            item = new ApplicationDataElement(null, null,null, mTasks, null,null,mTasks.bodyTruncationType, mTasks.nativeBodyType);
        } else
        if (propertyType == SyncClass.NOTES){
            StickyNoteProperties mNotes = StickyNoteProperties.parse(element);
            item = new ApplicationDataElement(null, null,null, null, mNotes,null,mNotes.folderId, mNotes.nativeBodyType);
        }else
        item = null;
        return item;
    }
}
