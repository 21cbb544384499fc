package filenet.vw.api;

import org.w3c.dom.Element;

/**
 * The record of one user of the region: the user's name and display name.
 */
public class VWUserInfo implements IVWtoXML
{
	private String m_name = null;
	private String m_displayName = null;

	VWUserInfo(String name, String displayName)
	{
		m_name = name;
		m_displayName = displayName;
	}

	public String getName()
	{
		return m_name;
	}

	public String getDisplayName()
	{
		return m_displayName;
	}

	public void toXML(Element root)
	{
		Element e = VWDefinitionXML.addChild(root, "User");
		e.setAttribute("name", m_name);
		VWDefinitionXML.setAttr(e, "displayName", m_displayName);
	}
}
