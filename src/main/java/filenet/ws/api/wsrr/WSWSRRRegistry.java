package filenet.ws.api.wsrr;

import filenet.vw.api.VWException;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWWorkflowSignature;
import filenet.vw.base.logging.Logger;
import filenet.ws.api.wsrr.serviceregistry_6_0.ws.sdo.WSRRCoreSDOServiceLocator;
import filenet.ws.api.wsrr.serviceregistry_6_0.ws.sdo.WSRRCoreSDOSoapBindingStub;

import java.net.URL;

import org.apache.axis.AxisFault;
import org.apache.axis.Constants;
import org.w3c.dom.Element;

/**
 * A service registry, reached through its core SOAP port at http://host:port + SDO_PATH: finds,
 * stores and deletes WSDL documents, and publishes web-services workflows to it.
 */
public class WSWSRRRegistry {
	protected static Logger logger = Logger.getLogger("filenet.ws.api.wsrr");
	protected static final String m_className = "WSWSRRRegistry";
	public static final String SDO_PATH = "/WSRRCoreSDO/services/WSRRCoreSDOPort";

	private VWSession m_session = null;
	private String m_host = null;
	private int m_port = -1;
	private WSRRCoreSDOSoapBindingStub m_stub = null;

	private WSWSRRRegistry(VWSession session, String host, int port) throws VWException {
		m_session = session;
		m_host = host;
		m_port = port;
		m_stub = newStub();
	}

	/**
	 * The registry at the host and port (-1: the default HTTP port); the session is the one
	 * workflows are published from.
	 */
	public static WSWSRRRegistry newWSRRRegistry(VWSession session, String host, int port) throws VWException {
		return new WSWSRRRegistry(session, host, port);
	}

	/**
	 * The document a WSRR URI names, read with the credentials of the session region's entry for
	 * its registry.
	 */
	public static WSWSRRWsdlDocument getWSDLDocument(VWSession session, String wsrrURI) throws VWException {
		P8WSRRDocumentURI uri = new P8WSRRDocumentURI(wsrrURI);
		return uri.getWSWSRRRegistry(session).retrieveWSDLDocument(uri.getBsrURI());
	}

	private WSRRCoreSDOSoapBindingStub newStub() throws VWException {
		try {
			return (WSRRCoreSDOSoapBindingStub) new WSRRCoreSDOServiceLocator(new URL("http", m_host, m_port, SDO_PATH).toString()).getWSRRCoreSDOPort();
		}
		catch (Exception ex) {
			throw new VWException(ex);
		}
	}

	public String getRegisteryHostName() {
		return m_host;
	}

	public int getPort() {
		return m_port;
	}

	/**
	 * Whether the registry accepts the user and password.
	 */
	public boolean validateUser(String username, String password) throws VWException {
		WSRRCoreSDOSoapBindingStub stub = newStub();
		stub.setUsername(username);
		stub.setPassword(password);
		try {
			stub.query("", null);
			return true;
		}
		catch (AxisFault fault) {
			Element code = fault.lookupFaultDetail(Constants.QNAME_FAULTDETAIL_HTTPERRORCODE);
			if (code != null && "401".equals(code.getTextContent())) {
				return false;
			}
			throw new VWException(fault);
		}
		catch (Exception ex) {
			throw new VWException(ex);
		}
	}

	/**
	 * The user and password every later call is made with.
	 */
	public void setQueryUsernamePassword(String username, String password) {
		m_stub.setUsername(username);
		m_stub.setPassword(password);
	}

	/**
	 * The documents of the name and, unless it is null, the target namespace.
	 */
	public WSWSRRWsdlDocument[] retrieveWSDLDocumentByNameAndNamespace(String name, String tns) throws VWException {
		try {
			String[] bsrURIs = m_stub.query(name, tns);
			WSWSRRWsdlDocument[] documents = new WSWSRRWsdlDocument[bsrURIs.length];
			for (int i = 0; i < bsrURIs.length; i++) {
				documents[i] = retrieveWSDLDocument(bsrURIs[i]);
			}
			return documents;
		}
		catch (VWException ex) {
			throw ex;
		}
		catch (Exception ex) {
			throw new VWException(ex);
		}
	}

	WSWSRRWsdlDocument retrieveWSDLDocument(String bsrURI) throws VWException {
		try {
			return new WSWSRRWsdlDocument(new P8WSRRDocumentURI(this, bsrURI), m_stub.retrieve(bsrURI));
		}
		catch (VWException ex) {
			throw ex;
		}
		catch (Exception ex) {
			throw new VWException(ex);
		}
	}

	/**
	 * Stores a WSDL document; properties holds the user-defined properties as alternating keys
	 * and values.
	 */
	public void createWSDLDocument(String location, String serviceName, String tns, String wsdlText, String version, String description,
			String xmlEncoding, String[] properties) throws VWException {
		String[] fixed = new String[] { serviceName, tns, location, version, description, xmlEncoding, wsdlText };
		String[] values = new String[fixed.length + ((properties == null) ? 0 : properties.length)];
		System.arraycopy(fixed, 0, values, 0, fixed.length);
		if (properties != null) {
			System.arraycopy(properties, 0, values, fixed.length, properties.length);
		}
		try {
			m_stub.create(values);
		}
		catch (Exception ex) {
			throw new VWException(ex);
		}
	}

	public void deleteWSDLDocument(WSWSRRWsdlDocument document) throws VWException {
		try {
			m_stub.delete(document.getDocumentURI().getBsrURI());
		}
		catch (Exception ex) {
			throw new VWException(ex);
		}
	}

	/**
	 * Publishes the web-services workflow's WSDL, as the listener serves it, unless the registry
	 * already holds it; returns WSPublishToWSRR.PUBLISH_SUCCESSFUL or PUBLISH_ALREADY_EXIST.
	 */
	public int publish(VWWorkflowSignature signature) throws VWException {
		return new WSPublishToWSRR(m_session, signature).publish(this);
	}
}
