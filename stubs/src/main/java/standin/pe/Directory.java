/*
 * Stand-in for the directory the process engine authenticates its users against: the users and
 * groups of the content-engine stand-in's data file (the file named by the system property
 * ce.stub.data), read again on each use so that edits of the file count at once.
 */
package standin.pe;

import java.io.File;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import filenet.vw.api.VWException;

public class Directory
{
	private NodeList elements(String tag) throws VWException
	{
		String name = System.getProperty("ce.stub.data");
		if (name == null)
			throw new VWException("standin.pe.Directory.NoData", "No user directory: the system property ce.stub.data names no data file.");
		try
		{
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(name));
			return doc.getElementsByTagName(tag);
		}
		catch (Exception e)
		{
			throw new VWException("standin.pe.Directory.BadData", "Cannot read the user directory {0}: {1}", name, e.toString());
		}
	}

	/** The short name of the user known by that short name, distinguished name or e-mail address, if the password is his; else null. */
	public String logon(String name, String password) throws VWException
	{
		NodeList users = elements("User");
		for (int i = 0; i < users.getLength(); i++)
		{
			Element u = (Element) users.item(i);
			if (name != null && password != null && u.getAttribute("Password").equals(password)
				&& (name.equalsIgnoreCase(u.getAttribute("ShortName")) || name.equalsIgnoreCase(u.getAttribute("DistinguishedName"))
					|| name.equalsIgnoreCase(u.getAttribute("Email"))))
				return u.getAttribute("ShortName");
		}
		return null;
	}

	/** The short names of all users with their display names. */
	public Hashtable getUserNames() throws VWException
	{
		return getNames("User");
	}

	/** The short names of all groups with their display names. */
	public Hashtable getGroupNames() throws VWException
	{
		return getNames("Group");
	}

	private Hashtable getNames(String tag) throws VWException
	{
		Hashtable names = new Hashtable();
		NodeList users = elements(tag);
		for (int i = 0; i < users.getLength(); i++)
		{
			Element u = (Element) users.item(i);
			names.put(u.getAttribute("ShortName"), u.getAttribute("DisplayName"));
		}
		return names;
	}

	/** Whether the principal is the user or a group the user belongs to, directly or through nested groups. */
	public boolean isMember(String user, String principal) throws VWException
	{
		return user.equalsIgnoreCase(principal) || isMember(user, principal, elements("Group"), new HashSet());
	}

	private boolean isMember(String user, String group, NodeList groups, Set seen)
	{
		if (!seen.add(group.toLowerCase()))
			return false;
		for (int i = 0; i < groups.getLength(); i++)
		{
			Element g = (Element) groups.item(i);
			if (!group.equalsIgnoreCase(g.getAttribute("ShortName")))
				continue;
			NodeList members = g.getElementsByTagName("Member");
			for (int j = 0; j < members.getLength(); j++)
			{
				Element m = (Element) members.item(j);
				if (user.equalsIgnoreCase(m.getAttribute("User"))
					|| (m.hasAttribute("Group") && isMember(user, m.getAttribute("Group"), groups, seen)))
					return true;
			}
		}
		return false;
	}
}
