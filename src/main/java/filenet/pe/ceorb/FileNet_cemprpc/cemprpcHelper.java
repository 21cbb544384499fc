package filenet.pe.ceorb.FileNet_cemprpc;

public abstract class cemprpcHelper
{
	private static String _id = "IDL:FileNet_cemprpc/cemprpc:1.0";

	public static String id()
	{
		return _id;
	}

	/**
	 * Returns a local cemprpc as it is; any other reference must answer _is_a for this
	 * interface and is wrapped in a client stub.
	 */
	public static cemprpc narrow(org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		if (obj instanceof cemprpc)
			return (cemprpc) obj;
		if (!obj._is_a(id()))
			throw new org.omg.CORBA.BAD_PARAM();
		_cemprpcStub stub = new _cemprpcStub();
		stub._set_delegate(((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate());
		return stub;
	}
}
