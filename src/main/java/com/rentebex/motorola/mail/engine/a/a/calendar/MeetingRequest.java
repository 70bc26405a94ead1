/*
 * Gathers a meeting request's calendar properties from the child nodes of one XML element into a
 * group of optional properties. read scans the children once, dispatching each known tag to that
 * property type's own reader, then passes everything to the private constructor, which stores each
 * value in a public final field and registers it with addProperty. Any property whose tag is
 * missing stays null.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import org.kxml2.kdom.Element;

/**
 * Meeting request element, read from its child nodes
 */
public final class MeetingRequest extends ArrayProperty implements IcalProperty {

    public final AllDayEvent allDayEvent;
    public final StartTime startTime;
    public final DtStamp dtStamp;
    public final EndTime endTime;
    public final InstanceType instanceType;
    public final Location location;
    public final Organizer organizer;
    public final RecurrenceId recurrenceId;
    public final Reminder reminder;
    public final ResponseRequested responseRequested;
    public final Sensitivity sensitivity;
    public final BusyStatus busyStatus;
    public final TimeZone2 timeZone;
    public final GlobalObjId globalObjId;
    public final Categories categories;
    public final Recurrences recurrences;

	/**
	 * Registration order differs from the parameter order: recurrences is added right after
	 * responseRequested and before sensitivity, and the rest follow in parameter order, so the
	 * stored property list has that sequence.
	 */
	private MeetingRequest(AllDayEvent allDayEvent, StartTime startTime, DtStamp dtStamp, EndTime endTime, InstanceType instanceType, Location location, Organizer organizer, RecurrenceId recurrenceId, Reminder reminder, ResponseRequested responseRequested, Sensitivity sensitivity, BusyStatus busyStatus, TimeZone2 timeZone, GlobalObjId globalObjId, Categories categories, Recurrences recurrences) {
		
		this.allDayEvent = allDayEvent;
		this.addProperty(allDayEvent);
		
		this.startTime = startTime;
		this.addProperty(startTime);
		
		this.dtStamp = dtStamp;
		this.addProperty(dtStamp);
		
		this.endTime = endTime;
		this.addProperty(endTime);
		
		this.instanceType = instanceType;
		this.addProperty(instanceType);
		
		this.location = location;
		this.addProperty(location);
		
		this.organizer = organizer;
		this.addProperty(organizer);
		
		this.recurrenceId = recurrenceId;
		this.addProperty(recurrenceId);
		
		this.reminder = reminder;
		this.addProperty(reminder);
		
		this.responseRequested = responseRequested;
		this.addProperty(responseRequested);
		
		this.recurrences = recurrences;
		this.addProperty(recurrences);
		
		this.sensitivity = sensitivity;
		this.addProperty(sensitivity);
		
		this.busyStatus = busyStatus;
		this.addProperty(busyStatus);
		
		this.timeZone = timeZone;
		this.addProperty(timeZone);

		this.globalObjId = globalObjId;
		this.addProperty(globalObjId);

		this.categories = categories;
		this.addProperty(categories);
	}

	/**
	 * Reads the node in one pass over its children, with no checks across values, for example that
	 * a start time comes before its end time.
	 */
	public static MeetingRequest read(Element paramNode) {		
			AllDayEvent allDayEvent = null;
			StartTime startTime = null;
			DtStamp dtStamp = null;
			EndTime endTime = null;
			InstanceType instanceType = null;
			Location location = null;
			Organizer organizer = null;
			RecurrenceId recurrenceId = null;
			Reminder reminder = null;
			ResponseRequested responseRequested = null;
			Sensitivity sensitivity = null;
			BusyStatus busyStatus = null;
			TimeZone2 timeZone = null;
			GlobalObjId globalObjId = null;
			Categories categories = null;
			Recurrences recurrences = null; 
			
		    // Tags are compared with exact, case-sensitive equals, and several differ from the
		    // field names: DTStamp fills dtStamp, IntDBusyStatus fills busyStatus and TimeZone
		    // fills timeZone. Unrecognised tags are skipped and a tag that appears twice keeps the
		    // later value.
		    for (int i = 0, len = paramNode.getChildCount(); i < len; i++) {
		        // Each child is cast to Element, so the node must contain only element children
		        // for the loop to run. InstanceType.read returns null for text outside 0 to 3, so
		        // a present tag can still leave instanceType null.
		        Element child = (Element) paramNode.getChild(i);		
				String tag = child.getName();

				if (tag.equals("AllDayEvent"))
					allDayEvent = AllDayEvent.fromNode(child);
				else if (tag.equals("StartTime"))
					startTime = StartTime.fromNode(child);
				else if (tag.equals("DTStamp"))
					dtStamp = DtStamp.fromNode(child);
				else if (tag.equals("EndTime"))
					endTime = EndTime.fromNode(child);
				else if (tag.equals("InstanceType"))
					instanceType = InstanceType.read(child);
				else if (tag.equals("Location"))
					location = Location.fromNode(child);
				else if (tag.equals("Organizer"))
					organizer = Organizer.fromNode(child);
				else if (tag.equals("RecurrenceId"))
					recurrenceId = RecurrenceId.read(child);
				else if (tag.equals("Reminder"))
					reminder = Reminder.fromNode(child);
				else if (tag.equals("ResponseRequested"))
					responseRequested = ResponseRequested.fromNode(child);
				else if (tag.equals("Sensitivity"))
					sensitivity = Sensitivity.fromNode(child);
				else if (tag.equals("IntDBusyStatus"))
				    busyStatus = BusyStatus.fromNode(child);
				else if (tag.equals("TimeZone"))
					timeZone = TimeZone2.fromNode(child);
				else if (tag.equals("GlobalObjId"))
					globalObjId = GlobalObjId.read(child);
				else if (tag.equals("Categories"))
					categories = Categories.fromNode(child);
				else if (tag.equals("Recurrences"))
					recurrences = Recurrences.fromNode(child);

		    }		  
		    // A node with no child elements still yields a MeetingRequest, with every field null.
		    return new MeetingRequest(
						allDayEvent,
						startTime,
						dtStamp,
						endTime,
						instanceType,
						location,
						organizer,
						recurrenceId,
						reminder,
						responseRequested,
						sensitivity,
						busyStatus,
						timeZone,
						globalObjId,
						categories,
						recurrences);
		}

	@Override
	public ElementType getTag() { return ICAL_ELEMENT_TYPE; }
	@Override
	public String getName() { return "MeetingRequest"; }

}
