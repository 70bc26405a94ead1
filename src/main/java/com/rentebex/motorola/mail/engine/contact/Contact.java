/*
 * Gathers the GAL properties of one contact from a parsed element into public fields, one per
 * known child tag. Only the static parse builds instances, because the constructor is private.
 * Each field stays null unless a child with the matching tag appears, and a repeated tag
 * overwrites the earlier value. Children with other tags are skipped.
 */
package com.rentebex.motorola.mail.engine.contact;

import org.kxml2.kdom.Element;

public class Contact
{
	public Alias          alias       = null;
	public Company        company     = null;
	public DisplayName    displayName = null;
	public EmailAddress   emailAddress = null;
	public FirstName      firstName   = null;
	public HomePhone      homePhone   = null;
	public LastName       lastName    = null;
	public MobilePhone    mobilePhone = null;
	/**
	 * Filled from a child tagged Office, not OfficeLocation.
	 */
	public OfficeLocation office      = null;
	public Phone          phone       = null;
	public Title          title       = null;
	public Picture        picture     = null;

	private Contact()
	{
	}

	public static Contact parse(Element element)
	{
		Contact out = new Contact();
		int n = element.getChildCount();
		Element child;
		String tag;

		for (int i = 0; i < n; ++i)
		{
			// Every child is cast to Element and its tag is compared case-sensitively, so "alias"
			// would not match "Alias".
			child = (Element)element.getChild(i);
			tag = child.getName();
			if (tag.equals("Alias"))
				out.alias = Alias.parse(child);
			else if (tag.equals("Company"))
				out.company = Company.parse(child);
			else if (tag.equals("DisplayName"))
				out.displayName = DisplayName.parse(child);
			else if (tag.equals("EmailAddress"))
				out.emailAddress = EmailAddress.parse(child);
			else if (tag.equals("FirstName"))
				out.firstName = FirstName.parse(child);
			else if (tag.equals("HomePhone"))
				out.homePhone = HomePhone.parse(child);
			else if (tag.equals("LastName"))
				out.lastName = LastName.parse(child);
			else if (tag.equals("MobilePhone"))
				out.mobilePhone = MobilePhone.parse(child);
			else if (tag.equals("Office"))
				out.office = OfficeLocation.parse(child);
			else if (tag.equals("Phone"))
				out.phone = Phone.parse(child);
			else if (tag.equals("Title"))
				out.title = Title.parse(child);
			else if (tag.equals("Picture"))
				out.picture = Picture.parse(child);
		}

		return out;
	}
}
