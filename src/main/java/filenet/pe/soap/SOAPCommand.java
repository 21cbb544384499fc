/*
 * Each sendCommand builds a fresh Axis Call from this instance's one Service, declares the three
 * IN parameters and the base64 return, and invokes it positionally. Any failure, including a
 * malformed URL or a reply of another type, is logged and rethrown as a VWException carrying the
 * cause; entry and exit are logged either way.
 */
package filenet.pe.soap;

import filenet.vw.api.VWException;
import filenet.vw.base.logging.Logger;
import filenet.vw.soap.VWSOAPRouterURL;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.rpc.ParameterMode;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;

/**
 * Sends a command to the engine's SOAP endpoint at the session's router URL: an rpc-style call of
 * sendCommand with the rpc name, the session's token and the encoded arguments, whose return value
 * is the encoded reply.
 */
public class SOAPCommand implements IPESOAPCommand
{
	public static final String NAMESPACE = "urn:filenet.pe.soap";
	public static final String OPERATION = "sendCommand";

	private static Logger logger = Logger.getLogger("filenet.pe.soap");
	private static final String m_className = "SOAPCommand";

	private VWSOAPRouterURL m_url = null;
	private String m_token = null;
	private Service m_service = new Service();

	public SOAPCommand(VWSOAPRouterURL url, String token)
	{
		m_url = url;
		m_token = token;
	}

	public byte[] sendCommand(String rpc, byte[] payload) throws VWException
	{
		// The rpc name is part of the logged method name, so traces of different rpcs can be told
		// apart.
		String m_method = "sendCommand:" + rpc;
		logger.entering(m_className, m_method);
		try
		{
			Call call = (Call)m_service.createCall();
			call.setTargetEndpointAddress(new URL(m_url.toString()));
			call.setOperationName(new QName(NAMESPACE, OPERATION));
			call.addParameter("rpc", XMLType.XSD_STRING, ParameterMode.IN);
			call.addParameter("token", XMLType.XSD_STRING, ParameterMode.IN);
			call.addParameter("payload", XMLType.XSD_BASE64, ParameterMode.IN);
			call.setReturnType(XMLType.XSD_BASE64);
			// The Object[] order must match the addParameter order above; a reply that is not a
			// byte[] fails the cast and lands in the catch.
			return (byte[])call.invoke(new Object[] { rpc, m_token, payload });
		}
		catch (Exception ex)
		{
			logger.throwing(m_className, m_method, ex);
			VWException vwe = new VWException("pe.soap.SOAPCommand.CallFailed", "The SOAP call {0} to {1} failed: {2}", rpc, m_url.toString(), ex.toString());
			vwe.initCause(ex);
			throw vwe;
		}
		finally
		{
			logger.exiting(m_className, m_method);
		}
	}
}
