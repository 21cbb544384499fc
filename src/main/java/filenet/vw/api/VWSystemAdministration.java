package filenet.vw.api;

import filenet.vw.server.VWSystemWideInfo;

import org.w3c.dom.Element;

/**
 * The administration of the session's region: its initialization and its administration
 * attributes (such as F_WebServer.<web application id>, the application's URL), which commit
 * writes back to the engine.
 */
public class VWSystemAdministration implements IVWtoXML
{
	private VWSession m_session = null;
	private VWAttributeInfo m_attributes = null;

	VWSystemAdministration(VWSession session, VWSystemWideInfo info)
	{
		m_session = session;
		m_attributes = new VWAttributeInfo(info.getAttributes());
	}

	/**
	 * Initializes the session's region, which brings its classes online.
	 */
	public void initializeRegion() throws VWException
	{
		m_session.getCommands().initializeRegion(false, m_session.getIsolatedRegion());
	}

	/**
	 * A copy of the attributes; setAttributeInfo takes the changed copy back.
	 */
	public VWAttributeInfo getAttributeInfo()
	{
		return new VWAttributeInfo(m_attributes.getFieldValues());
	}

	public void setAttributeInfo(VWAttributeInfo attributes)
	{
		m_attributes = new VWAttributeInfo(attributes.getFieldValues());
	}

	public void commit() throws VWException
	{
		m_session.getCommands().setSystemWideConfig(new VWSystemWideInfo(m_attributes.getFieldValues()));
	}

	public void toXML(Element root) throws VWException
	{
		VWXMLConfiguration.addAttributes(VWDefinitionXML.addChild(root, "SystemAdministration"), m_attributes);
	}
}
