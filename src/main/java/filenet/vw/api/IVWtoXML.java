package filenet.vw.api;

import org.w3c.dom.Element;

/**
 * The region objects that a configuration export writes as XML (the system administration and
 * configuration, the user records); see VWXMLConfiguration.
 */
public interface IVWtoXML
{
	/**
	 * Appends the object's element to the root element of a configuration document.
	 */
	public void toXML(Element root) throws VWException;
}
