/*
 * Builds, as plain strings, the UDDI version 2 businessDetail document for the session's
 * connection point. The business key is a name-based UUID of the connection point's base URL
 * unless the query gives its own businessKey. Each work class whose signature has a port type of
 * its own becomes one businessService with a single bindingTemplate. That template's access point
 * is the work class's endpoint, and its tModel key and overview URL come from the endpoint plus
 * "?wsdl". All keys are derived from URLs, so repeated calls give the same keys.
 */
package filenet.ws.listener.uddi.inquiry_v2.uddi_org;

import filenet.vw.api.VWException;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWWorkflowSignature;
import filenet.vw.base.logging.Logger;
import filenet.ws.utils.WSConstants;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The UDDI version 2 view of a connection point's web services: its business entity lists one
 * business service for each workflow with a port type of its own, bound to the listener.
 */
public class WSUddiManager
{
	protected static Logger logger = Logger.getLogger("filenet.ws.listener.uddi");
	private static final String m_className = "WSUddiManager";

	/**
	 * The UDDI key named after the text.
	 */
	private static String key(String text)
	{
		// nameUUIDFromBytes hashes the UTF-8 bytes, so equal text always yields the same key,
		// upper-cased.
		return UUID.nameUUIDFromBytes(text.getBytes(StandardCharsets.UTF_8)).toString().toUpperCase();
	}

	private static String escape(String s)
	{
		// "&" is replaced first so that the ampersands of the entities added after it are not
		// escaped again.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	/**
	 * The businessDetail document of the connection point's business entity, which the discovery
	 * URL baseURL/uddiv2/discovery?query gives. The query may name the entity's businessKey.
	 */
	public static String uddiDiscovery(VWSession session, String baseURL, String query) throws VWException
	{
		String m_method = "uddiDiscovery:" + query;
		logger.entering(m_className, m_method);
		try
		{
			String cp = session.getConnectionPointName();
			// The encoded connection point name follows "/wscp" directly, with no separator.
			String cpBase = baseURL + "/wscp" + WSConstants.UTF8Encode(cp);
			String businessKey = key(cpBase);
			// Only the first "businessKey=" is read, and its value runs to the next "&" or the end
			// of the query.
			int i = query.indexOf("businessKey=");
			if (i >= 0)
				businessKey = WSConstants.UTF8Decode(query.substring(i + "businessKey=".length()).split("&")[0]);
			StringBuffer buf = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
				.append("<businessDetail generic=\"2.0\" operator=\"").append(escape(baseURL)).append("\" xmlns=\"urn:uddi-org:api_v2\">\n")
				.append(" <businessEntity businessKey=\"").append(escape(businessKey)).append("\" operator=\"").append(escape(baseURL)).append("\">\n")
				.append("  <discoveryURLs><discoveryURL useType=\"businessEntity\">").append(escape(cpBase + "/uddiv2/discovery?" + query))
				.append("</discoveryURL></discoveryURLs>\n")
				.append("  <name>").append(escape(cp)).append("</name>\n  <businessServices>\n");
			String[] workClasses = session.fetchWorkClassNames(true);
			// A null array of work class names yields an empty businessServices element.
			for (int w = 0; workClasses != null && w < workClasses.length; w++)
			{
				VWWorkflowSignature sig = session.fetchWorkflowSignature(workClasses[w]);
				// Work classes with no signature, or without a port type of their own, are left
				// out of the listing.
				if (sig == null || !sig.getHasMyPortType())
					continue;
				String endpoint = cpBase + "/wc/" + WSConstants.UTF8Encode(workClasses[w]);
				// The binding and tModel keys append "#binding" and "?wsdl" to the endpoint, so
				// all three keys differ.
				String serviceKey = key(endpoint);
				buf.append("   <businessService serviceKey=\"").append(serviceKey).append("\" businessKey=\"").append(escape(businessKey)).append("\">\n")
					.append("    <name>").append(escape(workClasses[w])).append("</name>\n")
					.append("    <bindingTemplates><bindingTemplate bindingKey=\"").append(key(endpoint + "#binding")).append("\" serviceKey=\"").append(serviceKey)
					.append("\">\n     <accessPoint URLType=\"http\">").append(escape(endpoint)).append("</accessPoint>\n")
					.append("     <tModelInstanceDetails><tModelInstanceInfo tModelKey=\"uuid:").append(key(endpoint + "?wsdl"))
					.append("\"><instanceDetails><overviewDoc><overviewURL>").append(escape(endpoint + "?wsdl"))
					.append("</overviewURL></overviewDoc></instanceDetails></tModelInstanceInfo></tModelInstanceDetails>\n")
					.append("    </bindingTemplate></bindingTemplates>\n   </businessService>\n");
			}
			return buf.append("  </businessServices>\n </businessEntity>\n</businessDetail>\n").toString();
		}
		finally
		{
			logger.exiting(m_className, m_method);
		}
	}
}
