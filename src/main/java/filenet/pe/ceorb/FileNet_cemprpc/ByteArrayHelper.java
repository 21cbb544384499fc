/*
 * Marshals the ByteArray typedef by handing reads and writes of a byte array to the standard octet
 * sequence helper.
 */
package filenet.pe.ceorb.FileNet_cemprpc;

/** IDL typedef sequence&lt;octet&gt; ByteArray. */
public abstract class ByteArrayHelper
{
	public static byte[] read(org.omg.CORBA.portable.InputStream in)
	{
		return org.omg.CORBA.OctetSeqHelper.read(in);
	}

	public static void write(org.omg.CORBA.portable.OutputStream out, byte[] value)
	{
		org.omg.CORBA.OctetSeqHelper.write(out, value);
	}
}
