package filenet.vw.server;

/**
 * A command whose second argument is the id of the queue or roster (the view) it works on.
 */
public class VWViewIdCommand extends VWServerCommand
{
	private static final long serialVersionUID = 464L;

	public VWViewIdCommand(String command, Object[] args)
	{
		super(command, args);
	}
}
