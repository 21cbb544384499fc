/*
 * Models the IDL enum as one instance per error number, each created once as a constant. The
 * constructor registers every constant in a shared table at its number, and from_int looks numbers
 * up in that table, so from_int(x.value()) gives back x. VWExceptionHelper uses from_int to turn a
 * received number back into its constant.
 */
package filenet.pe.ceorb.FileNet_cemprpc;

/** IDL enum FileNet_cemprpc::ErrorNum: the reason carried by a directory server VWException. */
public class ErrorNum implements org.omg.CORBA.portable.IDLEntity
{
	/**
	 * Must stay declared before the constants, because static fields initialize in text order and
	 * the constructors store into this array. Its length of 19 covers the numbers 0 to 18; a
	 * constructor given any other number throws an array index exception.
	 */
	private static ErrorNum[] __array = new ErrorNum[19];
	private int __value;

	public static final ErrorNum ERR_CANT_CREATE_JAAS_CONTEXT = new ErrorNum(0);
	public static final ErrorNum ERR_EXPIRED_ACCOUNT = new ErrorNum(1);
	public static final ErrorNum ERR_EXPIRED_CREDENTIALS = new ErrorNum(2);
	public static final ErrorNum ERR_AUTHENTICATION_FAILED = new ErrorNum(3);
	public static final ErrorNum ERR_PROBLEM_GETTING_JAAS_SUBJECT = new ErrorNum(4);
	public static final ErrorNum ERR_LITTLE_PIPE_ORB_NOT_CONFIGURED = new ErrorNum(5);
	public static final ErrorNum ERR_CANT_CREATE_LOGIN_CONTEXT = new ErrorNum(6);
	public static final ErrorNum ERR_LOGIN_PROBLEM = new ErrorNum(7);
	public static final ErrorNum ERR_PROBLEM_GETUSERINFO = new ErrorNum(8);
	public static final ErrorNum ERR_PROBLEM_GETTING_REALM = new ErrorNum(9);
	public static final ErrorNum ERR_REALM_NOT_FOUND = new ErrorNum(10);
	public static final ErrorNum ERR_PROBLEM_GROUP_EXPANSION = new ErrorNum(11);
	public static final ErrorNum ERR_NAME_NOT_FOUND = new ErrorNum(12);
	public static final ErrorNum ERR_NO_MEMBERS_FOUND = new ErrorNum(13);
	public static final ErrorNum ERR_DUPLICATE_NAME = new ErrorNum(14);
	public static final ErrorNum ERR_NO_REALMS_FOUND = new ErrorNum(15);
	public static final ErrorNum ERR_PROBLEM_CONFIGURING_CE_CONNECTION = new ErrorNum(16);
	public static final ErrorNum ERR_NO_DECIMALFORMATTER_FOUND = new ErrorNum(17);
	public static final ErrorNum ERR_NO_DATEFORMATTER_FOUND = new ErrorNum(18);

	protected ErrorNum(int value)
	{
		__value = value;
		__array[value] = this;
	}

	public int value()
	{
		return __value;
	}

	public static ErrorNum from_int(int value)
	{
		// For example, from_int(12) returns ERR_NAME_NOT_FOUND, while -1 or 19 fail with
		// BAD_PARAM.
		if (value >= 0 && value < __array.length)
			return __array[value];
		throw new org.omg.CORBA.BAD_PARAM();
	}
}
