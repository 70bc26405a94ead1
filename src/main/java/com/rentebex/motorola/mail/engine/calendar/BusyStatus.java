/*
 * Maps the numeric busy codes 0 to 3 onto four shared BusyStatus constants, which callers compare
 * by reference. parse returns null silently for a null string. For an out-of-range number or
 * non-numeric text it logs and returns null. parseNode reads the node's first child as the text.
 */
package com.rentebex.motorola.mail.engine.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

public final class BusyStatus extends EnumProperty
		implements CalendarTypes
{
	public static final BusyStatus BUSY = new BusyStatus(2, "Busy");
	public static final BusyStatus FREE = new BusyStatus(0, "Free");
	public static final BusyStatus TENTATIVE = new BusyStatus(1, "Tentative");
	public static final BusyStatus OUT_OF_OFFICE = new BusyStatus(3, "Out of Office (OOF)");

	private BusyStatus(final int value, final String name) { super(value, name); }

	// Used by DOM parsers.
	public static BusyStatus parse(String v) {
		BusyStatus busyStatus = null;
		if (v != null) {
			try {
				// For example "2" gives BUSY, while "4" gives null with an error line. The switch
				// has no default, so an unmatched number falls through to the null check below.
				switch (Integer.parseInt(v)) {
					case 0: busyStatus = FREE; break;
					case 1: busyStatus = TENTATIVE; break;
					case 2: busyStatus = BUSY; break;
					case 3: busyStatus = OUT_OF_OFFICE; break;
				}
			} catch (NumberFormatException nfe) {}
			if (busyStatus == null) {
				System.err.println("Invalid BusyStatus: " + v);
			}
		}
		return busyStatus;
	}

	/** Used by DOM parsers. */
	public static BusyStatus parseNode(org.kxml2.kdom.Element node) {
		return parse(node.getChildCount() > 0 ? (String)node.getChild(0) : "");
	}

	@Override
	public ElementType getProperty() {
		return CALENDAR;
	}

	@Override
	public String getPropertyName() {
		return "BusyStatus";
	}
}
