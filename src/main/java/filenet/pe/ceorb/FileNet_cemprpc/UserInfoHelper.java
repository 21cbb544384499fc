/*
 * Marshals a UserInfo struct member by member, with no length or tag around it.
 */
package filenet.pe.ceorb.FileNet_cemprpc;

public abstract class UserInfoHelper
{
	public static UserInfo read(org.omg.CORBA.portable.InputStream in)
	{
		// Java evaluates arguments left to right, so the six strings fill distinguishedName
		// through email and the final long fills type, matching write.
		return new UserInfo(in.read_string(), in.read_string(), in.read_string(), in.read_string(),
			in.read_string(), in.read_string(), in.read_long());
	}

	public static void write(org.omg.CORBA.portable.OutputStream out, UserInfo value)
	{
		out.write_string(value.distinguishedName);
		out.write_string(value.guid);
		out.write_string(value.displayName);
		out.write_string(value.shortName);
		out.write_string(value.domain);
		out.write_string(value.email);
		out.write_long(value.type);
	}
}
