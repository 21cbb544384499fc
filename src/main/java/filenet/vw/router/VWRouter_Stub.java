/*
 * Client-side proxy that turns each IVWRouter call into a RemoteRef.invoke on the router it refers
 * to. Arguments are packed into an Object array, with primitives boxed, and results are cast or
 * unboxed back. Two private helpers shape the exceptions: invokeVW lets VWException through for
 * methods that declare it, and invoke wraps it for methods that do not. Three methods that declare
 * Exception call the reference directly. The Method objects that each call passes are looked up
 * once, when the class is initialized.
 */
package filenet.vw.router;

import filenet.vw.api.VWException;
import filenet.vw.base.logging.IVWConsoleHandler;
import filenet.vw.server.IVWCommand;
import filenet.vw.server.VWLogonCredentials;

import java.lang.reflect.Method;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Vector;

/**
 * Client-side proxy for a remote VWRouter. Each call goes through the reflective RemoteRef.invoke
 * with the method's hash; VWRouter_Skel maps the same hashes to its operations.
 */
public final class VWRouter_Stub extends RemoteStub
    implements IVWRouter, Remote
{
    /**
     * Fixed so that a stub serialized by one build deserializes in another build from the same
     * class.
     */
    private static final long serialVersionUID = 2L;

    /**
     * Leaves the remote reference unset; a stub made this way can only call out once its reference
     * is restored, as RemoteObject does when it is deserialized.
     */
    public VWRouter_Stub()
    {
        super();
    }

    /**
     * Every call of this stub goes through the reference given here.
     */
    public VWRouter_Stub(RemoteRef ref)
    {
        super(ref);
    }

    /**
     * Passes the declared exceptions through unchanged and turns any other checked exception into
     * an UnexpectedException, which is a RemoteException, so callers see only the types the
     * interface declares.
     */
    private Object invokeVW(Method method, Object[] args, long hash)
        throws VWException, RemoteException
    {
        try
        {
            // The hash tells the server which operation this is, so it must stay paired with the
            // Method it is sent with.
            return ref.invoke(this, method, args, hash);
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(VWException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * For methods that do not declare VWException, a VWException from the router arrives as an
     * UnexpectedException instead.
     */
    private Object invoke(Method method, Object[] args, long hash)
        throws RemoteException
    {
        try
        {
            return invokeVW(method, args, hash);
        }
        catch(VWException e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public IVWCommand[] getAllServers(String token)
        throws VWException, RemoteException
    {
        // The token is the only argument; the reply is cast to the array type the interface
        // declares.
        return (IVWCommand[])invokeVW(getAllServersMethod, new Object[] { token }, -2299820596623031147L);
    }

    public VWLogonCredentials getAuthorization(String token)
        throws VWException, RemoteException
    {
        return (VWLogonCredentials)invokeVW(getAuthorizationMethod, new Object[] { token }, 279850830319714109L);
    }

    public int getBrokerPort()
        throws RemoteException
    {
        // Primitive results come back boxed and are unboxed here, so a null reply would throw a
        // NullPointerException.
        return ((Integer)invoke(getBrokerPortMethod, null, -8686387592243315460L)).intValue();
    }

    public long getConnectRetryTime()
        throws RemoteException
    {
        return ((Long)invoke(getConnectRetryTimeMethod, null, 1986694338990941307L)).longValue();
    }

    public IVWConsoleHandler getConsoleHandler()
        throws RemoteException
    {
        return (IVWConsoleHandler)invoke(getConsoleHandlerMethod, null, -1886899680949922587L);
    }

    public int getDebugLevel()
        throws RemoteException
    {
        return ((Integer)invoke(getDebugLevelMethod, null, 8250172403747277032L)).intValue();
    }

    public int getIsolatedRegion()
        throws RemoteException
    {
        return ((Integer)invoke(getIsolatedRegionMethod, null, -399054595797766634L)).intValue();
    }

    public boolean getLoggingState()
        throws RemoteException
    {
        return ((Boolean)invoke(getLoggingStateMethod, null, 3750920428518323894L)).booleanValue();
    }

    public int getPPMPort()
        throws RemoteException
    {
        return ((Integer)invoke(getPPMPortMethod, null, 474851373790405074L)).intValue();
    }

    public Vector getProperties()
        throws RemoteException
    {
        // The result is cast to Vector without checking its elements.
        return (Vector)invoke(getPropertiesMethod, null, 5320630761360318182L);
    }

    public int getRMIBacklog()
        throws RemoteException
    {
        return ((Integer)invoke(getRMIBacklogMethod, null, 7737228201900300779L)).intValue();
    }

    public String getRouterName()
        throws RemoteException
    {
        return (String)invoke(getRouterNameMethod, null, -7679213234371598080L);
    }

    public int getRouterPort()
        throws RemoteException
    {
        return ((Integer)invoke(getRouterPortMethod, null, -619727308255145956L)).intValue();
    }

    public int getRunState()
        throws RemoteException
    {
        return ((Integer)invoke(getRunStateMethod, null, 6893416735665575067L)).intValue();
    }

    public long getRuntimeFreeMemory()
        throws Exception
    {
        // Declared to throw Exception, so this call skips both helpers and lets every exception
        // from the reference through as thrown.
        return ((Long)ref.invoke(this, getRuntimeFreeMemoryMethod, null, -1137980342688905059L)).longValue();
    }

    public long getRuntimeTotalMemory()
        throws Exception
    {
        return ((Long)ref.invoke(this, getRuntimeTotalMemoryMethod, null, 8447654198443900244L)).longValue();
    }

    public String getServiceURL()
        throws RemoteException
    {
        // VWRouter builds the host:port/router string on its side; this call only carries it back.
        return (String)invoke(getServiceURLMethod, null, -7226092378087438704L);
    }

    public IVWCommand getSession(String token)
        throws VWException, RemoteException
    {
        // VWRouter answers itself for a valid token, so the caller gets a stub of the router back.
        return (IVWCommand)invokeVW(getSessionMethod, new Object[] { token }, 7902185880336881441L);
    }

    public String getToken(String user, String password)
        throws VWException, RemoteException
    {
        // User and password are sent as they are, in the order given.
        return (String)invokeVW(getTokenMethod, new Object[] { user, password }, 285309325335967875L);
    }

    public boolean getTracingState()
        throws RemoteException
    {
        return ((Boolean)invoke(getTracingStateMethod, null, -5407832647980317745L)).booleanValue();
    }

    public String getVersion(String name)
        throws Exception
    {
        // Goes straight to the reference like the memory calls, so the exceptions that
        // VWRouter.getVersion raises from its class lookup reach the caller as they are.
        return (String)ref.invoke(this, getVersionMethod, new Object[] { name }, -751873069427839210L);
    }

    public byte[] sendCommand(int rpcNumber, byte[] command, int count, byte[][] args, int[] lengths)
        throws VWException, RemoteException
    {
        // The two int arguments are boxed; all five arguments are sent, though VWRouter's
        // sendCommand reads only rpcNumber and command.
        return (byte[])invokeVW(sendCommandMethod, new Object[] {
            Integer.valueOf(rpcNumber), command, Integer.valueOf(count), args, lengths
        }, -1156429294643902135L);
    }

    public void setConnectRetryTime(long time)
        throws RemoteException
    {
        // Setter arguments are boxed, and the void result of the call is discarded.
        invoke(setConnectRetryTimeMethod, new Object[] { Long.valueOf(time) }, -8614719279322089737L);
    }

    public void setDebugLevel(int level)
        throws RemoteException
    {
        invoke(setDebugLevelMethod, new Object[] { Integer.valueOf(level) }, 4300081604050436896L);
    }

    public void setLoggingState(boolean state)
        throws RemoteException
    {
        invoke(setLoggingStateMethod, new Object[] { Boolean.valueOf(state) }, -6414360820481836722L);
    }

    public void setTracingState(boolean state)
        throws RemoteException
    {
        invoke(setTracingStateMethod, new Object[] { Boolean.valueOf(state) }, 3773198124176940619L);
    }

    public void stop()
        throws VWException, RemoteException
    {
        // Goes through invokeVW so that a VWException from the router's stop reaches the caller as
        // such; VWRouter answers this call before it stops serving.
        invokeVW(stopMethod, null, -2856118408655404442L);
    }

    /**
     * Filled once by the static initializer and shared by all stubs; each is passed with its hash
     * so the reference can name the operation.
     */
    private static Method getAllServersMethod;
    private static Method getAuthorizationMethod;
    private static Method getBrokerPortMethod;
    private static Method getConnectRetryTimeMethod;
    private static Method getConsoleHandlerMethod;
    private static Method getDebugLevelMethod;
    private static Method getIsolatedRegionMethod;
    private static Method getLoggingStateMethod;
    private static Method getPPMPortMethod;
    private static Method getPropertiesMethod;
    private static Method getRMIBacklogMethod;
    private static Method getRouterNameMethod;
    private static Method getRouterPortMethod;
    private static Method getRunStateMethod;
    private static Method getRuntimeFreeMemoryMethod;
    private static Method getRuntimeTotalMemoryMethod;
    private static Method getServiceURLMethod;
    private static Method getSessionMethod;
    private static Method getTokenMethod;
    private static Method getTracingStateMethod;
    private static Method getVersionMethod;
    private static Method sendCommandMethod;
    private static Method setConnectRetryTimeMethod;
    private static Method setDebugLevelMethod;
    private static Method setLoggingStateMethod;
    private static Method setTracingStateMethod;
    private static Method stopMethod;

    static
    {
        try
        {
            // Looked up on IVWRouter; getMethod also finds methods inherited from its
            // superinterfaces, such as sendCommand and the logging switches.
            Class router = IVWRouter.class;
            Class string = String.class;
            getAllServersMethod = router.getMethod("getAllServers", new Class[] { string });
            getAuthorizationMethod = router.getMethod("getAuthorization", new Class[] { string });
            getBrokerPortMethod = router.getMethod("getBrokerPort", new Class[0]);
            getConnectRetryTimeMethod = router.getMethod("getConnectRetryTime", new Class[0]);
            getConsoleHandlerMethod = router.getMethod("getConsoleHandler", new Class[0]);
            getDebugLevelMethod = router.getMethod("getDebugLevel", new Class[0]);
            getIsolatedRegionMethod = router.getMethod("getIsolatedRegion", new Class[0]);
            getLoggingStateMethod = router.getMethod("getLoggingState", new Class[0]);
            getPPMPortMethod = router.getMethod("getPPMPort", new Class[0]);
            getPropertiesMethod = router.getMethod("getProperties", new Class[0]);
            getRMIBacklogMethod = router.getMethod("getRMIBacklog", new Class[0]);
            getRouterNameMethod = router.getMethod("getRouterName", new Class[0]);
            getRouterPortMethod = router.getMethod("getRouterPort", new Class[0]);
            getRunStateMethod = router.getMethod("getRunState", new Class[0]);
            getRuntimeFreeMemoryMethod = router.getMethod("getRuntimeFreeMemory", new Class[0]);
            getRuntimeTotalMemoryMethod = router.getMethod("getRuntimeTotalMemory", new Class[0]);
            getServiceURLMethod = router.getMethod("getServiceURL", new Class[0]);
            getSessionMethod = router.getMethod("getSession", new Class[] { string });
            getTokenMethod = router.getMethod("getToken", new Class[] { string, string });
            getTracingStateMethod = router.getMethod("getTracingState", new Class[0]);
            getVersionMethod = router.getMethod("getVersion", new Class[] { string });
            // Parameter types must match exactly, with primitives given by their TYPE, or the
            // lookup fails.
            sendCommandMethod = router.getMethod("sendCommand", new Class[] {
                Integer.TYPE, byte[].class, Integer.TYPE, byte[][].class, int[].class
            });
            setConnectRetryTimeMethod = router.getMethod("setConnectRetryTime", new Class[] { Long.TYPE });
            setDebugLevelMethod = router.getMethod("setDebugLevel", new Class[] { Integer.TYPE });
            setLoggingStateMethod = router.getMethod("setLoggingState", new Class[] { Boolean.TYPE });
            setTracingStateMethod = router.getMethod("setTracingState", new Class[] { Boolean.TYPE });
            stopMethod = router.getMethod("stop", new Class[0]);
        }
        catch(NoSuchMethodException e)
        {
            // An Error thrown from a static initializer is not wrapped, so the first use of the
            // class fails with this error and later uses fail with NoClassDefFoundError.
            throw new NoSuchMethodError("stub class initialization failed");
        }
    }
}
