package filenet.vw.api;

/**
 * Marks the region objects that a configuration export writes as XML (the system
 * administration and configuration, the user records).
 */
public interface IVWtoXML
{
}
