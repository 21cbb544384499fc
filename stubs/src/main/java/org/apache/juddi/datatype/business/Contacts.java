/*
 * Stand-in for the UDDI datatype library's Contacts (the contacts of a UDDI v2 business entity),
 * with only the members this project calls.
 */
package org.apache.juddi.datatype.business;

import java.util.Vector;

public class Contacts
{
	private Vector m_contacts = new Vector();

	public void addContact(Contact contact)
	{
		m_contacts.add(contact);
	}

	/**
	 * The contacts (Contact), in the order they were added.
	 */
	public Vector getContactVector()
	{
		return m_contacts;
	}
}
