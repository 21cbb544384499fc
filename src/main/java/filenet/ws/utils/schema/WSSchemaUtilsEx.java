package filenet.ws.utils.schema;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A schema stored on the engine as the listener serves it: the schema locations of its imports
 * and includes that name other stored schemas point at the listener's _xsd_ path.
 */
public class WSSchemaUtilsEx
{
	private static final Pattern LOCATION = Pattern.compile("(schemaLocation\\s*=\\s*[\"'])([^\"':]+)([\"'])");

	private String m_mainSchema = null;

	/**
	 * @param schema the schema's text as the engine keeps it
	 * @param xsdBaseURL the URL that schema names are appended to, ending with "/_xsd_/"
	 */
	public WSSchemaUtilsEx(String schema, String xsdBaseURL)
	{
		Matcher m = LOCATION.matcher(schema);
		StringBuffer buf = new StringBuffer();
		while (m.find())
			m.appendReplacement(buf, Matcher.quoteReplacement(m.group(1) + xsdBaseURL + m.group(2) + m.group(3)));
		m.appendTail(buf);
		m_mainSchema = buf.toString();
	}

	public String getMainSchema()
	{
		return m_mainSchema;
	}
}
