package filenet.pe.ceorb.FileNet_cemprpc;

/** Marshals the RPC header; its one member, the client config struct, is written in line. */
public abstract class RPCHeaderHelper
{
	public static RPCHeader read(org.omg.CORBA.portable.InputStream in)
	{
		return new RPCHeader(new ClientConfig(in.read_string()));
	}

	public static void write(org.omg.CORBA.portable.OutputStream out, RPCHeader value)
	{
		out.write_string(value.clientConfig.PEIDLVersion);
	}
}
