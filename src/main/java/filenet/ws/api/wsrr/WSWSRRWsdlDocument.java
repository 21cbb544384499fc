package filenet.ws.api.wsrr;

/**
 * A WSDL document stored in a service registry: its URI there and its values (see
 * WSRRCoreSDOPortType).
 */
public class WSWSRRWsdlDocument {
	private P8WSRRDocumentURI m_uri = null;
	private String[] m_values = null;

	WSWSRRWsdlDocument(P8WSRRDocumentURI uri, String[] values) {
		m_uri = uri;
		m_values = values;
	}

	public P8WSRRDocumentURI getDocumentURI() {
		return m_uri;
	}

	public String getName() {
		return m_values[0];
	}

	public String getLocation() {
		return m_values[2];
	}

	public String getVersion() {
		return m_values[3];
	}

	public String getContent() {
		return m_values[6];
	}

	/**
	 * The value of the user-defined property, or null if the document has none of that key.
	 */
	public String getUserDefinedProperty(String key) {
		for (int i = 7; i + 1 < m_values.length; i += 2) {
			if (m_values[i].equals(key)) {
				return m_values[i + 1];
			}
		}
		return null;
	}

	public String toString() {
		return getName() + " " + getVersion();
	}
}
