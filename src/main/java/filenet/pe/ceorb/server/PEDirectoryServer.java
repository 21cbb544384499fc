/*
 * Starts a stand-alone CORBA server process. It parses command-line options, builds an ORB through
 * ORBServiceHelper, registers one CEMPRPC_Impl servant with the root POA, binds the servant's
 * reference under a fixed three-part name, and then blocks serving requests until the ORB stops.
 * The reference is also printed as an IOR string, so a client can connect without the naming
 * service.
 */
package filenet.pe.ceorb.server;

import filenet.pe.peorb.client.ORBServiceHelper;
import filenet.vw.base.logging.Logger;
import filenet.vw.toolkit.utils.VWCommandLineArgs;

import org.omg.CosNaming.NameComponent;
import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.POAManager;

public class PEDirectoryServer {

    final String m_className = "PEDirectoryServer";
    protected static Logger logger = Logger.getLogger("filenet.pe.ceorb.server");
    private static final long serialVersionUID = 464L;

    public static String _get_FILE_DATE() {
        return "$Date:   29 Jun 2007 01:45:16  $";
    }
    public static String _get_FILE_AUTHOR() {
        return "$Author:   jdoe  $";
    }
    public static String _get_FILE_REVISION() {
        return "$Revision:   1.7  $";
    }

    public static void main(String[] args) {
        ORBServiceHelper m_orbSvc = null;
        try {

            VWCommandLineArgs c = new VWCommandLineArgs(args);

            // The options default to port 32776 and host localhost, and useNameService is true
            // only when that flag appears on the command line.
            int myPort = c.getIntParameter("port", 32776);
            String myHost = c.getParameter("host", "localhost");
            boolean useNameService = c.isPresent("useNameService");

            m_orbSvc = new ORBServiceHelper(myHost, myPort, useNameService);

            // Obtain a reference to the root POA
            org.omg.CORBA.Object poa_obj = m_orbSvc.m_orb.resolve_initial_references("RootPOA");
            POA poa = POAHelper.narrow(poa_obj);
            POAManager manager = poa.the_POAManager();

            // Next, bind our CEMPRPCServer object to the naming service

            // (1) Create the servant
            CEMPRPC_Impl obj = new CEMPRPC_Impl(m_orbSvc);

            // (2) Create the object reference
            org.omg.CORBA.Object service = poa.servant_to_reference(obj);

            // (3) Build the path to store the object
            NameComponent path[] = {
                    new NameComponent("FileNet", "FNPE"),
                    new NameComponent("CE", "FNPE"),
                    new NameComponent("PEDirectoryServer", "FNPE") };

            // (4) Bind the object to the naming service
            m_orbSvc.bind(path, service, true);

            System.out.println("Server 'PEDirectoryServer' bound.");
            System.out.println(m_orbSvc.m_orb.object_to_string(service));

            // The POA manager must be activated before run. Until then it is in the holding state,
            // so incoming calls would queue instead of reaching the servant.
            manager.activate();
            // run blocks this thread until the ORB is shut down, and only then is the ORB
            // destroyed on the next line.
            m_orbSvc.m_orb.run();

            m_orbSvc.destroyORB();

        } catch (Exception e) {
            e.printStackTrace();
            // Cleanup happens only if the helper was built. Errors while destroying the ORB are
            // ignored, so the printed stack trace stays the reported failure.
            if (m_orbSvc != null) {
                try {
                    m_orbSvc.destroyORB();
                } catch (Exception ignored) {
                }
            }
        }
    }

}
