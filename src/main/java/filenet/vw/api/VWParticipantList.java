package filenet.vw.api;

/**
 * The engine's users or groups as VWParticipant objects, in name order.
 */
public class VWParticipantList extends VWSecurityList
{
	VWParticipantList(VWSession session, int blockSize, int kind)
	{
		super(session, blockSize, kind);
	}

	/**
	 * The next participant.
	 */
	public Object next() throws VWException
	{
		return nextParticipant();
	}
}
