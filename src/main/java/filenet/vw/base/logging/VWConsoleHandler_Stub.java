/*
 * Client-side RMI proxy for IVWConsoleHandler: each interface method sends its arguments through
 * the RemoteRef held in the inherited ref field and returns what the remote side sends back. A
 * static initializer decides once whether RemoteRef offers the Method-based invoke. If it does,
 * each call passes a reflected Method, an argument array and a per-method hash. Otherwise each
 * call opens a RemoteCall by operation index, writes the arguments by hand, invokes, and releases
 * the call with done. The nine Method fields and the operations array share one order, 0 through
 * 8. Every method rethrows runtime and remote exceptions unchanged and wraps other checked
 * failures in UnexpectedException.
 */
package filenet.vw.base.logging;

import filenet.vw.api.VWException;
import filenet.vw.base.IVWConsole;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Vector;

public final class VWConsoleHandler_Stub extends RemoteStub implements IVWConsoleHandler
{
	/**
	 * Fixed so that serialized stubs still match this class as long as the value is kept.
	 */
	private static final long serialVersionUID = 2;

	/**
	 * Reflected interface methods, used only on the Method-based path. Each stays null if the
	 * static initializer stops before its lookup runs.
	 */
	private static java.lang.reflect.Method $method_addConsole_0;

	private static java.lang.reflect.Method $method_getConsoleLevel_1;

	private static java.lang.reflect.Method $method_getLoggingState_2;

	private static java.lang.reflect.Method $method_getProperties_3;

	private static java.lang.reflect.Method $method_getTracingState_4;

	private static java.lang.reflect.Method $method_removeConsole_5;

	private static java.lang.reflect.Method $method_setConsoleLevel_6;

	private static java.lang.reflect.Method $method_setLoggingState_7;

	private static java.lang.reflect.Method $method_setTracingState_8;

	/**
	 * Set once in the static initializer. It is true only when RemoteRef.invoke(Remote, Method,
	 * Object[], long) exists and all nine method lookups succeed.
	 */
	private static boolean useNewInvoke;

	/**
	 * Lazily filled Class caches. Each ternary below loads a class only while its field is still
	 * null, so repeated lookups in the initializer reuse one Class object.
	 */
	static Class remoteRefClass;

	static Class remoteClass;

	static Class methodClass;

	static Class objectArrayClass;

	static Class consoleHandlerClass;

	static Class consoleClass;

	static Class levelClass;

	static Class vwRemoteClass;

	// use the method based RemoteRef.invoke when the runtime provides it, otherwise fall back to operation calls
	static
	{
		// getMethod throws NoSuchMethodException when the runtime lacks this invoke overload,
		// which jumps to the catch and selects the operation path.
		try
		{
			(remoteRefClass != null ? remoteRefClass : (remoteRefClass = classForName("java.rmi.server.RemoteRef"))).getMethod("invoke",
					new Class[] { remoteClass != null ? remoteClass : (remoteClass = classForName("java.rmi.Remote")),
							methodClass != null ? methodClass : (methodClass = classForName("java.lang.reflect.Method")),
							objectArrayClass != null ? objectArrayClass : (objectArrayClass = classForName("[Ljava.lang.Object;")), Long.TYPE });
			// Set before the lookups below. If any of them fails with NoSuchMethodException, the
			// catch resets it to false, so a partly filled set of Method fields is never used.
			useNewInvoke = true;
			$method_addConsole_0 = (consoleHandlerClass != null ? consoleHandlerClass : (consoleHandlerClass = classForName("filenet.vw.base.logging.IVWConsoleHandler"))).getMethod(
					"addConsole",
					new Class[] { consoleClass != null ? consoleClass : (consoleClass = classForName("filenet.vw.base.IVWConsole")),
							levelClass != null ? levelClass : (levelClass = classForName("filenet.vw.base.logging.Level")) });
			$method_getConsoleLevel_1 = (consoleHandlerClass != null ? consoleHandlerClass : (consoleHandlerClass = classForName("filenet.vw.base.logging.IVWConsoleHandler"))).getMethod(
					"getConsoleLevel",
					new Class[] { consoleClass != null ? consoleClass : (consoleClass = classForName("filenet.vw.base.IVWConsole")) });
			$method_getLoggingState_2 = (vwRemoteClass != null ? vwRemoteClass : (vwRemoteClass = classForName("filenet.vw.rmi.VWRemote"))).getMethod("getLoggingState", new Class[] {});
			$method_getProperties_3 = (vwRemoteClass != null ? vwRemoteClass : (vwRemoteClass = classForName("filenet.vw.rmi.VWRemote"))).getMethod("getProperties", new Class[] {});
			$method_getTracingState_4 = (vwRemoteClass != null ? vwRemoteClass : (vwRemoteClass = classForName("filenet.vw.rmi.VWRemote"))).getMethod("getTracingState", new Class[] {});
			$method_removeConsole_5 = (consoleHandlerClass != null ? consoleHandlerClass : (consoleHandlerClass = classForName("filenet.vw.base.logging.IVWConsoleHandler"))).getMethod(
					"removeConsole",
					new Class[] { consoleClass != null ? consoleClass : (consoleClass = classForName("filenet.vw.base.IVWConsole")) });
			$method_setConsoleLevel_6 = (consoleHandlerClass != null ? consoleHandlerClass : (consoleHandlerClass = classForName("filenet.vw.base.logging.IVWConsoleHandler"))).getMethod(
					"setConsoleLevel",
					new Class[] { consoleClass != null ? consoleClass : (consoleClass = classForName("filenet.vw.base.IVWConsole")),
							levelClass != null ? levelClass : (levelClass = classForName("filenet.vw.base.logging.Level")) });
			// Boolean.TYPE matches the primitive boolean parameter; Boolean.class would not find
			// the method.
			$method_setLoggingState_7 = (vwRemoteClass != null ? vwRemoteClass : (vwRemoteClass = classForName("filenet.vw.rmi.VWRemote"))).getMethod("setLoggingState", new Class[] { Boolean.TYPE });
			$method_setTracingState_8 = (vwRemoteClass != null ? vwRemoteClass : (vwRemoteClass = classForName("filenet.vw.rmi.VWRemote"))).getMethod("setTracingState", new Class[] { Boolean.TYPE });
		}
		catch (NoSuchMethodException e)
		{
			// Reached for any NoSuchMethodException, including a missing interface method. A
			// missing class instead surfaces as NoClassDefFoundError from classForName and fails
			// class initialization.
			useNewInvoke = false;
		}
	}

	/**
	 * Array positions 0 to 8 are the operation numbers passed to newCall, in the same order as the
	 * Method fields; for example newCall(this, operations, 3, ...) selects getProperties.
	 * Reordering entries would route calls to the wrong remote method.
	 */
	private static final Operation[] operations = { new Operation("void addConsole(filenet.vw.base.IVWConsole, filenet.vw.base.logging.Level)"),
			new Operation("filenet.vw.base.logging.Level getConsoleLevel(filenet.vw.base.IVWConsole)"), new Operation("boolean getLoggingState()"),
			new Operation("java.util.Vector getProperties()"), new Operation("boolean getTracingState()"), new Operation("void removeConsole(filenet.vw.base.IVWConsole)"),
			new Operation("void setConsoleLevel(filenet.vw.base.IVWConsole, filenet.vw.base.logging.Level)"), new Operation("void setLoggingState(boolean)"),
			new Operation("void setTracingState(boolean)") };

	/**
	 * Same value that every newCall below passes as its interface hash.
	 */
	private static final long interfaceHash = -6990027585283478230L;

	/**
	 * Leaves the inherited ref null, so calling a remote method on such an instance throws
	 * NullPointerException until a reference is in place.
	 */
	public VWConsoleHandler_Stub()
	{
	}

	public VWConsoleHandler_Stub(RemoteRef remoteRef)
	{
		// Stores the reference that every method below routes its calls through.
		super(remoteRef);
	}

	/**
	 * @see filenet.vw.base.logging.IVWConsoleHandler#addConsole(filenet.vw.base.IVWConsole, Level)
	 */
	public void addConsole(IVWConsole console, Level level) throws VWException, RemoteException
	{
		try
		{
			// On the Method path the long passed to invoke identifies the target method. The
			// argument array must follow addConsole's parameter order.
			if (useNewInvoke)
			{
				this.ref.invoke(this, $method_addConsole_0, new Object[] { console, level }, -1340034363811679521L);
			}
			else
			{
				// Operation path: index 0 selects addConsole in operations.
				RemoteCall call = this.ref.newCall(this, operations, 0, -6990027585283478230L);
				try
				{
					ObjectOutput out = call.getOutputStream();
					// Arguments are written in declaration order, console then level, and the
					// receiving side must read them in that same order.
					out.writeObject(console);
					out.writeObject(level);
				}
				catch (IOException e)
				{
					throw new MarshalException("error marshalling arguments", e);
				}
				// invoke sends the call and waits for the reply, and done then releases the call.
				// A void method reads no return value.
				this.ref.invoke(call);
				this.ref.done(call);
			}
		}
		catch (RuntimeException e)
		{
			// Rethrown unchanged so callers see the declared types. Only checked exceptions
			// outside the throws clause reach the UnexpectedException wrapper.
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (VWException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Used by the static initializer. It turns a missing class into NoClassDefFoundError, an Error
	 * that the NoSuchMethodException catch there does not intercept.
	 */
	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * @see filenet.vw.base.logging.IVWConsoleHandler#getConsoleLevel(filenet.vw.base.IVWConsole)
	 */
	public Level getConsoleLevel(IVWConsole console) throws VWException, RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				Object result = this.ref.invoke(this, $method_getConsoleLevel_1, new Object[] { console }, -9048664052946143950L);
				// A returned value of another type throws ClassCastException, which the
				// RuntimeException catch rethrows.
				return (Level) result;
			}
			// Index 1 in operations is getConsoleLevel.
			RemoteCall call = this.ref.newCall(this, operations, 1, -6990027585283478230L);
			try
			{
				ObjectOutput out = call.getOutputStream();
				out.writeObject(console);
			}
			catch (IOException e)
			{
				throw new MarshalException("error marshalling arguments", e);
			}
			this.ref.invoke(call);
			try
			{
				ObjectInput in = call.getInputStream();
				// readObject may have to load Level's class, and a failure becomes
				// UnmarshalException. done runs in finally whether or not reading succeeds.
				Level level = (Level) in.readObject();
				return level;
			}
			catch (IOException e)
			{
				throw new UnmarshalException("error unmarshalling return", e);
			}
			catch (ClassNotFoundException e)
			{
				throw new UnmarshalException("error unmarshalling return", e);
			}
			finally
			{
				this.ref.done(call);
			}
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (VWException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * @see filenet.vw.base.logging.IVWConsoleHandler#getLoggingState()
	 */
	public boolean getLoggingState() throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				// Passes a null argument array for a method with no parameters. The reply arrives
				// as a Boolean and is unboxed here.
				Object result = this.ref.invoke(this, $method_getLoggingState_2, null, 3750920428518323894L);
				return ((Boolean) result).booleanValue();
			}
			RemoteCall call = this.ref.newCall(this, operations, 2, -6990027585283478230L);
			this.ref.invoke(call);
			boolean state;
			try
			{
				ObjectInput in = call.getInputStream();
				// On this path the return comes as a raw boolean from the stream, not as an
				// object.
				state = in.readBoolean();
			}
			catch (IOException e)
			{
				throw new UnmarshalException("error unmarshalling return", e);
			}
			finally
			{
				// done sits in finally so the call is released even when reading fails; the value
				// is returned only after release.
				this.ref.done(call);
			}
			return state;
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * @see filenet.vw.base.logging.IVWConsoleHandler#getProperties()
	 */
	public Vector getProperties() throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				Object result = this.ref.invoke(this, $method_getProperties_3, null, 5320630761360318182L);
				return (Vector) result;
			}
			// Index 3 is getProperties; the Vector is read back as a single object.
			RemoteCall call = this.ref.newCall(this, operations, 3, -6990027585283478230L);
			this.ref.invoke(call);
			try
			{
				ObjectInput in = call.getInputStream();
				Vector properties = (Vector) in.readObject();
				return properties;
			}
			catch (IOException e)
			{
				throw new UnmarshalException("error unmarshalling return", e);
			}
			catch (ClassNotFoundException e)
			{
				throw new UnmarshalException("error unmarshalling return", e);
			}
			finally
			{
				this.ref.done(call);
			}
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * @see filenet.vw.base.logging.IVWConsoleHandler#getTracingState()
	 */
	public boolean getTracingState() throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				Object result = this.ref.invoke(this, $method_getTracingState_4, null, -5407832647980317745L);
				return ((Boolean) result).booleanValue();
			}
			// Same pattern as getLoggingState, using index 4 on the operation path.
			RemoteCall call = this.ref.newCall(this, operations, 4, -6990027585283478230L);
			this.ref.invoke(call);
			boolean state;
			try
			{
				ObjectInput in = call.getInputStream();
				state = in.readBoolean();
			}
			catch (IOException e)
			{
				throw new UnmarshalException("error unmarshalling return", e);
			}
			finally
			{
				this.ref.done(call);
			}
			return state;
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * @see filenet.vw.base.logging.IVWConsoleHandler#removeConsole(filenet.vw.base.IVWConsole)
	 */
	public void removeConsole(IVWConsole console) throws VWException, RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				this.ref.invoke(this, $method_removeConsole_5, new Object[] { console }, -3039827706366758982L);
			}
			else
			{
				// Index 5 selects removeConsole; only the console is marshalled.
				RemoteCall call = this.ref.newCall(this, operations, 5, -6990027585283478230L);
				try
				{
					ObjectOutput out = call.getOutputStream();
					out.writeObject(console);
				}
				catch (IOException e)
				{
					throw new MarshalException("error marshalling arguments", e);
				}
				this.ref.invoke(call);
				this.ref.done(call);
			}
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (VWException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * @see filenet.vw.base.logging.IVWConsoleHandler#setConsoleLevel(filenet.vw.base.IVWConsole, Level)
	 */
	public void setConsoleLevel(IVWConsole console, Level level) throws VWException, RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				this.ref.invoke(this, $method_setConsoleLevel_6, new Object[] { console, level }, -6973845233089512045L);
			}
			else
			{
				// Index 6. The arguments go in the same console-then-level order as addConsole.
				RemoteCall call = this.ref.newCall(this, operations, 6, -6990027585283478230L);
				try
				{
					ObjectOutput out = call.getOutputStream();
					out.writeObject(console);
					out.writeObject(level);
				}
				catch (IOException e)
				{
					throw new MarshalException("error marshalling arguments", e);
				}
				this.ref.invoke(call);
				this.ref.done(call);
			}
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (VWException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * @see filenet.vw.base.logging.IVWConsoleHandler#setLoggingState(boolean)
	 */
	public void setLoggingState(boolean state) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				// The primitive is boxed to fit the Object array. The operation path at index 7
				// writes it with writeBoolean instead.
				this.ref.invoke(this, $method_setLoggingState_7, new Object[] { new Boolean(state) }, -6414360820481836722L);
			}
			else
			{
				RemoteCall call = this.ref.newCall(this, operations, 7, -6990027585283478230L);
				try
				{
					ObjectOutput out = call.getOutputStream();
					out.writeBoolean(state);
				}
				catch (IOException e)
				{
					throw new MarshalException("error marshalling arguments", e);
				}
				this.ref.invoke(call);
				this.ref.done(call);
			}
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * @see filenet.vw.base.logging.IVWConsoleHandler#setTracingState(boolean)
	 */
	public void setTracingState(boolean state) throws RemoteException
	{
		try
		{
			if (useNewInvoke)
			{
				this.ref.invoke(this, $method_setTracingState_8, new Object[] { new Boolean(state) }, 3773198124176940619L);
			}
			else
			{
				// Index 8 is the last entry in operations. As in setLoggingState, the flag goes
				// out as a raw boolean.
				RemoteCall call = this.ref.newCall(this, operations, 8, -6990027585283478230L);
				try
				{
					ObjectOutput out = call.getOutputStream();
					out.writeBoolean(state);
				}
				catch (IOException e)
				{
					throw new MarshalException("error marshalling arguments", e);
				}
				this.ref.invoke(call);
				this.ref.done(call);
			}
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (RemoteException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			// Wraps any other checked exception, so the method still throws only RemoteException
			// types to its callers.
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}
}
