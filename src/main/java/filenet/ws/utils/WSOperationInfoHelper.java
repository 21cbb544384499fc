package filenet.ws.utils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * What the listener knows of the operation a message is for, beyond its SOAPAction: the values of
 * the message elements that the SOAPAction names for correlation, which go with the message to
 * the engine.
 */
public class WSOperationInfoHelper
{
	private String[] m_corrValues = null;

	/**
	 * Reads the correlation values from the message's body elements: for each name of the
	 * SOAPAction, the text of the first element of that local name ("" if there is none).
	 */
	public WSOperationInfoHelper(P8BPMSoapActionURI soapActionURI, Element[] body)
	{
		String[] names = soapActionURI.getCorrelationNames();
		m_corrValues = new String[names.length];
		for (int i = 0; i < names.length; i++)
		{
			m_corrValues[i] = "";
			for (int j = 0; body != null && j < body.length && m_corrValues[i].length() == 0; j++)
			{
				NodeList nodes = body[j].getElementsByTagNameNS("*", names[i]);
				if (nodes.getLength() > 0)
					m_corrValues[i] = nodes.item(0).getTextContent();
			}
		}
	}

	public String[] getWSListenerParamsForCreateLiveWorkObject()
	{
		return m_corrValues;
	}
}
