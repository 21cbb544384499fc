/*
 * Marshals the StringArray typedef by handing reads and writes of a string array to the standard
 * string sequence helper.
 */
package filenet.pe.ceorb.FileNet_cemprpc;

/** IDL typedef sequence&lt;string&gt; StringArray. */
public abstract class StringArrayHelper
{
	public static String[] read(org.omg.CORBA.portable.InputStream in)
	{
		return org.omg.CORBA.StringSeqHelper.read(in);
	}

	public static void write(org.omg.CORBA.portable.OutputStream out, String[] value)
	{
		org.omg.CORBA.StringSeqHelper.write(out, value);
	}
}
