/*
 * Hosts the CEMPRPC_Impl servant inside a web container and hands out its IOR over HTTP. init
 * builds the ORB and servant once and records startup facts in a static context map. service
 * answers the query string IOR with the stored reference as plain text, and the query string
 * version with an HTML table of every context entry. destroy clears the map and tears the ORB
 * down. Because the helper and the map are static, all instances of this servlet share one ORB.
 */
package filenet.pe.ceorb.server;

import filenet.pe.peorb.client.ORBServiceHelper;
import filenet.vw.base.logging.Logger;

import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.omg.PortableServer.POA;
import org.omg.PortableServer.POAHelper;
import org.omg.PortableServer.POAManager;

public class PEDirectoryServlet extends HttpServlet {

    final static String m_className = "PEDirectoryServlet";
    protected static Logger logger = Logger.getLogger("filenet.pe.ceorb.server");

    public static String _get_FILE_DATE() {
        return "$Date:   29 Jun 2007 01:45:18  $";
    }
    public static String _get_FILE_AUTHOR() {
        return "$Author:   jdoe  $";
    }
    public static String _get_FILE_REVISION() {
        return "$Revision:   1.2  $";
    }

    /**
     * A non-null value means startup got past creating the helper. _init uses it as its run-once
     * guard, and _destroy resets it.
     */
    private static ORBServiceHelper m_orbSvc = null;
    private static final String KEY_IOR = "ior";
    private static final String KEY_PUIVERSION = "puiVersion";
    private static final String KEY_CREATED_TIME = "createdTime";
    private static final String KEY_IDLVERSION = "idlVersion";
    private static final String KEY_STATUS = "initStatus";

    /**
     * Lists the public fields of the named class and their values as HTML, or returns null on failure.
     */
    private static String getVersion(String className) {
        // A no-argument instance is created so that non-static public fields can be read as well.
        // Fields are written from the last one returned to the first, and any failure, such as the
        // class being absent, yields null.
        String returnValue = null;
        if (className != null) {
            try {
                Class cls = Class.forName(className);
                Object obj = cls.newInstance();
                Field[] fields = cls.getFields();
                StringBuffer buf = new StringBuffer(512);
                buf.append(className).append("<br>");
                int nFields = fields == null ? 0 : fields.length;
                while (--nFields >= 0) {
                    buf.append(fields[nFields].getName()).append("=").append(fields[nFields].get(obj)).append("<br>");
                }
                returnValue = buf.toString();
            } catch (Throwable e) {
                // version stays unknown
            }
        }
        return returnValue;

    }

    /**
     * Holds the startup facts under the KEY_ constants. The version page lists whatever the map
     * contains, in HashMap iteration order.
     */
    private static HashMap context = new HashMap(5);
    private static final String IOR_REQUEST = "IOR";
    private static final String VERSION_REQUEST = "version";

    private synchronized static void _init() {
        final String m_method = "_init";

        // Re-entry is skipped once the helper exists. If the helper constructor itself throws,
        // m_orbSvc stays null and a later call tries again, but a failure after that point is not
        // retried.
        if (m_orbSvc != null) {
            return;
        }
        String version = null;
        version = getVersion("filenet.vw.toolkit.utils.VWBuildStamp");
        context.put(KEY_PUIVERSION, version);
        context.put(KEY_IDLVERSION, "$Revision:   1.10  $");

        try {
            // Unlike the stand-alone server, this path binds no name, so clients obtain the
            // servant only from the IOR this servlet returns.
            m_orbSvc = new ORBServiceHelper("localhost", -1, false);

            // Obtain a reference to the root POA
            org.omg.CORBA.Object poa_obj = m_orbSvc.m_orb.resolve_initial_references("RootPOA");
            POA poa = POAHelper.narrow(poa_obj);
            POAManager manager = poa.the_POAManager();

            // (1) Create the servant
            CEMPRPC_Impl obj = new CEMPRPC_Impl(m_orbSvc);

            // (2) Create the object reference
            org.omg.CORBA.Object service = poa.servant_to_reference(obj);

            // (3) convert the object reference to a string
            String thisIOR = m_orbSvc.m_orb.object_to_string(service);

            // store the string for when it is requested
            context.put(KEY_IOR, thisIOR);
            context.put(KEY_CREATED_TIME, new java.util.Date());

            logger.info(m_className, m_method, "Activating PEDirectoryServer object\n" + thisIOR);

            // The ORB's own threads serve requests once the POA manager is active, so init returns.
            manager.activate();
            logger.info(m_className, m_method, "PEDirectoryServer is running.");
            // "OK" is recorded once the servant is active. On failure the exception text is stored
            // instead, so ?version shows why startup failed.
            context.put(KEY_STATUS, "OK");
        } catch (Throwable t) {
            // Every Throwable is caught, so startup failures do not propagate out of init. The
            // servlet still deploys and keeps the cause as initStatus.
            logger.throwing(m_className, m_method, t);
            String s = t.toString();
            logger.severe(m_className, m_method, s);
            context.put(KEY_STATUS, s);
        }
    }

    private synchronized static void _destroy() {
        final String m_method = "_destroy";
        try {
            // The map is cleared first, so IOR requests that arrive after shutdown get the "Unable
            // to initialize IOR" error instead of a stale reference. m_orbSvc is nulled even if
            // destroyORB throws, so a later _init starts over.
            context.clear();
            if (m_orbSvc != null) {
                m_orbSvc.destroyORB();
            }
        } catch (Throwable t) {
            logger.throwing(m_className, m_method, t);
        }
        m_orbSvc = null;
    }

    public void init() throws javax.servlet.ServletException {
        _init();
    }

    public void destroy() {
        _destroy();
    }

    public void service(HttpServletRequest request, HttpServletResponse response) throws java.io.IOException {
        // The whole query string is compared exactly, so IOR and version are the only recognised
        // requests. Anything else, including no query at all, produces an empty response.
        String queryString = request.getQueryString();
        PrintWriter out = response.getWriter();

        if (IOR_REQUEST.equals(queryString)) {
            // send ORB IOR back to caller
            response.setContentType("text/plain");
            String thisIOR = (String) context.get(KEY_IOR);
            // No stored IOR means either startup failed before the reference was made or the
            // servlet has been destroyed, and the caller gets an I/O error.
            if (thisIOR == null) {
                throw new IOException("Unable to initialize IOR");
            }
            out.write(thisIOR);
        } else if (VERSION_REQUEST.equals(queryString)) {
            // send version info back to caller
            response.setContentType("text/html");
            Iterator iter = context.entrySet().iterator();
            StringBuffer buf = new StringBuffer();
            buf.append("<html>\n;<head><title>FileNet PE Directory Servlet</title></head>\n<body>\n")
                    .append("<TABLE BORDER=\"1\"><caption align=\"top\">Startup Context")
                    .append("</caption><TR><TH>Key<TH>Value</TH> </TR>");
            while (iter.hasNext()) {
                java.util.Map.Entry ent = (java.util.Map.Entry) iter.next();
                buf.append("<TR><TD>").append(ent.getKey()).append("</TD><TD>").append(ent.getValue()).append("</TD></TR>\n");
            }
            buf.append("\n</TABLE></body></html>");
            out.println(buf.toString());
        }
    }

}
