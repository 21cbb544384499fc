package filenet.ws.api;

/**
 * A parameter of a WSDL message as workflow fields are mapped to it: its name, its path from the
 * message's top, its schema type, whether it repeats, its occurrence bounds and its own parameters.
 */
public class WSParam
{
	protected String m_name = null;
	protected String m_path = null;
	protected String m_namespace = null;
	protected String m_typeName = null;
	protected boolean m_bArray = false;
	protected String m_minOccurs = "1";
	protected String m_maxOccurs = "1";
	protected WSParam[] m_children = new WSParam[0];

	protected WSParam()
	{
	}

	public String getName()
	{
		return m_name;
	}

	/**
	 * The names from the message's top to this parameter, separated by "/".
	 */
	public String getPath()
	{
		return (m_path == null) ? m_name : m_path;
	}

	public String getNamespace()
	{
		return m_namespace;
	}

	/**
	 * The local name of the parameter's schema type, e.g. "string".
	 */
	public String getTypeName()
	{
		return m_typeName;
	}

	public boolean isArray()
	{
		return m_bArray;
	}

	public String getMinOccurs()
	{
		return m_minOccurs;
	}

	public String getMaxOccurs()
	{
		return m_maxOccurs;
	}

	public WSParam[] getChildren()
	{
		return m_children;
	}

	/**
	 * A copy of this parameter (without its children) at the path.
	 */
	WSParam copyAt(String path)
	{
		WSParam p = new WSParam();
		p.m_name = m_name;
		p.m_path = path;
		p.m_namespace = m_namespace;
		p.m_typeName = m_typeName;
		p.m_bArray = m_bArray;
		p.m_minOccurs = m_minOccurs;
		p.m_maxOccurs = m_maxOccurs;
		return p;
	}

	public String toString()
	{
		return getPath() + " : " + m_typeName + (m_bArray ? "[]" : "") + " (" + m_minOccurs + ".." + m_maxOccurs + ")";
	}
}
