package filenet.pe.ceorb.FileNet_cemprpc;

/** IDL struct FileNet_cemprpc::ClientConfig: the protocol version of the calling client. */
public final class ClientConfig implements org.omg.CORBA.portable.IDLEntity
{
	public String PEIDLVersion = null;

	public ClientConfig()
	{
	}

	public ClientConfig(String _PEIDLVersion)
	{
		PEIDLVersion = _PEIDLVersion;
	}
}
