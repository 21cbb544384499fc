package filenet.pe.ceorb.FileNet_cemprpc;

/**
 * IDL struct FileNet_cemprpc::ConfigInfo: the content engine URI and the service user's
 * credentials, encoded as a name,password token.
 */
public final class ConfigInfo implements org.omg.CORBA.portable.IDLEntity
{
	public String uri = null;
	public byte[] credentials = null;

	public ConfigInfo()
	{
	}

	public ConfigInfo(String _uri, byte[] _credentials)
	{
		uri = _uri;
		credentials = _credentials;
	}
}
