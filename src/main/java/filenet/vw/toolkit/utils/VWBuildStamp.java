package filenet.vw.toolkit.utils;

/**
 * The build of the toolkit; its public fields are listed by the version pages of the web
 * applications.
 */
public class VWBuildStamp
{
	public final String version = "4.0.2.0";
	public final String build = "PUI420.056";
	public final String buildDate = "09/07/2007 11:34:03";
}
