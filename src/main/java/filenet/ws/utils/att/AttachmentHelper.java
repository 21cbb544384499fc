package filenet.ws.utils.att;

import filenet.vw.base.logging.Logger;
import filenet.ws.utils.WSLogger;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;

import javax.xml.soap.AttachmentPart;
import javax.xml.soap.SOAPBody;
import javax.xml.soap.SOAPElement;
import javax.xml.soap.SOAPMessage;

import org.apache.axis.message.MessageElement;

/**
 * Stores the attachments of a SOAP message and puts their references where the message refers to
 * them.
 */
public class AttachmentHelper
{
	protected static Logger logger = Logger.getLogger("filenet.ws.utils.att");
	private static final String m_className = "AttachmentHelper";

	/**
	 * Stores each attachment as a document titled with the prefix and its content id. An element
	 * of the body whose href names a stored attachment ("cid:" and its content id, or its content
	 * location) gets the attachment's reference as its value instead.
	 * @return the body of the message so rewritten, as the listener hands messages on.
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
			SOAPBody body = msg.getSOAPPart().getEnvelope().getBody();
			replaceReferences(body, refs);
			return bodyToString(body);
		}
		finally
		{
			logger.exiting(m_className, m_method);
		}
	}

	private static void replaceReferences(SOAPElement element, Hashtable refs)
	{
		for (Iterator i = element.getChildElements(); i.hasNext(); )
		{
			Object child = i.next();
			if (!(child instanceof MessageElement))
				continue;
			MessageElement e = (MessageElement)child;
			String ref = (String)refs.get(String.valueOf(e.getAttribute("href")));
			if (ref != null)
			{
				e.removeAttribute("href");
				e.removeContents();
				try
				{
					e.addTextNode(ref);
				}
				catch (Exception ex)
				{
					logger.throwing(m_className, "replaceReferences", ex);
				}
			}
			else
				replaceReferences(e, refs);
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
