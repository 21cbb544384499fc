/*
 * Marshals VWException as its repository id, then the error number as an IDL long, then the text,
 * in that order.
 */
package filenet.pe.ceorb.FileNet_cemprpc;

public abstract class VWExceptionHelper
{
	private static String _id = "IDL:FileNet_cemprpc/VWException:1.0";

	public static String id()
	{
		return _id;
	}

	/** Reads the repository id that starts the exception reply, then the members. */
	public static VWException read(org.omg.CORBA.portable.InputStream in)
	{
		// The id is read only to step past it and is not compared; the stub checks it before
		// calling here.
		in.read_string();
		// A number outside 0 to 18 makes from_int throw BAD_PARAM before the text is read.
		ErrorNum num = ErrorNum.from_int(in.read_long());
		return new VWException(num, in.read_string());
	}

	public static void write(org.omg.CORBA.portable.OutputStream out, VWException value)
	{
		out.write_string(id());
		out.write_long(value.theErrorNum.value());
		out.write_string(value.theErrorTxt);
	}
}
