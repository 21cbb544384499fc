/*
 * Holds one directory entry as public fields that UserInfoHelper marshals in declaration order:
 * six strings, then the type as an IDL long.
 */
package filenet.pe.ceorb.FileNet_cemprpc;

/** IDL struct FileNet_cemprpc::UserInfo: one user (type 3) or group (type 2) of a realm. */
public final class UserInfo implements org.omg.CORBA.portable.IDLEntity
{
	public String distinguishedName = null;
	public String guid = null;
	public String displayName = null;
	public String shortName = null;
	public String domain = null;
	public String email = null;
	public int type = 0;

	public UserInfo()
	{
	}

	/**
	 * The parameters come in wire order, so UserInfoHelper.read can pass its reads straight
	 * through.
	 */
	public UserInfo(String _distinguishedName, String _guid, String _displayName, String _shortName,
		String _domain, String _email, int _type)
	{
		distinguishedName = _distinguishedName;
		guid = _guid;
		displayName = _displayName;
		shortName = _shortName;
		domain = _domain;
		email = _email;
		type = _type;
	}
}
