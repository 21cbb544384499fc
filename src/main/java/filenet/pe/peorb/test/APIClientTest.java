/*
 * Runs a repeatable workflow session smoke test driven by command-line options. main reads
 * connection settings, then for each of nTimes iterations it logs on, runs an optional named call,
 * fetches work class names, system administration, configuration and queue names, and logs off.
 * Logon is either by user name and password or through a pushed Content Engine Subject.
 * testCreateLiveWO builds parallel name and value arrays from numbered createLiveWO.fieldN options
 * and hands them to the session, so it must run after a successful logon. One VWSession is shared
 * by every iteration and reused across logons.
 */
package filenet.pe.peorb.test;

import com.filenet.api.core.Connection;
import com.filenet.api.core.Factory;
import com.filenet.api.util.UserContext;

import filenet.vw.api.VWException;
import filenet.vw.api.VWSession;
import filenet.vw.api.VWSystemAdministration;
import filenet.vw.base.logging.Logger;
import filenet.vw.server.VWNoOnlineClassesException;
import filenet.vw.toolkit.utils.VWCommandLineArgs;

import java.util.Date;

import javax.security.auth.Subject;

public class APIClientTest
{
   private static final long serialVersionUID = 464L;

   public static String _get_FILE_DATE()
   {
      return "$Date:   27 Jul 2007 16:19:32  $";
   }
   
   public static String _get_FILE_AUTHOR()
   {
      return "$Author:   jdoe  $";
   }
   
   public static String _get_FILE_REVISION()
   {
      return "$Revision:   1.11  $";
   }
   
   /**
    * Needs a logged-on session. Options are numbered from 1, so createLiveWO.nFields=2 reads
    * createLiveWO.field1.* into slot 0 and createLiveWO.field2.* into slot 1. A parse failure or
    * an unknown type is thrown to the caller before any work object is created, while a failure
    * from the session call is only printed.
    */
   private static void testCreateLiveWO(VWCommandLineArgs c, VWSession ses) throws Exception
   {
      final String method = "testCreateLiveWO ";
      System.out.println(method + "ENTER");
      
      String wc = c.getParameter("createLiveWO.wc");
      int nFields = c.getIntParameter("createLiveWO.nFields", 0);
      
      String[] fieldNames = new String[nFields];
      Object[] fieldValues = new Object[nFields];
      for(int i=0; i<nFields; i++)
      {
         String suffix = Integer.toString(i+1);
         String fieldName = c.getParameter("createLiveWO.field" + suffix + ".name");
         fieldNames[i] = fieldName;
         final String fieldValueStr = c.getParameter("createLiveWO.field" + suffix + ".value");
         // A missing fieldType defaults to 0, which matches no case and so ends in the
         // invalid-type exception below.
         final int fieldType = c.getIntParameter("createLiveWO.field" + suffix + ".fieldType" , 0);
         c.getIntParameter("createLiveWO.field" + suffix + ".fieldMode" , 0);
         Boolean.valueOf(c.getParameter("createLiveWO.field" + suffix + ".isSystemField", "false")).booleanValue();
         boolean fieldIsArray = Boolean.valueOf(c.getParameter("createLiveWO.field" + suffix + ".isArray", "false"));
         
         switch (fieldType)
         {
            // Integer and Double construction parse the string, so a malformed number for type 1
            // or 8 throws NumberFormatException to the caller.
            case 1:
               if(!fieldIsArray)
                  fieldValues[i] = new Integer(fieldValueStr);
               break;
            case 2:
            case 32:
            case 64:
            case 128:
               if(!fieldIsArray)
                  fieldValues[i] = fieldValueStr;
               break;
            case 4:
               if(!fieldIsArray)
                  fieldValues[i] = new Boolean(fieldValueStr);
               break;
            case 8:
               if(!fieldIsArray)
                  fieldValues[i] = new Double(fieldValueStr);
               break;
            // Type 16 ignores the supplied value string and stores the current time.
            case 16:
               if(!fieldIsArray)
                  fieldValues[i] = new Date();
               break;
            default:
               throw new Exception("invalid field type");
         }
      }//for each field..
      
      try
      {
         System.out.println("calling CreateLiveWO, wc=" + wc);
         // Exceptions are only printed here, so main's second call still runs after a failed
         // creation.
         ses.createLiveWorkObject(fieldNames, fieldValues, wc, 1);
      }
      catch(Exception e)
      {
         e.printStackTrace();
      }
      
      System.out.println(method + "EXIT");
   }

   /**
    * @param args command line arguments.
    * e.g. -cp hqruby_100 -ceURI http://ce-server.example:9080/wsi/FNCEWS40DIME/ -username PEAdmin -password &lt;password&gt;
    */
   public static void main(String[] args)
   {
      VWSession ses = null;
      try
      {
         // Each setting falls back to its default when its option is absent; logonOpt selects the
         // logon path and nTimes the number of iterations.
         VWCommandLineArgs c = new VWCommandLineArgs(args);
         String ceURI = c.getParameter("ceURI", "http://ce-server.example:7001/wsi/FNCEWS40DIME/");
         String cp = c.getParameter("cp", "hqruby_100");
         String username = c.getParameter("username", "PEAdmin");
         String password = c.getParameter("password", "PASSWORD_PLACEHOLDER");
         int logonOpt = c.getIntParameter("logonOpt", 1);
         final int iterations = c.getIntParameter("nTimes", 1);
         
         ses = new VWSession();
         ses.setBootstrapCEURI(ceURI);

         for(int i=0; i<iterations; i++)
         {                       
            System.out.println("________________________________ ITERATION " + Integer.toString(i) + "_____________");

            switch (logonOpt)
            {
            case 1:
               System.out.println("Normal logon for "+username+" to "+cp);
               // Not wrapped in its own try, so a logon failure reaches the outer Throwable
               // handler and ends all remaining iterations.
               ses.logon(username, password, cp);
               break;
            case 2:
               System.out.println("Loging on via CE Subject...");

               try
               {
                  // The Subject built from the Content Engine connection is pushed onto the
                  // thread's UserContext, which lets ses.logon(cp) proceed without a user name and
                  // password. Only a VWException is handled here; other failures end the run
                  // through the outer handler.
                  Connection conn = Factory.Connection.getConnection(ceURI);
                  Subject subject = UserContext.createSubject(conn, username, password, null);

                  UserContext uc = UserContext.get();
                  uc.pushSubject(subject);

                  ses.logon(cp);
                  System.out.println("\nLogon successful.");
               }
               catch (VWException vwe)
               {
                  vwe.printStackTrace();
               }
               break;
            } // end switch...

            String rpc = c.getParameter("rpc", "ping");
            
            try
            {
               if(rpc.equals("createLiveWO"))
               {
                  // Runs twice in a row; if the first call throws while building fields, control
                  // jumps to the catch below and the second call is skipped.
                  testCreateLiveWO(c, ses);
                  System.out.println("2nd time testing " + rpc);
                  testCreateLiveWO(c, ses);
               }
               else
               if(rpc.equals("isMemberOfGroup"))
               {
                  String group = c.getParameter("group", "PEAdministrators");
                  System.out.println("isMemberOfGroup " + group + "?...");
                  boolean b = ses.isMemberOfGroup(group);
                  System.out.println(username + " " + rpc + " " + group + " " + Boolean.toString(b));
               }
                
               // These fetches run for every rpc value, after the optional call above.
               System.out.println("FetchWorkClassNames...");
               String[] wcNames = ses.fetchWorkClassNames(true);
               if (wcNames != null)
                  System.out.println("FetchWorkClassNames returned =" + Logger.asString(wcNames));
               
               System.out.println("fetchSystemAdministration...");
               ses.fetchSystemAdministration();
               System.out.println("successfully fetchSystemAdministration...");
               System.out.println("fetchSystemConfiguration...");
               ses.fetchSystemConfiguration();
               System.out.println("successfully fetched system configuration.");
               
               int myQueueFlags = 21;
               System.out.println("FetchQueueNames...");
               String queues[] = ses.fetchQueueNames(myQueueFlags);
               if (queues != null)
                  System.out.println("FetchQueueNames returned =" + Logger.asString(queues));

            }
            catch (VWNoOnlineClassesException noClasses)
            { 
               // Region initialization happens only with the initRegion option; without it the
               // iteration goes straight on to logoff.
               System.out.println("Region not initialized!!!");
               
               if(c.isPresent("initRegion"))
               {
                  // The Region hasn't been initialized...
                  System.out.println("About to get the system administration object ...");
                  VWSystemAdministration adm = ses.fetchSystemAdministration();
                  
                  System.out.println("About to Initialize the region ...");
                  adm.initializeRegion();
                  
                  System.out.println("Region Initialized...");
                  // Decrementing the counter repeats this iteration after initialization, so the
                  // region setup does not use up one of the nTimes passes.
                  i--;
               }
            }
                  
            catch (Exception e)
            { 
               e.printStackTrace();
            }

            if (ses != null)
            {
               // We're done with PE and WD - be sure to log off
               try
               {
                  // Logoff runs after every iteration, even when the calls failed, so the next
                  // iteration's logon starts from a logged-off session.
                  ses.logoff();
               }
               catch (Exception ex)
               {
                  ex.printStackTrace();
               }
            }

            // Remove the Subject pushed for this iteration's CE logon.
            if (logonOpt == 2)
               UserContext.get().popSubject();
         }//for each iteration...
      }
      catch(Throwable t)
      {
         t.printStackTrace();
      }
   }//main()
}//APIClientTest
