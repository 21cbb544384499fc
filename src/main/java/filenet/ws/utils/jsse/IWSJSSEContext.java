package filenet.ws.utils.jsse;

/**
 * The key and trust store settings of an HTTPS socket factory, which WSJSSE fills in.
 */
public interface IWSJSSEContext
{
	public void setTruststore(String val);

	public void setTruststorePassword(String val);

	public void setKeystore(String val);

	public void setKeystorePassword(String val);

	public void setAutoAccept(boolean val);

	public String getTruststore();

	public char[] getTruststorePassword();

	public String getKeystore();

	public char[] getKeystorePassword();

	/**
	 * @return the auto accept setting.
	 */
	public boolean setAutoAccept();
}
