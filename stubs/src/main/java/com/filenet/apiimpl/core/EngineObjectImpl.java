// Stand-in for the content-engine client API: an object of the engine is one element of the data file, its attributes being the object's properties.
package com.filenet.apiimpl.core;

import com.filenet.api.admin.IsolatedRegion;
import com.filenet.api.admin.PEConnectionPoint;
import com.filenet.api.collection.GroupSet;
import com.filenet.api.collection.DocumentSet;
import com.filenet.api.collection.IsolatedRegionSet;
import com.filenet.api.collection.PEConnectionPointSet;
import com.filenet.api.collection.RealmSet;
import com.filenet.api.collection.UserSet;
import com.filenet.api.constants.PrincipalSearchAttribute;
import com.filenet.api.constants.PrincipalSearchSortType;
import com.filenet.api.constants.PrincipalSearchType;
import com.filenet.api.collection.ObjectStoreSet;
import com.filenet.api.constants.RefreshMode;
import com.filenet.api.core.Document;
import com.filenet.api.core.Domain;
import com.filenet.api.core.EntireNetwork;
import com.filenet.api.core.ObjectStore;
import com.filenet.api.property.Properties;
import com.filenet.api.property.PropertyFilter;
import com.filenet.api.security.Group;
import com.filenet.api.security.Realm;
import com.filenet.api.security.User;
import com.filenet.api.util.Id;
import com.filenet.apiimpl.collection.AbstractEngineSet;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Property changes, checkouts, checkins and cancelled checkouts go straight into the connection's
 * shared in-memory document. Other objects fetched through it see them at once, and any object's
 * save writes them all. In the content engine API they stay pending until that object is saved.
 */
public class EngineObjectImpl implements Properties
{
	protected final ConnectionImpl m_conn;
	protected final Element m_elem;
	/** Where a new object goes when it is first saved. */
	protected final Node m_home;
	private boolean m_deleted = false;

	EngineObjectImpl(ConnectionImpl conn, Element elem, Node home)
	{
		m_conn = conn;
		m_elem = elem;
		m_home = home;
	}

	static EngineObjectImpl wrap(ConnectionImpl conn, Element e)
	{
		return wrap(conn, e, e.getParentNode());
	}

	private static EngineObjectImpl wrap(ConnectionImpl conn, Element e, Node home)
	{
		switch (e.getTagName())
		{
			case "Realm":				return new RealmImpl(conn, e, home);
			case "User":				return new UserImpl(conn, e, home);
			case "Group":				return new GroupImpl(conn, e, home);
			case "Domain":				return new DomainImpl(conn, e, home);
			case "IsolatedRegion":		return new IsolatedRegionImpl(conn, e, home);
			case "PEConnectionPoint":	return new PEConnectionPointImpl(conn, e, home);
			case "ObjectStore":			return new ObjectStoreImpl(conn, e, home);
			case "Document":			return new DocumentImpl(conn, e, home);
			default:					return new EntireNetworkImpl(conn, e, home);
		}
	}

	protected AbstractEngineSet wrapAll(List elements)
	{
		List res = new ArrayList();
		for (Object e : elements)
			res.add(wrap(m_conn, (Element) e));
		return new AbstractEngineSet(res);
	}

	/** A new, unsaved object of this kind with this id under this object. */
	public EngineObjectImpl create(String tag, Id id)
	{
		Element e = m_conn.m_doc.createElement(tag);
		e.setAttribute("Id", id.toString());
		return wrap(m_conn, e, m_elem);
	}

	/** A new, unsaved document of this class under this object store: released version 1.0 of a new version series, created by the caller. */
	public EngineObjectImpl createDocument(String classId)
	{
		// Here a new document is already the released version 1.0, while in the content engine API
		// a new document stays a reservation until it is checked in.
		Id id = Id.createId();
		EngineObjectImpl doc = create("Document", id);
		doc.setString("VersionSeries", id);
		doc.setString("ClassName", classId);
		doc.setString("MajorVersionNumber", "1");
		doc.setString("MinorVersionNumber", "0");
		doc.setString("VersionStatus", DocumentImpl.RELEASED);
		doc.setString("Creator", m_conn.checkCaller());
		return doc;
	}

	/** Fetches an object of the engine this one belongs to (see ConnectionImpl.fetch). */
	public EngineObjectImpl fetch(String tag, String key)
	{
		// The search covers the whole data file whatever object this is, while the content engine
		// API fetches within the parent it is given.
		return (EngineObjectImpl) m_conn.fetch(tag, key);
	}

	/**
	 * Here the id comes back as a String, while the content engine API's get_Id returns an Id
	 * object.
	 */
	public String get_Id()
	{
		return getString("Id");
	}

	public String get_Name()
	{
		return getString("Name");
	}

	public void set_Name(String name)
	{
		setString("Name", name);
	}

	protected String getString(String name)
	{
		return m_elem.hasAttribute(name) ? m_elem.getAttribute(name) : null;
	}

	protected Integer getInteger(String name)
	{
		String v = getString(name);
		return v == null ? null : Integer.valueOf(v);
	}

	protected void setString(String name, Object value)
	{
		if (value == null)
			m_elem.removeAttribute(name);
		else
			m_elem.setAttribute(name, value.toString());
	}

	public Properties getProperties()
	{
		return this;
	}

	public byte[] getBinaryValue(String name)
	{
		String v = getString(name);
		if (v == null)
			throw new IllegalStateException("Property " + name + " is not set on " + m_elem.getTagName() + " " + get_Id());
		// An unset property throws IllegalStateException here but reads as null through the string
		// and integer getters. The content engine API returns null for a null value and throws
		// EngineRuntimeException only for a property not in the cache.
		return Base64.getDecoder().decode(v);
	}

	public String getStringValue(String name)
	{
		return getString(name);
	}

	public Integer getInteger32Value(String name)
	{
		return getInteger(name);
	}

	public void putValue(String name, Object value)
	{
		setString(name, value instanceof byte[] ? Base64.getEncoder().encodeToString((byte[]) value) : value);
	}

	public void delete()
	{
		m_deleted = true;
	}

	public void save(RefreshMode mode)
	{
		// The mode is ignored here, while with REFRESH the content engine API reads the saved
		// object's properties back.
		if (m_deleted && m_elem.getParentNode() != null)
			m_elem.getParentNode().removeChild(m_elem);
		else if (!m_deleted && m_elem.getParentNode() == null)
			m_home.appendChild(m_elem);
		m_conn.write();
	}

	/** Reads the properties the filter takes in (all when null) back from the data file. */
	public void refresh(PropertyFilter filter)
	{
		List stored = ConnectionImpl.find(m_conn.load(), m_elem.getTagName(), get_Id());
		if (stored.isEmpty())
			throw new IllegalStateException(m_elem.getTagName() + " " + get_Id() + " is not stored");
		NamedNodeMap attrs = ((Element) stored.get(0)).getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
			if (filter == null || filter.includes(attrs.item(i).getNodeName()))
				m_elem.setAttribute(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
	}

	static class EntireNetworkImpl extends EngineObjectImpl implements EntireNetwork
	{
		EntireNetworkImpl(ConnectionImpl conn, Element elem, Node home)
		{
			super(conn, elem, home);
		}

		public RealmSet get_AllRealms()
		{
			return wrapAll(ConnectionImpl.children(m_elem, "Realm"));
		}
	}

	static class RealmImpl extends EngineObjectImpl implements Realm
	{
		RealmImpl(ConnectionImpl conn, Element elem, Node home)
		{
			super(conn, elem, home);
		}

		public GroupSet findGroups(String value, PrincipalSearchType type, PrincipalSearchAttribute attribute,
			PrincipalSearchSortType sort, Integer pageSize, PropertyFilter filter)
		{
			// Type, sort and filter are ignored, so every search is an exact, case-insensitive
			// match in file order. The content engine API applies the search type and sort.
			return search("Group", value, attribute, pageSize);
		}

		public UserSet findUsers(String value, PrincipalSearchType type, PrincipalSearchAttribute attribute,
			PrincipalSearchSortType sort, Integer pageSize, PropertyFilter filter)
		{
			return search("User", value, attribute, pageSize);
		}

		/** Exact (case-insensitive) match of the attribute; a page size above 0 limits the result. */
		private AbstractEngineSet search(String tag, String value, PrincipalSearchAttribute attribute, Integer pageSize)
		{
			List res = new ArrayList();
			for (Object e : ConnectionImpl.children(m_elem, tag))
				if (value.equalsIgnoreCase(((Element) e).getAttribute(attribute.getPropertyName())))
					res.add(e);
			// Here the page size caps the number of results, while in the content engine API it
			// only sets how many come per page.
			if (pageSize != null && pageSize.intValue() > 0 && res.size() > pageSize.intValue())
				res = res.subList(0, pageSize.intValue());
			return wrapAll(res);
		}
	}

	static class PrincipalImpl extends EngineObjectImpl
	{
		PrincipalImpl(ConnectionImpl conn, Element elem, Node home)
		{
			super(conn, elem, home);
		}

		public String get_Name()
		{
			return m_elem.hasAttribute("Name") ? getString("Name") : get_ShortName();
		}

		public String get_ShortName()
		{
			return getString("ShortName");
		}

		public String get_DistinguishedName()
		{
			return getString("DistinguishedName");
		}

		public String get_DisplayName()
		{
			return getString("DisplayName");
		}
	}

	static class UserImpl extends PrincipalImpl implements User
	{
		UserImpl(ConnectionImpl conn, Element elem, Node home)
		{
			super(conn, elem, home);
		}

		public String get_Email()
		{
			return getString("Email");
		}
	}

	/** A group lists its members as &lt;Member User="short name"/&gt; and &lt;Member Group="short name"/&gt; of its realm. */
	static class GroupImpl extends PrincipalImpl implements Group
	{
		GroupImpl(ConnectionImpl conn, Element elem, Node home)
		{
			super(conn, elem, home);
		}

		public UserSet get_Users()
		{
			return members("User");
		}

		public GroupSet get_Groups()
		{
			return members("Group");
		}

		private AbstractEngineSet members(String kind)
		{
			List res = new ArrayList();
			for (Object m : ConnectionImpl.children(m_elem, "Member"))
				for (Object e : ConnectionImpl.children((Element) m_elem.getParentNode(), kind))
					if (((Element) e).getAttribute("ShortName").equals(((Element) m).getAttribute(kind)))
						res.add(e);
			return wrapAll(res);
		}
	}

	static class DomainImpl extends EngineObjectImpl implements Domain
	{
		DomainImpl(ConnectionImpl conn, Element elem, Node home)
		{
			super(conn, elem, home);
		}

		public PEConnectionPointSet get_PEConnectionPoints()
		{
			return wrapAll(ConnectionImpl.children(m_elem, "PEConnectionPoint"));
		}

		public IsolatedRegionSet get_IsolatedRegions()
		{
			return wrapAll(ConnectionImpl.children(m_elem, "IsolatedRegion"));
		}

		public ObjectStoreSet get_ObjectStores()
		{
			return wrapAll(ConnectionImpl.children(m_elem, "ObjectStore"));
		}
	}

	static class ObjectStoreImpl extends EngineObjectImpl implements ObjectStore
	{
		ObjectStoreImpl(ConnectionImpl conn, Element elem, Node home)
		{
			super(conn, elem, home);
		}

		public DocumentSet get_Documents()
		{
			return wrapAll(ConnectionImpl.children(m_elem, "Document"));
		}
	}

	/** One version of a document; the versions of a series are the object store's Document elements with its VersionSeries. */
	static class DocumentImpl extends EngineObjectImpl implements Document
	{
		static final String RELEASED = "1";
		static final String RESERVATION = "3";
		static final String SUPERSEDED = "4";

		DocumentImpl(ConnectionImpl conn, Element elem, Node home)
		{
			super(conn, elem, home);
		}

		public String getClassName()
		{
			return getString("ClassName");
		}

		/** The versions of this document's series with this status. */
		private List versions(String status)
		{
			List res = new ArrayList();
			for (Object e : ConnectionImpl.children((Element) m_home, "Document"))
				if (((Element) e).getAttribute("VersionSeries").equals(getString("VersionSeries")) && ((Element) e).getAttribute("VersionStatus").equals(status))
					res.add(e);
			return res;
		}

		public Document get_Reservation()
		{
			List res = versions(RESERVATION);
			return res.isEmpty() ? null : (Document) wrap(m_conn, (Element) res.get(0));
		}

		public void checkout()
		{
			if (get_Reservation() != null)
				throw new IllegalStateException("Document " + getString("VersionSeries") + " is already checked out");
			Element released = (Element) versions(RELEASED).get(0);
			Element res = (Element) released.cloneNode(false);
			res.setAttribute("Id", Id.createId().toString());
			res.setAttribute("MajorVersionNumber", String.valueOf(Integer.parseInt(released.getAttribute("MajorVersionNumber")) + 1));
			res.setAttribute("MinorVersionNumber", "0");
			res.setAttribute("VersionStatus", RESERVATION);
			res.setAttribute("Creator", m_conn.checkCaller());
			m_home.appendChild(res);
		}

		public void checkin()
		{
			if (!RESERVATION.equals(getString("VersionStatus")))
				throw new IllegalStateException("Document " + get_Id() + " is not a reservation");
			for (Object e : versions(RELEASED))
				((Element) e).setAttribute("VersionStatus", SUPERSEDED);
			setString("VersionStatus", RELEASED);
		}

		public void cancelCheckout()
		{
			for (Object e : versions(RESERVATION))
				m_home.removeChild((Node) e);
		}
	}

	static class IsolatedRegionImpl extends EngineObjectImpl implements IsolatedRegion
	{
		IsolatedRegionImpl(ConnectionImpl conn, Element elem, Node home)
		{
			super(conn, elem, home);
		}

		public String get_DNSName()
		{
			return getString("DNSName");
		}

		public Integer get_BrokerPort()
		{
			return getInteger("BrokerPort");
		}

		public Integer get_IsolatedRegionNumber()
		{
			return getInteger("IsolatedRegionNumber");
		}

		public void set_DNSName(String name)
		{
			setString("DNSName", name);
		}

		public void set_BrokerPort(Integer port)
		{
			setString("BrokerPort", port);
		}

		public void set_IsolatedRegionNumber(Integer number)
		{
			setString("IsolatedRegionNumber", number);
		}

		/** The engine derives the region's identity token from the encrypted password. */
		public void set_RegionPassword(byte[] encrypted)
		{
			try
			{
				setString("RegionPassword", Base64.getEncoder().encodeToString(encrypted));
				setString("IdentityToken", Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(encrypted)));
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e.toString(), e);
			}
		}
	}

	static class PEConnectionPointImpl extends EngineObjectImpl implements PEConnectionPoint
	{
		PEConnectionPointImpl(ConnectionImpl conn, Element elem, Node home)
		{
			super(conn, elem, home);
		}

		/** The region whose id the connection point holds. */
		public IsolatedRegion get_IsolatedRegion()
		{
			for (Object e : ConnectionImpl.children((Element) m_home, "IsolatedRegion"))
				if (((Element) e).getAttribute("Id").equals(getString("IsolatedRegion")))
					return (IsolatedRegion) wrap(m_conn, (Element) e);
			return null;
		}

		public void set_DescriptiveText(String text)
		{
			setString("DescriptiveText", text);
		}

		public void set_IsolatedRegion(IsolatedRegion region)
		{
			setString("IsolatedRegion", ((EngineObjectImpl) region).get_Id());
		}
	}
}
