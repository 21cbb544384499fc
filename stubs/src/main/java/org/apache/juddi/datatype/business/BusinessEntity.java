/*
 * Stand-in for the UDDI datatype library's BusinessEntity (a UDDI v2 business: its key, names,
 * descriptions, authorized name, operator and contacts), with only the members this project
 * calls. A plain holder; the region keeps it in its attributes through VWUDDIRegistryList.
 */
package org.apache.juddi.datatype.business;

import java.util.Vector;

public class BusinessEntity
{
	private String m_businessKey = null;
	private Vector m_names = new Vector();
	private Vector m_descriptions = new Vector();
	private String m_authorizedName = null;
	private String m_operator = null;
	private Contacts m_contacts = new Contacts();

	public String getBusinessKey()
	{
		return m_businessKey;
	}

	public void setBusinessKey(String businessKey)
	{
		m_businessKey = businessKey;
	}

	/**
	 * The names (Name) of the business.
	 */
	public Vector getNameVector()
	{
		return m_names;
	}

	public void setNameVector(Vector names)
	{
		m_names = names;
	}

	/**
	 * The descriptions (Description) of the business.
	 */
	public Vector getDescriptionVector()
	{
		return m_descriptions;
	}

	public void setDescriptionVector(Vector descriptions)
	{
		m_descriptions = descriptions;
	}

	public String getAuthorizedName()
	{
		return m_authorizedName;
	}

	public void setAuthorizedName(String authorizedName)
	{
		m_authorizedName = authorizedName;
	}

	public String getOperator()
	{
		return m_operator;
	}

	public void setOperator(String operator)
	{
		m_operator = operator;
	}

	public Contacts getContacts()
	{
		return m_contacts;
	}

	public void setContacts(Contacts contacts)
	{
		m_contacts = contacts;
	}
}
