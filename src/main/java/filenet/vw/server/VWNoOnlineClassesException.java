package filenet.vw.server;

import filenet.vw.api.VWException;

/**
 * Thrown when the isolated region has no classes online: it has not been initialized yet.
 */
public class VWNoOnlineClassesException extends VWException
{
	private static final long serialVersionUID = 464L;

	public VWNoOnlineClassesException(String key, String defaultText, Object... args)
	{
		super(key, defaultText, args);
	}
}
