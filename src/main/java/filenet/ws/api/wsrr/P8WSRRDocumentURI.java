package filenet.ws.api.wsrr;

import filenet.vw.api.VWException;
import filenet.vw.api.VWSession;
import filenet.vw.base.VWWSRRRegistry;
import filenet.vw.base.VWWSRRRegistryList;
import filenet.vw.base.logging.Logger;

import java.net.URL;

/**
 * This WSRR document URI
 * 
 */
public class P8WSRRDocumentURI {
	protected static Logger logger = Logger.getLogger("filenet.ws.api.wsrr");
	protected static final String m_className = "P8WSRRDocumentURI";	
	private static String RegistryContent = "/RegistryContent/"; //$NON-NLS-1$
	public static String WSRR_PREFIX = "wsrr";
	public static final String P8BPM_WSRR_URI_DELIM = "!";
	private static final int NREQUIRED = 4;
	
	/******************
	 * members
	 ******************
	 */
	private URL m_url = null;
	private String m_bsrURI = null;
	private String m_host = null;
	private int m_port = -1;

	private String m_username = null;
	private String m_password = null;
	private WSWSRRRegistry m_wsrrRegistry = null;

	/***
	 * Determine if the URI string is a WSRR URI
	 * @param wsrrURI an URI string
	 * @return true if it is a WSRR URI; otherwise false
	 */
	static public boolean isWSRRURI(String wsrrURI) {
		// Validity is tested by parsing: any exception from the constructor, such as a malformed
		// URL or a path outside /RegistryContent/, yields false.
		try {

			@SuppressWarnings("unused")
			P8WSRRDocumentURI uri = new P8WSRRDocumentURI(wsrrURI);
			return true;
		}
		catch(Exception ex) {
			return false;
		}
	}
	/***
	 * constructor
	 * @param uri an URI string
	 * @throws VWException
	 */
	P8WSRRDocumentURI(String uri) throws VWException {
		parse(uri);
	}
	/***
	 * constructor
	 * @param wsrrRegistry the WSRR registry
	 * @param bsrURI the bsrURI
	 * @throws VWException
	 */
	P8WSRRDocumentURI(WSWSRRRegistry wsrrRegistry, String bsrURI) throws VWException {
		
		if ( bsrURI == null) {
			throw new VWException( "filenet.ws.api.wsrr.P8WSRRDocumentURI.missingWSRRbsrURI", "Missing WSRR document bsrURI.");
		}
		if ( wsrrRegistry == null ) {
			throw new VWException("filenet.ws.api.wsrr.P8WSRRDocumentURI.wsrrRegirstryRequired", "WSRR registry object required to create P8WSRRDocumentURI");
		}
		
		// m_url stays null here; toString builds it from the host, port and bsrURI.
		m_bsrURI = bsrURI;
		m_wsrrRegistry = wsrrRegistry;
		m_host = wsrrRegistry.getRegisteryHostName();
		m_port = wsrrRegistry.getPort();
	}
	/***
	 * parse an URI string
	 * @param uri the URI string
	 * @throws VWException
	 */
	void parse(String uri) throws VWException
	{	
		try {
			// Cleared first so that the check after the try rejects any path that did not yield a
			// bsrURI.
			m_bsrURI = null;
			m_url = new URL(uri);
			m_host = m_url.getHost();
			// getPort returns -1 when the URL names no port.
			m_port = m_url.getPort();
			String tempPath = m_url.getPath();
			if (tempPath !=null) {
				if ( tempPath.indexOf(RegistryContent) == 0 ) {
					m_bsrURI = tempPath.substring(RegistryContent.length());
					//valid if the bsrURI is not containing "/"
					if ( m_bsrURI.indexOf("/") != -1 ) {
						m_bsrURI = null;
					}
				}				
			}
		}
		catch(Exception ex) {
			throw new VWException(ex);
		}
		// Kept outside the try so this exception is not wrapped in another VWException.
		if ( m_bsrURI == null ) {
			throw new VWException("filenet.ws.api.wsrr.P8WSRRDocumentURI.NoValidWSRRURI", "Invalid WSRR URI");
		}		
	}
	/***
	 * stringfies the WSRR document URI	
	 * @return a string
	 */
	public String toString() {
		
		if ( m_url == null ) {
			try {
				// A port of -1 leaves the port out of the URL. The built URL is cached, and null
				// is returned if it cannot be built.
				m_url = new URL("http", m_host, m_port, RegistryContent + m_bsrURI);
			}
			catch(Throwable t) {
				//ignore
			}
		}
		if ( m_url != null ) {
			return m_url.toString();
		}
		else {
			return null;
		}
	}
	/***
	 * gets the host name
	 * @return the host name
	 */
	public String getHose() {
		return m_host;
	}
	/***
	 * gets the bsrURI
	 * @return the bsrURI
	 */
	public String getBsrURI() {
		return m_bsrURI;
	}
	/***
	 * gets the WSWSRRegistry for the WSRR document URI
	 * @return the WSWSRRegistry
	 * @throws VWException
	 */
	public WSWSRRRegistry getWSWSRRRegistry(VWSession session) throws VWException {
		if ( m_wsrrRegistry == null ) {
			// Built once and cached, so later calls return it without using the given session.
			// Credentials are checked only when both user name and password are set.
			WSWSRRRegistry newRegistry = WSWSRRRegistry.newWSRRRegistry(session, m_host, m_port);
			VWWSRRRegistry wsrrRegistry = VWWSRRRegistryList.getWSRRRegistry(session, m_host, m_port);
			m_username = wsrrRegistry.getUserName();
			m_password = wsrrRegistry.getPassword();
			if ( m_username != null && m_password != null) {
				if ( !newRegistry.validateUser(m_username, m_password)) {
					throw new VWException("filenet.ws.api.wsrr.P8WSRRDocumentURI.InvalidWSRRUsernamePassword", "Invalid WSRR username and password.");
				}
				else {
					newRegistry.setQueryUsernamePassword(m_username, m_password);
				}
			}
			m_wsrrRegistry = newRegistry;
		}
		return m_wsrrRegistry;
	}
	public static String _get_FILE_DATE() {return "$Date:   27 Aug 2007 16:36:22  $"; }
	public static String _get_FILE_AUTHOR() { return "$Author:   jdoe  $"; }
	public static String _get_FILE_REVISION() { return "$Revision:   1.5  $"; }	
}
