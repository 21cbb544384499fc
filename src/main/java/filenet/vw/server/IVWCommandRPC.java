package filenet.vw.server;

import filenet.vw.api.VWException;

import java.io.IOException;

/**
 * A command that converts itself to bytes for one RPC number and performs that RPC on a command
 * server.
 */
public interface IVWCommandRPC
{
	public byte[] toBytes(int rpcNumber) throws IOException, VWException;
	public VWCommandResult perform(int rpcNumber, IVWCommandServer cmdServer) throws VWException;
	public boolean hasValidLogonHandle();
}
