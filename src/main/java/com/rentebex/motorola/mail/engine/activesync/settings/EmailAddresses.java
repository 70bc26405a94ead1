/*
 * Collects a user's email addresses from a settings response: parse gathers every SmtpAddress
 * child into an array and keeps one PrimarySmtpAddress. Both values go to the private constructor,
 * which stores them and registers them as children.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import java.util.Vector;

public final class EmailAddresses extends ArrayProperty implements SettingsElement {
	public final SmtpAddress[]		smtpAddresses;
	public final PrimarySmtpAddress primarySmtpAddress;

	private EmailAddresses(SmtpAddress[] smtpAddresses, PrimarySmtpAddress psa) {
		this.smtpAddresses = smtpAddresses;
		// The SmtpAddress array is registered as a child before the primary address.
		addChild(smtpAddresses);
		this.primarySmtpAddress = psa;
		addChild(psa);
	}

	public static EmailAddresses parse(org.kxml2.kdom.Element node)
	{
		int length = node.getChildCount();
		PrimarySmtpAddress psa = null;
		Vector<SmtpAddress> addresses = new Vector<SmtpAddress>();
		// SmtpAddress children accumulate in document order. A repeated PrimarySmtpAddress keeps
		// the last one, and other tags are ignored.
		for (int i = 0; i < length; i++) {
			org.kxml2.kdom.Element child = (org.kxml2.kdom.Element) node.getChild(i);
			String element = child.getName();
			if ( element.equals("SmtpAddress")) addresses.add(SmtpAddress.parse(child));
			else if (element.equals("PrimarySmtpAddress")) psa = PrimarySmtpAddress.parse(child);
		}
	    // With no SmtpAddress children the array is empty, not null.
	    return new EmailAddresses(addresses.toArray(new SmtpAddress[0]), psa);
	}

	@Override
	public ElementType getNamespace() { return namespace; }

	@Override
	public String getElementName() { return "EmailAddresses"; }
}
