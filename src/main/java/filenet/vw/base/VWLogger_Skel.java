/*
 * Receives remote calls for a VWLogger on the server side, turns each one into a local call on
 * that logger, and writes the outcome back through the call's streams. dispatch first works out
 * which of the nine operations is wanted. When opnum is negative it comes from a per-method hash;
 * otherwise the given number is used, after the interface hash is checked. It then reads the
 * arguments, releases the input stream, invokes the logger and finally opens the result stream.
 * The operations table lists the nine signatures in the order that the numbers 0 to 8 follow, and
 * VWLogger_Stub numbers its calls the same way.
 */
package filenet.vw.base;

import filenet.vw.base.logging.Level;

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
import java.util.Vector;

public final class VWLogger_Skel implements Skeleton {
	/**
	 * The position of each entry in this array is the operation number that dispatch switches on.
	 * Reordering entries would send numbered calls to the wrong logger method.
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
	 * Same value that dispatch compares numbered calls against; a numbered call carrying any other
	 * value is refused with SkeletonMismatchException.
	 */
	private static final long interfaceHash = -6990027585283478230L;

	/**
	 * obj must be a VWLogger, or the cast below throws ClassCastException. Failures while reading
	 * arguments become UnmarshalException and failures while opening the result stream become
	 * MarshalException. Exceptions thrown by the logger methods themselves are not caught here and
	 * leave dispatch unchanged.
	 */
	public void dispatch(Remote obj, RemoteCall call, int opnum, long hash)
			throws Exception {
		// a negative operation number means the method is identified by its hash
		if (opnum < 0) {
			// Maps each per-method hash to its operation number. For example, a call carrying the
			// first hash below continues as operation 0, addConsole, exactly as if opnum 0 had
			// been sent. An unknown hash is rejected before the logger is touched.
			if (hash == -1340034363811679521L)
				opnum = 0;
			else if (hash == -9048664052946143950L)
				opnum = 1;
			else if (hash == 3750920428518323894L)
				opnum = 2;
			else if (hash == 5320630761360318182L)
				opnum = 3;
			else if (hash == -5407832647980317745L)
				opnum = 4;
			else if (hash == -3039827706366758982L)
				opnum = 5;
			else if (hash == -6973845233089512045L)
				opnum = 6;
			else if (hash == -6414360820481836722L)
				opnum = 7;
			else if (hash == 3773198124176940619L) {
				opnum = 8;
			} else
				throw new UnmarshalException("invalid method hash");
		} else if (hash != -6990027585283478230L) {
			// With a non-negative opnum the hash argument is the interface hash, so a caller built
			// against a different interface is refused rather than dispatched by number.
			throw new SkeletonMismatchException("interface hash mismatch");
		}

		VWLogger logger = (VWLogger) obj;
		switch (opnum) {
		case 0:
			IVWConsole addedConsole;
			Level addedLevel;
			// Arguments are read in the order the stub writes them, console first and then level;
			// swapping the two reads would make the casts fail.
			try {
				ObjectInput in = call.getInputStream();

				addedConsole = (IVWConsole) in.readObject();
				addedLevel = (Level) in.readObject();
			} catch (IOException e) {
				throw new UnmarshalException("error unmarshalling arguments",
						e);
			} catch (ClassNotFoundException e) {
				throw new UnmarshalException("error unmarshalling arguments",
						e);
			} finally {
				// Released in finally so the input stream is handed back even when reading fails,
				// and always before the logger method runs.
				call.releaseInputStream();
			}
			logger.addConsole(addedConsole, addedLevel);
			try {
				// A void method writes nothing, but opening the result stream with true still
				// reports a normal return to the caller.
				call.getResultStream(true);
			} catch (IOException e) {
				throw new MarshalException("error marshalling return",
						e);
			}
			break;
		case 1:
			IVWConsole queriedConsole;
			try {
				ObjectInput in = call.getInputStream();

				queriedConsole = (IVWConsole) in.readObject();
			} catch (IOException e) {
				throw new UnmarshalException("error unmarshalling arguments",
						e);
			} catch (ClassNotFoundException e) {
				throw new UnmarshalException("error unmarshalling arguments",
						e);
			} finally {
				call.releaseInputStream();
			}
			Level consoleLevel = logger.getConsoleLevel(queriedConsole);
			try {
				ObjectOutput out = call.getResultStream(true);

				// getConsoleLevel's result is written as an object, so a null level reaches the
				// client as null.
				out.writeObject(consoleLevel);
			} catch (IOException e) {
				throw new MarshalException("error marshalling return",
						e);
			}
			break;
		case 2:
			// There are no arguments to read, but the input stream is still released before the
			// logger is called and the result stream is opened.
			call.releaseInputStream();
			boolean loggingState = logger.getLoggingState();
			try {
				ObjectOutput out = call.getResultStream(true);

				// Written as a primitive, so the client must read it back with readBoolean.
				out.writeBoolean(loggingState);
			} catch (IOException e) {
				throw new MarshalException("error marshalling return",
						e);
			}
			break;
		case 3:
			call.releaseInputStream();
			Vector properties = logger.getProperties();
			try {
				ObjectOutput out = call.getResultStream(true);

				// The Vector is serialized as it stands, so each of its elements must itself be
				// serializable for marshalling to succeed.
				out.writeObject(properties);
			} catch (IOException e) {
				throw new MarshalException("error marshalling return",
						e);
			}
			break;
		case 4:
			call.releaseInputStream();
			boolean tracingState = logger.getTracingState();
			try {
				ObjectOutput out = call.getResultStream(true);

				out.writeBoolean(tracingState);
			} catch (IOException e) {
				throw new MarshalException("error marshalling return",
						e);
			}
			break;
		case 5:
			IVWConsole removedConsole;
			try {
				ObjectInput in = call.getInputStream();

				removedConsole = (IVWConsole) in.readObject();
			} catch (IOException e) {
				throw new UnmarshalException("error unmarshalling arguments",
						e);
			} catch (ClassNotFoundException e) {
				throw new UnmarshalException("error unmarshalling arguments",
						e);
			} finally {
				call.releaseInputStream();
			}
			logger.removeConsole(removedConsole);
			try {
				call.getResultStream(true);
			} catch (IOException e) {
				throw new MarshalException("error marshalling return",
						e);
			}
			break;
		case 6:
			IVWConsole changedConsole;
			Level changedLevel;
			try {
				ObjectInput in = call.getInputStream();

				changedConsole = (IVWConsole) in.readObject();
				changedLevel = (Level) in.readObject();
			} catch (IOException e) {
				throw new UnmarshalException("error unmarshalling arguments",
						e);
			} catch (ClassNotFoundException e) {
				throw new UnmarshalException("error unmarshalling arguments",
						e);
			} finally {
				call.releaseInputStream();
			}
			logger.setConsoleLevel(changedConsole, changedLevel);
			try {
				call.getResultStream(true);
			} catch (IOException e) {
				throw new MarshalException("error marshalling return",
						e);
			}
			break;
		case 7:
			boolean loggingEnabled;
			try {
				ObjectInput in = call.getInputStream();

				// A primitive boolean argument involves no class loading, so only IOException
				// needs handling here.
				loggingEnabled = in.readBoolean();
			} catch (IOException e) {
				throw new UnmarshalException("error unmarshalling arguments",
						e);
			} finally {
				call.releaseInputStream();
			}
			logger.setLoggingState(loggingEnabled);
			try {
				call.getResultStream(true);
			} catch (IOException e) {
				throw new MarshalException("error marshalling return",
						e);
			}
			break;
		case 8:
			boolean tracingEnabled;
			try {
				ObjectInput in = call.getInputStream();

				tracingEnabled = in.readBoolean();
			} catch (IOException e) {
				throw new UnmarshalException("error unmarshalling arguments",
						e);
			} finally {
				call.releaseInputStream();
			}
			logger.setTracingState(tracingEnabled);
			try {
				call.getResultStream(true);
			} catch (IOException e) {
				throw new MarshalException("error marshalling return",
						e);
			}
			break;
		default:
			// Reached only for an explicit number outside 0 to 8, because the hash lookup always
			// yields 0 to 8 or throws.
			throw new UnmarshalException("invalid method number");
		}
	}

	public Operation[] getOperations() {
		// Returns a copy, so callers cannot replace entries in the shared static table whose order
		// the operation numbers rely on.
		return (Operation[]) operations.clone();
	}
}
