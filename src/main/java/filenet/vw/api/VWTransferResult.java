package filenet.vw.api;

import java.io.Serializable;

/**
 * The result of transferring a workflow or a workflow collection.
 */
public class VWTransferResult implements Serializable
{
	private static final long serialVersionUID = 464L;
}
