package filenet.vw.server;

import java.io.Serializable;

/**
 * The answer to a VWServerCommand: the logon made for it, if any, and the command's result.
 */
public class VWCommandResult implements Serializable
{
	private static final long serialVersionUID = 464L;

	public VWLogonResult logonResult = null;
	public Object commandResult = null;
}
