/*
 * Carries a directory server error as its number and text; the text also goes into the exception
 * message after the repository id.
 */
package filenet.pe.ceorb.FileNet_cemprpc;

/** IDL exception FileNet_cemprpc::VWException: an error number and its text. */
public final class VWException extends org.omg.CORBA.UserException
{
	private static final long serialVersionUID = 1L;

	public ErrorNum theErrorNum = null;
	public String theErrorTxt = null;

	public VWException()
	{
		// This form leaves both the number and the text null.
		super(VWExceptionHelper.id());
	}

	public VWException(ErrorNum _theErrorNum, String _theErrorTxt)
	{
		super(VWExceptionHelper.id() + "  " + _theErrorTxt);
		theErrorNum = _theErrorNum;
		theErrorTxt = _theErrorTxt;
	}
}
