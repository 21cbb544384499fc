package filenet.ws.listener.axis;

import java.util.Iterator;

import javax.xml.soap.MimeHeader;

import org.apache.axis.Message;
import org.apache.axis.attachments.AttachmentPart;

/**
 * Readable dumps of SOAP messages for the request trace.
 */
public class SOAPMessageUtils
{
	/**
	 * The message's MIME headers, its SOAP part and one line per attachment.
	 */
	public static StringBuffer exploreMessage(Message msg)
	{
		StringBuffer buf = new StringBuffer();
		if (msg == null)
			return buf.append("null");
		try
		{
			for (Iterator i = msg.getMimeHeaders().getAllHeaders(); i.hasNext(); )
			{
				MimeHeader h = (MimeHeader)i.next();
				buf.append(h.getName()).append(": ").append(h.getValue()).append('\n');
			}
			buf.append(msg.getSOAPPartAsString());
			if (msg.countAttachments() > 0)
			{
				for (Iterator i = msg.getAttachments(); i.hasNext(); )
				{
					AttachmentPart part = (AttachmentPart)i.next();
					buf.append("\n[attachment ").append(part.getContentId()).append(", ").append(part.getContentType()).append(']');
				}
			}
		}
		catch (Exception e)
		{
			buf.append("\n[").append(e).append(']');
		}
		return buf;
	}
}
