/*
 * Marshals a UserInfo array as a count followed by each element, written and read through
 * UserInfoHelper.
 */
package filenet.pe.ceorb.FileNet_cemprpc;

/** IDL typedef sequence&lt;UserInfo&gt; UserInfoArray. */
public abstract class UserInfoArrayHelper
{
	public static UserInfo[] read(org.omg.CORBA.portable.InputStream in)
	{
		// The count is read as a signed 32-bit long; a negative count makes this allocation throw
		// NegativeArraySizeException.
		UserInfo[] value = new UserInfo[in.read_long()];
		for (int i = 0; i < value.length; i++)
			value[i] = UserInfoHelper.read(in);
		return value;
	}

	public static void write(org.omg.CORBA.portable.OutputStream out, UserInfo[] value)
	{
		out.write_long(value.length);
		for (int i = 0; i < value.length; i++)
			UserInfoHelper.write(out, value[i]);
	}
}
