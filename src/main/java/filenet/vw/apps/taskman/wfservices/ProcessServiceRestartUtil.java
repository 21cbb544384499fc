package filenet.vw.apps.taskman.wfservices;

import filenet.vw.apps.taskman.VWTaskThreadGroup;

/**
 * Restarts the running process services after a delay, in a thread of its own, and then reads
 * the engine's state again.
 */
public class ProcessServiceRestartUtil
{
	private VWWorkflowServicesNode m_node = null;

	public ProcessServiceRestartUtil(VWWorkflowServicesNode node)
	{
		m_node = node;
	}

	/**
	 * @param delay seconds to wait before the servers that are started stop and start again
	 */
	public void restartProcessService(final int delay, final VWServerNode[] servers)
	{
		new Thread(VWTaskThreadGroup.getInstance(), new Runnable()
		{
			public void run()
			{
				try
				{
					Thread.sleep(delay * 1000L);
					for (int i = 0; i < servers.length; i++)
					{
						if (servers[i].isStarted())
						{
							servers[i].stop(false);
							servers[i].start(false);
						}
					}
				}
				catch (Exception ex)
				{
					m_node.displayError(ex);
				}
				m_node.refresh();
			}
		}, "ProcessServiceRestart").start();
	}
}
