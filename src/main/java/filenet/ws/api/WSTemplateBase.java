package filenet.ws.api;

import java.util.Vector;

import org.apache.axis.utils.XMLUtils;
import org.w3c.dom.Element;

/**
 * The base of the WSDL objects that are templates of an XML message: their members, an XML
 * instance of them and one with a placeholder for each value, and their parameters.
 */
public abstract class WSTemplateBase
{
	protected WSMember[] m_members = null;

	/**
	 * Builds m_members.
	 */
	protected abstract void initMembers();

	/**
	 * The namespace of the template's root element; null for none.
	 */
	protected abstract String getTemplateNamespace();

	protected abstract String getTemplateRootName();

	/**
	 * The XML instance of the template: the root element and the members, in the parameter
	 * order (unchanged when null), with empty values.
	 */
	public String toXMLTemplate(String[] paramOrdering) throws Exception
	{
		return toXML(paramOrdering, false);
	}

	/**
	 * The same XML with the placeholder {path} of each value.
	 */
	public String toXMLTemplateExpression(String[] paramOrdering) throws Exception
	{
		return toXML(paramOrdering, true);
	}

	private String toXML(String[] paramOrdering, boolean bExpression)
	{
		StringBuffer buf = new StringBuffer("<").append(getTemplateRootName());
		String ns = getTemplateNamespace();
		if (ns != null)
			buf.append(" xmlns=\"").append(ns).append('"');
		buf.append('>');
		WSParam[] members = orderParameters(getParamList(), paramOrdering);
		for (int i = 0; i < members.length; i++)
			((WSMember)members[i]).toXML(buf, ns, bExpression);
		return buf.append("</").append(getTemplateRootName()).append('>').toString();
	}

	/**
	 * The members, each with its own parameters.
	 */
	public WSParam[] getParamList()
	{
		initMembers();
		Vector v = new Vector();
		for (int i = 0; m_members != null && i < m_members.length; i++)
			if (m_members[i] != null)
				v.add(m_members[i]);
		return (WSParam[])v.toArray(new WSMember[v.size()]);
	}

	/**
	 * The parameters named in the ordering, in its order, then the others as they were.
	 */
	public static WSParam[] orderParameters(WSParam[] params, String[] ordering)
	{
		if (params == null || ordering == null)
			return params;
		Vector v = new Vector();
		for (int i = 0; i < ordering.length; i++)
			for (int j = 0; j < params.length; j++)
				if (!v.contains(params[j]) && params[j].getName().equals(ordering[i]))
					v.add(params[j]);
		for (int j = 0; j < params.length; j++)
			if (!v.contains(params[j]))
				v.add(params[j]);
		return (WSParam[])v.toArray((WSParam[])java.lang.reflect.Array.newInstance(params.getClass().getComponentType(), 0));
	}

	/**
	 * The values of the parameters: each parameter without members, found at any depth, in order.
	 */
	public static WSParam[] toFlatParamList(WSParam[] params)
	{
		if (params == null)
			return null;
		Vector v = new Vector();
		flatten(params, v);
		return (WSParam[])v.toArray(new WSParam[v.size()]);
	}

	private static void flatten(WSParam[] params, Vector v)
	{
		for (int i = 0; i < params.length; i++)
		{
			if (params[i].getChildren().length == 0)
				v.add(params[i].copyAt(params[i].getPath()));
			else
				flatten(params[i].getChildren(), v);
		}
	}

	public static String elementToString(Element element)
	{
		return XMLUtils.ElementToString(element);
	}

	public String toString()
	{
		initMembers();
		StringBuffer buf = new StringBuffer();
		for (int i = 0; m_members != null && i < m_members.length; i++)
			if (m_members[i] != null)
				buf.append("member: ").append(m_members[i]).append('\n');
		return buf.toString();
	}
}
