package filenet.ws.utils.jsse;

import com.ibm.net.ssl.X509TrustManager;

import filenet.vw.base.logging.Level;
import filenet.vw.base.logging.Logger;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

/**
 * X509 trust manager that trusts certificate chains found in a key store.
 * 
 * When the autoTrusted flag is set, unknown server certificate chains whose certificates are current, each signed by
 * the next, are trusted and saved to the key store file.
 * The trust store password must be set for this to work.
 */
public class FnIBMTrustManager implements X509TrustManager
{
 
  public static String _get_FILE_DATE ()
  {
    return "$Date:   17 Oct 2006 10:05:06  $";
  }

  public static String _get_FILE_AUTHOR ()
  {
    return "$Author:   jdoe  $";
  }

  public static String _get_FILE_REVISION ()
  {
    return "$Revision:   1.1  $";
  }

  private KeyStore keyStore;

  private String keyStorePath;
  private char[] keyStorePassword;

  private X509TrustManager standardTrustManager = null;

  /** logger */
  protected static Logger logger = Logger
      .getLogger("filenet.vw.ComponentIntegrator.WebServices.SSL");

  private static String m_className = "FnIBMTrustManager";

  boolean autoTrusted = false;

  /**
   * Constructor
   * @param keyStore keyStore to use
   * @param keyStorePath path to keyStore
   * @param keyStorePassword password used with keyStore
   * @param autoTrusted auto trusted?
   */
  public FnIBMTrustManager (KeyStore keyStore, String keyStorePath, char[] keyStorePassword, boolean autoTrusted)
  {
    this.keyStore = keyStore;
    this.keyStorePath = keyStorePath;
    this.keyStorePassword = keyStorePassword;
    this.autoTrusted = autoTrusted;
  }

  /**
   * Check if client is trusted
   * @param chain
   *          The certificate chain to validate.
   * @return True if the chain is valid, false if not.
   */
  public boolean isClientTrusted (X509Certificate[] chain)
  {
    return isChainTrusted(chain);
  }

  /**
   * Helper used to trace a certificate chain
   * @param chain certificate chain
   */
  private void traceCertificates (X509Certificate[] chain)
  {
    if (logger.isLoggable(Level.FINEST))
    {
      final String m_method = "traceCertificates";
      StringBuffer buf = new StringBuffer();

      for (int i = 0; i < chain.length; i++)
      {
        buf.append("\nCertificate chain[" + i + "]:").append(chain[i]);
      }

      if (logger.isFinest())
        logger.finest(m_className, m_method, buf.toString());
    }
  }

  /**
   * Refresh keyStore
   */
  private void refreshKeyStore ()
  {
    try
    {
      keyStore = FnIBMJSSESocketFactory.initKeyStore(keyStorePath, keyStorePassword);
    }
    catch(Throwable t)
    {
      if (logger.isFinest()) logger.finest(m_className, "refreshKeyStore", "Ex:" + t.getMessage());
    }
  }
  
  /**
   * Check if the server certificate chain is valid.
   * 
   * @param chain
   *          The chain to check validity.
   * @return True if the chain is valid, false if not.
   */
  public boolean isServerTrusted (X509Certificate[] chain)
  {
    final String m_method = "isServerTrustred";
    boolean trusted = false;

    try
    {
      traceCertificates(chain);
      
      refreshKeyStore();

      trusted = isChainTrusted(chain);

      if (!trusted && autoTrusted)
      {
        if (logger.isFinest()) logger.finest(m_className, m_method, "Trusting certificates...");

        // Only a chain whose certificates are current, each signed by the next, is trusted.
        for (int i = 0; i < chain.length; i++)
        {
          chain[i].checkValidity();
        }
        if (!isChainLinked(chain, chain.length - 1))
          throw new CertificateException("The certificate chain is not linked.");

        trusted = true;

        // Store in keystore
        for (int i = 0; i < chain.length; i++)
        {
          keyStore.setCertificateEntry(chain[i].getIssuerDN().toString(), chain[i]);
        }

        FileOutputStream keyStoreOStream = null;

        try
        {
          ByteArrayOutputStream keyStoreBytes = new ByteArrayOutputStream();
          keyStore.store(keyStoreBytes, keyStorePassword);
          keyStoreOStream = new FileOutputStream(keyStorePath);
          keyStoreOStream.write(keyStoreBytes.toByteArray());
          keyStoreOStream.close();
          keyStoreOStream = null;

          if (logger.isFinest()) logger.finest(m_className, m_method, "Saved certificates to " + keyStorePath);
        }
        catch(Throwable t) 
        {
          logger.warning(m_className, m_method, "Failed to store certificates to " + keyStorePath + ", ex=" + t.getMessage());
        }
        finally 
        {
          if (keyStoreOStream != null)
          {
            try 
            { 
              keyStoreOStream.close(); 
            }
            catch(Exception e) {}
          }
        }
      } 
    }
    catch (Exception e)
    {
      logger.throwing(m_className, m_method, e);
      trusted = false;
    }

    if (logger.isFinest()) logger.finest(m_className, m_method, new Boolean(trusted).toString());
    
    return trusted;
  }

  /**
   * Get the list of acceptable certificates authorities.
   * 
   * @return The list of acceptable certificates authorities.
   */
  public X509Certificate[] getAcceptedIssuers ()
  {
    final String m_method = "getAcceptedIssuers";

    X509Certificate[] X509Certs = null;

    try
    {
      int numberOfEntry = keyStore.size();
      if (numberOfEntry > 0)
      {
        X509Certs = new X509Certificate[numberOfEntry];

        Enumeration aliases = keyStore.aliases();

        int i = 0;
        while (aliases.hasMoreElements())
        {
          X509Certs[i] = (X509Certificate) keyStore
              .getCertificate((String) aliases.nextElement());
          i++;
        }
      }
    }
    catch (Exception e)
    {
      logger.throwing(m_className, m_method, e);
      X509Certs = null;
    }

    return X509Certs;
  }

  /**
   * Verify a certificate chain. Certificates are checked from the root towards the leaf until one is found in the
   * key store.
   * 
   * @param chain
   *          The list of certificate to verify.
   * @return true if a valid certificate of the chain is in the key store, else false.
   */
  private boolean isChainTrusted (X509Certificate[] chain)
  {
    final String m_method = "isChainTrusted";

    try
    {
      // Expect the server's certificate first so start from the rear of array
      // since the rear is the root.
      for (int i = chain.length - 1; i >= 0; i--)
      {
        // Ensure current certificate is valid.
        chain[i].checkValidity();

        // Returns an alias if the certificate matches an entry in the keystore,
        // null if not.
        if (keyStore.getCertificateAlias(chain[i]) != null) return isChainLinked(chain, i);
      }
    }
    catch (Exception e)
    {
      logger.throwing(m_className, m_method, e);

      return false;
    }

    return false;
  }

  /**
   * Check that each certificate of the chain up to the given index is issued and signed by the next one.
   * 
   * @param chain
   *          The list of certificate to verify.
   * @param last
   *          Index of the certificate found in the key store.
   * @return true if the certificates are linked, else false.
   * @exception Exception
   *              if a signature cannot be verified.
   */
  private static boolean isChainLinked (X509Certificate[] chain, int last) throws Exception
  {
    for (int i = 0; i < last; i++)
    {
      if (!chain[i].getIssuerX500Principal().equals(chain[i + 1].getSubjectX500Principal()))
        return false;

      chain[i].verify(chain[i + 1].getPublicKey());
    }

    return true;
  }
}
