/*
 * Maps the numbers 0 to 3 to four shared InstanceType constants; the constructor is private, so
 * these four are the only instances and can be compared by reference.
 */
package com.rentebex.motorola.mail.engine.a.a.calendar;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;
import org.kxml2.kdom.Element;

public final class InstanceType extends EnumProperty implements IcalProperty {

	public static final InstanceType SINGLE_APPOINTMENT = new InstanceType(0, "This is a single appointment.");
	public static final InstanceType MASTER_RECURRING = new InstanceType(1, "This is the master recurring appointment.");
	public static final InstanceType RECURRING_INSTANCE = new InstanceType(2, "This is a single instance of a recurring appointment.");
	public static final InstanceType RECURRING_EXCEPTION = new InstanceType(3, "This is an exception to a recurring appointment.");

	private InstanceType(int i, String s) {	super(i, s); }

	/**
	 * Example: "2" gives RECURRING_INSTANCE; "7" leaves the switch without a match and "x" throws
	 * NumberFormatException, and both are logged and give null. A null string returns null without
	 * logging.
	 */
	public static InstanceType parse(String s) {
		if (s != null) {
    		try {
    			switch (Integer.parseInt(s)) {
    				case 0: return SINGLE_APPOINTMENT;
    				case 1: return MASTER_RECURRING;
    				case 2: return RECURRING_INSTANCE;
    				case 3: return RECURRING_EXCEPTION;
    			}
    		}
    		catch (NumberFormatException _ex) {
    			// pass through to error
    		}
    		System.err.println("Invalid InstanceType: "+s);
		}
		return null;
	}
	
	/**
	 * A node with no children passes an empty string, which fails to parse and is logged as
	 * invalid.
	 */
	public static InstanceType read(Element itemnode) {
		String s = "";

		if (itemnode.getChildCount() > 0)
			s = (String) itemnode.getChild(0);
		
		return parse(s);
	}

	@Override
	public ElementType getTag() { return ICAL_ELEMENT_TYPE; }
	@Override
	public String getName() { return "InstanceType"; }
}
