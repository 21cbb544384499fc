package filenet.vw.sysutils;

import java.rmi.Remote;
import java.rmi.RemoteException;

/** Keeps the names bound in the RMI registry of a router host, with a reference count each. */
public interface IVWRegistryTool extends Remote
{
	void addRef(String name) throws RemoteException;
	void ping() throws RemoteException;
	void unbind() throws RemoteException;
	void unbind(String name) throws Exception, RemoteException;
}
