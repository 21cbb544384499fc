/*
 * Axis request handler that copies SOAP attachments into a store and may replace the inbound
 * message text kept in the MessageContext. It reads values placed in the context earlier in the
 * chain: the listener properties, an optional WSLogger, and a parsed SOAPAction giving library id,
 * folder id, port type and operation. It writes the rewritten text under MC.P8BPM.INMSG. One
 * process-wide attachment session is created lazily from the listener properties by loading a
 * class by name, and all saves go through savers it hands out. Every failure is logged and
 * swallowed, so the request always continues.
 */
package filenet.ws.listener.axis;

import filenet.vw.base.VWString;
import filenet.vw.base.logging.Logger;
import filenet.ws.listener.axis.rm.WSRMUtils;
import filenet.ws.listener.utils.WSListenerProperties;
import filenet.ws.utils.P8BPMSoapActionURI;
import filenet.ws.utils.WSLogger;
import filenet.ws.utils.att.AttachmentHelper;
import filenet.ws.utils.att.IWSAttSaver;
import filenet.ws.utils.att.IWSAttSession;

import java.io.File;

import javax.xml.soap.SOAPMessage;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;

/**
*Small Axis handler plugin to save attachments.
*/
public class AttachmentHandler extends org.apache.axis.handlers.BasicHandler
{
     /**
      * Fixed version-control keyword strings; neither invoke nor processAttachment reads them.
      */
     public static String _get_FILE_DATE()     { return "$Date:   16 Oct 2006 21:24:54  $"; }
     public static String _get_FILE_AUTHOR()   { return "$Author:   devuser  $"; }
     public static String _get_FILE_REVISION() { return "$Revision:   1.8  $"; }

     /**
     *  logger
     */
     protected static Logger logger =
                          Logger.getLogger("filenet.ws.listener.axis");

     protected static final String m_className = "AttachmentHandler";

     public void invoke(MessageContext msgContext) throws AxisFault
     {
          String m_method ="invoke";
          logger.entering(m_className, m_method);
          try
          {
               // Reliable-messaging sequence messages carry no application payload, so they skip
               // attachment processing; the finally still logs the exit.
               if (WSRMUtils.isRMSequenceMessage(msgContext)) // RM Sequence message?
                    return;
               processAttachment(msgContext);
          }
          finally
          {
               logger.exiting(m_className, m_method);
          }
     }

     /*Gets the WcmApiConfig.properties file in the parent directory of the given path.*/
     private static File getP8ConfigFile( String javaWin32Path)
     {
          try
          {
               String m_method = "getP8ConfigFile";
               if(javaWin32Path == null)
                    return null;
               // For example, "/opt/cfg/listener.properties" yields
               // "/opt/cfg/WcmApiConfig.properties". A bare file name has no parent, so the
               // NullPointerException is caught and null is returned, as for any other failure.
               File f = new File(javaWin32Path);
               File pf = f.getParentFile();
               String myFile = pf.getCanonicalPath()
                             + File.separator + "WcmApiConfig.properties";
               File thisFile = new File(myFile);
               if(thisFile.exists() )
               {
                    if(logger.isFinest() ) logger.finest(m_className, m_method, "Use: "+myFile);
                    return thisFile;
               }
               if(logger.isFinest() ) logger.finest(m_className, m_method, "Not Exists: "+myFile);
          }
          catch(Throwable t) { }
          return null;
     }

     /**
      * Shared by all handler instances. Once it is set to a non-null value, nothing shown here
      * replaces it; it is volatile so the unsynchronized read in processAttachment sees the value
      * published inside the synchronized method.
      */
     private static volatile IWSAttSession m_gWSAttSession = null;

     /**
      * Synchronized so concurrent first requests build only one session. If the properties are
      * absent, the user name is null, or creation fails, the field stays null and the build is
      * retried on the next message with attachments.
      */
     private static synchronized void getWSAttSession(MessageContext msgContext)
     {
          if(m_gWSAttSession == null)
          {
               try
               {
                    WSListenerProperties props = (WSListenerProperties)msgContext.getProperty("MC.P8BPM.LISTENERPROPERTIES");
                    if(props != null) // Listener have the parms.
                    {
                         // Refreshes the properties before the credentials and path are read.
                         props.refresh();
                         String username = props.getUserName();
                         String password = props.getPassword();
                         String configFile = props.getFullPath();
                         if(username != null)
                         {
                              // The att.handler property overrides the session class. It needs a
                              // public no-argument constructor and must implement IWSAttSession;
                              // otherwise the reflective or cast failure is caught and no session
                              // is kept.
                              String handlerClassName = props.getProperty("att.handler");
                              if(handlerClassName == null) // Default
                                   handlerClassName = "filenet.vw.idm.trident.WSSession";
                              Class handlerClass = Class.forName(handlerClassName);
                              IWSAttSession session = (IWSAttSession)handlerClass.newInstance();
                              // The config file argument is null when WcmApiConfig.properties is
                              // not beside the configured path.
                              session.setCredentials(username, password, getP8ConfigFile(configFile) );
                              m_gWSAttSession = session;
                         }
                    }
               }
               catch(Throwable t)
               {
                    m_gWSAttSession = null;
               }
          }
     }

     private void processAttachment(MessageContext msgContext)
     {
          String m_method = "processAttachment";
          logger.entering(m_className, m_method);
          try
          {
               SOAPMessage msg = msgContext.getRequestMessage();
               // A null request message or SOAPAction property causes a NullPointerException,
               // which the Throwable catch below turns into a skipped save.
               if(msg.countAttachments() == 0)
               {
                    if(logger.isFinest()) logger.finest(m_className, m_method, "Message has no attachments..");
                    return; // No attachments
               }
               WSLogger m_wsLogger = (WSLogger)msgContext.getProperty("MC.P8BPM.WSLOGGER");
               P8BPMSoapActionURI  soapActionURI = (P8BPMSoapActionURI)msgContext.getProperty("MC.P8BPM.SOAPACTIONURI");
               String m_wsLibraryId = soapActionURI.getWsLibraryId();
               String m_wsFolderId = soapActionURI.getWsFolderId();
               // Both the library id and the folder id must be non-empty, because the saver is
               // obtained for that exact library and folder pair.
               if(m_wsLibraryId == null || m_wsLibraryId.length() == 0
                   || m_wsFolderId == null || m_wsFolderId.length() == 0 )
               {
                   if(logger.isFinest())  logger.finest(m_className, m_method, "No Folder Id in SOAPAction, skip attachments");
                   if(m_wsLogger != null) m_wsLogger.print(m_className+" EXIT No FolderID");
                   return;
               }

               getWSAttSession(msgContext);
               if(m_gWSAttSession == null)
               {
                   if(logger.isFinest())  logger.finest(m_className, m_method, "No WSSession, skip attachments.");
                   if(m_wsLogger != null) m_wsLogger.print(m_className+" EXIT No WS Session");
                   return;
               }
               IWSAttSaver saver = m_gWSAttSession.getSaver(m_wsLibraryId, m_wsFolderId);
               String s_reply = new VWString("filenet.ws.listener.axis.AttachmentHandler.WSReply", "WS Reply").toString();
               String s_receive = new VWString("filenet.ws.listener.axis.AttachmentHandler.WSReceive", "WS Receive").toString();
               // With reply true, port type "Orders" and operation "submit", the default texts
               // give "WS Reply Orders submit".
               String titlePrefix = (soapActionURI.isReply()? s_reply : s_receive) + " " +
                    soapActionURI.getPortType() + " "  +  soapActionURI.getOperation();
               String newInMsg = AttachmentHelper.storeAttachments( msg, saver, titlePrefix, m_wsLogger);
               // A null or blank result leaves any existing MC.P8BPM.INMSG value unchanged.
               if(newInMsg != null && newInMsg.trim().length() > 0)
               {
                    msgContext.setProperty("MC.P8BPM.INMSG", newInMsg);
               }
 
               if(m_wsLogger != null) m_wsLogger.print(m_className+" EXIT OK");
          }
          catch(Throwable e)
          {
               // Failures appear only in finest-level logging; nothing is rethrown, so the request
               // proceeds without stored attachments.
               if(logger.isFinest()) logger.finest(m_className, m_method, "Attachments not stored: " + e);
          }
          finally
          {
               logger.exiting(m_className, m_method);
          }
     }
}
