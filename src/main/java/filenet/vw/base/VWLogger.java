package filenet.vw.base;

/**
 * The logging levels of VWDebug: a message is written when its level is at or below the level
 * set, so INFORMATION writes errors and information, ERROR only errors.
 */
public class VWLogger
{
	public static final int ERROR = 1;
	public static final int INFORMATION = 3;
}
