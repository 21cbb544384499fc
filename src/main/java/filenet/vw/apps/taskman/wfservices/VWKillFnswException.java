package filenet.vw.apps.taskman.wfservices;

/**
 * killfnsw could not be run, or did not end the remaining engine processes.
 */
public class VWKillFnswException extends Exception
{
	public VWKillFnswException(Exception cause)
	{
		super(cause.getLocalizedMessage(), cause);
	}

	public VWKillFnswException(String msg)
	{
		super(msg);
	}
}
