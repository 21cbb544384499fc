package filenet.vw.server;

import java.io.Serializable;

/**
 * The environment record (preferences, notification settings) of a user.
 */
public class VWEnvironmentData implements Serializable
{
	private static final long serialVersionUID = 464L;
}
