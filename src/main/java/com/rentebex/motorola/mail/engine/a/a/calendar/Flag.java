/*
 * Models a follow-up flag as a group of optional task properties that is written out only for
 * protocol versions at or above FLAG_SUPPORT. There are two ways in: create parses thirteen
 * strings and checks that they agree with the flag status, returning null when they don't, while
 * read takes whatever child nodes are present with no such checks. Both end in the private
 * constructor, which stores each value in a public final field and also registers it with
 * addProperty, so each field and the property list are filled from the same argument.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.DateCompleted;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.DueDate;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.OrdinalDate;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.ReminderSet;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.ReminderTime;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.StartDate;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.SubOrdinalDate;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.Subject;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.UtcDueDate;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.UtcStartDate;
import org.kxml2.kdom.Element;

public final class Flag extends ArrayProperty implements IcalProperty {

	public final FlagStatus flagStatus;
	public final FlagType   flagType;

	public final StartDate startDate;
	public final UtcStartDate utcStartDate;

	public final DueDate dueDate;
	public final UtcDueDate utcDueDate;

	/**
	 * Subject here is the imported taskproperty Subject; a single-type import shadows the Subject
	 * class declared in this same package, so the two are not interchangeable.
	 */
	public final Subject subject;

	public final CompleteTime completeTime;

	public final ReminderSet reminderSet;
	public final ReminderTime reminderTime;

	public final DateCompleted dateCompleted;

	public final OrdinalDate ordinalDate;

	public final SubOrdinalDate subOrdinalDate;

	/**
	 * Fields are assigned in an order that differs from the parameter order, and each addProperty
	 * call follows its field, so the property list runs status, type, start, UTC start, due, UTC
	 * due, subject, complete time, reminder set, reminder time, date completed, ordinal date,
	 * sub-ordinal date. Any argument may be null, as createEmpty passes nulls for all of them.
	 */
	private Flag(Subject subject, FlagStatus flagStatus, FlagType flagType, 
				 DateCompleted dateCompleted, CompleteTime completeTime,
				 StartDate startDate, DueDate dueDate,
				 UtcStartDate utcStartDate, UtcDueDate utcDueDate,
				 ReminderSet reminderSet, ReminderTime reminderTime,
				 OrdinalDate ordinalDate, SubOrdinalDate subOrdinalDate) {

		this.flagStatus = flagStatus;
		this.addProperty(flagStatus);

		this.flagType = flagType;
		this.addProperty(flagType);

		this.startDate = startDate;
		this.addProperty(startDate);

		this.utcStartDate = utcStartDate;
		this.addProperty(utcStartDate);

		this.dueDate = dueDate;
		this.addProperty(dueDate);

		this.utcDueDate = utcDueDate;
		this.addProperty(utcDueDate);

		this.subject = subject;
		this.addProperty(subject);

		this.completeTime = completeTime;
		this.addProperty(completeTime);

		this.reminderSet = reminderSet;
		this.addProperty(reminderSet);

		this.reminderTime = reminderTime;
		this.addProperty(reminderTime);

		this.dateCompleted = dateCompleted;
		this.addProperty(dateCompleted);

		this.ordinalDate = ordinalDate;
		this.addProperty(ordinalDate);

		this.subOrdinalDate = subOrdinalDate;
		this.addProperty(subOrdinalDate);
	}

	/// <summary>
	/// Parse the flag items from the respective string values.
	/// </summary>
	/// <param name="subject"> A subject for the flag.</param>
	/// <param name="flagStatus"> The flagStatus of the flag.</param>
	/// <param name="flagType"> The flagType of the flag.</param>
	/// <param name="dateCompleted"> The dateCompleted for the flag.</param>
	/// <param name="completeTime"> The completeTime of the flag.</param>
	/// <param name="startDate"> The startDate of the flag.</param>
	/// <param name="dueDate"> The dueDate of the flag.</param>
	/// <param name="utcStartDate"> The utcStartDate of the flag.</param>
	/// <param name="utcDueDate"> The utcDueDate of the flag.</param>
	/// <param name="reminderSet"> The reminderSet of the flag.</param>
	/// <param name="reminderTime"> The reminderTime of the flag.</param>
	/// <returns> a flag object.</returns>
	public static Flag create(String subject, String flagStatus, String flagType, 
			    String dateCompleted, String completeTime,
			    String startDate, String dueDate,
			    String utcStartDate, String utcDueDate,
			    String reminderSet, String reminderTime,
			    String ordinalDate, String subOrdinalDate) {
		
		// Every string is parsed before any check, so the validation below works only on the
		// parsed objects and logs the raw strings when a rule fails.
		Subject parsedSubject = Subject.parseValue(subject);
		FlagStatus parsedStatus = FlagStatus.fromString(flagStatus);
		FlagType parsedType = FlagType.fromString(flagType);
		DateCompleted parsedDateCompleted = DateCompleted.parseValue(dateCompleted);
		CompleteTime parsedCompleteTime = CompleteTime.fromString(completeTime);
		StartDate parsedStartDate = StartDate.parse(startDate);
		DueDate parsedDueDate = DueDate.parse(dueDate);		
		UtcStartDate parsedUtcStartDate = UtcStartDate.parseValue(utcStartDate);
		UtcDueDate parsedUtcDueDate = UtcDueDate.parseValue(utcDueDate);
		ReminderSet parsedReminderSet = ReminderSet.parseValue(reminderSet);
		ReminderTime parsedReminderTime = ReminderTime.parseValue(reminderTime);
		OrdinalDate parsedOrdinalDate = OrdinalDate.parseValue(ordinalDate);
		SubOrdinalDate parsedSubOrdinalDate = SubOrdinalDate.parseValue(subOrdinalDate);		

		// Validate the values.
		Flag flag;
		// Statuses are compared by reference, so a branch matches only when FlagStatus.fromString
		// returns that very constant; any other result, including null, reaches the final else and
		// yields null with no message from create.
		if (parsedStatus == FlagStatus.FLAGGED) {
			// A flagged item with no usable type is given the type parsed from FollowUp.
			if (parsedType == null)
				parsedType = FlagType.fromString("FollowUp");
			
			// Make sure that if one of a pair is provided, they are both set.
			if ((parsedStartDate != null  && parsedUtcStartDate == null)||(parsedStartDate == null  && parsedUtcStartDate != null)) {
				// For example, if StartDate parses to an object but UTCStartDate parses to null,
				// the two raw strings are logged and create returns null; both null passes.
				System.err.println(String.format("Required: StartDate[%s], UTCStartDate[%s]", startDate, utcStartDate));
				flag = null;
			}
			else if ((parsedDueDate != null  && parsedUtcDueDate == null) || (parsedDueDate == null  && parsedUtcDueDate != null)) {
				System.err.println(String.format("Required: DueDate[%s], UTCDueDate[%s]", dueDate, utcDueDate));
				flag = null;
			}
			else if (parsedReminderSet != null && parsedReminderSet.getValue() != 0 && parsedReminderTime == null) {
				// A reminder time is required only when ReminderSet parsed to a nonzero value; a
				// missing ReminderSet or a value of 0 lets ReminderTime be absent.
				System.err.println(String.format("Required: ReminderTime[%s]", reminderTime));
				flag = null;
			}
			else
				flag = new Flag(parsedSubject, parsedStatus, parsedType, parsedDateCompleted, parsedCompleteTime,
						parsedStartDate, parsedDueDate, parsedUtcStartDate, parsedUtcDueDate,
						parsedReminderSet, parsedReminderTime, parsedOrdinalDate, parsedSubOrdinalDate);
		} 
		else if (parsedStatus == FlagStatus.COMPLETE) {
			// Only CompleteTime is checked here; a missing DateCompleted still yields a flag,
			// although both raw strings appear in the log line.
			if (parsedCompleteTime == null) { 
				System.err.println(String.format("Required: CompleteTime[%s], DateCompleted[%s]", completeTime, dateCompleted));
				flag = null;
			} 
			else {
				flag = new Flag(parsedSubject, parsedStatus, parsedType, parsedDateCompleted, parsedCompleteTime,
						parsedStartDate, parsedDueDate, parsedUtcStartDate, parsedUtcDueDate,
						parsedReminderSet, parsedReminderTime, parsedOrdinalDate, parsedSubOrdinalDate);
			}
		}
		else if (parsedStatus == FlagStatus.NOT_FLAGGED) {
			// Clearing the flag discards every other argument: the result has all fields null,
			// whatever dates or subject were supplied.
			flag = createEmpty();
		} 
		else {
			flag = null;
		}

		return flag;
	}

	/// <summary>
	/// Create a new Flag with no values set.
	/// </summary>
	/// <returns> The new Flag.</returns>
	public static Flag createEmpty() {
		// Used by create for NOT_FLAGGED; every field is null, and each null is also passed to
		// addProperty.
		return new Flag(null, null, null, 
				 null, null, 
				 null, null, 
				 null, null, 
				 null, null,
				 null, null);
	}

	/// <summary>
	/// Read the flag element from the provided xml node.
	/// </summary>
	/// <param name="paramNode"> The root xml node to read the flag from.</param>
	/// <returns> The Flag object read from the root xml node.</returns>
	public static Flag read(Element paramNode) {
		Subject subject = null;
		FlagStatus flagStatus = null;
		FlagType flagType = null;
		DateCompleted dateCompleted = null;
		CompleteTime completeTime = null;
		StartDate startDate = null;
		DueDate dueDate = null;
		UtcStartDate utcStartDate = null;
		UtcDueDate utcDueDate = null;
		ReminderSet reminderSet = null;
		ReminderTime reminderTime = null;
		OrdinalDate ordinalDate = null ;
		SubOrdinalDate subOrdinalDate = null;

		// Each child node is matched against exact, case-sensitive tag names; unknown tags are
		// skipped, a repeated tag keeps the last value, and absent tags leave the field null.
		// Unlike create, nothing here checks that paired dates or reminders are consistent.
		for (int i = 0, len = paramNode.getChildCount(); i < len; i++) {
			Element child = (Element) paramNode.getChild(i);
			String tag = child.getName();

			if (tag.equals("Subject")) {
				subject = Subject.fromItem(child);
			}
			else if (tag.equals("FlagStatus")) {
				flagStatus = FlagStatus.fromNode(child);
			}
			else if (tag.equals("FlagType")) {
				flagType = FlagType.fromNode(child);
			}
			else if (tag.equals("DateCompleted")) {
				dateCompleted = DateCompleted.fromItem(child);
			}
			else if (tag.equals("CompleteTime")) {
				completeTime = CompleteTime.fromNode(child);
			}
			else if (tag.equals("StartDate")) {
				startDate = StartDate.parse(child);			
			}
			else if (tag.equals("DueDate")) {
				dueDate = DueDate.parse(child);
			}
			else if (tag.equals("UTCStartDate")) {
				utcStartDate = UtcStartDate.fromItem(child);
			}
			else if (tag.equals("UTCDueDate")) {
				utcDueDate = UtcDueDate.fromItem(child);					
			}
			else if (tag.equals("ReminderSet")) {
				reminderSet = ReminderSet.fromItem(child);
			}
			else if (tag.equals("ReminderTime")) {
				reminderTime = ReminderTime.fromItem(child);
			}
			else if (tag.equals("OrdinalDate")) {
				ordinalDate = OrdinalDate.fromItem(child);				
			}
			else if (tag.equals("SubOrdinalDate")) {
				subOrdinalDate = SubOrdinalDate.fromItem(child);
			}
		}

		// Always constructs a flag, even from a node with no children, in which case every field
		// is null, as with createEmpty.
		return new Flag(subject,
						flagStatus,
						flagType,
						dateCompleted,
						completeTime,
						startDate,
						dueDate,
						utcStartDate,
						utcDueDate,
						reminderSet,
						reminderTime,
						ordinalDate,
						subOrdinalDate);
	}

	@Override
	public StringBuffer appendTo(StringBuffer s, ElementType parent, ElementType[] parentAtts, ProtocolVersion cversion,
			AppendContext context) {

		// At or above FLAG_SUPPORT the inherited ArrayProperty writing is used; the check happens
		// before anything is appended, so an older version leaves s exactly as it came in.
		if (cversion.compareTo(ProtocolVersion.FLAG_SUPPORT) >= 0) {
			return super.appendTo(s, parent, parentAtts, cversion, context);
		}

		// Skip the Flag for older protocol versions and return.
		return s;
	}

	@Override
	public ElementType getTag() { return ICAL_ELEMENT_TYPE; }
	@Override
	public String getName() { return "Flag"; }
}
