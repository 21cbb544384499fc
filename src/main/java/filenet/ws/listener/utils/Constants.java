package filenet.ws.listener.utils;

/**
 * Paths the listener serves.
 */
public class Constants
{
	/** GET [/wscp&lt;CP&gt;]/_xsd_/&lt;schema&gt; serves a schema stored on the engine. */
	public static final String _XSD_ = "/_xsd_/";
}
