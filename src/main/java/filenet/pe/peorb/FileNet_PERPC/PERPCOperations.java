package filenet.pe.peorb.FileNet_PERPC;

/**
 * Operations of the IDL interface FileNet_PERPC::PERPC, the process engine's broker object
 * (FileNet.PE.vworbbroker).
 */
public interface PERPCOperations
{
	/** Answers with the text it was sent. */
	String orb_rpc_ping(String msg);

	/** One entry per broker operation, in the order of PERPCPOA.OPERATIONS. */
	PECallStats[] orb_rpc_getCallStatistics();

	/** Stops the broker and the engine that hosts it. */
	void orb_rpc_shutdown();

	/**
	 * Runs one engine RPC for a session. args is the SOAPUtility encoding of the positional
	 * arguments of rpcName, and the reply is the SOAPUtility encoding of its result, or of the
	 * VWException it failed with; the same bytes travel over the SOAP endpoint.
	 */
	byte[] orb_rpc_command(String rpcName, String sessionToken, byte[] args);
}
