package filenet.ws.utils.schema;

import filenet.vw.api.VWException;
import filenet.vw.api.VWSession;
import filenet.vw.base.logging.Logger;
import filenet.ws.listener.utils.Constants;

import java.util.Hashtable;

/**
 * The schemas stored on the engine, fetched once per connection point and listener URL.
 */
public class PESchemaHelper
{
	protected static Logger logger = Logger.getLogger("filenet.ws.utils.schema");
	private static final String m_className = "PESchemaHelper";

	private static Hashtable s_cache = new Hashtable();

	public static void ClearCache()
	{
		s_cache.clear();
	}

	/**
	 * The schema of that name from the session's engine, its references to other stored schemas
	 * pointing at requestBaseURL's _xsd_ path.
	 */
	public static WSSchemaUtilsEx GetSchemaFromServer(VWSession session, String schemaFile, String requestBaseURL) throws VWException
	{
		String m_method = "GetSchemaFromServer:" + schemaFile;
		logger.entering(m_className, m_method);
		try
		{
			String key = session.getConnectionPointName() + "\n" + requestBaseURL + "\n" + schemaFile;
			WSSchemaUtilsEx schema = (WSSchemaUtilsEx)s_cache.get(key);
			if (schema == null)
			{
				String text = session.fetchFileFromServer(schemaFile);
				if (text == null)
					throw new VWException("filenet.ws.utils.schema.PESchemaHelper.noSchema", "The engine has no schema {0}.", schemaFile);
				schema = new WSSchemaUtilsEx(text, requestBaseURL + Constants._XSD_);
				s_cache.put(key, schema);
			}
			return schema;
		}
		finally
		{
			logger.exiting(m_className, m_method);
		}
	}
}
