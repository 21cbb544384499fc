/*
 * Server-side half of the remote interface of VWConsoleHandler. dispatch first settles which
 * operation is meant: a negative opnum means the caller sent a per-method hash, which is mapped to
 * an index, while a non-negative opnum must arrive with the interface hash. It then reads the
 * arguments from the call's input stream and releases that stream. After that it calls the
 * matching handler method and writes any return value to the result stream. getOperations returns
 * a copy of the signature table, whose order matches the switch cases.
 */
package filenet.vw.base.logging;

import filenet.vw.base.IVWConsole;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Vector;

// RMI skeleton dispatching remote calls to VWConsoleHandler
public final class VWConsoleHandler_Skel
    implements Skeleton
{

    public VWConsoleHandler_Skel()
    {
    }

    public void dispatch(Remote remote, RemoteCall call, int opnum, long hash)
        throws Exception
    {
        // With a negative opnum, each known hash maps to that method's index in the operations
        // table and an unknown hash raises UnmarshalException; with a non-negative opnum the hash
        // must equal the interface hash, or SkeletonMismatchException is thrown.
        if(opnum < 0)
        {
            if(hash == 3750920428518323894L)
                opnum = 2;
            else
            if(hash == -5407832647980317745L)
                opnum = 4;
            else
            if(hash == 5320630761360318182L)
                opnum = 3;
            else
            if(hash == -3039827706366758982L)
                opnum = 5;
            else
            if(hash == -9048664052946143950L)
                opnum = 1;
            else
            if(hash == -6973845233089512045L)
                opnum = 6;
            else
            if(hash == -6414360820481836722L)
                opnum = 7;
            else
            if(hash == -1340034363811679521L)
                opnum = 0;
            else
            if(hash == 3773198124176940619L)
                opnum = 8;
            else
                throw new UnmarshalException("invalid method hash");
        } else
        if(hash != -6990027585283478230L)
            throw new SkeletonMismatchException("interface hash mismatch");
        // The cast requires the RMI runtime to pass the exported VWConsoleHandler; any other type
        // fails with ClassCastException.
        VWConsoleHandler handler = (VWConsoleHandler)remote;
        // Case i matches operations[i]: 0 is addConsole, 1 getConsoleLevel, 2 getLoggingState, 3
        // getProperties, 4 getTracingState, 5 removeConsole, 6 setConsoleLevel, 7 setLoggingState
        // and 8 setTracingState.
        switch(opnum)
        {
        case 0:
            IVWConsole addedConsole;
            Level addedLevel;
            try
            {
                // Arguments are read in parameter order, console first and then level, and a wrong
                // type fails at the cast with ClassCastException.
                ObjectInput input = call.getInputStream();
                addedConsole = (IVWConsole)input.readObject();
                addedLevel = (Level)input.readObject();
            }
            catch(IOException e)
            {
                // Both I/O failures and missing classes while reading arguments become
                // UnmarshalException, and the finally block releases the input stream in every
                // case.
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
            // The handler runs only after the input stream is released; anything it throws leaves
            // dispatch unchanged.
            handler.addConsole(addedConsole, addedLevel);
            try
            {
                // A void method still calls getResultStream(true) to mark a normal return, but
                // writes nothing.
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 1:
            IVWConsole queriedConsole;
            try
            {
                queriedConsole = (IVWConsole)call.getInputStream().readObject();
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
            Level consoleLevel = handler.getConsoleLevel(queriedConsole);
            try
            {
                // A null level, returned for an unregistered console, is written as a null object.
                call.getResultStream(true).writeObject(consoleLevel);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 2:
            // Methods without parameters still release the input stream before the handler runs.
            call.releaseInputStream();
            // In VWConsoleHandler this accessor, like getProperties, getTracingState and both
            // setters, always throws RemoteException, so the result write below it is not reached
            // for that handler.
            boolean loggingState = handler.getLoggingState();
            try
            {
                call.getResultStream(true).writeBoolean(loggingState);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 3:
            call.releaseInputStream();
            Vector properties = handler.getProperties();
            try
            {
                call.getResultStream(true).writeObject(properties);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 4:
            call.releaseInputStream();
            boolean tracingState = handler.getTracingState();
            try
            {
                call.getResultStream(true).writeBoolean(tracingState);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 5:
            IVWConsole removedConsole;
            try
            {
                removedConsole = (IVWConsole)call.getInputStream().readObject();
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
            handler.removeConsole(removedConsole);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 6:
            IVWConsole updatedConsole;
            Level newLevel;
            try
            {
                ObjectInput input = call.getInputStream();
                updatedConsole = (IVWConsole)input.readObject();
                newLevel = (Level)input.readObject();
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
            handler.setConsoleLevel(updatedConsole, newLevel);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 7:
            boolean newLoggingState;
            try
            {
                // The boolean is read with readBoolean, so only IOException can occur and no
                // ClassNotFoundException branch is needed.
                newLoggingState = call.getInputStream().readBoolean();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            handler.setLoggingState(newLoggingState);
            try
            {
                call.getResultStream(true);
            }
            catch(IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
            break;

        case 8:
            boolean newTracingState;
            try
            {
                newTracingState = call.getInputStream().readBoolean();
            }
            catch(IOException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            handler.setTracingState(newTracingState);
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
            // Only a caller-supplied opnum outside 0 to 8 can reach here, because every mapped
            // hash gives a valid index.
            throw new UnmarshalException("invalid method number");
        }
    }

    public Operation[] getOperations()
    {
        try
        {
            // A clone is returned so that callers cannot replace entries in the shared static
            // table.
            return (Operation[])operations.clone();
        }
        catch(Throwable throwable)
        {
            // rethrow lets any throwable leave without being declared or wrapped.
            throw rethrow(throwable);
        }
    }

    // rethrows any throwable unchecked
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable)
        throws T
    {
        // T is inferred as RuntimeException at the call site and the generic cast is not checked
        // at runtime, so the original throwable, checked or not, is thrown as it is.
        throw (T)throwable;
    }

    /**
     * Signature strings in index order; dispatch's case i serves operations[i].
     */
    private static final Operation operations[] = {
        new Operation("void addConsole(filenet.vw.base.IVWConsole, filenet.vw.base.logging.Level)"), new Operation("filenet.vw.base.logging.Level getConsoleLevel(filenet.vw.base.IVWConsole)"), new Operation("boolean getLoggingState()"), new Operation("java.util.Vector getProperties()"), new Operation("boolean getTracingState()"), new Operation("void removeConsole(filenet.vw.base.IVWConsole)"), new Operation("void setConsoleLevel(filenet.vw.base.IVWConsole, filenet.vw.base.logging.Level)"), new Operation("void setLoggingState(boolean)"), new Operation("void setTracingState(boolean)")
    };
    /**
     * Same value that dispatch compares the incoming hash against when opnum is non-negative.
     */
    private static final long interfaceHash = -6990027585283478230L;

}
