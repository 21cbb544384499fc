/*
 * Publishes a web-services workflow's WSDL to a WSRR registry unless an equivalent document is
 * already registered. The constructors take a session and, optionally, a work class name or
 * signature. setWorkflow checks that the workflow is a web-services one and caches its definition,
 * name, version-agnostic flag, formatted transfer timestamp and the user-defined properties to
 * store with the document. publish builds the WSDL location, loads the WSDL, looks up registry
 * documents by name and namespace, and tests each one with isSameWebServicesWorkflow and then
 * isExactlySameWebServiceWorkflow; it creates a new document only when none matches. publish reads
 * the cached workflow, so it needs one of the two constructors that set a workflow.
 */
package filenet.ws.api.wsrr;

import filenet.vw.api.VWException;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWWorkflowDefinition;
import filenet.vw.api.VWWorkflowSignature;
import filenet.vw.base.logging.Logger;
import filenet.ws.api.WSDefinition;
import filenet.ws.utils.WSWorkflowWSDLGenerator;

import java.text.DateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class implements the publishing of 
 * WebServices workflow definition to WSRR.
 *
 */
public class WSPublishToWSRR {
	protected static Logger logger = Logger.getLogger("filenet.ws.api.wsrr");
	protected static final String m_className = "WSPublishToWSRR";

	/**
	 * Results of publish: PUBLISH_SUCCESSFUL when a new document was created,
	 * PUBLISH_ALREADY_EXIST when a matching document was found and nothing was written.
	 */
	public static final int PUBLISH_SUCCESSFUL = 0;
	public static final int PUBLISH_ALREADY_EXIST = 1;

    private VWWorkflowSignature m_workflowSignature = null;
    private VWWorkflowDefinition m_workflowDefinition = null;	
	private VWSession m_session = null;
	private String m_workClassName = null;
	private boolean	  m_bVersionAgnostic = false;
	private String m_serverName = null;
	private int    m_isolatedRegion = -1;
	private String m_serviceName = null;
	private String m_serviceDescription = null;
	private String m_timestamp =null;
    private Hashtable m_properties = null;
	
	/**
	 * Keys of the user-defined properties written with each new document and read back in
	 * isExactlySameWebServiceWorkflow to recognise an earlier publish of the same workflow.
	 */
	static final String sTransferTimeStamp = "TransferTimeStamp";
	static final String sPEServer = "PEServer";
	static final String sIsolatedRetion = "IsolatedRegion";
	static final String sCP = "ConnectionPoint";
	/**
	 * Prefix of the version string for version-agnostic workflows; a registry version that starts
	 * with it allows the WSDL content comparison in isExactlySameWebServiceWorkflow.
	 */
	static final String sFinalizedVersion = "Finalized - ";
	
	/**
	 * Uses the default locale and time zone, and the formatted text is later compared as a string
	 * with the stored timestamp, so both publishes must format dates the same way to match.
	 */
	private DateFormat m_dateTimeFormatter = DateFormat.getDateTimeInstance();

	/**
	 * constructor
	 * @param session A VW session
	 * @throws VWException
	 */
	WSPublishToWSRR(VWSession session)  throws VWException{
		String method = "WSPublishToWSRR(VWSession, VWWorkflowSignature)";
		// The session is checked before any call on it because every cached server value and later
		// fetch comes from it.
		if ( session == null ) {
			VWException ex = new VWException("filenet.ws.utils.nullVWSessionWSPublishToWSRR", "Null VWSession for WSPublishToWSRR");
			logger.throwing("WSPublishToWSRR", method, ex);
			throw ex;
		}
		m_session = session;	
		m_serverName = m_session.getServerName();
		m_isolatedRegion = m_session.getIsolatedRegion();
	}
	/**
	 * constructor
	 * @param session A VW session
	 * @param workClassName the workflow class name to be published
	 * @throws VWException
	 */
	WSPublishToWSRR(VWSession session, String workClassName)  throws VWException{
		String method = "WSPublishToWSRR(VWSession, VWWorkflowSignature)";
		if ( session == null ) {
			VWException ex = new VWException("filenet.ws.utils.nullVWSessionWSPublishToWSRR", "Null VWSession for WSPublishToWSRR");
			logger.throwing("WSPublishToWSRR", method, ex);
			throw ex;
		}
		m_session = session;	
		m_serverName = m_session.getServerName();
		m_isolatedRegion = m_session.getIsolatedRegion();
		// Fetches the signature by name and delegates to setWorkflow(signature), which throws for
		// a workflow that is not web services.
		setWorkflow(workClassName);
	}
	/**
	 * constructor
	 * @param session A VW session
	 * @param signature The workflow workflowSignature to be published
	 * @throws VWException
	 */
	WSPublishToWSRR(VWSession session, VWWorkflowSignature signature)  throws VWException{
		String method = "WSPublishToWSRR(VWSession, VWWorkflowSignature)";
		if ( session == null ) {
			VWException ex = new VWException("filenet.ws.utils.nullVWSessionWSPublishToWSRR", "Null VWSession for WSPublishToWSRR");
			logger.throwing("WSPublishToWSRR", method, ex);
			throw ex;
		}
		m_session = session;	
		m_serverName = m_session.getServerName();
		m_isolatedRegion = m_session.getIsolatedRegion();
		setWorkflow(signature);
	}	
	/**
	 * sets the specified workflow definition into this and caches (and some caluation of) its properties
	 * @param workClassName the workflow class name
	 * @throws VWException
	 */
	private void setWorkflow(String workClassName) throws VWException {
		
		String m_method = "setWorkflow(workClassName)";		
		VWWorkflowSignature signature = m_session.fetchWorkflowSignature(workClassName);
		setWorkflow(signature);
	}
	/**
	 * sets the specified workflow definition into this and caches (and some caluation of) its properties
	 * @param signature: the workflow signature
	 * @throws VWException
	 */
	private void setWorkflow(VWWorkflowSignature signature) throws VWException {
		
		String m_method = "setWorkflow(signature)";		
		// A workflow counts as web services only when it has at least one partner link and its own
		// port type; anything else is refused before any field is set.
		if ( signature == null || signature.getPartnerlinkNames() == null || signature.getPartnerlinkNames().length <= 0 
				|| !signature.getHasMyPortType()) {

			VWException ex = new VWException("filenet.ws.utils.tryingToPublishNonWSWorkflow", "Trying to publish non-WebServices workflow!");
			logger.throwing("WSPublishToWSRR", m_method, ex);
			throw ex;
		}
		else {
			m_workflowSignature = signature;	
			m_workClassName = m_workflowSignature.getName();		
			m_bVersionAgnostic = m_workflowSignature.getVersionAgnostic();
			m_workflowDefinition =  m_session.fetchWorkflowDefinition(m_workflowSignature.getWorkspaceId(), m_workClassName, 
					false);
			// The registry service name is simply the work class name.
			m_serviceName = m_workClassName;
			Date transferDateTime = m_workflowSignature.getTransferDateTime();
			if ( transferDateTime != null) {
				m_timestamp = m_dateTimeFormatter.format(transferDateTime);
			}
			// With no transfer date m_timestamp stays null, so the description becomes, for
			// example, "MyFlow\nnull" through string concatenation.
			m_serviceDescription = m_serviceName + "\n" + m_timestamp;
			// Hashtable rejects null values, so a null timestamp is left out, and a null server
			// name or connection point name makes put throw NullPointerException.
			m_properties = new Hashtable();
			if ( m_timestamp != null) {
				m_properties.put(sTransferTimeStamp, m_timestamp);
			}
			m_properties.put(sPEServer, m_serverName);
			m_properties.put(sIsolatedRetion, String.valueOf(m_isolatedRegion));
			m_properties.put(sCP, m_session.getConnectionPointName());
		}
	}
	/**
	 * Gets the WSDL URL for the WSRR URI location.
	 * @return a WSDL URL
	 */	
	private String getSoapAddress() throws VWException {
		// This location is both the source of the WSDL and the key used to compare against
		// registry documents, so its format drives getLocationWOVersion.
		return WSWorkflowWSDLGenerator.getWSDLURL(m_session.getConnectionPointName(), m_workClassName, 
							m_workflowSignature.getWorkspaceId(), m_bVersionAgnostic);
	}
	/**
	 * Publishes the existing web services workflow to WSRR.
	 * @param wsrrRegistry the WSRR registry which the workflow definition will be published to
	 * @return an interger indicating the status of this publishing.
	 * @throws VWException
	 */	
	int publish(WSWSRRRegistry wsrrRegistry) throws VWException {
		String m_method = "publish" + m_workflowDefinition.getName();
		if ( logger.isFinest() ) {
			logger.entering("WSPublishToWSRR", m_method);
		}
		try {
			String location = getSoapAddress();
			String version = null;
			String targetNameSpace = null;
			String xmlName = null;
			String xmlEncoding = null;
			WSDefinition wsDefinition = null;
			String wsdlDoc = null;
			try {
				wsDefinition = WSDefinition.getWSDefinition(m_session, location);
				targetNameSpace = wsDefinition.getTargetNameSpace();
				xmlName = m_workflowDefinition.getName();
				xmlEncoding = wsDefinition.getXMLEncoding();
				wsdlDoc = WSDefinition.definitionToString(wsDefinition.getDefinition());
				if (m_bVersionAgnostic) {
					// For workspace id 7 this gives "Finalized - 7" when version agnostic and "7"
					// otherwise.
					version = sFinalizedVersion + (new Integer(m_workflowSignature.getWorkspaceId())).toString();
				}
				else {
					version = (new Integer(m_workflowSignature.getWorkspaceId())).toString();
				}
			}
			catch ( Throwable ex) {
				VWException vwex = new VWException(ex);
				logger.throwing("WSPublishToWSRR", m_method, vwex );
				throw vwex;
			}
		
			if ( logger.isFinest() ) {
				logger.finest("WSPublishToWSRR", m_method, "Retrieving document");
			}
			boolean bFound = false;
			// Candidates are narrowed by name and target namespace; location and properties are
			// checked afterwards in code.
			WSWSRRWsdlDocument[] wsrrWsdlDocs = wsrrRegistry.retrieveWSDLDocumentByNameAndNamespace(xmlName, targetNameSpace);
			if ( wsrrWsdlDocs != null && wsrrWsdlDocs.length > 0) {
				if ( logger.isFinest() ) {
					logger.finest("WSPublishToWSRR", m_method, "updating document content");
				}
				
				// The loop does not stop at the first match; once bFound is true it stays true.
				for (int i = 0; i < wsrrWsdlDocs.length; i++) {
					if ( wsrrWsdlDocs[i] != null) {
						if ( isSameWebServicesWorkflow(wsrrWsdlDocs[i].getLocation(), location) ) {
							if ( isExactlySameWebServiceWorkflow(wsrrWsdlDocs[i], location, m_serverName, m_isolatedRegion, m_timestamp, wsdlDoc)) {
								bFound = true;
							}
						}
					}
				}
			}
			int result = -1;
			if ( !bFound) {
				if ( logger.isFinest() ) {
					logger.finest("WSPublishToWSRR", m_method, "creating document");
				}
				String[] properties = null;
				if ( m_properties != null && m_properties.size() > 0) {
					// Properties are flattened into key, value pairs: four entries give an array
					// of eight, [key, value, key, value, ...], in the hashtable's enumeration
					// order. Without a timestamp there are three entries and six slots.
					properties = new String[m_properties.size()*2];
					Enumeration e  = m_properties.keys();
					int index = 0;
					Object key = null;
					while( e.hasMoreElements() ) {
						key = e.nextElement();
						if ( key != null && (key instanceof String) ) {
							properties[index++] = (String) key;
							properties[index++] = (String)m_properties.get(key); 
						}
					}
				}
				// Creation happens only when no registry document passed both comparisons.
				wsrrRegistry.createWSDLDocument(location, m_serviceName, targetNameSpace, wsdlDoc, version, m_serviceDescription, xmlEncoding, properties);
				result = PUBLISH_SUCCESSFUL;
				if ( logger.isFinest() ) {
					logger.finest("WSPublishToWSRR", m_method, "document created");
				}
			}
			else {
				result = PUBLISH_ALREADY_EXIST;
			}
			return result;
		}
		catch ( Throwable ex) {
			// Any failure, including registry errors, reaches the caller as a VWException after
			// being logged.
			VWException vwex = new VWException(ex);
			logger.throwing("WSPublishToWSRR", m_method, vwex );
			throw vwex;
		}
		finally {			
			if ( logger.isFinest() ) {
				logger.exiting("WSPublishToWSRR", m_method);
			}
		}
	}
	
	// strips the "?wsdl" query and everything after the segment following "/wc/"
	private String getLocationWOVersion(String location) {
		
		if ( location != null) {
			int index = location.indexOf("?wsdl");
			if ( index != -1 ) {
				location = location.substring(0, index);
			}
			
			index = location.indexOf("/wc/");
			if ( index != -1 ) {
				index = location.indexOf("/", index+4);
				if ( index != -1 ){
					location = location.substring(0, index);
				}
			}	
		}
		return location;
	}
	
	// compares two locations ignoring case and the version part
	private boolean isSameWebServicesWorkflow(String location1, String location2) {
		location1 = getLocationWOVersion(location1);
		location2 = getLocationWOVersion(location2);
		// A null on either side counts as a different workflow.
		return ( location1 !=null && location2 != null && location1.compareToIgnoreCase(location2) == 0);
	}
	
	/**
	 * Decides whether a registry document already represents this publish. The checks run in
	 * order: version-less location, then full location combined with the version-agnostic flag, PE
	 * server, isolated region, timestamp and, for finalized version-agnostic documents, the WSDL
	 * text.
	 */
	private boolean isExactlySameWebServiceWorkflow(WSWSRRWsdlDocument wsrrDoc, String location, 
			String peServerName, int isolatedRegion, String timestamp, String wsdlDoc) {
		
		boolean bIsSame = true;
		if ( wsrrDoc != null && location != null && peServerName != null
				&& timestamp != null && wsdlDoc != null ){
			
			if ( !isSameWebServicesWorkflow(wsrrDoc.getLocation(), location)) {
				bIsSame = false;
			}
			else if ( location.compareToIgnoreCase(wsrrDoc.getLocation()) == 0 && !m_bVersionAgnostic ) {
				bIsSame = true;
			}
			else if ( location.compareToIgnoreCase(wsrrDoc.getLocation()) != 0 && m_bVersionAgnostic 
						)	{
				
				// A version-agnostic workflow at a different full location is a different
				// document.
				bIsSame = false;
			}
			else {
				// Reached when locations match and the workflow is version agnostic, or when they
				// differ only in the version part and it is not. The PE server name must then
				// match, ignoring case.
				String pe = wsrrDoc.getUserDefinedProperty(sPEServer);			
				if ( pe == null || pe.compareToIgnoreCase(peServerName) != 0 ) {
					bIsSame = false;
				}
				else {
					String isoRegion = wsrrDoc.getUserDefinedProperty(sIsolatedRetion);
					// A missing isolated-region property does not reject the document, but a value
					// that is not a number or a different region does.
					if ( isoRegion != null ) {
						try {
							int ir = Integer.parseInt(isoRegion);
							if ( ir != isolatedRegion) {
								bIsSame = false;
							}
						}
						catch (NumberFormatException numEx) {
							bIsSame = false;
						}
					}
					if ( bIsSame ) {
						String time = wsrrDoc.getUserDefinedProperty(sTransferTimeStamp);
						if ( time == null) {
							bIsSame = false;
						}
						else {
							// Identical timestamp text means the same publish, whatever the flag.
							if ( time.compareTo(timestamp) == 0 ) {								
								bIsSame = true;
							}
							else {
								if ( !m_bVersionAgnostic ) {
									bIsSame = false;
								}
								else {
									// With different timestamps only a version-agnostic workflow
									// can still match, and only when the stored version starts
									// with "Finalized - " and the stored content equals the new
									// WSDL exactly.
									String wsrrVersion = wsrrDoc.getVersion();
									if ( wsrrVersion != null && wsrrVersion.startsWith(sFinalizedVersion) ) {
										String content = wsrrDoc.getContent();
										if ( content == null || content.compareTo(wsdlDoc) != 0 ) {
											bIsSame = false;
										}
										else {
											bIsSame = true;
										}
									}
									else {
										bIsSame = false;
									}
								} 
							}
						}
					}
				}
			}
		}
		else {
			// Any null input, such as a workflow without a transfer timestamp, counts as not the
			// same, so publish creates a new document.
			bIsSame = false;
		}
		return bIsSame;
	}	
    public static String _get_FILE_DATE() {return "$Date:   27 Aug 2007 16:37:28  $"; }
    public static String _get_FILE_AUTHOR() { return "$Author:   jdoe  $"; }
    public static String _get_FILE_REVISION() { return "$Revision:   1.5  $"; }   
}
