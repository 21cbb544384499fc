package filenet.vw.api;

import java.io.Serializable;

/**
 * The definition of a queue: its name, description, type (1 a work queue, 2 a user queue, 3 a
 * system queue), whether it is a component (connector) queue, and the server that holds it (-1
 * for user queues, which every server holds).
 */
public class VWQueueDefinition implements Serializable, Cloneable
{
	private static final long serialVersionUID = 464L;

	private String m_name = null;
	private String m_description = null;
	private int m_queueType = 1;
	private boolean m_bIsConnectorQueue = false;
	private int m_serverId = 0;

	public VWQueueDefinition(String name, String description, int queueType, boolean bIsConnectorQueue, int serverId)
	{
		m_name = name;
		m_description = description;
		m_queueType = queueType;
		m_bIsConnectorQueue = bIsConnectorQueue;
		m_serverId = serverId;
	}

	public String getName()
	{
		return m_name;
	}

	public String getDescription()
	{
		return m_description;
	}

	public void setDescription(String description)
	{
		m_description = description;
	}

	public int getQueueType()
	{
		return m_queueType;
	}

	public boolean getIsConnectorQueue()
	{
		return m_bIsConnectorQueue;
	}

	public int getServerId()
	{
		return m_serverId;
	}

	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
