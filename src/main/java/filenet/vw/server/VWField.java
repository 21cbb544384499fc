package filenet.vw.server;

import java.io.Serializable;

/**
 * One field of a work object, step or queue element, as it travels between session and engine.
 */
public class VWField implements Serializable
{
	private static final long serialVersionUID = 464L;
}
