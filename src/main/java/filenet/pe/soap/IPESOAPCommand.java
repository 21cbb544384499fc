package filenet.pe.soap;

import filenet.vw.api.VWException;

/**
 * Sends one encoded command to the engine's SOAP endpoint and returns the encoded reply.
 */
public interface IPESOAPCommand
{
	public byte[] sendCommand(String rpc, byte[] payload) throws VWException;
}
