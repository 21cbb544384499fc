package filenet.ws.api;

import javax.xml.namespace.QName;

/**
 * A schema type or element declaration of a WSDL, as the WSDL object model sees it.
 */
public interface IWSTypeEntry
{
	public String getName();

	public QName getQName();

	public String getNamespace();

	/**
	 * @return "1", another number or "unbounded".
	 */
	public String getMaxOccurs();

	public String getMinOccurs();

	public boolean isCollectionElement();
}
