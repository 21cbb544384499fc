/*
 * Marshals a ConfigInfo struct as its two members in order: the URI string, then the credentials
 * as an octet sequence.
 */
package filenet.pe.ceorb.FileNet_cemprpc;

public abstract class ConfigInfoHelper
{
	public static ConfigInfo read(org.omg.CORBA.portable.InputStream in)
	{
		// The URI comes first on the stream, so it is taken off before the credentials are read.
		String uri = in.read_string();
		return new ConfigInfo(uri, ByteArrayHelper.read(in));
	}

	public static void write(org.omg.CORBA.portable.OutputStream out, ConfigInfo value)
	{
		out.write_string(value.uri);
		ByteArrayHelper.write(out, value.credentials);
	}
}
