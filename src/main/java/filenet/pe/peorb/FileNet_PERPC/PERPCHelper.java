package filenet.pe.peorb.FileNet_PERPC;

public abstract class PERPCHelper
{
	private static String _id = "IDL:FileNet_PERPC/PERPC:1.0";

	public static String id()
	{
		return _id;
	}

	/**
	 * Returns a local PERPC as it is; any other reference must answer _is_a for this interface
	 * and is wrapped in a client stub.
	 */
	public static PERPC narrow(org.omg.CORBA.Object obj)
	{
		if (obj == null)
			return null;
		if (obj instanceof PERPC)
			return (PERPC) obj;
		if (!obj._is_a(id()))
			throw new org.omg.CORBA.BAD_PARAM();
		_PERPCStub stub = new _PERPCStub();
		stub._set_delegate(((org.omg.CORBA.portable.ObjectImpl) obj)._get_delegate());
		return stub;
	}
}
