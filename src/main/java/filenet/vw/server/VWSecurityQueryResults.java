package filenet.vw.server;

import java.io.Serializable;

/**
 * One batch of the users or groups a security query returns.
 */
public class VWSecurityQueryResults implements Serializable
{
	private static final long serialVersionUID = 464L;
}
