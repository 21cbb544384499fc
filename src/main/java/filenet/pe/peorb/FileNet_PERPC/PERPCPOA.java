/*
 * Server dispatch for the broker interface. _invoke maps the operation name to its index through a
 * table built from OPERATIONS, reads that operation's arguments, calls the subclass implementation
 * and writes the result into a reply stream. Names not in the table are rejected with
 * BAD_OPERATION.
 */
package filenet.pe.peorb.FileNet_PERPC;

/** Server skeleton of PERPC; the operation numbers are also the indexes of the call statistics. */
public abstract class PERPCPOA extends org.omg.PortableServer.Servant
	implements PERPCOperations, org.omg.CORBA.portable.InvokeHandler
{
	/** The operations; the index of each is its case number in _invoke. */
	public static final String[] OPERATIONS = { "orb_rpc_ping", "orb_rpc_getCallStatistics",
		"orb_rpc_shutdown", "orb_rpc_command" };

	/**
	 * Filled once by the static block below, mapping each name to its boxed index.
	 */
	private static java.util.Hashtable _methods = new java.util.Hashtable();
	static
	{
		for (int i = 0; i < OPERATIONS.length; i++)
			_methods.put(OPERATIONS[i], Integer.valueOf(i));
	}

	public org.omg.CORBA.portable.OutputStream _invoke(String $method,
		org.omg.CORBA.portable.InputStream in, org.omg.CORBA.portable.ResponseHandler $rh)
	{
		org.omg.CORBA.portable.OutputStream out = null;
		Integer __method = (Integer) _methods.get($method);
		// An unknown name fails before any argument is read; COMPLETED_MAYBE leaves open whether
		// any work was done.
		if (__method == null)
			throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);

		switch (__method.intValue())
		{
			case 0: // PERPC/orb_rpc_ping
			{
				String $result = this.orb_rpc_ping(in.read_string());
				// The reply stream is created only after the implementation returns, so no reply
				// is begun if it throws.
				out = $rh.createReply();
				out.write_string($result);
				break;
			}

			case 1: // PERPC/orb_rpc_getCallStatistics
			{
				PECallStats[] $result = this.orb_rpc_getCallStatistics();
				out = $rh.createReply();
				PECallStatsSeqHelper.write(out, $result);
				break;
			}

			case 2: // PERPC/orb_rpc_shutdown
			{
				this.orb_rpc_shutdown();
				out = $rh.createReply();
				break;
			}

			case 3: // PERPC/orb_rpc_command
			{
				String rpcName = in.read_string();
				String sessionToken = in.read_string();
				// Arguments are read in the order the stub writes them: the name, the session
				// token, then the octet sequence.
				byte[] args = org.omg.CORBA.OctetSeqHelper.read(in);
				byte[] $result = this.orb_rpc_command(rpcName, sessionToken, args);
				out = $rh.createReply();
				org.omg.CORBA.OctetSeqHelper.write(out, $result);
				break;
			}

			default:
				// Reached only if OPERATIONS gains a name without a matching case.
				throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}
		return out;
	}

	private static String[] __ids = { "IDL:FileNet_PERPC/PERPC:1.0" };

	public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId)
	{
		return (String[]) __ids.clone();
	}

	public PERPC _this()
	{
		// Resolves this servant's reference through PERPCHelper.narrow, which wraps it in a client
		// stub unless it already is a PERPC.
		return PERPCHelper.narrow(super._this_object());
	}

	public PERPC _this(org.omg.CORBA.ORB orb)
	{
		return PERPCHelper.narrow(super._this_object(orb));
	}
}
