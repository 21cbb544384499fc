package filenet.vw.base;

import filenet.vw.api.VWException;
import filenet.vw.base.logging.IVWConsoleHandler;
import filenet.vw.base.logging.Level;
import filenet.vw.base.logging.VWConsoleHandler;
import filenet.vw.toolkit.utils.VWCommandLineArgs;

import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.LogManager;

/**
 * The logging levels of VWDebug: a message is written when its level is at or below the level
 * set, so INFORMATION writes errors and information, ERROR only errors.
 *
 * An instance is the remote control of the logging of its process: logging writes records from
 * INFO up, tracing writes all of them; the consoles are those of the process's VWConsoleHandler.
 */
public class VWLogger extends UnicastRemoteObject implements IVWConsoleHandler
{
	private static final long serialVersionUID = 464L;

	public static final int ERROR = 1;
	public static final int INFORMATION = 3;

	public static final String RMI_NAME = "VWLogger";

	public VWLogger() throws RemoteException
	{
		VWConsoleHandler.installGlobalHandler();
	}

	public void addConsole(IVWConsole console, Level level) throws VWException, RemoteException
	{
		VWConsoleHandler.getGlobalHandler().addConsole(console, level);
	}

	public Level getConsoleLevel(IVWConsole console) throws VWException, RemoteException
	{
		return VWConsoleHandler.getGlobalHandler().getConsoleLevel(console);
	}

	public void removeConsole(IVWConsole console) throws VWException, RemoteException
	{
		VWConsoleHandler.getGlobalHandler().removeConsole(console);
	}

	public void setConsoleLevel(IVWConsole console, Level level) throws VWException, RemoteException
	{
		VWConsoleHandler.getGlobalHandler().setConsoleLevel(console, level);
	}

	public boolean getLoggingState()
	{
		return !LogManager.getRootLogger().getLevel().equals(org.apache.log4j.Level.OFF);
	}

	public boolean getTracingState()
	{
		return LogManager.getRootLogger().getLevel().toInt() <= Level.FINEST.toInt();
	}

	public synchronized void setLoggingState(boolean state)
	{
		LogManager.getRootLogger().setLevel(!state ? org.apache.log4j.Level.OFF : getTracingState() ? Level.FINEST : Level.INFO);
	}

	public synchronized void setTracingState(boolean state)
	{
		LogManager.getRootLogger().setLevel(state ? Level.FINEST : getLoggingState() ? Level.INFO : org.apache.log4j.Level.OFF);
	}

	/** "name=level" of the root logger and of each logger with a level of its own. */
	public Vector getProperties()
	{
		Vector properties = new Vector();
		properties.add("root=" + LogManager.getRootLogger().getLevel());
		for (Enumeration e = LogManager.getCurrentLoggers(); e.hasMoreElements(); )
		{
			org.apache.log4j.Logger logger = (org.apache.log4j.Logger) e.nextElement();
			if (logger.getLevel() != null)
				properties.add(logger.getName() + "=" + logger.getLevel());
		}
		return properties;
	}

	/** Binds a VWLogger as RMI_NAME in the RMI registry on this host's /port (default 32771). */
	public static void main(String[] args) throws Exception
	{
		int port = new VWCommandLineArgs(args).getIntParameter("port", 32771);
		LocateRegistry.getRegistry(port).rebind(RMI_NAME, new VWLogger());
		System.out.println("VWLogger bound as " + RMI_NAME + " in the RMI registry on port " + port);
	}
}
