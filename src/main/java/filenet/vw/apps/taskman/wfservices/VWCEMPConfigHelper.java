/*
 * Reads and applies the vwcemp security configuration by running the vwcemp command through
 * VWTaskProcessLauncher, caching the settings in a name/value map. refresh runs "vwcemp -l" and
 * parses its name=value lines, or, when no configuration exists, stores default ports and a
 * Content Engine URL taken from a properties file. updateConfig builds a vwcemp command line from
 * caller-supplied Properties and, once it succeeds, copies those values into the map and records a
 * timestamp. Both paths scan vwcemp's error output for "Error:" lines and report failures as
 * VWException. Fields read as empty until refresh or updateConfig has run.
 */
package filenet.vw.apps.taskman.wfservices;

import filenet.vw.api.VWException;
import filenet.vw.apps.taskman.VWTaskProcessLauncher;
import filenet.vw.apps.taskman.VWTaskProcessResult;
import filenet.vw.apps.taskman.VWTaskUtil;
import filenet.vw.base.VWConvertTwo;
import filenet.vw.base.logging.Level;
import filenet.vw.base.logging.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

public class VWCEMPConfigHelper
{
    private VWWorkflowServicesNode m_node = null;
    /**
     * Keys are the user-key constants below or whatever names vwcemp -l prints; values are strings
     * with surrounding angle brackets removed.
     */
    private Map m_fields = Collections.synchronizedMap(new HashMap());

    // these flags together tell the interface how to advise the users
    private boolean m_isConfigured = false;
    /**
     * Stays -1 until updateConfig succeeds; readConfiguration never sets it.
     */
    private long m_configTimeStamp = -1; 
    /**
     * Set by a failed readConfiguration and cleared only by a fully parsed read; updateConfig does
     * not touch it.
     */
    private String m_errorMsg = null;

    // user keys
    public static final String SERVICE_HOST = "Host";
    public static final String IOR_PORT = "IOR Port";
    public static final String BROKER_PORT = "Broker Port";
    public static final String SERVICE_USERNAME = "ServiceUser";
    public static final String SERVICE_PASSWORD = "ServicePassword";
    public static final String CEMP_URL = "URL";
    public static final String SYSADMING_GROUP = "SysAdminG";
    public static final String SYSCONFIGG_GROUP = "SysConfigG";
    public static final String DEBUG = "DEBUG";

    // logging
    private static Logger logger = Logger.getLogger("filenet.vw.apps.taskman.wfservices");
    private static String m_className = VWCEMPConfigHelper.class.getName();

    // defaults
    public static int DEFAULT_IOR_PORT = 32776;
    public static int DEFAULT_BROKER_PORT = 32777;

    
    public VWCEMPConfigHelper(VWWorkflowServicesNode servicesNode) throws Exception
    {
		m_node = servicesNode;
    }

    public String getFieldValue(String fieldName)
    {
        // A missing key reads as "", but a key stored with a null value, such as a property absent
        // from updateConfig's input, returns null.
        return (m_fields.containsKey(fieldName)) ? (String) m_fields.get(fieldName) : "";
    }

    private void setFieldValue(String fieldName, String fieldValue)
    {
        m_fields.put(fieldName, fieldValue);
    }

    public boolean isConfigured()
    {
        return m_isConfigured;
    }

    public boolean hasReadError()
    {
	   return (m_errorMsg != null);
    }

    public String getReadErrorMessage()
    {
	   return m_errorMsg;
    }

    public long getConfigurationTimestamp()
    {
        return m_configTimeStamp;
    }

    /**
     * Synchronized with updateConfig so a read and an apply never interleave on the shared map and
     * flags.
     */
    public synchronized void refresh() throws Exception
    {
	   readConfiguration();
    }

    public synchronized boolean updateConfig(Properties values) throws Exception
    {
        try
        {
            // the service user name
            String userName = values.getProperty(SERVICE_USERNAME);
            
            // build the command line
            ArrayList cmdList = new ArrayList();
            // Arguments go in as flag/value pairs; each getProperty result is added as-is, so the
            // caller must supply every non-optional key.
            cmdList.add("vwcemp");
            cmdList.add("-S");
            
            cmdList.add("-H");
            cmdList.add(values.getProperty(SERVICE_HOST));
            cmdList.add("-p");
            cmdList.add(values.getProperty(IOR_PORT));
            cmdList.add("-b");
            cmdList.add(values.getProperty(BROKER_PORT));
            cmdList.add("-d");
            cmdList.add("-1");        

            // pass the encrypted user credentials
            cmdList.add("-c");
            // The password is passed only inside the combined string the helper subclass builds
            // from user name and password.
            cmdList.add(new VWConvertTwoHelper().getEString(userName, values.getProperty(SERVICE_PASSWORD)));

            cmdList.add("-u"); 
            cmdList.add(values.getProperty(CEMP_URL));            

            // specify the vwcemp administrator
            cmdList.add("-s");        
            cmdList.add(values.getProperty(SYSADMING_GROUP));

            // specify the vwcemp config group (optional)
            if (!values.getProperty(SYSCONFIGG_GROUP).equals(""))
            {
	            cmdList.add("-sc");
    	        cmdList.add(values.getProperty(SYSCONFIGG_GROUP));
    	    }

    	    // optional debugging support
            if (new Boolean(values.getProperty(DEBUG)).booleanValue() == true)
            {
                cmdList.add("-debug");
            }

            // launch vwcemp
            VWTaskProcessResult result = VWTaskProcessLauncher.exec((String[]) cmdList.toArray(new String[0]), null, true, true, m_node);

            // check for a "VWCEMP" usage - something wrong with our command line args
            if (result.getOutput().startsWith("Usage:"))
            {
        		// Usage text from vwcemp means it rejected the arguments, so this is reported as a
        		// settings error and nothing is cached.
        		throw new VWException("vw.apps.taskman.wfservices.CEMPConfigCouldNotBeApplied", "The security settings could not be applied.\nPlease check the settings and try again.");
            }

            // Checked before any cached state changes, so a failed run leaves the previous values,
            // flag and timestamp intact.
            checkForVWCEMPError(result.getError());

            // update the success tag and set the our cached values to these
            // this ensures the cache is consistent with the last successful configuration
            m_isConfigured = true;
            m_configTimeStamp = System.currentTimeMillis();

            // DEBUG is not copied into the cache.
            setFieldValue(SERVICE_HOST, values.getProperty(SERVICE_HOST));
            setFieldValue(IOR_PORT, values.getProperty(IOR_PORT));
            setFieldValue(BROKER_PORT, values.getProperty(BROKER_PORT));
            setFieldValue(SERVICE_USERNAME, values.getProperty(SERVICE_USERNAME));
            setFieldValue(SERVICE_PASSWORD, values.getProperty(SERVICE_PASSWORD));
            setFieldValue(CEMP_URL, values.getProperty(CEMP_URL));
            setFieldValue(SYSADMING_GROUP, values.getProperty(SYSADMING_GROUP));
            setFieldValue(SYSCONFIGG_GROUP, values.getProperty(SYSCONFIGG_GROUP));

            // Returns true only if vwcemp's error output has a line beginning "Upgrade required";
            // the settings are applied and cached either way.
            return checkForUpgrade(result.getError());
        }
        catch (Exception e)
        {
			// VWExceptions, including the usage case, pass through unchanged; anything else, such
			// as the plain Exception from checkForVWCEMPError carrying the "Error: ..." line, is
			// wrapped with its localized message.
			if (e instanceof VWException)
            	throw e;
			
			throw new VWException("vw.apps.taskman.wfservices.CEMPUpdateConfigError", "Error while applying the security settings: {0}", e.getLocalizedMessage());
        }
    }

    /**
     * Splits on newlines, trims each line and throws with the first line starting "Error:"; other
     * lines are ignored and an empty string passes.
     */
    private void checkForVWCEMPError(String error) throws Exception
    {
        // throw on the first vwcemp error line
        StringTokenizer tokens = new StringTokenizer(error, "\n", false);
        while (tokens.hasMoreTokens())
        {
            String line = tokens.nextToken().trim();
            if (line.startsWith("Error:"))
            {
                throw new Exception(line);
            }
        }
    }

    private boolean checkForUpgrade(String error)
    {
        // check to see if we need to upgrade.
        boolean upgradeRequired = false;
        StringTokenizer tokens = new StringTokenizer(error, "\n", false);
        while (tokens.hasMoreTokens())
        {
            String line = tokens.nextToken().trim();

            if (line.startsWith("Upgrade required"))
            {
                upgradeRequired = true;
                break;
            }
        }
        return upgradeRequired;
    }

    private synchronized void readConfiguration() throws Exception
    {
	   String method = "readConfiguration";

        try
        {
            // reset ourselves
            m_fields.clear();
            // Cleared before vwcemp runs, so after any failure isConfigured is false.
            m_isConfigured = false;
            
            // the configuration settings are encoded as "name=value<NEWLINE>" set pairs.
            // the result will contain the host, ports, user name etc. if it exists

            logger.fine(m_className, method, "Checking for existing vwcemp configuration.");
	        VWTaskProcessResult result = VWTaskProcessLauncher.exec("vwcemp -l", null, true, true, m_node);
	        checkForVWCEMPError(result.getError());
            String output = result.getOutput();
            // Only this exact leading message marks an unconfigured system; any other output is
            // parsed as a configuration listing.
            if (output.startsWith("There is no CEMP configuration data in the ObjectService."))
            {
               logger.fine(m_className, method, "There is no existing vwcemp configuration.");

               // no config but pick up default ior and broker port
               m_isConfigured = false;
               setDefaultValues();
            }
            else
            {
               logger.fine(m_className, method, "VWCEMP config found: " + output);

               // assume that this is set up and try to parse the values
               StringTokenizer tokens = new StringTokenizer(output, "\n", false);
               while (tokens.hasMoreTokens())
               {
                  String line = tokens.nextToken().trim();
                  if (!line.equals(""))
                  {
                     // For "Host=<srv>" the key is "Host" and the value "srv"; a non-empty line
                     // with no '=' gives index -1, substring throws, and the catch turns it into a
                     // read error.
                     int equalIndex = line.indexOf("=");
                     String key = line.substring(0, equalIndex).trim();
                     StringBuffer value = new StringBuffer(line.substring(equalIndex + 1, line.length()).trim());
                     // At most one leading '<' and one trailing '>' are removed, each
                     // independently, so "<a" becomes "a".
                     if (value.length() > 0 && value.charAt(0) == '<')
                     {
                        value.delete(0, 1);
                     }
                     if (value.length() > 0 && value.charAt(value.length() - 1) == '>')
                     {
                        value.delete(value.length() - 1, value.length());
                     }

                     setFieldValue(key, value.toString());
                  }
               }

               // validate the IOR port as a number
               try
               {
	  	            // A missing IOR Port reads as "" and fails here too; the thrown Exception
	  	            // carries vwcemp's error output, which may be empty.
	  	            Integer.parseInt(getFieldValue(IOR_PORT));
               }
               catch (NumberFormatException e)
               {
	               throw new Exception(result.getError());
               }

               // must have read and parsed the result without error to be completely configured
               m_isConfigured = true;
               // Only this path marks the helper configured and clears a stored read error.
               m_errorMsg = null;
            }    	
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, m_className, method, "Exception while retrieving CEMP config.", e);

	        VWException vwEx = new VWException("vw.apps.taskman.wfservices.CEMPReadConfigError", "Error while retrieving the security settings: {0}", e.getLocalizedMessage());
	        // Stored before throwing so hasReadError stays true for callers that catch the
	        // exception and query the helper later.
	        m_errorMsg = vwEx.getLocalizedMessage();
	        throw vwEx;
        }
	}

    private void setDefaultValues()
    {
	   String method = "setDefaultValue";

        // we assume this is the default IOR port
        setFieldValue(VWCEMPConfigHelper.IOR_PORT, "" + DEFAULT_IOR_PORT);
        // Ports are stored as decimal strings, e.g. "32777", the same form vwcemp -l yields.
        setFieldValue(VWCEMPConfigHelper.BROKER_PORT, "" + DEFAULT_BROKER_PORT);

        // find the Content Engine URL from the WcmApiConfig.properties file
        try
        {
            // The file is looked for at <Fnsw dir>/CE_API/lib2/WcmApiConfig.properties; removing a
            // trailing slash avoids a doubled separator.
            String fnswDir = VWTaskUtil.removeTrailingSlash(m_node.getProperty("TaskManager.ProcessService.Fnsw"));
            File wcmFile = new File(fnswDir + File.separator + "CE_API"  + File.separator + "lib2"  + File.separator + "WcmApiConfig.properties");
            // If the file or its RemoteServerUrl entry is absent, CEMP_URL stays unset and reads
            // as "".
            if (wcmFile.exists())
            {
	            Properties wcmProps = new Properties();
	            try (FileInputStream wcmStream = new FileInputStream(wcmFile))
	            {
	                wcmProps.load(wcmStream);
	            }
	
	            String ceURL = wcmProps.getProperty("RemoteServerUrl");
	            if (ceURL != null)
	            {
					// strip the CEMP: prefix to get the actual URL
					if (ceURL.toUpperCase(Locale.ENGLISH).startsWith("CEMP:"))
					{
						ceURL = ceURL.substring(5, ceURL.length());
					}
			        setFieldValue(VWCEMPConfigHelper.CEMP_URL, ceURL);
	            }
			}
        }
        catch (Exception ex)
        {
            // Failures here are logged at FINE only; the default ports are already stored, so the
            // unconfigured read still succeeds.
            logger.log(Level.FINE, m_className, method, "Exception while trying to read default CE URL from WcmApiConfig.properties.", ex);
        }
    }

    public static String _get_FILE_DATE()
    {
	   return "$Date:   15 May 2007 15:57:18  $";
    }

    public static String _get_FILE_AUTHOR()
    {
	   return "$Author:   jdoe  $";
    }

    public static String _get_FILE_REVISION()
    {
	   return "$Revision:   1.9  $";
    }

    /**
     * Lets updateConfig call VWConvertTwo's getEString through a subclass whose getKey returns the
     * same constant for every id.
     */
    protected class VWConvertTwoHelper extends VWConvertTwo
    {
        protected String getKey(int id)
        {
            return "<ENCRYPTION_KEY>";
        }

        protected String getEString(String name, String password) throws Exception  
        {
            return super.getEString(name, password);
        }
    }
}
