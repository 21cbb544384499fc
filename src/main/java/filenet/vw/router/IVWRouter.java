/*
 * Remote interface of the router. It adds logon by user and password, token-based session lookup,
 * and read access to the router's ports, names and run state to the logging switches, memory
 * figures and command relay it inherits.
 */
package filenet.vw.router;

import filenet.vw.api.VWException;
import filenet.vw.base.IVWMemory;
import filenet.vw.base.logging.IVWConsoleHandler;
import filenet.vw.rmi.VWRemote;
import filenet.vw.server.IVWCommand;
import filenet.vw.server.VWLogonCredentials;

import java.rmi.RemoteException;

/** The router of an isolated region: logons, tokens, the servers that take commands, its settings. */
public interface IVWRouter extends VWRemote, IVWMemory, IVWCommand
{
	IVWCommand[] getAllServers(String token) throws VWException, RemoteException;
	/**
	 * VWRouter only decodes the token here, without asking the engine whether the user may log on.
	 */
	VWLogonCredentials getAuthorization(String token) throws VWException, RemoteException;
	int getBrokerPort() throws RemoteException;
	long getConnectRetryTime() throws RemoteException;
	IVWConsoleHandler getConsoleHandler() throws RemoteException;
	int getDebugLevel() throws RemoteException;
	int getIsolatedRegion() throws RemoteException;
	int getPPMPort() throws RemoteException;
	int getRMIBacklog() throws RemoteException;
	String getRouterName() throws RemoteException;
	int getRouterPort() throws RemoteException;
	/**
	 * VWRouter answers 0 when stopped and 1 while running; start and stop set the value.
	 */
	int getRunState() throws RemoteException;
	String getServiceURL() throws RemoteException;
	IVWCommand getSession(String token) throws VWException, RemoteException;
	/**
	 * VWRouter issues a token only after a trial logon and logoff at the engine succeed.
	 */
	String getToken(String user, String password) throws VWException, RemoteException;
	void setConnectRetryTime(long time) throws RemoteException;
	void setDebugLevel(int level) throws RemoteException;
	void stop() throws VWException, RemoteException;
}
