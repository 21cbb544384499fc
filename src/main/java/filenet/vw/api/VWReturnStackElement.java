package filenet.vw.api;

import java.io.Serializable;

/**
 * One entry of the return stack of a work object.
 */
public class VWReturnStackElement implements Serializable
{
	private static final long serialVersionUID = 464L;
}
