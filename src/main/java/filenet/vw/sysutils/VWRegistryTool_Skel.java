/*
 * Serves remote calls on the server side of Java RMI: `dispatch` takes an incoming call, resolves
 * which of the eleven operations it names, and unmarshals the arguments from the call's input
 * stream. It then invokes the matching method on the target `VWRegistryTool` and marshals the
 * result, or an empty acknowledgement for void methods, into the result stream. An operation is
 * chosen either by its index in the shared operation table, which must then come with the
 * interface hash, or by a method hash when the index is negative. The table order and the index
 * numbers in `dispatch` must stay aligned with `VWRegistryTool_Stub`, which sends the same indices
 * and hashes.
 */
package filenet.vw.sysutils;

import filenet.pe.peorb.registry.ORBRouterInfo;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

/**
 * Stateless dispatcher with only static constant tables, so one instance can serve any number of
 * calls to any `VWRegistryTool` object.
 */
public final class VWRegistryTool_Skel
    implements Skeleton
{
    /**
     * Position in this array is the operation number, so entry 0 is `addRef` and entry 10 is the
     * one-argument `unbind`; reordering entries would send calls to the wrong method unless
     * `dispatch` and the stub change too.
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
     * Interface hash that a caller using operation numbers must send; `dispatch` compares the
     * incoming hash with this same value.
     */
    private static final long interfaceHash = -6836788609340182896L;

    public VWRegistryTool_Skel()
    {
    }

    /**
     * Returns a copy so a caller that replaces elements in the returned array cannot alter the
     * shared static table.
     */
    public Operation[] getOperations()
    {
        return (Operation[]) operations.clone();
    }

    /**
     * Decodes one call: arguments are read and the input stream released before the implementation
     * runs, and the result stream is opened only after it returns. An exception thrown by the
     * implementation propagates out of `dispatch` without a result stream being opened here.
     */
    public void dispatch(Remote remote, RemoteCall call, int opnum, long hash)
        throws Exception
    {
        // A negative operation number means the method hash selects the operation
        if(opnum < 0)
        {
            // Each known method hash maps to one table index; for example, the hash sent for
            // `getRuntimeFreeMemory` yields `opnum` 1 and continues exactly as if index 1 had been
            // sent.
            if(hash == -3439067640030972282L)
            {
                opnum = 0;
            } else
            if(hash == -1137980342688905059L)
            {
                opnum = 1;
            } else
            if(hash == 8447654198443900244L)
            {
                opnum = 2;
            } else
            if(hash == -751873069427839210L)
            {
                opnum = 3;
            } else
            if(hash == -5441500391597615860L)
            {
                opnum = 4;
            } else
            if(hash == 2422383534016293852L)
            {
                opnum = 5;
            } else
            if(hash == -5788315030032574099L)
            {
                opnum = 6;
            } else
            if(hash == 9059968248794968814L)
            {
                opnum = 7;
            } else
            if(hash == 5866401369815527589L)
            {
                opnum = 8;
            } else
            if(hash == 1301280719579594756L)
            {
                opnum = 9;
            } else
            if(hash == 7305022919901907578L)
            {
                opnum = 10;
            } else
            {
                // A negative number with an unrecognised hash is rejected before any arguments are
                // read.
                throw new UnmarshalException("invalid method hash");
            }
        } else
        if(hash != -6836788609340182896L)
        {
            // For non-negative numbers the hash must identify the whole interface; a caller built
            // against a different method set is refused here.
            throw new SkeletonMismatchException("interface hash mismatch");
        }
        // A target that is not a `VWRegistryTool` fails this cast with `ClassCastException` before
        // any operation runs.
        VWRegistryTool tool = (VWRegistryTool)remote;
        switch(opnum)
        {
        case 0:
            String addRefName;
            try
            {
                // Arguments are read in the order the stub wrote them, one `readObject` per
                // parameter.
                ObjectInput in = call.getInputStream();
                addRefName = (String)in.readObject();
            }
            catch(IOException e)
            {
                // Both read failures are reported as `UnmarshalException` so the caller sees a
                // transport-level error rather than a raw I/O or class-loading problem.
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                // Releasing in `finally` frees the input stream even when unmarshalling fails, and
                // always before the implementation is called.
                call.releaseInputStream();
            }
            // The implementation runs only after the input side is closed, so a long call does not
            // hold the incoming stream open.
            tool.addRef(addRefName);
            try
            {
                // For void methods, opening the result stream with `true` is itself the reply: it
                // tells the caller the call completed normally, and nothing is written to it.
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 1:
            // No arguments to read, so the input stream is released at once before the call.
            call.releaseInputStream();
            long freeMemory = tool.getRuntimeFreeMemory();
            try
            {
                ObjectOutput out = call.getResultStream(true);
                // The primitive is written with `writeLong`, matching the stub's `readLong`;
                // writing it as an object would break the caller's read.
                out.writeLong(freeMemory);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 2:
            call.releaseInputStream();
            long totalMemory = tool.getRuntimeTotalMemory();
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeLong(totalMemory);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 3:
            String versionName;
            try
            {
                ObjectInput in = call.getInputStream();
                // The `String` argument may arrive as null; it is passed through unchanged.
                versionName = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            String version = tool.getVersion(versionName);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                // The version string goes out with `writeObject`, so a null return reaches the
                // caller as null.
                out.writeObject(version);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 4:
            String bindName;
            ORBRouterInfo bindInfo;
            try
            {
                ObjectInput in = call.getInputStream();
                // Name first, then router info: this order must match the stub's write order or
                // the casts fail.
                bindName = (String)in.readObject();
                bindInfo = (ORBRouterInfo)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            tool.orb_bind(bindName, bindInfo);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 5:
            String routerName;
            try
            {
                ObjectInput in = call.getInputStream();
                routerName = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // The router info found for the name is written back as the call's return value, null
            // included.
            ORBRouterInfo routerInfo = tool.orb_get_router(routerName);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(routerInfo);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 6:
            call.releaseInputStream();
            // The whole array is sent as one object, so an empty or null array reaches the caller
            // as such.
            ORBRouterInfo routerInfos[] = tool.orb_list();
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(routerInfos);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 7:
            String orbUnbindName;
            try
            {
                ObjectInput in = call.getInputStream();
                orbUnbindName = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            // Whatever `orb_unbind` returns for the name is sent back, letting the caller see the
            // entry that was removed.
            ORBRouterInfo unboundInfo = tool.orb_unbind(orbUnbindName);
            try
            {
                ObjectOutput out = call.getResultStream(true);
                out.writeObject(unboundInfo);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 8:
            call.releaseInputStream();
            // Empty call used as a liveness check; a normal reply with no data shows the server is
            // reachable.
            tool.ping();
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 9:
            call.releaseInputStream();
            // Index 9 selects the no-argument `unbind`; index 10 selects the overload taking a
            // name, so the two overloads are told apart only by index or method hash.
            tool.unbind();
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 10:
            String unbindName;
            try
            {
                ObjectInput in = call.getInputStream();
                unbindName = (String)in.readObject();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            catch(ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            tool.unbind(unbindName);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        default:
            // Reached only when a non-negative index passed the interface-hash check but is
            // outside 0 to 10.
            throw new UnmarshalException("invalid method number");
        }
    }
}
