package filenet.vw.apps.taskman.message;

import filenet.vw.base.IVWConsole;
import filenet.vw.base.logging.IVWConsoleHandler;
import filenet.vw.base.logging.Level;
import filenet.vw.base.logging.Logger;

import java.net.InetAddress;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;

/**
 * The console panel as a console of the services' log handlers: the handlers bound in the RMI
 * registry write their log records to it, at the panel's message level.
 */
public class VWRemoteConsole implements IVWConsole, VWConsoleListener
{
	private static Logger logger = Logger.getLogger("filenet.vw.apps.taskman");
	private static final String m_className = VWRemoteConsole.class.getName();

	private VWConsoleMsgPanel m_panel = null;
	private ArrayList m_handlers = new ArrayList();

	public VWRemoteConsole(VWConsoleMsgPanel panel) throws Exception
	{
		m_panel = panel;
		UnicastRemoteObject.exportObject(this, 0);
		panel.addVWConsoleListener(this);
	}

	/**
	 * Adds this console to every log handler bound in the registry on the port of this machine.
	 */
	public void connect(int port)
	{
		try
		{
			Registry registry = LocateRegistry.getRegistry(port);
			String[] names = registry.list();
			for (int i = 0; i < names.length; i++)
			{
				try
				{
					Remote bound = registry.lookup(names[i]);
					if (bound instanceof IVWConsoleHandler)
					{
						((IVWConsoleHandler)bound).addConsole(this, m_panel.getMessageLevel());
						m_handlers.add(bound);
						logger.fine(m_className, "connect", "Console added to " + names[i] + " on port " + port);
					}
				}
				catch (Exception ex)
				{
					logger.fine(m_className, "connect", "Console not added to " + names[i] + " on port " + port + ": " + ex);
				}
			}
		}
		catch (Exception ex)
		{
			logger.fine(m_className, "connect", "No log handlers on port " + port + ": " + ex);
		}
	}

	public void writeMessage(Level level, String message)
	{
		m_panel.writeMessage(level, message, getConsoleName(), null);
	}

	public String getConsoleName()
	{
		try
		{
			return InetAddress.getLocalHost().getHostName();
		}
		catch (Exception ex)
		{
			return "localhost";
		}
	}

	/**
	 * The handlers send records from the new level on; a handler that cannot be reached is
	 * dropped.
	 */
	public void consoleLevelChanged(VWConsoleEvent event)
	{
		for (int i = m_handlers.size() - 1; i >= 0; i--)
		{
			try
			{
				((IVWConsoleHandler)m_handlers.get(i)).setConsoleLevel(this, event.getLevel());
			}
			catch (Exception ex)
			{
				m_handlers.remove(i);
			}
		}
	}
}
