package filenet.vw.api;

import filenet.vw.server.VWSystemConfigInfo;

import org.w3c.dom.Element;

/**
 * The configuration of the session's region as fetched from the engine: its logging state, its
 * attributes and the definitions of its queues, rosters and event logs. Changes stay here until
 * commit writes them back.
 */
public class VWSystemConfiguration implements IVWtoXML
{
	private VWSession m_session = null;
	private int m_loggingState = 0;
	private VWAttributeInfo m_attributes = null;
	private VWQueueDefinition[] m_queues = null;
	private VWRosterDefinition[] m_rosters = null;
	private VWLogDefinition[] m_logs = null;

	VWSystemConfiguration(VWSession session, VWSystemConfigInfo info)
	{
		m_session = session;
		m_loggingState = info.getLoggingState();
		m_attributes = new VWAttributeInfo(info.getAttributes());
		m_queues = info.getQueueDefinitions();
		m_rosters = info.getRosterDefinitions();
		m_logs = info.getLogDefinitions();
	}

	public VWQueueDefinition[] getQueueDefinitions() throws VWException
	{
		return m_queues.clone();
	}

	public VWRosterDefinition[] getRosterDefinitions() throws VWException
	{
		return m_rosters.clone();
	}

	public VWLogDefinition[] getLogDefinitions() throws VWException
	{
		return m_logs.clone();
	}

	/**
	 * The region's configuration attributes (such as F_WebApp, the id of its web application);
	 * changes to them are committed with the rest.
	 */
	public VWAttributeInfo getAttributeInfo()
	{
		return m_attributes;
	}

	/**
	 * Replaces the definition of the queue with that name.
	 */
	public void updateQueueDefinition(VWQueueDefinition definition) throws VWException
	{
		for (int i = 0; i < m_queues.length; i++)
			if (m_queues[i].getName().equals(definition.getName()))
			{
				m_queues[i] = definition;
				return;
			}
		throw new VWException("vw.api.VWSystemConfiguration.UnknownQueue", "The configuration has no queue {0}.", definition.getName());
	}

	/**
	 * The mask of the kinds of events the region logs.
	 */
	public int getLoggingState()
	{
		return m_loggingState;
	}

	/**
	 * Sets or clears the bits of the mask.
	 */
	public void setLoggingState(int bits, boolean bOn)
	{
		m_loggingState = bOn ? m_loggingState | bits : m_loggingState & ~bits;
	}

	/**
	 * Writes the configuration back to the engine; null when it took it, otherwise the engine's
	 * messages.
	 */
	public String[] commit() throws VWException
	{
		VWSystemConfigInfo info = new VWSystemConfigInfo(m_loggingState, m_attributes.getFieldValues(), m_queues, m_rosters, m_logs);
		VWTransferResult result = m_session.getCommands().transfer(info, null, null, false, false, 0);
		return result.success() ? null : result.getErrors();
	}

	public void toXML(Element root) throws VWException
	{
		Element e = VWDefinitionXML.addChild(root, "SystemConfiguration");
		e.setAttribute("loggingState", Integer.toString(m_loggingState));
		VWXMLConfiguration.addAttributes(e, m_attributes);
		for (int i = 0; i < m_queues.length; i++)
		{
			Element queue = VWDefinitionXML.addChild(e, "Queue");
			queue.setAttribute("name", m_queues[i].getName());
			queue.setAttribute("type", Integer.toString(m_queues[i].getQueueType()));
			VWDefinitionXML.addText(queue, "Description", m_queues[i].getDescription());
		}
		for (int i = 0; i < m_rosters.length; i++)
			VWDefinitionXML.addText(e, "Roster", m_rosters[i].getName());
		for (int i = 0; i < m_logs.length; i++)
			VWDefinitionXML.addText(e, "Log", m_logs[i].getName());
	}
}
