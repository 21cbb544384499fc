package filenet.vw.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/** The logging and tracing switches that every remote service of a process answers. */
public interface VWRemote extends Remote
{
	boolean getLoggingState() throws RemoteException;
	Vector getProperties() throws RemoteException;
	boolean getTracingState() throws RemoteException;
	void setLoggingState(boolean state) throws RemoteException;
	void setTracingState(boolean state) throws RemoteException;
}
