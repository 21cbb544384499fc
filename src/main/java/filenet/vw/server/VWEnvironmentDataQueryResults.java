package filenet.vw.server;

import java.io.Serializable;

/**
 * One batch of user environment records.
 */
public class VWEnvironmentDataQueryResults implements Serializable
{
	private static final long serialVersionUID = 464L;
}
