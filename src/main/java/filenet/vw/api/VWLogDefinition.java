package filenet.vw.api;

import java.io.Serializable;

/**
 * The definition of an event log.
 */
public class VWLogDefinition implements Serializable
{
	private static final long serialVersionUID = 464L;
}
