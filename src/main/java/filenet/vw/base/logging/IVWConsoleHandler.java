package filenet.vw.base.logging;

import filenet.vw.api.VWException;
import filenet.vw.base.IVWConsole;
import filenet.vw.rmi.VWRemote;

import java.rmi.RemoteException;

/** Registers remote consoles with a service, each with the level from which it gets log records. */
public interface IVWConsoleHandler extends VWRemote
{
	void addConsole(IVWConsole console, Level level) throws VWException, RemoteException;
	Level getConsoleLevel(IVWConsole console) throws VWException, RemoteException;
	void removeConsole(IVWConsole console) throws VWException, RemoteException;
	void setConsoleLevel(IVWConsole console, Level level) throws VWException, RemoteException;
}
