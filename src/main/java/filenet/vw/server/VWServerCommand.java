/*
 * Packages one server request (a command name, an argument array, logon handle and credentials,
 * and two flags) so it can travel as bytes and then be run against an IVWCommandServer.
 * objectToBytes and bytesToObject write and read the same six values in the same order, and they
 * accept the same set of RPC numbers; certain numbers are rebuilt as VWViewIdCommand. The shared
 * logon handle is copied into every top-level VWLogonHandle argument whenever the handle or
 * credentials are set. The public perform logs on first when needed, then dispatches by RPC number
 * to one cmdServer method, and logs off again if a command that triggered its own logon fails.
 */
package filenet.vw.server;

import filenet.vw.api.VWAttachment;
import filenet.vw.api.VWException;
import filenet.vw.api.VWWorkflowDefinition;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;
import java.util.Date;

/**
 * Wrapper for a single command to be performed by the Server. This is the
 * interface to an entity that understands the IVWCommandRPC interface, i.e., it
 * knows how to convert itself to bytes, and create itself from bytes, and it
 * knows how to call the correct method on the server based on a given RPC
 * number.
 */
public class VWServerCommand implements Serializable, IVWCommandRPC
{
	/**
	 * Fixed so that default Java serialization of a whole command checks this value rather than
	 * one computed from the class layout.
	 */
	private static final long serialVersionUID = 7561L;

	protected VWLogonHandle logonHandle; // logon handle
	protected VWLogonCredentials logonCreds; // logon credentials

	/**
	 * Declared as Object, but the code acts on the command only when this holds a String; a null
	 * value means there is no real command to run.
	 */
	protected Object commandString; // the command name
	/**
	 * Expected to be an Object[]; commonizeLogonHandles and perform cast it without a check.
	 */
	protected Object commandArgs; // the arguments of the command
	/**
	 * Stored and carried through the byte form; the code here does not read it otherwise.
	 */
	protected boolean ignoreExceptions;
	/**
	 * When true, perform logs on again with the existing handle, and hasValidLogonHandle does not
	 * count that handle.
	 */
	protected boolean logonHandleReset;

	/**
	 * Get the date/time this file was checked in.
	 */
	public static String _get_FILE_DATE()
	{
		return "$Date:   16 Jan 2005 17:30:22  $"; //$NON-NLS-1$
	}

	/**
	 * Get the user who checked in this file.
	 */
	public static String _get_FILE_AUTHOR()
	{
		return "$Author:   devuser  $"; //$NON-NLS-1$
	}

	/**
	 * Get the version number of this file.
	 */
	public static String _get_FILE_REVISION()
	{
		return "$Revision:   1.89  $"; //$NON-NLS-1$
	}

	/**
	 * Set only by the public perform when it makes its own logon, and kept from any earlier call
	 * otherwise; objectToBytes does not write it, so a rebuilt command starts with false.
	 */
	protected boolean prefixLogon = false;

	/**
	 * Constructs a new command to be sent to the server from an RPC number.
	 */
	public VWServerCommand(int rpcNumber, Object[] args)
	{
		logonCreds = null;
		// Only the name is kept; the RPC number is not stored, so perform, toBytes and fromBytes
		// each take it again as a parameter.
		commandString = VWCommandRPC.GetName(rpcNumber);
		commandArgs = args;
		logonHandleReset = false;
	}

	/**
	 * Constructs a new command to be sent to the server from a command string.
	 */
	public VWServerCommand(String command, Object[] args)
	{
		logonCreds = null;
		commandString = command;
		commandArgs = args;
		logonHandleReset = false;
	}

	/**
	 * Construct a VWLogonHandle.
	 */
	public static VWLogonHandle initLogonHandle()
	{
		return new VWLogonHandle();
	}

	/**
	 * Set our logon handle property.
	 */
	public void setLogonHandle(VWLogonHandle handle)
	{
		logonHandle = handle;
		// Pushes the new handle into the argument array as well, so the command and its arguments
		// use one handle.
		commonizeLogonHandles();
	}
	
	public int getIsolatedRegion()
	{
		// A command without credentials reports region 0.
		int region = 0;
		if (logonCreds != null)
			region = logonCreds.getIsolatedRegion();
		
		return region;
	}
	
	public void setIsolatedRegion(int isolated_Region)
	{
		// Has no effect until setCredentials has supplied credentials, so call that first.
		if (logonCreds != null)
			logonCreds.setIsolatedRegion(isolated_Region);
	}

	/**
	 * Set our logon credentials.
	 */
	public void setCredentials(VWLogonCredentials logon_creds)
	{
		logonCreds = logon_creds;
		// Null clears the credentials and leaves the handle and arguments unchanged.
		if (logon_creds == null)
			return;

		// A command with credentials always ends up with a handle object, newly constructed when
		// none was set, and that handle is then copied into the arguments.
		if (logonHandle == null)
			logonHandle = new VWLogonHandle();
		commonizeLogonHandles();
	}

	/**
	 * Set the flag that says logon for this command also.
	 */
	protected void setLogonHandleReset(boolean isReset)
	{
		logonHandleReset = isReset;
	}

	/**
	 * Set the flag that says execute this command but ignore exceptions.
	 */
	protected void setIgnoreExceptions(boolean ignore_exceptions)
	{
		ignoreExceptions = ignore_exceptions;
	}

	/**
	 * Set the logon handle on command object, and all the command args.
	 */
	protected void commonizeLogonHandles()
	{
		// Set the logon handle on all commands that have a logon handle
		if (commandString != null && commandString instanceof String)
			commonizeLogonHandles((Object[])commandArgs);
	}

	/**
	 * Set the logon handle on all args of a command.
	 */
	protected void commonizeLogonHandles(Object[] args)
	{
		// Only top-level elements are checked, so a handle inside a nested array stays as it is.
		// For example, {otherHandle, 5, "q"} becomes {logonHandle, 5, "q"}.
		for (int i = 0; i < args.length; i++)
		{
			if (args[i] instanceof VWLogonHandle)
				args[i] = logonHandle;
		}
	}

	/*
	 * Get a command object from the given byte[].
	 */
	public static VWServerCommand fromBytes(byte[] bytes, int rpcNumber) throws IOException, ClassNotFoundException, VWException
	{
		// The rpcNumber must match the one given to toBytes; it selects the class that is rebuilt
		// and is checked before any object is read.
		return (VWServerCommand)bytesToObject(bytes, rpcNumber);
	}

	/**
	 * Convert this command object to an array of bytes.
	 */
	public byte[] toBytes(int rpcNumber) throws IOException, VWException
	{
		try
		{
			// Passes this command itself, which objectToBytes casts back to VWServerCommand to
			// read its fields.
			return objectToBytes(this, rpcNumber);
		}
		catch (IOException ioe)
		{
			// Any I/O failure is turned into a VWException with a fixed message, and the original
			// exception is not attached.
			throw new VWException("vw.server.SCToBytesError", "Error while serializing a command to be sent to the server."); //$NON-NLS-1$
		}
	}

	////////////////////////////
	// Static helper methods
	////////////////////////////
	/**
	 * Convert the given object to an array of bytes.
	 */
	protected static byte[] objectToBytes(Object obj, int rpcNumber) throws IOException, VWException
	{
		byte[] sendBuf;
		ObjectOutputStream objOs = null;
		try
		{
			// The stream stack is object stream, then buffered stream, then byte array, so data
			// reaches byteStream only after a flush.
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			objOs = new ObjectOutputStream(new BufferedOutputStream(byteStream));

			// ** Write the object to the byte array.
			// The order of the fields is very important.
			objOs.flush();

			// Every listed number is written in the same way; the number itself is not written and
			// only decides whether serializing is allowed. This is the same set that bytesToObject
			// accepts.
			switch (rpcNumber)
			{
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 18:
			case 19:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 30:
			case 31:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
			case 39:
			case 40:
			case 41:
			case 60:
			case 61:
			case 62:
			case 63:
			case 64:
			case 65:
			case 66:
			case 67:
			case 200:
			case 201:
			case 202:
			case 203:
			case 204:
			case 205:
			case 206:
			case 207:
			case 208:
			case 209:
			case 250:
			case 251:
			case 252:
			case 253:
			case 260:
			case 261:
			case 262:
			case 263:
			case 264:
			case 265:
			case 266:
			case 267:
			case 268:
			case 300:
			case 301:
			case 350:
			case 351:
			case 400:
				// obj must be a VWServerCommand, or these casts throw ClassCastException. The
				// write order (handle, credentials, name, args, ignoreExceptions,
				// logonHandleReset) must match the read order in bytesToObject.
				objOs.writeObject(((VWServerCommand)obj).logonHandle);
				objOs.writeObject(((VWServerCommand)obj).logonCreds);
				objOs.writeObject(((VWServerCommand)obj).commandString);
				objOs.writeObject(((VWServerCommand)obj).commandArgs);
				objOs.writeBoolean(((VWServerCommand)obj).ignoreExceptions);
				objOs.writeBoolean(((VWServerCommand)obj).logonHandleReset);
				// Without this flush, part of the data would still sit in the BufferedOutputStream
				// and toByteArray would return a truncated stream.
				objOs.flush();

				// Get our buffer
				sendBuf = byteStream.toByteArray();
				break;
			default:
				// Thrown before sendBuf is assigned, so no bytes are returned for an unknown
				// number.
				throw new VWException("vw.api.SCInvalidRPCNumber", "Invalid RPC number {0}.", String.valueOf(rpcNumber)); //$NON-NLS-1$
			}
		}
		catch (IOException iex)
		{
			throw iex;
		}
		catch (VWException ex)
		{
			throw ex;
		}
		finally
		{
			// Runs after the buffer has already been copied, so any failure while closing is
			// ignored and does not affect the result.
			if (objOs != null)
			{
				try
				{
					objOs.close();
					objOs = null;
				}
				catch (Exception ex)
				{ /* ignore */
				}
			}
		}
		return sendBuf;
	}

	/**
	 * Read the objects from the byte[] and reconstruct a VWServerCommand object.
	 */
	protected static Object bytesToObject(byte[] bytes, int rpcNumber) throws IOException, ClassNotFoundException, VWException
	{
		boolean viewIdCmd = false;
		ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
		// The anonymous subclass limits which classes the stream may rebuild while it reads the
		// command.
		ObjectInputStream objIs = new ObjectInputStream(new BufferedInputStream(byteStream))
		{
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException
			{
				// Leading array brackets and an "L" are stripped. For example,
				// "[Ljava.lang.String;" becomes "java.lang.String;", and "[I" becomes "I".
				String name = desc.getName().replaceFirst("^\\[+L?", ""); //$NON-NLS-1$ //$NON-NLS-2$
				// A name of length 1 after stripping, such as "I" from a primitive array, passes.
				// Other names must start with filenet.vw., java.lang. or java.util., or be exactly
				// java.awt.Point, or reading stops with InvalidClassException.
				if (name.length() > 1 && !name.startsWith("filenet.vw.") && !name.startsWith("java.lang.") && !name.startsWith("java.util.") && !name.equals("java.awt.Point")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					throw new InvalidClassException(desc.getName(), "Class not allowed in a server command."); //$NON-NLS-1$
				return super.resolveClass(desc);
			}
		};

		// The RPC number is checked before anything is read; an unlisted number fails without
		// touching the stream.
		switch (rpcNumber)
		{
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 26:
		case 28:
		case 30:
		case 31:
		case 34:
		case 35:
		case 39:
		case 40:
		case 60:
		case 62:
		case 63:
		case 64:
		case 65:
		case 67:
		case 200:
		case 201:
		case 202:
		case 203:
		case 204:
		case 205:
		case 206:
		case 207:
		case 208:
		case 209:
		case 250:
		case 251:
		case 252:
		case 253:
		case 260:
		case 261:
		case 262:
		case 263:
		case 264:
		case 265:
		case 266:
		case 267:
		case 268:
		case 300:
		case 301:
		case 350:
		case 351:
		case 400:
			break;
		// These commands are rebuilt as view id commands.
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 19:
		case 25:
		case 27:
		case 32:
		case 33:
		case 36:
		case 37:
		case 38:
		case 41:
		case 61:
		case 66:
			// Only the concrete class differs; the stream layout is the same as for the other
			// group.
			viewIdCmd = true;
			break;
		default:
			// Same message key as in objectToBytes, so both directions reject the same numbers.
			throw new VWException("vw.api.SCInvalidRPCNumber", "Invalid RPC number {0}.", String.valueOf(rpcNumber)); //$NON-NLS-1$
		}

		// Read in the exact order objectToBytes wrote them; an object of another type fails with
		// ClassCastException at its cast.
		VWLogonHandle lHandle = (VWLogonHandle)objIs.readObject();
		VWLogonCredentials logonCredentials = (VWLogonCredentials)objIs.readObject();
		String cmdString = (String)objIs.readObject();
		Object[] cmdArgs = (Object[])objIs.readObject();
		boolean iExceptions = objIs.readBoolean();
		boolean lHandleReset = objIs.readBoolean();

		VWServerCommand svrCommand;

		// VWViewIdCommand is assigned to a VWServerCommand variable, so the caller gets one static
		// type either way.
		if (viewIdCmd)
		{
			svrCommand = new VWViewIdCommand(cmdString, cmdArgs);
		}
		else
		{
			svrCommand = new VWServerCommand(cmdString, cmdArgs);
		}
		// The handle is set first so the arguments receive the deserialized handle; setCredentials
		// then creates a handle only if the stream held none.
		svrCommand.setLogonHandle(lHandle);
		svrCommand.setCredentials(logonCredentials);
		svrCommand.setIgnoreExceptions(iExceptions);
		svrCommand.setLogonHandleReset(lHandleReset);

		return svrCommand;
	}

	//////////////////////////
	// Non-static Methods
	//////////////////////////
	/**
	 * Perform the appropriate action on the server (delegate to cmdServer),
	 * logging on first when there is no logon handle or it has been reset.
	 * If a logon was made for this command and the command fails, the
	 * logon is undone before the exception is rethrown.
	 */
	public VWCommandResult perform(int rpcNumber, IVWCommandServer cmdServer) throws VWException
	{
		// Holds the outcome of the automatic logon, if one happened, alongside the command's own
		// result.
		VWCommandResult result = new VWCommandResult();

		// A missing handle, or one whose value is 0, means no session exists yet, so a logon is
		// done with the current handle and credentials.
		if ((logonHandle == null) || (logonHandle.getHandle() == 0))
		{
			// have no logon context clear to logon
			result.logonResult = cmdServer.logon(logonHandle, logonCreds);
			// Stores the server's handle and rewrites the arguments, so the command below runs
			// under the new session.
			setLogonHandle(result.logonResult.logonHandle);

			// A command with no name is used only to log on, so a failure has nothing to undo.
			if (commandString == null)
				prefixLogon = false; // not a real command - no need to do any cleanup
			else
				prefixLogon = true; // real command - logon context must be cleaned up
		}
		else if (logonHandleReset)
		{
			// An existing handle flagged for reset is logged on again in place. prefixLogon is not
			// changed here, so a failure does not trigger a logoff.
			result.logonResult = cmdServer.logon(logonHandle, logonCreds);
		}

		try
		{
		// With no String command, only the logon outcome is returned and commandResult stays
		// unset.
		if (commandString != null && commandString instanceof String)
			result.commandResult = perform(rpcNumber, cmdServer, (Object[])commandArgs);

		return result;
		}
		catch (VWException vwEx)
		{
			if (prefixLogon)
			{
				try
				{
					// The logoff uses the handle from the server's logon result, not the field; if
					// there is no result or no handle, nothing is logged off.
					Object lHandle = null;
					if (result.logonResult != null)
						lHandle = result.logonResult.getLogonHandle();

					// log off again
					if (lHandle != null)
						result.commandResult = perform(2, cmdServer, new Object[] { lHandle });
				}
				catch (Exception ex)
				{}
			}

			// The original failure is always the one reported; any error during logoff is
			// swallowed above.
			throw vwEx;
		}
	}

	/**
	 * Perform the appropriate action on the server (delegate to cmdServer).
	 * The method of cmdServer is chosen by rpcNumber and its parameters are
	 * taken from args.
	 * Returns a result object or a VW exception.
	 */
	protected Object perform(int rpcNumber, IVWCommandServer cmdServer, Object[] args) throws VWException
	{
		// Cases that call a cmdServer method without assigning o leave the result null, for
		// example logoff (2) or removeDatabase (202).
		Object o = null;

		// args is positional and args[0] is the logon handle in each case. A wrong element type
		// throws ClassCastException, and a short array throws ArrayIndexOutOfBoundsException.
		switch(rpcNumber)
		{
		case 1:
			// This is an explicit logon requested as the command, separate from the automatic
			// logon in the public perform.
			o = cmdServer.logon((VWLogonHandle) args[0], (VWLogonCredentials) args[1]); 
			break;
		case 2:
			// The public perform also uses this case, with a one-element array, to undo its own
			// logon after a failure.
			cmdServer.logoff((VWLogonHandle) args[0]); 
			break; 
		case 3:
			o = cmdServer.getUserNames((VWLogonHandle) args[0]); 
			break; 
		case 4:
			o = cmdServer.getConfigInfo((VWLogonHandle) args[0]); 
			break; 
		case 5:
			o = cmdServer.getCurrentVersion((VWLogonHandle) args[0]); 
			break; 
		case 6:
			// Takes fifteen positional arguments; the order here must match the order in which the
			// caller built the array.
			o = cmdServer.fetch((VWLogonHandle) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3], (Integer) args[4], (String) args[5], (Object[]) args[6], (Object[]) args[7], (Integer) args[8], (String) args[9], (Object[]) args[10], (VWWorkRecord) args[11], (Double) args[12], (Boolean) args[13], (String) args[14]); 
			break; 
		case 7:
			o = cmdServer.getWorkElementFields((VWLogonHandle) args[0], (Integer) args[1], (Integer) args[2], (VWWorkObjectID[]) args[3], (Integer) args[4], (Boolean) args[5], (Boolean) args[6], (Boolean) args[7], (Integer) args[8], (Integer) args[9]); 
			break; 
		case 8:
			o = cmdServer.unlockSave((VWLogonHandle) args[0], (Integer) args[1], (Integer) args[2], (VWWorkObjectID[]) args[3], (Integer) args[4], (VWField[][]) args[5], (Boolean) args[6], (String) args[7], (String) args[8], (String) args[9], (Boolean) args[10], (Boolean) args[11], (Boolean) args[12], (Boolean) args[13], (Boolean) args[14]); 
			break; 
		case 9:
			o = cmdServer.getLockStatus((VWLogonHandle) args[0], (Integer) args[1], (Integer) args[2], (VWWorkObjectID[]) args[3], (Boolean) args[4], (Boolean) args[5]); 
			break; 
		case 10:
			o = cmdServer.terminateWorkObject((VWLogonHandle) args[0], (Integer) args[1], (Integer) args[2], (VWWorkObjectID[]) args[3], (Boolean) args[4], (Boolean) args[5]); 
			break; 
		case 11:
			o = cmdServer.getLoggingState((VWLogonHandle) args[0], (Integer) args[1], (Integer) args[2]); 
			break; 
		case 12:
			o = cmdServer.getAllServers((VWLogonHandle) args[0]); 
			break; 
		case 13:
			o = cmdServer.fetchUserList((VWLogonHandle) args[0], (Integer) args[1], (Integer) args[2], (String) args[3], (String) args[4], (String) args[5], (Integer) args[6], (Integer) args[7], (Long) args[8]); 
			break; 
		case 14:
			o = cmdServer.isMemberOfGroup((VWLogonHandle) args[0], (String) args[1], (String) args[2], (Long) args[3]); 
			break; 
		case 15:
			o = cmdServer.getNewStepElement((VWLogonHandle) args[0], (String) args[1]); 
			break; 
		case 16:
			o = cmdServer.saveNewStepElement((VWLogonHandle) args[0], (VWField[]) args[1], (String) args[2], (Integer) args[3]); 
			break; 
		case 17:
			o = cmdServer.getNewStepFromVWVersion((VWLogonHandle) args[0], (String) args[1]); 
			break; 
		case 18:
			o = cmdServer.checkVWVersion((VWLogonHandle) args[0], (String) args[1]); 
			break; 
		case 19:
			o = cmdServer.fetchCount((VWLogonHandle) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3], (String) args[4], (Object[]) args[5], (Object[]) args[6], (Integer) args[7], (String) args[8], (Object[]) args[9], (Boolean) args[10], (String) args[11]); 
			break; 
		case 20:
			o = cmdServer.getWorkClassNames((VWLogonHandle) args[0], (Boolean) args[1], (String) args[2]); 
			break; 
		case 21:
			o = cmdServer.getProcess((VWLogonHandle) args[0], (Integer) args[1], (Integer) args[2], (String) args[3]); 
			break; 
		case 22:
			o = cmdServer.createLiveWorkObject((VWLogonHandle) args[0], (VWField[]) args[1], (String) args[2], (Integer) args[3]); 
			break; 
		case 23:
			o = cmdServer.getWorkflowSignature((VWLogonHandle) args[0], (String) args[1]); 
			break; 
		case 24:
			o = cmdServer.getWorkClassXML((VWLogonHandle) args[0], (Integer) args[1], (String) args[2], (Boolean) args[3], (Boolean) args[4]); 
			break; 
		case 25:
			o = cmdServer.deleteWorkObject((VWLogonHandle) args[0], (Integer) args[1], (Integer) args[2], (VWWorkObjectID[]) args[3], (Boolean) args[4], (Boolean) args[5], (Boolean) args[6], (Boolean) args[7]); 
			break; 
		case 26:
			o = cmdServer.getAttributes((VWLogonHandle) args[0], (Integer) args[1]); 
			break; 
		case 27:
			o = cmdServer.getReturnStackElements((VWLogonHandle) args[0], (Integer) args[1], (Integer) args[2], (VWWorkObjectID) args[3], (Boolean) args[4]); 
			break; 
		case 28:
			o = cmdServer.fetchIsGroup((VWLogonHandle) args[0], (String[]) args[1]); 
			break; 
		case 30:
			o = cmdServer.recoverUser((VWLogonHandle) args[0], (String) args[1], (String[]) args[2]); 
			break; 
		case 31:
			o = cmdServer.getQueueNames((VWLogonHandle) args[0], (Boolean) args[1], (Boolean) args[2]); 
			break; 
		case 32:
			o = cmdServer.getQueueDepth((VWLogonHandle) args[0], (Integer) args[1], (Boolean) args[2]); 
			break; 
		case 33:
			cmdServer.logMessage((VWLogonHandle) args[0], (Integer) args[1], (Integer) args[2], (String) args[3]); 
			break; 
		case 34:
			o = cmdServer.getExposedFields((VWLogonHandle) args[0], (String) args[1]); 
			break; 
		case 35:
			o = cmdServer.getIndexFields((VWLogonHandle) args[0], (String) args[1]); 
			break; 
		case 36:
			cmdServer.doReject((VWLogonHandle) args[0], (Integer) args[1], (Integer) args[2], (VWWorkObjectID) args[3], (Integer) args[4]); 
			break; 
		case 37:
			cmdServer.doReassign((VWLogonHandle) args[0], (Integer) args[1], (Integer) args[2], (VWWorkObjectID) args[3], (Integer) args[4], (String) args[5], (String) args[6], (Boolean) args[7], (String) args[8], (VWField[]) args[9], (String) args[10], (String) args[11], (Boolean) args[12], (Boolean) args[13], (Boolean) args[14], (Long) args[15]); 
			break; 
		case 38:
			o = cmdServer.getQueueStatistics((VWLogonHandle) args[0], (Integer) args[1], (Date) args[2], (Date) args[3], (Integer) args[4]); 
			break; 
		case 39:
			o = cmdServer.getQueueDefinition((VWLogonHandle) args[0], (String) args[1]); 
			break; 
		case 40:
			o = cmdServer.getQueueOperations((VWLogonHandle) args[0], (String) args[1]); 
			break; 
		case 41:
			cmdServer.doReturn((VWLogonHandle) args[0], (Integer) args[1], (Integer) args[2], (VWWorkObjectID) args[3], (Integer) args[4], (VWField[]) args[5], (String) args[6], (String) args[7], (Boolean) args[8], (Boolean) args[9], (Boolean) args[10]); 
			break; 
		case 60:
			o = cmdServer.getRosterNames((VWLogonHandle) args[0], (Boolean) args[1]); 
			break; 
		case 61:
			o = cmdServer.getRosterCount((VWLogonHandle) args[0], (Integer) args[1]); 
			break; 
		case 62:
			o = cmdServer.getNewWorkObjectFields((VWLogonHandle) args[0], (String) args[1]); 
			break; 
		case 63:
			o = cmdServer.inject((VWLogonHandle) args[0], (String) args[1], (VWField[][]) args[2], (String[]) args[3], (String) args[4], (String) args[5]); 
			break; 
		case 64:
			o = cmdServer.getInjectSessionInfo((VWLogonHandle) args[0], (String) args[1], (String) args[2], (Boolean) args[3]); 
			break; 
		case 65:
			o = cmdServer.deleteInjectSession((VWLogonHandle) args[0], (String) args[1], (String) args[2]); 
			break; 
		case 66:
			o = cmdServer.getRosterStatistics((VWLogonHandle) args[0], (Integer) args[1], (Date) args[2], (Date) args[3], (Integer) args[4]); 
			break; 
		case 67:
			o = cmdServer.getRosterDefinition((VWLogonHandle) args[0], (String) args[1]); 
			break; 
		case 200:
			cmdServer.initializeAllRegions((VWLogonHandle) args[0]); 
			break; 
		case 201:
			cmdServer.initializeRegion((VWLogonHandle) args[0], (Boolean) args[1], (Integer) args[2]);
			break; 
		case 202:
			cmdServer.removeDatabase((VWLogonHandle) args[0]); 
			break; 
		case 203:
			o = cmdServer.getSystemWideConfig((VWLogonHandle) args[0]); 
			break; 
		case 204:
			cmdServer.setSystemWideConfig((VWLogonHandle) args[0], (VWSystemWideInfo) args[1]); 
			break; 
		case 205:
			o = cmdServer.fetchUserInfo((VWLogonHandle) args[0], (String[]) args[1]); 
			break; 
		case 206:
			cmdServer.saveUserInfo((VWLogonHandle) args[0], (VWEnvironmentData) args[1]); 
			break; 
		case 207:
			cmdServer.deleteUserInfo((VWLogonHandle) args[0], (String) args[1]); 
			break;
		case 208:
			cmdServer.removeLinkFlag((VWLogonHandle) args[0], (String) args[1]); 
			break; 			
		case 209:
			o = cmdServer.fetchUserEnvironmentRecords((VWLogonHandle) args[0], (Integer) args[1], (VWEnvironmentData) args[2], (Boolean) args[3]); 
			break;
		case 250:
			o = cmdServer.getStepProcessorList((VWLogonHandle) args[0], (Integer) args[1], (Integer) args[2]); 
			break; 
		case 251:
			o = cmdServer.getLaunchStepProcessor((VWLogonHandle) args[0], (String) args[1], (Integer) args[2]); 
			break; 		
		case 252:
			o = cmdServer.getStepProcessorByName((VWLogonHandle) args[0], (String) args[1], (Integer) args[2]); 
			break; 		
		case 253:
			o = cmdServer.getStepProcessorById((VWLogonHandle) args[0], (Integer) args[1], (Integer) args[2]); 
			break; 					
		case 260:
			o = cmdServer.convertSecurityIdstoNames((VWLogonHandle) args[0], (Long[]) args[1]); 
			break; 
		case 261:
			o = cmdServer.convertSecurityNamestoIds((VWLogonHandle) args[0], (String[]) args[1], (Boolean) args[2]); 
			break; 
		case 262:
			o = cmdServer.fetchAttachmentIsReferenced((VWLogonHandle) args[0], (VWAttachment[]) args[1]); 
			break;
		case 263:
			o = cmdServer.fetchAttachmentIsReferencedBy((VWLogonHandle) args[0], (VWAttachment) args[1], (Integer) args[2], (Integer) args[3], (String) args[4]); 
			break;
		case 264:
			o = cmdServer.fetchServerConfiguration((VWLogonHandle) args[0], (String[]) args[1]); 
			break;
		case 265:
			o = cmdServer.fetchSecurityDomains((VWLogonHandle) args[0]); 
			break;
		case 266:
			o = cmdServer.fetchParticipants((VWLogonHandle) args[0], (String) args[1], (String[]) args[2], (Long) args[3]); 
			break;
		case 267:
			o = cmdServer.getFileFromServer((VWLogonHandle) args[0], (String) args[1], (Integer) args[2]); 
			break;
		case 268:
			o = cmdServer.getLimitApplicationFunctionalityFlag((VWLogonHandle) args[0]); 
			break;
		case 300:
			o = cmdServer.getSystemConfigInfo((VWLogonHandle) args[0], (Integer) args[1]); 
			break; 
		case 301:
			o = cmdServer.transfer((VWLogonHandle) args[0], (VWLogonCredentials) args[1], 
								   (VWSystemConfigInfo) args[2], (VWWorkflowDefinition) args[3],
								   (String) args[4], (Boolean) args[5], (Boolean) args[6], (Integer) args[7]); 
			break;
			
		case 350:
			o = cmdServer.getLogNames((VWLogonHandle) args[0]); 
			break; 
		case 351:
			o = cmdServer.getLogDefinition((VWLogonHandle) args[0], (String) args[1]); 
			break; 
		default:
			// Numbers that pass serialization but have no case here end up at this point.
			throw new VWException("vw.server.SCUnknownCommand", "Unknown command."); //$NON-NLS-1$
		}
		// The value returned by the selected cmdServer method, or null for methods whose result is
		// not stored.
		return o;
	}

	/**
	 * Does this command have something that can be used as a logon
	 * (credentials) or is previously logged on (logon handle)?
	 */
	public boolean hasValidLogonHandle()
	{
		try
		{
			// True if the credentials carry a user name, or if the handle is nonzero and not
			// flagged for reset. For example, null credentials plus a handle of 0 gives false.
			return ((logonCreds != null && logonCreds.getUserName() != null)
					|| (logonHandle != null && logonHandle.getHandle() != 0 && !logonHandleReset));
		}
		catch (Exception e)
		{
			// Any exception thrown by the getters makes the command count as having no usable
			// logon.
			return false;
		}
	}
}
