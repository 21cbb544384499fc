/*
 * Axis handler that echoes the request back as the response when an earlier step has set the
 * MC.P8BPM.POST.REQUIRED flag to true. The same Message object is retyped as "response" and
 * installed as the response message, so its content goes back unchanged. When a WSLogger is in the
 * context, it also dumps the message. Reliable-messaging sequence messages, and a missing or false
 * flag, leave the context untouched.
 */
package filenet.ws.listener.axis;

import filenet.vw.base.logging.Logger;
import filenet.ws.listener.axis.rm.WSRMUtils;
import filenet.ws.utils.WSLogger;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;

/**
*Small Axis handler plugin.
*/
public class PostHandler extends org.apache.axis.handlers.BasicHandler
{
     public static String _get_FILE_DATE()     { return "$Date:   16 Oct 2006 21:26:00  $"; }
     public static String _get_FILE_AUTHOR()   { return "$Author:   devuser  $"; }
     public static String _get_FILE_REVISION() { return "$Revision:   1.4  $"; }

     /**
     *  logger
     */
     protected static Logger logger =
                          Logger.getLogger("filenet.ws.listener.axis");

     protected static final String m_className = "PostHandler";

     public void invoke(MessageContext msgContext) throws AxisFault
     {
          String m_method ="invoke";
          try
          {
               // Logged inside the try so that every return path reaches the matching exiting
               // call.
               logger.entering(m_className, m_method);
               if (WSRMUtils.isRMSequenceMessage(msgContext)) // RM Sequence message?
               {
                    if(logger.isFinest())   logger.finest(m_className, m_method, "RM - No post handling required");
                    return;
               }
               Boolean required = (Boolean) msgContext.getProperty("MC.P8BPM.POST.REQUIRED");
               // A missing property counts as false, so the flag must be set explicitly for the
               // echo to happen.
               if(required == null || required.booleanValue() == false)
               {
                    if(logger.isFinest())   logger.finest(m_className, m_method, "No post handling required");
                    return;
               }
               if(logger.isFinest())   logger.finest(m_className, m_method, "Set response message");
               org.apache.axis.Message msg = msgContext.getRequestMessage();
               // No copy is made: the request and response now share one object, so later changes
               // to either one affect both.
               msg.setMessageType("response");
               msgContext.setResponseMessage( msg );

               WSLogger m_wsLogger = (WSLogger)msgContext.getProperty("MC.P8BPM.WSLOGGER");
               if(m_wsLogger != null)
               {
                    // The possibly large message dump is only built when a WSLogger is present to
                    // receive it.
                    StringBuffer buf = SOAPMessageUtils.exploreMessage(msg);
                    m_wsLogger.append("Response SOAP Message=").append(buf).eoln();
                    m_wsLogger.println("PostHandler OK.");
               }
          }
          finally
          {
               logger.exiting(m_className, m_method);
          }
     }
}
