package filenet.vw.base;

import java.rmi.Remote;

/** Memory figures and component versions of a service's JVM, asked for over RMI. */
public interface IVWMemory extends Remote
{
	long getRuntimeFreeMemory() throws Exception;
	long getRuntimeTotalMemory() throws Exception;
	String getVersion(String name) throws Exception;
}
