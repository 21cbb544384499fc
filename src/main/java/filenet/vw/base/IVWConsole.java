package filenet.vw.base;

import filenet.vw.base.logging.Level;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** A console in another process that the log records of a service are written to. */
public interface IVWConsole extends Remote
{
	void writeMessage(Level level, String message) throws RemoteException;
	String getConsoleName() throws RemoteException;
}
