package filenet.vw.api;

import java.io.Serializable;

/**
 * The definition of a roster.
 */
public class VWRosterDefinition implements Serializable
{
	private static final long serialVersionUID = 464L;
}
