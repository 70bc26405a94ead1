/*
 * Carries the Get part of the out-of-office settings in both directions. A request is built with
 * an optional BodyType. parse reads a response's state, start and end time, reply messages, email
 * addresses, accounts and rights management templates, handing each tag to its own type's parser.
 * Every constructor ends in the private eight-argument one, which stores each value in a public
 * final field and registers it as a child in a fixed order.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.rightsmanagement.RightsManagementTemplates;

import java.util.Vector;

public final class OofGet extends ArrayProperty implements SettingsElement {
	public final BodyType	bodyType;
	public final OofState	oofState;
	public final StartTime	startTime;
	public final OofEndTime	endTime;
	public final OofMessage[]	oofMessages;
	public final EmailAddresses	emailAddresses;
	public final RightsManagementTemplates	rightsManagementTemplates;
	public final Accounts	accounts;

	/**
	 * Children are registered as body type, state, start time, end time, messages, accounts, email
	 * addresses and then templates. Accounts come before email addresses here, although the
	 * parameters list them the other way round.
	 */
	private OofGet(BodyType b, OofState oofState, StartTime sTime, OofEndTime eTime, OofMessage[] msgs, EmailAddresses emailAddresses, Accounts accounts, RightsManagementTemplates rmTemplates) {
		bodyType = b;
		addChild(b);
		this.oofState = oofState;
		addChild(oofState);
		startTime = sTime;
		addChild(startTime);
		endTime = eTime;
		addChild(endTime);
		oofMessages = msgs;
		addChild(msgs);
		this.accounts = accounts;
		addChild(accounts);
		this.emailAddresses = emailAddresses;
		addChild(emailAddresses);
		this.rightsManagementTemplates = rmTemplates;
		addChild(rmTemplates);
	}
	
	public OofGet(BodyType b) {
		this(b, null, null, null, null, null, null, null);
	}

	/**
	 * Builds a Get with every field null.
	 */
	public OofGet() {
		this(null, null, null, null, null, null, null, null);
	}

	/**
	 * Used by parse, so a parsed response always has a null body type.
	 */
	private OofGet(OofState oofState, StartTime sTime, OofEndTime eTime, OofMessage[] msgs, EmailAddresses emailAddresses, Accounts accounts, RightsManagementTemplates rmTemplates) {
		this(null, oofState, sTime, eTime, msgs, emailAddresses, accounts, rmTemplates);
	}
	
	public static OofGet parse(org.kxml2.kdom.Element node) {
		int length = node.getChildCount();
		OofState oofState = null;
		StartTime sTime = null;
		OofEndTime eTime = null;
		RightsManagementTemplates rmTemplates = null;
		EmailAddresses emailAddresses = null;
		Accounts accounts = null;
		Vector<OofMessage> msgs = new Vector<OofMessage>();
		// OofMessage children collect in document order. For the other tags a repeat replaces the
		// earlier value, and unknown tags are skipped.
		for (int i = 0; i < length; i++) {
			org.kxml2.kdom.Element child = (org.kxml2.kdom.Element) node.getChild(i);
			String element = child.getName();
			if ( element.equals("OofState")) oofState = OofState.fromXml(child);
			else if (element.equals("StartTime")) sTime = StartTime.fromXml(child);
			else if (element.equals("EndTime")) eTime = OofEndTime.parse(child);
			else if (element.equals("OofMessage")) msgs.add(OofMessage.fromXml(child));
			else if (element.equals("EmailAddresses")) emailAddresses = EmailAddresses.parse(child);
			else if (element.equals("Accounts")) accounts = Accounts.fromXml(child);
			else if (element.equals("RightsManagementTemplates")) rmTemplates = RightsManagementTemplates.fromNode(child);
		}
		   // The message array is empty, not null, when the response has no OofMessage children.
		   return new OofGet(oofState, sTime, eTime, msgs.toArray(new OofMessage[0]), emailAddresses, accounts, rmTemplates);
	}

	@Override
	public ElementType getNamespace() { return namespace; }

	@Override
	public String getElementName() { return "Get"; }

	public OofState getOofState() {
		return oofState;
	}

	public StartTime getStartTime() {
		return startTime;
	}

	public OofEndTime getEndTime() {
		return endTime;
	}

	public OofMessage[] getOofMessages() {
		return oofMessages;
	}
}
