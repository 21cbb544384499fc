package filenet.vw.toolkit.utils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

/* This class makes it easy to get application command line argument values.  There
 * are several ways to initialize the class;
 * 
 * 1) Using command line style arguments, i.e. /user=PW1 -host:localhost
 * 
 * 2) Using an array of values and their associated names
 *    String[] args = {"PW1", "localhost"};
 *    String[] names = {"user", "host" };
 *    VWCommandLineArgs parms = new VWCommandLineArgs(args, names, true);
 * 
 * 3) Using a properties object 
 * 
 * 4) Using a properties file
 * 
 * Once constructed, these parameters can be accessed through two methods;
 *
 *    parms.getParameter("user");
 *    parms.getParameter("host", "defaultHostName");  (this version sets a default value)
 * 
 * When ignoreCase is set, parameter names are stored and looked up as upper
 * case strings.  By default, names are case sensitive.
 */
public class VWCommandLineArgs
{
    //char list of parameter indicators, i.e., / or -
    //supports multiple values
    private char[] paramBeginChars = {'/', '-'};
    //char list of parameter and value delimiters, i.e., = or :
    private char[] paramValueDelimiters = {'=', ':'};
    //store and look up all names as UPPER CASE values
    private boolean ignoreCase = false;
    /**
     * Holds every parsed name/value pair; each source writes into this one object.
     */
    private Properties properties = new Properties();

    /**
     * This constructor is instantiated with properties.
     */
    public VWCommandLineArgs(Properties props)
    {
        // A null props leaves an empty list.
        if (props != null)
            properties = props;
    }
    
    /**
     * This constructor is instantiated with command line style arguments.
     * If a parameter has no value, it is treated as a flag and
     * an empty string will be used.
     * If an "inputfile" parameter is given, that properties file is loaded as well.
     */
    public VWCommandLineArgs(String[] argv)
    {
        parseArgs(argv);
        
        try
        {
            // Looked up under the exact name "inputfile", because ignoreCase is still false here.
            String filename = getParameter("inputfile");
            
            if (filename != null && filename.length() > 0)
                readFileArgs(filename);
        }
        catch (Exception e)
        {
            //ignore -- no input file.
        }
    }
    
    /**
     * This constructor is instantiated with command line style arguments.
     * If a parameter has no value, it is treated as a flag and
     * an empty string will be used.
     * If ignoreCase is true, the names are stored as UPPER case strings.
     */
    public VWCommandLineArgs(String[] argv, boolean ignoreCase)
    {
        this.ignoreCase = ignoreCase;
        parseArgs(argv);
    }
    
    public VWCommandLineArgs(String[] argv, boolean ignoreCase, char[] paramBeginChars)
    {
        this.ignoreCase = ignoreCase;
        this.paramBeginChars = paramBeginChars;
        parseArgs(argv);
    }
    
    public VWCommandLineArgs(String fileName, boolean ignoreCase) throws Exception
    {
        this.ignoreCase = ignoreCase;
        readFileArgs(fileName);
    }
    
    private void readFileArgs(String fileName) throws Exception
    {
        InputStream inStream = null;
        try
        {
            inStream = new BufferedInputStream(new FileInputStream(fileName));
            load(inStream);
        }
        catch (Exception e)
        {
            throw e;
        }
        finally
        {
            if (inStream != null)
            {
                try { inStream.close(); } catch (Exception ex) {}
            }
        }
    }

    /**
     * This constructor is instantiated with 2 arrays.
     * The first array is treated as the values of the command line arguments.
     * The second array is treated as the names that the values are mapped to,
     * by position.
     * If ignoreCase is true, the names are stored as UPPER case strings.
     */
    public VWCommandLineArgs(String[] argv, String[] argNames, boolean ignoreCase)
    { 	
        // Returning here also leaves ignoreCase false.
        if (argv == null || argNames == null)
            return;

        this.ignoreCase = ignoreCase;
        int nArgv = argv.length;
        int nArgNames = argNames.length;

        // Only as many pairs as the shorter array holds are stored. Example: three values and two
        // names drop the third value.
        for (int i = 0; i < nArgv && i < nArgNames; i++)
        {
            String name = argNames[i];

            if (ignoreCase)
                name = name.toUpperCase(Locale.ENGLISH);

            properties.setProperty(name, argv[i]);
        }
    }
    
    /**
     * Specifies an alternate separator character for separating parameter values
     * within command line arguments
     */
    public void setParamValueDelimiters(char[] s)
    {
        if (s != null)
            paramValueDelimiters = s;
    }
    
    /**
     * Specifies the characters that mark the beginning of a parameter name
     * within command line arguments
     */
    public void setParamBeginChars(char[] s)
    {
        if (s != null)
            paramBeginChars = s;
    }

    /**
     * Specifies whether the parameter names are looked up as UPPER case strings.
     */
    public void setIgnoreCase(boolean ignoreCase)
    {
        // Affects only later lookups and parsing. Names already stored keep their case.
        this.ignoreCase = ignoreCase;
    }
    
    /**
     * Returns the paramName value
     */
    public String getParameter(String paramName)
    {
        if (ignoreCase)
            paramName = paramName.toUpperCase(Locale.ENGLISH);

        return properties.getProperty(paramName);
    }
    
    /**
     * Returns the paramName value or the defaultValue if not found
     */
    public String getParameter(String paramName, String defaultValue)
    {
        if (ignoreCase)
            paramName = paramName.toUpperCase(Locale.ENGLISH);

        return properties.getProperty(paramName, defaultValue);
    }

    public int getIntParameter(String paramName, int defaultValue)
    {
        if (ignoreCase)
            paramName = paramName.toUpperCase(Locale.ENGLISH);
        
        String value = properties.getProperty(paramName);
        
        if (value == null)
            return defaultValue;
            
        try
        {
            // A value that is not an integer, such as "abc", gives defaultValue.
            return Integer.parseInt(value);
        }
        catch (Exception ex)
        {
            return defaultValue;
        }
    }
    
    /**
     * Determines if a parameter is present.
     */
    public boolean isPresent(String flag)
    {
        if (ignoreCase)
        flag = flag.toUpperCase(Locale.ENGLISH);

        // Flags are stored with an empty value, so they count as present.
        return (null != properties.getProperty(flag));
    }

    /**
     * Displays the properties collection of command line arguments that were provided.
     */
    public void list(PrintStream out)
    {
        properties.list(out);
    }

    /**
     * Displays the properties collection of command line arguments that were provided.
     */
    public void list(PrintWriter out) 
    {
        properties.list(out);
    }

    /**
     * Loads the Input Stream of the specified properties into the command line arguments list
     */
    public void load(InputStream inStream) throws IOException
    {
        // Keys are upper-cased when ignoreCase is set, as other sources are.
        Properties loaded = new Properties();
        loaded.load(inStream);
        for (Enumeration names = loaded.propertyNames(); names.hasMoreElements();)
        {
            String name = (String) names.nextElement();
            String value = loaded.getProperty(name);
            if (ignoreCase)
                name = name.toUpperCase(Locale.ENGLISH);
            properties.setProperty(name, value);
        }
    }

    /**
     * Returns an enumeration of all the keys from the property list.
     */
    public Enumeration parameterNames() 
    {
        return properties.propertyNames();
    }
    
    //test driver for this class.
    public static void main (String[] argv)
    {
        String theRouterName  	= null;
        String theServerURL  	= null;
        String userName 		= null;
        String password 		= null;
        int aRouterPort 		= 0;
        int aPPMPort			= 0;
        int isolatedRegion 		= 0;
        int connectRetry		= 0;
        int multirmiconnects 	= 0;
        int debugOn				= 0;
        String aVWJSName		= null;
        int aVWJSPort			= 0;
        int register			= 1;
        final String UNBIND 	 	= "unbind";
        final String HELP 	 	    = "?";
        final String NAMED_PARAMS   = "namedParams";
        final String ROUTER_NAME 	= "routerName";		
        final String SERVER_URL  	= "serverURL";
        final String USER 		 	= "user";
        final String PW 		 	= "pw";
        final String IR			 	= "ir";
        final String ROUTER_PORT 	= "routerPort";
        final String PPM_PORT 	 	= "ppmPort";
        final String MULTI_RMI	    = "multiRMI";
        final String DEBUG_LEVEL    = "debugLevel";
        final String CONNECT_RETRY  = "connectRetry";
        final String VWJS_NAME 		= "VWJSName";
        final String VWJS_PORT      = "VWJSPort";

        //Names used when the command line arguments are given as a list of
        //values without the corresponding command line argument names
        String[] argNames = {ROUTER_NAME, SERVER_URL, USER, PW, IR, ROUTER_PORT,
                PPM_PORT,	MULTI_RMI, DEBUG_LEVEL, CONNECT_RETRY, 
                VWJS_NAME, VWJS_PORT };

        // Parsed with ignoreCase so the flag checks below match in any case.
        VWCommandLineArgs c = new VWCommandLineArgs(argv, true);

        if (argv.length == 0)
        {
            System.out.println("Getting dialog here.");
        }
        else
        {
            //check for the unbind and help flags.

            if (c.isPresent(UNBIND))
            {
                System.out.println("want to unbind?");
                System.exit(1);
            }

            if (c.isPresent(HELP))
            {
                System.out.println("Want help information?");
                System.exit(1);
            }

            //unless named parameters were requested, treat the arguments
            //as positional values.
            if (!c.isPresent(NAMED_PARAMS))
            {
                // Replaces the named parse with a positional one. Example: "vwrouter host1" maps
                // to ROUTERNAME=vwrouter and SERVERURL=host1.
                c = new VWCommandLineArgs(argv, argNames, true);
            }
        }

        //fetch the values, falling back to defaults if they are not found
        theRouterName = c.getParameter(ROUTER_NAME, "vwrouter");
        theServerURL  = c.getParameter(SERVER_URL,  "localhost");
        userName = c.getParameter(USER, "PEAdmin");		
        password = c.getParameter(PW, "<password>");

        aRouterPort = c.getIntParameter(ROUTER_PORT, 32771); 	
        aPPMPort = c.getIntParameter(PPM_PORT, 32771);
        isolatedRegion = c.getIntParameter(IR, 1);
        connectRetry = c.getIntParameter(CONNECT_RETRY, 0);
        multirmiconnects = c.getIntParameter(MULTI_RMI, 0);
        debugOn = c.getIntParameter(DEBUG_LEVEL, 0);
        aVWJSName = c.getParameter(VWJS_NAME);
        aVWJSPort = c.getIntParameter(VWJS_PORT, 0);

        System.out.println("routerName=" + theRouterName);  	
        System.out.println("serverURL=" + theServerURL);
        System.out.println("user=" + userName);
        System.out.println("pw=" + password);
        System.out.println("routerPort=" + aRouterPort);
        System.out.println("ppmPort=" + aPPMPort);
        System.out.println("ir=" + isolatedRegion);
        System.out.println("connectRetry=" + connectRetry);
        System.out.println("multiRMI=" + multirmiconnects);
        System.out.println("debugLevel=" + debugOn);
        System.out.println("VWJSName=" + aVWJSName);
        System.out.println("VWJSPort=" + aVWJSPort);
    }

    /**
     * Determine if a token is possibly a command line option.
     * 
     * @param s - Token to be examined.
     * @return boolean - True if it may be a command line option.
     */
    private boolean isAParam(String s)
    {
        // Only the first character is checked. Null and empty tokens are never parameters.
        boolean foundIt = false;

        if (s != null && s.length() > 0)
        {
            for (int j = 0; j < paramBeginChars.length && foundIt == false; j++)
            {
                foundIt = (s.charAt(0) == paramBeginChars[j]);
            }
        }

        return foundIt;
    }

    /**
     * Decompose an incoming args array into name and value fields.
     */
    private void parseArgs(String[] argv)
    {
        for (int i = 0; i < argv.length; i++)
        {
            int k = 0;
            int x = 0;
            String name = null;
            String value = null;

            if (isAParam( argv[i] ))
            {
                // Token starts with a parameter indicator.  Now locate a name/value
                // delimiter if one is present.  k skips the leading parameter character.
                k = 1;

                boolean foundIt = false;

                for (int j = 0; j < paramValueDelimiters.length && foundIt == false; j++)
                {
                	// Delimiters are tried in list order, not by position. With {'=', ':'},
                	// "-a:b=c" gives name "a:b" and value "c".
                	x = argv[i].indexOf(paramValueDelimiters[j], k);
                	foundIt = (x > -1);
                }

                if (!foundIt)
                {
                	// Not found.  So everything found is the name.
                	name = argv[i].substring(k);
                	// Does a value exist?
                	i++;
                	if (i < argv.length)
                	{
                		// Is it the next parameter or a value?
                		if ( isAParam(argv[i]) )
                		{
                			// There is no value after the parameter name
                			i--; // back up
                		}
                		else
                		{
                			value = argv[i];
                		}
                	}
                }
                else
                {
                    // Parse the name value pair as usual
                    name = argv[i].substring(k, x);
                    // "-a=" gives an empty value, and "-=x" gives an empty name with value "x".
                    value = argv[i].substring(x + 1);
                }

                if (null == value)
                {
                    // Didn't get a value, use an empty string
                    value = "";
                }

                if (ignoreCase)
                    name = name.toUpperCase(Locale.ENGLISH);

                // Add it to the list.
                properties.setProperty(name, value);
            }
            else
            {
                // A token without a begin character that was not taken as a value is stored as a
                // flag with an empty value.
                name = argv[i];
                if (ignoreCase)
                    name = name.toUpperCase(Locale.ENGLISH);

                properties.setProperty(name, "");
            }
        }
    }
}
