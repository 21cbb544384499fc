package filenet.vw.api;

import java.io.Serializable;

/**
 * A registered step processor (the application that opens a step).
 */
public class VWStepProcessorInfo implements Serializable
{
	private static final long serialVersionUID = 464L;
}
