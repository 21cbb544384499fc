/*
 * Declares a build version string constant and a client-version check.
 */
package filenet.vw.server;

import filenet.vw.api.VWException;

public interface IVWServerVersionEx
{
	final String buildVersion = "4.0.2.0";
	
	public void checkServerVersion(String clientVersion)
    throws VWException;
}
