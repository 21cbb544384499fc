package filenet.ws.utils.att;

import filenet.vw.base.logging.Logger;
import filenet.ws.utils.WSLogger;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;

import javax.xml.soap.AttachmentPart;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPMessage;

import org.apache.axis.message.MessageElement;
import org.apache.axis.utils.XMLUtils;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stores the attachments of a SOAP message and puts their references where the message refers to
 * them.
 */
public class AttachmentHelper
{
	protected static Logger logger = Logger.getLogger("filenet.ws.utils.att");
	private static final String m_className = "AttachmentHelper";

	/**
	 * Stores each attachment as a document titled with the prefix and its content id.
	 * @return the body of the message as the listener hands messages on, where an element whose
	 * href names a stored attachment ("cid:" and its content id, or its content location) has the
	 * attachment's reference as its value instead.
	 */
	public static String storeAttachments(SOAPMessage msg, IWSAttSaver saver, String titlePrefix, WSLogger wsLogger) throws Exception
	{
		String m_method = "storeAttachments";
		logger.entering(m_className, m_method);
		try
		{
			Hashtable refs = new Hashtable();
			int n = 0;
			for (Iterator i = msg.getAttachments(); i.hasNext(); )
			{
				AttachmentPart part = (AttachmentPart)i.next();
				String cid = (part.getContentId() == null) ? null : part.getContentId().replaceAll("^<|>$", "");
				String title = titlePrefix + " " + ((cid == null) ? String.valueOf(++n) : cid);
				byte[] content;
				InputStream in = part.getDataHandler().getInputStream();
				try
				{
					content = in.readAllBytes();
				}
				finally
				{
					in.close();
				}
				String ref = saver.saveAttachment(title, part.getContentType(), content);
				if (cid != null)
					refs.put("cid:" + cid, ref);
				if (part.getContentLocation() != null)
					refs.put(part.getContentLocation(), ref);
				if (wsLogger != null)
					wsLogger.append("Stored attachment " + title + " (" + content.length + " bytes) as " + ref).eoln();
			}
			StringBuffer buf = new StringBuffer();
			for (Iterator i = msg.getSOAPPart().getEnvelope().getBody().getChildElements(); i.hasNext(); )
			{
				Object child = i.next();
				if (child instanceof MessageElement)
				{
					Element e = ((MessageElement)child).getAsDOM();
					replaceReferences(e, refs);
					buf.append(XMLUtils.ElementToString(e));
				}
			}
			return buf.toString();
		}
		finally
		{
			logger.exiting(m_className, m_method);
		}
	}

	/**
	 * Gives each element below e whose href names a stored attachment that attachment's reference
	 * as its value.
	 */
	private static void replaceReferences(Element e, Hashtable refs)
	{
		NodeList nodes = e.getElementsByTagName("*");
		for (int i = 0; i < nodes.getLength(); i++)
		{
			Element child = (Element)nodes.item(i);
			String ref = (String)refs.get(child.getAttribute("href"));
			if (ref != null)
			{
				child.removeAttribute("href");
				child.setTextContent(ref);
			}
		}
	}

	/**
	 * The elements of the body as XML, one after the other.
	 */
	public static String bodyToString(SOAPBody body) throws Exception
	{
		StringBuffer buf = new StringBuffer();
		for (Iterator i = body.getChildElements(); i.hasNext(); )
		{
			Object child = i.next();
			if (child instanceof MessageElement)
				buf.append(((MessageElement)child).getAsString());
		}
		return buf.toString();
	}
}
