package filenet.pe.ceorb.FileNet_cemprpc;

/** IDL struct FileNet_cemprpc::RPCHeader, sent inout with every call but the format operations. */
public final class RPCHeader implements org.omg.CORBA.portable.IDLEntity
{
	public ClientConfig clientConfig = null;

	public RPCHeader()
	{
	}

	public RPCHeader(ClientConfig _clientConfig)
	{
		clientConfig = _clientConfig;
	}
}
