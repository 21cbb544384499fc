/*
 * Client-side proxy for a remote `VWRegistryTool`: each interface method turns a local call into
 * an RMI call through the inherited `ref`. Two call paths exist, chosen once per class load by the
 * static initializer. If `RemoteRef` offers the reflective `invoke(Remote, Method, Object[],
 * long)`, calls pass a cached `Method` and a per-method hash. Otherwise they use the
 * operation-number protocol: `newCall` with an index into the shared table and the interface hash,
 * argument writes, `invoke`, result reads, then `done`. The indices, hashes and argument order
 * must match `VWRegistryTool_Skel.dispatch` on the server.
 */
package filenet.vw.sysutils;

import filenet.pe.peorb.registry.IPEORBInfo;
import filenet.pe.peorb.registry.ORBRouterInfo;
import filenet.vw.base.IVWMemory;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Implements the three remote interfaces whose methods the static initializer resolves, so one
 * proxy serves registry, ORB-lookup and memory queries.
 */
public final class VWRegistryTool_Stub extends RemoteStub
    implements IVWRegistryTool, IPEORBInfo, IVWMemory, Remote
{
    /**
     * Table index equals the operation number sent on the legacy path; it must list the same
     * operations in the same order as the skeleton's table.
     */
    private static final Operation operations[] = {
        new Operation("void addRef(java.lang.String)"),
        new Operation("long getRuntimeFreeMemory()"),
        new Operation("long getRuntimeTotalMemory()"),
        new Operation("java.lang.String getVersion(java.lang.String)"),
        new Operation("void orb_bind(java.lang.String, filenet.pe.peorb.registry.ORBRouterInfo)"),
        new Operation("filenet.pe.peorb.registry.ORBRouterInfo orb_get_router(java.lang.String)"),
        new Operation("filenet.pe.peorb.registry.ORBRouterInfo orb_list()[]"),
        new Operation("filenet.pe.peorb.registry.ORBRouterInfo orb_unbind(java.lang.String)"),
        new Operation("void ping()"),
        new Operation("void unbind()"),
        new Operation("void unbind(java.lang.String)")
    };

    /**
     * Interface hash sent with every legacy `newCall`; the skeleton refuses calls whose hash
     * differs.
     */
    private static final long interfaceHash = -6836788609340182896L;

    /**
     * Fixes the serialized-form version of this proxy, since remote stubs are serialized when they
     * are passed to clients.
     */
    private static final long serialVersionUID = 2L;

    /**
     * Shared by all instances; `false` until the static initializer proves the reflective path
     * works, and the value decides which branch every method takes.
     */
    private static boolean useNewInvoke = false;

    public VWRegistryTool_Stub()
    {
        super();
    }

    /**
     * The given reference carries the endpoint every call goes through; the no-argument
     * constructor leaves it to be set during deserialization.
     */
    public VWRegistryTool_Stub(RemoteRef ref)
    {
        super(ref);
    }

    /**
     * Declared to throw only `RemoteException`, so the catch blocks below must convert any other
     * checked exception.
     */
    public void addRef(String name)
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                // The method hash passed here must be the one the skeleton maps to index 0, or the
                // server rejects the call as an invalid method hash.
                ref.invoke(this, addRefMethod, new Object[] {
                    name
                }, -3439067640030972282L);
            } else
            {
                // Legacy path: index 0 selects `addRef` in the table, and the interface hash lets
                // the skeleton check that both sides agree on the method set.
                RemoteCall call = ref.newCall(this, VWRegistryTool_Stub.operations, 0, -6836788609340182896L);
                try
                {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(name);
                }
                catch(IOException e)
                {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                // `done` is reached only when `invoke` returns normally; a void call has no result
                // to read.
                ref.done(call);
            }
        }
        catch(RuntimeException e)
        {
            // Runtime and remote exceptions pass through unchanged; any other checked exception is
            // wrapped because this signature cannot declare it.
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public long getRuntimeFreeMemory()
        throws Exception
    {
        long memory;
        
        if (useNewInvoke)
        {
        	// The reflective call returns the primitive boxed, so the `Long` is unboxed to the
        	// declared `long`.
        	Long result = (Long) ref.invoke(this, getRuntimeFreeMemoryMethod, null, -1137980342688905059L);
        	memory = result.longValue();
        }
        else
        {        
        	// No arguments to write, so the call is sent straight after `newCall`.
        	RemoteCall call = ref.newCall(this, VWRegistryTool_Stub.operations, 1, -6836788609340182896L);
        	ref.invoke(call);
        	try
        	{
        		ObjectInput in = call.getInputStream();
        		memory = in.readLong();
        	}
        	catch(IOException e)
        	{
        		throw new UnmarshalException("error unmarshalling return", e);
        	}
        	finally
        	{
        		// `done` in `finally` frees the call even when reading the result fails.
        		ref.done(call);
        	}
        }
        return memory;
    }

    public long getRuntimeTotalMemory()
        throws Exception
    {
        long memory;
        
        if (useNewInvoke)
        {
        	Long result = (Long) ref.invoke(this, getRuntimeTotalMemoryMethod, null, 8447654198443900244L);
        	memory = result.longValue();
        }
        else
        {        
        	RemoteCall call = ref.newCall(this, VWRegistryTool_Stub.operations, 2, -6836788609340182896L);
        	ref.invoke(call);
        	try
        	{
        		ObjectInput in = call.getInputStream();
        		memory = in.readLong();
        	}
        	catch(IOException e)
        	{
        		throw new UnmarshalException("error unmarshalling return", e);
        	}
        	finally
        	{
        		ref.done(call);
        	}
        }
        return memory;
    }

    public String getVersion(String name)
        throws Exception
    {
        String version;
        if(useNewInvoke)
        {
            // Unlike `addRef`, this method declares `throws Exception`, so failures from `invoke`
            // reach the caller without wrapping.
            version = (String)ref.invoke(this, getVersionMethod, new Object[] {
                name
            }, -751873069427839210L);
        } else
        {
            RemoteCall call = ref.newCall(this, VWRegistryTool_Stub.operations, 3, -6836788609340182896L);
            try
            {
                ObjectOutput out = call.getOutputStream();
                out.writeObject(name);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            try
            {
                ObjectInput in = call.getInputStream();
                // The reply is read as an object and cast, so a null version comes back as null.
                version = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally
            {
                ref.done(call);
            }
        }
        return version;
    }

    public void orb_bind(String name, ORBRouterInfo routerInfo)
        throws Exception
    {
        if(useNewInvoke)
        {
            // Arguments go in declaration order, name then router info, which is the order the
            // skeleton reads them.
            ref.invoke(this, orbBindMethod, new Object[] {
                name, routerInfo
            }, -5441500391597615860L);
        } else
        {
            RemoteCall call = ref.newCall(this, VWRegistryTool_Stub.operations, 4, -6836788609340182896L);
            try
            {
                ObjectOutput out = call.getOutputStream();
                out.writeObject(name);
                out.writeObject(routerInfo);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            ref.done(call);
        }
        return;
    }

    public ORBRouterInfo orb_get_router(String name)
        throws Exception
    {
        ORBRouterInfo routerInfo;
        if(useNewInvoke)
        {
            // Returns whatever router info the server wrote, null included.
            routerInfo = (ORBRouterInfo)ref.invoke(this, orbGetRouterMethod, new Object[] {
                name
            }, 2422383534016293852L);
        } else
        {
            RemoteCall call = ref.newCall(this, VWRegistryTool_Stub.operations, 5, -6836788609340182896L);
            try
            {
                ObjectOutput out = call.getOutputStream();
                out.writeObject(name);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            try
            {
                ObjectInput in = call.getInputStream();
                routerInfo = (ORBRouterInfo)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally
            {
                ref.done(call);
            }
        }
        return routerInfo;
    }

    public ORBRouterInfo[] orb_list()
        throws Exception
    {
        ORBRouterInfo routerInfos[];
        
        if (useNewInvoke)
        {
        	// The array comes back as one object; an empty array stays empty rather than becoming
        	// null.
        	routerInfos = (ORBRouterInfo[]) ref.invoke(this, orbListMethod, null, -5788315030032574099L);        	
        }
        else
        {
        	RemoteCall call = ref.newCall(this, VWRegistryTool_Stub.operations, 6, -6836788609340182896L);
        	ref.invoke(call);
        	try
        	{
        		ObjectInput in = call.getInputStream();
        		routerInfos = (ORBRouterInfo[])in.readObject();
        	}
        	catch(IOException e)
        	{
        		throw new UnmarshalException("error unmarshalling return", e);
        	}
        	catch(ClassNotFoundException e)
        	{
        		throw new UnmarshalException("error unmarshalling return", e);
        	}
        	finally
        	{
        		ref.done(call);
        	}
        }
        return routerInfos;
    }

    public ORBRouterInfo orb_unbind(String name)
        throws Exception
    {
        ORBRouterInfo routerInfo;
        if(useNewInvoke)
        {
            // Returns the info the server reports for the removed name.
            routerInfo = (ORBRouterInfo)ref.invoke(this, orbUnbindMethod, new Object[] {
                name
            }, 9059968248794968814L);
        } else
        {
            RemoteCall call = ref.newCall(this, VWRegistryTool_Stub.operations, 7, -6836788609340182896L);
            try
            {
                ObjectOutput out = call.getOutputStream();
                out.writeObject(name);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            try
            {
                ObjectInput in = call.getInputStream();
                routerInfo = (ORBRouterInfo)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling return", e);
            }
            finally
            {
                ref.done(call);
            }
        }
        return routerInfo;
    }

    public void ping()
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                // No arguments or result, so a normal return shows only that the round trip
                // succeeded.
                ref.invoke(this, pingMethod, null, 5866401369815527589L);
            } else
            {
                RemoteCall call = ref.newCall(this, VWRegistryTool_Stub.operations, 8, -6836788609340182896L);
                ref.invoke(call);
                ref.done(call);
            }
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public void unbind()
        throws RemoteException
    {
        try
        {
            if(useNewInvoke)
            {
                // The no-argument and named `unbind` overloads use distinct cached `Method`
                // objects and hashes, which is how the server tells them apart.
                ref.invoke(this, unbindMethod, null, 1301280719579594756L);
            } else
            {
                RemoteCall call = ref.newCall(this, VWRegistryTool_Stub.operations, 9, -6836788609340182896L);
                ref.invoke(call);
                ref.done(call);
            }
        }
        catch(RuntimeException e)
        {
            throw e;
        }
        catch(RemoteException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    public void unbind(String name)
        throws Exception, RemoteException
    {
        if(useNewInvoke)
        {
            // Uses `unbindStringMethod`, not `unbindMethod`, so the call reaches the overload
            // taking a name.
            ref.invoke(this, unbindStringMethod, new Object[] {
                name
            }, 7305022919901907578L);
        } else
        {
            RemoteCall call = ref.newCall(this, VWRegistryTool_Stub.operations, 10, -6836788609340182896L);
            try
            {
                ObjectOutput out = call.getOutputStream();
                out.writeObject(name);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling arguments", e);
            }
            ref.invoke(call);
            ref.done(call);
        }
        return;
    }

    /**
     * Turns a missing class into `NoClassDefFoundError`, an `Error`, so it is not caught by the
     * static initializer's `NoSuchMethodException` handler and class initialization fails instead.
     */
    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Resolved once by the static initializer; they are read only when `useNewInvoke` is true, so
     * they may stay null on the legacy path.
     */
    private static Method addRefMethod;
    private static Method getRuntimeFreeMemoryMethod;
    private static Method getRuntimeTotalMemoryMethod;
    private static Method getVersionMethod;
    private static Method orbBindMethod;
    private static Method orbGetRouterMethod;
    private static Method orbListMethod;
    private static Method orbUnbindMethod;
    private static Method pingMethod;
    private static Method unbindMethod;
    private static Method unbindStringMethod;

    /**
     * Cache of looked-up classes; each is filled on first use by the conditional assignments in
     * the static initializer.
     */
    static Class remoteRefClass;
    static Class remoteClass;
    static Class methodClass;
    static Class objectArrayClass;
    static Class ivwRegistryToolClass;
    static Class stringClass;
    static Class ivwMemoryClass;
    static Class ipeorbInfoClass;
    static Class orbRouterInfoClass;

    /**
     * Probes for the reflective `invoke`, then resolves every interface method the reflective path
     * needs; any `NoSuchMethodException` on the way leaves the class on the legacy path.
     */
    static
    {
        try
        {
        	Class remoteRefClass = (VWRegistryTool_Stub.remoteRefClass != null ? 
        			VWRegistryTool_Stub.remoteRefClass : (VWRegistryTool_Stub.remoteRefClass = classForName("java.rmi.server.RemoteRef")));
        	
        	Class remoteClass = (VWRegistryTool_Stub.remoteClass != null ? 
        			VWRegistryTool_Stub.remoteClass : (VWRegistryTool_Stub.remoteClass = classForName("java.rmi.Remote")));
        	Class methodClass = (VWRegistryTool_Stub.methodClass != null ? 
        			VWRegistryTool_Stub.methodClass : (VWRegistryTool_Stub.methodClass = classForName("java.lang.reflect.Method")));
        	Class objectArrayClass = (VWRegistryTool_Stub.objectArrayClass != null ? 
        			VWRegistryTool_Stub.objectArrayClass : (VWRegistryTool_Stub.objectArrayClass = classForName("[Ljava.lang.Object;")));
        	
        	// The reflective invoke is used only when RemoteRef provides it
            remoteRefClass.getMethod("invoke", new Class[] {
                remoteClass, methodClass, objectArrayClass, java.lang.Long.TYPE
            });
            // Set before the remaining lookups, so a later lookup that throws
            // `NoSuchMethodException` still lands in the catch and resets the flag to false.
            useNewInvoke = true;
            
   
            Class ivwRegistryToolClass = (VWRegistryTool_Stub.ivwRegistryToolClass != null ? 
        			VWRegistryTool_Stub.ivwRegistryToolClass : (VWRegistryTool_Stub.ivwRegistryToolClass = classForName("filenet.vw.sysutils.IVWRegistryTool")));
        	
        	Class stringClass = (VWRegistryTool_Stub.stringClass != null ? 
        			VWRegistryTool_Stub.stringClass : (VWRegistryTool_Stub.stringClass = classForName("java.lang.String")));

            // `addRef`, `ping` and both `unbind` overloads are looked up on `IVWRegistryTool`.
            addRefMethod = ivwRegistryToolClass.getMethod("addRef", new Class[] {
                stringClass
            });      
            
            
             
            Class ivwMemoryClass = (VWRegistryTool_Stub.ivwMemoryClass != null ? 
        			VWRegistryTool_Stub.ivwMemoryClass : (VWRegistryTool_Stub.ivwMemoryClass = classForName("filenet.vw.base.IVWMemory")));
        	

            // The two memory queries and `getVersion` are resolved through `IVWMemory`, the
            // interface that declares them.
            getRuntimeFreeMemoryMethod = ivwMemoryClass.getMethod("getRuntimeFreeMemory", new Class[0]);            
            getRuntimeTotalMemoryMethod = ivwMemoryClass.getMethod("getRuntimeTotalMemory", new Class[0]);       
            getVersionMethod = ivwMemoryClass.getMethod("getVersion", new Class[] {stringClass});
            
            
            Class ipeorbInfoClass = (VWRegistryTool_Stub.ipeorbInfoClass != null ? 
        			VWRegistryTool_Stub.ipeorbInfoClass : (VWRegistryTool_Stub.ipeorbInfoClass = classForName("filenet.pe.peorb.registry.IPEORBInfo")));
        	
        	Class orbRouterInfoClass = (VWRegistryTool_Stub.orbRouterInfoClass != null ? 
        			VWRegistryTool_Stub.orbRouterInfoClass : (VWRegistryTool_Stub.orbRouterInfoClass = classForName("filenet.pe.peorb.registry.ORBRouterInfo")));
        	
        	
            // The four `orb_` methods are resolved through `IPEORBInfo` with exact parameter
            // types; a changed signature there would switch the whole class to the legacy path.
            orbBindMethod = ipeorbInfoClass.getMethod("orb_bind", new Class[] {
                stringClass, orbRouterInfoClass
            });     
            orbGetRouterMethod = ipeorbInfoClass.getMethod("orb_get_router", new Class[] { stringClass });  
            orbListMethod = ipeorbInfoClass.getMethod("orb_list", new Class[0]);
            orbUnbindMethod = ipeorbInfoClass.getMethod("orb_unbind", new Class[] {
                stringClass
            });
            
            
            pingMethod = ivwRegistryToolClass.getMethod("ping", new Class[0]);         
            unbindMethod = ivwRegistryToolClass.getMethod("unbind", new Class[0]);
            unbindStringMethod = ivwRegistryToolClass.getMethod("unbind", new Class[] {
                stringClass
            });
        }
        catch(NoSuchMethodException e)
        {
            // Falling back keeps every method working through `newCall` and operation numbers when
            // the reflective path is unavailable.
            useNewInvoke = false;
        }
    }
}
