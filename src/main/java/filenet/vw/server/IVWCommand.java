package filenet.vw.server;

import filenet.vw.api.VWException;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * A server that the commands of a session are sent to: each is a VWServerCommand as bytes
 * (toBytes of its RPC number), answered with the VWCommandResult encoded by SOAPUtility.
 */
public interface IVWCommand extends Remote
{
	byte[] sendCommand(int rpcNumber, byte[] command, int count, byte[][] args, int[] lengths) throws VWException, RemoteException;
}
