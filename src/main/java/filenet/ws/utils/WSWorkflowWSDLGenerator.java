package filenet.ws.utils;

import filenet.vw.api.VWException;

/**
 * Where the web-service listener serves the WSDL of a workflow: under the base URL of the web
 * applications (a client's baseURL setting, set here, or the system property baseURL), at
 * P8BPMWSBroker/wscp&lt;connection point&gt;/wc/&lt;workflow&gt;[/&lt;workspace id&gt;]?wsdl; a
 * version-agnostic workflow is addressed without its workspace id.
 */
public class WSWorkflowWSDLGenerator
{
	private static String s_baseURL = System.getProperty("baseURL");

	public static void setBaseURL(String baseURL)
	{
		s_baseURL = baseURL;
	}

	public static String getWSDLURL(String cp, String workClass, int workspaceId, boolean versionAgnostic) throws VWException
	{
		if (s_baseURL == null)
			throw new VWException("filenet.ws.utils.WSWorkflowWSDLGenerator.noBaseURL", "No base URL of the web applications is set.");
		return s_baseURL + (s_baseURL.endsWith("/") ? "" : "/") + "P8BPMWSBroker/wscp" + WSConstants.UTF8Encode(cp) + "/wc/" + WSConstants.UTF8Encode(workClass)
			+ (versionAgnostic ? "" : "/" + workspaceId) + "?wsdl";
	}
}
