/*
 * Stand-in for the UDDI datatype library's Contact (one contact of a UDDI v2 business entity: a
 * person with a phone number and an e-mail address), with only the members this project calls.
 */
package org.apache.juddi.datatype.business;

public class Contact
{
	private String m_personName = null;
	private String m_phone = null;
	private String m_email = null;

	public Contact(String personName, String phone, String email)
	{
		m_personName = personName;
		m_phone = phone;
		m_email = email;
	}

	public String getPersonNameValue()
	{
		return m_personName;
	}

	public String getPhone()
	{
		return m_phone;
	}

	public String getEmail()
	{
		return m_email;
	}
}
