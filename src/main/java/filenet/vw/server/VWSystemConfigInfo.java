package filenet.vw.server;

import filenet.vw.api.VWLogDefinition;
import filenet.vw.api.VWQueueDefinition;
import filenet.vw.api.VWRosterDefinition;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * The configuration of a region as the engine gives it out and takes it back on commit: the
 * logging state (a mask of event kinds), the configuration attributes, and the definitions of its
 * queues, rosters and event logs.
 */
public class VWSystemConfigInfo implements Serializable
{
	private static final long serialVersionUID = 464L;

	private int m_loggingState = 0;
	private Hashtable m_attributes = null;
	private VWQueueDefinition[] m_queues = null;
	private VWRosterDefinition[] m_rosters = null;
	private VWLogDefinition[] m_logs = null;

	public VWSystemConfigInfo(int loggingState, Hashtable attributes, VWQueueDefinition[] queues, VWRosterDefinition[] rosters, VWLogDefinition[] logs)
	{
		m_loggingState = loggingState;
		m_attributes = attributes;
		m_queues = queues;
		m_rosters = rosters;
		m_logs = logs;
	}

	public int getLoggingState()
	{
		return m_loggingState;
	}

	public Hashtable getAttributes()
	{
		return m_attributes;
	}

	public VWQueueDefinition[] getQueueDefinitions()
	{
		return m_queues;
	}

	public VWRosterDefinition[] getRosterDefinitions()
	{
		return m_rosters;
	}

	public VWLogDefinition[] getLogDefinitions()
	{
		return m_logs;
	}
}
