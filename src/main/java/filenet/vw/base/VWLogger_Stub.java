/*
 * Client-side proxy for the remote logger: each console and logging method sends its arguments
 * over a RemoteRef and returns what the server side sends back. The static initializer runs once
 * and chooses the protocol for every call. If RemoteRef has an invoke that takes a Method, an
 * argument array and a method hash, calls go through it; otherwise they fall back to newCall,
 * writing to the call's stream, invoke and done, using an operation number plus the interface
 * hash. Operation numbers, hashes and the order of arguments must stay in step with what
 * VWLogger_Skel dispatches on. Every method passes runtime, remote and declared exceptions through
 * unchanged and wraps any other checked exception in UnexpectedException.
 */
package filenet.vw.base;

import filenet.vw.api.VWException;
import filenet.vw.base.logging.IVWConsoleHandler;
import filenet.vw.base.logging.Level;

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
import java.util.Vector;

public final class VWLogger_Stub extends RemoteStub implements IVWConsoleHandler,
        Remote {
    /**
     * Passed to newCall on the fallback path. Each method's operation number is its index here,
     * matching the numbering the skeleton uses.
     */
    private static final Operation[] operations = { new Operation(
            "void addConsole(filenet.vw.base.IVWConsole, filenet.vw.base.logging.Level)"),
            new Operation(
                    "filenet.vw.base.logging.Level getConsoleLevel(filenet.vw.base.IVWConsole)"),
            new Operation("boolean getLoggingState()"),
            new Operation("java.util.Vector getProperties()"),
            new Operation("boolean getTracingState()"),
            new Operation("void removeConsole(filenet.vw.base.IVWConsole)"),
            new Operation(
                    "void setConsoleLevel(filenet.vw.base.IVWConsole, filenet.vw.base.logging.Level)"),
            new Operation("void setLoggingState(boolean)"),
            new Operation("void setTracingState(boolean)") };
    /**
     * Same value each fallback call passes to newCall as a literal; the skeleton refuses numbered
     * calls that carry any other value.
     */
    private static final long interfaceHash = -6990027585283478230L;
    /**
     * Fixes the identity of the serialized form, since a RemoteStub is serializable and is handed
     * to clients in that form.
     */
    private static final long serialVersionUID = 2L;
    /**
     * Set once by the static initializer. It is true only when the method-based invoke exists and
     * all nine interface methods below were found.
     */
    private static boolean useNewInvoke;
    /**
     * Method handles that only the method-based path uses; none of them is read when useNewInvoke
     * is false.
     */
    private static Method methodAddConsole;
    private static Method methodGetConsoleLevel;
    private static Method methodGetLoggingState;
    private static Method methodGetProperties;
    private static Method methodGetTracingState;
    private static Method methodRemoveConsole;
    private static Method methodSetConsoleLevel;
    private static Method methodSetLoggingState;
    private static Method methodSetTracingState;
    /**
     * Class caches that the static initializer fills on first use, so each class name is looked up
     * at most once.
     */
    static Class remoteRefClass;
    static Class remoteClass;
    static Class methodClass;
    static Class objectArrayClass;
    static Class ivwConsoleHandlerClass;
    static Class ivwConsoleClass;
    static Class levelClass;
    static Class vwRemoteClass;

    public VWLogger_Stub() {
    }

    /**
     * Binds the stub to the reference that carries its calls; every method below sends through
     * this.ref.
     */
    public VWLogger_Stub(RemoteRef remoteRef) {
        super(remoteRef);
    }

    /**
     * The fallback path writes console and then level, the order the skeleton reads them for
     * operation 0. The method-based path sends the same pair with the hash that the skeleton maps
     * to operation 0.
     */
    public void addConsole(IVWConsole console, Level level)
            throws VWException, RemoteException {
        try {
            if (useNewInvoke) {
                this.ref.invoke(this, methodAddConsole, new Object[] {
                        console, level }, -1340034363811679521L);
            } else {
                RemoteCall call = this.ref.newCall(
                        this,
                        operations,
                        0,
                        -6990027585283478230L);
                try {
                    ObjectOutput out = call
                            .getOutputStream();

                    out.writeObject(console);
                    out.writeObject(level);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments",
                            e);
                }
                // invoke sends the call and waits for the reply, and done then releases it. No
                // result is read because the method returns void.
                this.ref.invoke(call);
                this.ref.done(call);
            }
        } catch (RuntimeException e) {
            // The order of the catch clauses matters: runtime, remote and VWException pass through
            // unchanged, and only the remaining checked exceptions reach the last clause and are
            // wrapped.
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (VWException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    /**
     * Used only by the static initializer. A missing class becomes NoClassDefFoundError, which the
     * initializer's NoSuchMethodException handler does not catch, so class initialization fails
     * instead of falling back.
     */
    static Class lookupClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e
                    .getMessage());
        }
    }

    public Level getConsoleLevel(IVWConsole console) throws VWException,
            RemoteException {
        try {
            if (useNewInvoke) {
                // The method-based invoke returns its result as an Object, so the result is cast
                // to Level here.
                return (Level) this.ref.invoke(this, methodGetConsoleLevel,
                        new Object[] { console },
                        -9048664052946143950L);
            }
            RemoteCall call = this.ref.newCall(this, operations, 1,
                    -6990027585283478230L);
            try {
                ObjectOutput out = call
                        .getOutputStream();

                out.writeObject(console);
            } catch (IOException e) {
                throw new MarshalException("error marshalling arguments",
                        e);
            }

            // The result is read only after invoke returns. done runs in finally so the call is
            // released whether reading succeeds or fails.
            this.ref.invoke(call);
            try {
                ObjectInput in = call
                        .getInputStream();

                return (Level) in.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } finally {
                this.ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (VWException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    public boolean getLoggingState() throws RemoteException {
        try {
            if (useNewInvoke) {
                // On the method-based path a primitive result comes back boxed as a Boolean and is
                // unboxed here.
                return ((Boolean) this.ref.invoke(this, methodGetLoggingState,
                        null, 3750920428518323894L)).booleanValue();
            }
            // There are no arguments, so the output stream is never opened and invoke follows
            // newCall directly.
            RemoteCall call = this.ref.newCall(this, operations, 2,
                    -6990027585283478230L);
            this.ref.invoke(call);
            try {
                ObjectInput in = call
                        .getInputStream();

                // Read as a primitive because the skeleton writes it with writeBoolean.
                return in.readBoolean();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } finally {
                this.ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    public Vector getProperties() throws RemoteException {
        try {
            if (useNewInvoke) {
                return (Vector) this.ref.invoke(this, methodGetProperties,
                        null, 5320630761360318182L);
            }
            RemoteCall call = this.ref.newCall(this, operations, 3,
                    -6990027585283478230L);
            this.ref.invoke(call);
            try {
                ObjectInput in = call
                        .getInputStream();

                // The Vector and its elements are deserialized on the client, so their classes
                // must be loadable here; otherwise ClassNotFoundException is turned into
                // UnmarshalException.
                return (Vector) in.readObject();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } catch (ClassNotFoundException e) {
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } finally {
                this.ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    public boolean getTracingState() throws RemoteException {
        try {
            if (useNewInvoke) {
                // Same pattern as getLoggingState, with operation number 4 and its own method
                // hash.
                return ((Boolean) this.ref.invoke(this, methodGetTracingState,
                        null, -5407832647980317745L)).booleanValue();
            }
            RemoteCall call = this.ref.newCall(this, operations, 4,
                    -6990027585283478230L);
            this.ref.invoke(call);
            try {
                ObjectInput in = call
                        .getInputStream();

                return in.readBoolean();
            } catch (IOException e) {
                throw new UnmarshalException("error unmarshalling return",
                        e);
            } finally {
                this.ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    public void removeConsole(IVWConsole console) throws VWException,
            RemoteException {
        try {
            if (useNewInvoke) {
                // Sends only the console, as operation 5 or with the hash that the skeleton maps
                // to operation 5.
                this.ref.invoke(this, methodRemoveConsole, new Object[] { console },
                        -3039827706366758982L);
            } else {
                RemoteCall call = this.ref.newCall(
                        this,
                        operations,
                        5,
                        -6990027585283478230L);
                try {
                    ObjectOutput out = call
                            .getOutputStream();

                    out.writeObject(console);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments",
                            e);
                }
                this.ref.invoke(call);
                this.ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (VWException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    public void setConsoleLevel(IVWConsole console, Level level)
            throws VWException, RemoteException {
        try {
            if (useNewInvoke) {
                this.ref.invoke(this, methodSetConsoleLevel, new Object[] { console,
                        level }, -6973845233089512045L);
            } else {
                RemoteCall call = this.ref.newCall(
                        this,
                        operations,
                        6,
                        -6990027585283478230L);
                try {
                    ObjectOutput out = call
                            .getOutputStream();

                    // Console and then level, matching the two reads the skeleton performs for
                    // operation 6.
                    out.writeObject(console);
                    out.writeObject(level);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments",
                            e);
                }
                this.ref.invoke(call);
                this.ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (VWException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    public void setLoggingState(boolean enabled) throws RemoteException {
        try {
            if (useNewInvoke) {
                // The flag is boxed for the method-based path and written as a primitive on the
                // fallback path, where the skeleton reads it with readBoolean.
                this.ref.invoke(this, methodSetLoggingState,
                        new Object[] { new Boolean(enabled) },
                        -6414360820481836722L);
            } else {
                RemoteCall call = this.ref.newCall(
                        this,
                        operations,
                        7,
                        -6990027585283478230L);
                try {
                    ObjectOutput out = call
                            .getOutputStream();

                    out.writeBoolean(enabled);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments",
                            e);
                }
                this.ref.invoke(call);
                this.ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    public void setTracingState(boolean enabled) throws RemoteException {
        try {
            if (useNewInvoke) {
                // Mirrors setLoggingState, using operation 8 and its own method hash.
                this.ref.invoke(this, methodSetTracingState,
                        new Object[] { new Boolean(enabled) },
                        3773198124176940619L);
            } else {
                RemoteCall call = this.ref.newCall(
                        this,
                        operations,
                        8,
                        -6990027585283478230L);
                try {
                    ObjectOutput out = call
                            .getOutputStream();

                    out.writeBoolean(enabled);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments",
                            e);
                }
                this.ref.invoke(call);
                this.ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception",
                    e);
        }
    }

    // Use the method-based invoke of RemoteRef when it is available,
    // otherwise fall back to the operation-number protocol.
    static {
        // A NoSuchMethodException anywhere in this block, whether for RemoteRef.invoke or for any
        // of the nine interface methods, leaves useNewInvoke false, so every call then uses the
        // numbered protocol.
        try {
            Class remoteRefType = remoteRefClass != null ? remoteRefClass
                    : (remoteRefClass = lookupClass("java.rmi.server.RemoteRef"));

            Class[] invokeParams = new Class[4];
            invokeParams[0] = remoteClass != null ? remoteClass
                    : (remoteClass = lookupClass("java.rmi.Remote"));
            invokeParams[1] = methodClass != null ? methodClass
                    : (methodClass = lookupClass("java.lang.reflect.Method"));
            // [Ljava.lang.Object; is the JVM name of Object[], which is the third parameter of the
            // four-argument invoke.
            invokeParams[2] = objectArrayClass != null ? objectArrayClass
                    : (objectArrayClass = lookupClass("[Ljava.lang.Object;"));
            invokeParams[3] = Long.TYPE;

            // Only probes for the four-argument invoke. The returned Method is discarded; what
            // matters is that the lookup succeeds.
            remoteRefType.getMethod("invoke", invokeParams);
            // Set before the interface methods are looked up; the catch below resets it if any of
            // those later lookups fails.
            useNewInvoke = true;

            Class addConsoleOwner = ivwConsoleHandlerClass != null ? ivwConsoleHandlerClass
                    : (ivwConsoleHandlerClass = lookupClass("filenet.vw.base.logging.IVWConsoleHandler"));

            Class[] addConsoleParams = new Class[2];
            addConsoleParams[0] = ivwConsoleClass != null ? ivwConsoleClass
                    : (ivwConsoleClass = lookupClass("filenet.vw.base.IVWConsole"));
            addConsoleParams[1] = levelClass != null ? levelClass
                    : (levelClass = lookupClass("filenet.vw.base.logging.Level"));
            // The console methods are looked up on IVWConsoleHandler, so they must be public there
            // with exactly these parameter types.
            methodAddConsole = addConsoleOwner.getMethod("addConsole", addConsoleParams);

            Class getConsoleLevelOwner = ivwConsoleHandlerClass != null ? ivwConsoleHandlerClass
                    : (ivwConsoleHandlerClass = lookupClass("filenet.vw.base.logging.IVWConsoleHandler"));

            Class[] getConsoleLevelParams = new Class[1];
            getConsoleLevelParams[0] = ivwConsoleClass != null ? ivwConsoleClass
                    : (ivwConsoleClass = lookupClass("filenet.vw.base.IVWConsole"));
            methodGetConsoleLevel = getConsoleLevelOwner.getMethod(
                    "getConsoleLevel",
                    getConsoleLevelParams);

            // The logging, tracing and properties methods are looked up on VWRemote instead, so
            // that type must expose them publicly or the whole stub falls back.
            Class getLoggingStateOwner = vwRemoteClass != null ? vwRemoteClass
                    : (vwRemoteClass = lookupClass("filenet.vw.rmi.VWRemote"));

            methodGetLoggingState = getLoggingStateOwner.getMethod(
                    "getLoggingState",
                    new Class[0]);

            Class getPropertiesOwner = vwRemoteClass != null ? vwRemoteClass
                    : (vwRemoteClass = lookupClass("filenet.vw.rmi.VWRemote"));

            methodGetProperties = getPropertiesOwner.getMethod(
                    "getProperties",
                    new Class[0]);

            methodGetTracingState = (vwRemoteClass != null ? vwRemoteClass
                    : (vwRemoteClass = lookupClass("filenet.vw.rmi.VWRemote")))
                    .getMethod("getTracingState", new Class[0]);

            Class removeConsoleOwner = ivwConsoleHandlerClass != null ? ivwConsoleHandlerClass
                    : (ivwConsoleHandlerClass = lookupClass("filenet.vw.base.logging.IVWConsoleHandler"));

            Class[] removeConsoleParams = new Class[1];
            removeConsoleParams[0] = ivwConsoleClass != null ? ivwConsoleClass
                    : (ivwConsoleClass = lookupClass("filenet.vw.base.IVWConsole"));
            methodRemoveConsole = removeConsoleOwner.getMethod("removeConsole", removeConsoleParams);

            Class setConsoleLevelOwner = ivwConsoleHandlerClass != null ? ivwConsoleHandlerClass
                    : (ivwConsoleHandlerClass = lookupClass("filenet.vw.base.logging.IVWConsoleHandler"));

            Class[] setConsoleLevelParams = new Class[2];
            setConsoleLevelParams[0] = ivwConsoleClass != null ? ivwConsoleClass
                    : (ivwConsoleClass = lookupClass("filenet.vw.base.IVWConsole"));
            setConsoleLevelParams[1] = levelClass != null ? levelClass
                    : (levelClass = lookupClass("filenet.vw.base.logging.Level"));
            methodSetConsoleLevel = setConsoleLevelOwner.getMethod(
                    "setConsoleLevel",
                    setConsoleLevelParams);

            Class setLoggingStateOwner = vwRemoteClass != null ? vwRemoteClass
                    : (vwRemoteClass = lookupClass("filenet.vw.rmi.VWRemote"));

            // Boolean.TYPE selects a primitive boolean parameter; Boolean.class would not match a
            // setLoggingState(boolean) signature.
            methodSetLoggingState = setLoggingStateOwner.getMethod("setLoggingState",
                    new Class[] { Boolean.TYPE });
            methodSetTracingState = (vwRemoteClass != null ? vwRemoteClass
                    : (vwRemoteClass = lookupClass("filenet.vw.rmi.VWRemote")))
                    .getMethod("setTracingState", new Class[] { Boolean.TYPE });
        } catch (NoSuchMethodException e) {
            // Fallback applies to every method, whichever lookup failed.
            useNewInvoke = false;
        }
    }
}
