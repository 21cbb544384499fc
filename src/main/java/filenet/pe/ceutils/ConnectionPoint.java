package filenet.pe.ceutils;

import java.io.Serializable;
import java.util.HexFormat;

/**
 * A connection point of the content engine's domain: its name, the isolated region it leads to
 * (the engine's DNS name, broker port and region number) and the region's identity token.
 */
public class ConnectionPoint implements Serializable
{
	private static final long serialVersionUID = 1L;

	public String Name = null;
	public String DNSName = null;
	public int BrokerPort = 0;
	public int IsolatedRegionNumber = 0;
	public byte[] IdentityToken = null;
	public String CEURI = null;

	public ConnectionPoint(String name, String dnsName, int brokerPort, int isolatedRegionNumber, String ceURI)
	{
		Name = name;
		DNSName = dnsName;
		BrokerPort = brokerPort;
		IsolatedRegionNumber = isolatedRegionNumber;
		CEURI = ceURI;
	}

	public String toString()
	{
		return Name + " = corba://" + DNSName + ":" + BrokerPort + "/" + IsolatedRegionNumber + "# (CE " + CEURI +
			", IdentityToken " + (IdentityToken == null ? "none" : HexFormat.of().formatHex(IdentityToken)) + ")";
	}
}
