package filenet.ws.utils.jsse;

import com.sun.net.ssl.KeyManagerFactory;
import com.sun.net.ssl.SSLContext;
import com.sun.net.ssl.TrustManager;

import filenet.vw.base.logging.Level;
import filenet.vw.base.logging.Logger;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Hashtable;

import javax.net.ssl.SSLSocketFactory;

import org.apache.axis.components.net.JSSESocketFactory;
import org.apache.axis.components.net.SecureSocketFactory;

/**
 * Implementation of the JSSESocketFactory that creates sockets with the ability to setup different trustStore and keyStore
 * properties.
 */
public class FnJSSESocketFactory
    extends JSSESocketFactory
    implements SecureSocketFactory, IWSJSSEContext
{

  /**
   * Default Constructor.
   * 
   * @param attributes
   *          The attributes used to construct the object.
   */
  public FnJSSESocketFactory (Hashtable attributes)
  {
    super(attributes);
  }

  /**
   * Initialize the SSL socket factory from the JSSE system properties.
   * 
   * @exception IOException
   *              if the SSL context cannot be created.
   * @see org.apache.axis.components.net.JSSESocketFactory#initFactory
   */
  protected void initFactory () throws IOException
  {
    final String m_method = "initFactory";
    logger.entering(m_className, m_method);
    try
    {
      WSJSSE.setupJSSEProperties(this);

      SSLContext context = getContext();

      sslFactory = context.getSocketFactory();
    }
    catch (Throwable e)
    {
      logger.throwing(m_className, m_method, e);

      if (e instanceof IOException)
        throw (IOException) e;

      throw new IOException(e.getMessage());
    }
    finally
    {
      logger.exiting(m_className, m_method);
    }
  }

  //
  // Keystore fields
  //
  private String keystoreFile = null;
  private char keystorePassword[] = null;
  private String truststoreFile = null;
  private char truststorePassword[] = null;
  boolean autoAccept = false;

  /**
   * set the trustStore file for this socket factory.
   * 
   * @param val
   *          The name of the key store.
   */
  public void setTruststore (String val)
  {
    if (val == null)
      return;

    truststoreFile = val;
  }

  /**
   * set the password for the trustStore file.
   * 
   * @param val
   *          The password of the key store.
   */
  public void setTruststorePassword (String val)
  {
    if (val == null)
      return;

    truststorePassword = val.toCharArray();
  }

  /**
   * set the keyStore file for this socket factory.
   * 
   * @param val
   *          The name of the key store.
   */
  public void setKeystore (String val)
  {
    if (val == null)
      return;

    keystoreFile = val;
  }

  /**
   * set the password for the keyStore file.
   * 
   * @param val
   *          The password of the key store.
   */
  public void setKeystorePassword (String val)
  {
    if (val == null)
      return;

    keystorePassword = val.toCharArray();
  }

  /**
   * set the auto trust for this factory.
   * 
   * @param val
   *          autoAccept value
   */
  public void setAutoAccept (boolean val)
  {
    autoAccept = val;
  }

  /**
   * @return The trust store file name.
   * @see filenet.ws.utils.jsse.IWSJSSEContext#getTruststore()
   */
  public String getTruststore ()
  {
    return truststoreFile;
  }

  /**
   * @return The trust store's password.
   * @see filenet.ws.utils.jsse.IWSJSSEContext#getTruststorePassword()
   */
  public char[] getTruststorePassword ()
  {
    return truststorePassword;
  }

  /**
   * @return The key store file name.
   * @see filenet.ws.utils.jsse.IWSJSSEContext#getKeystore()
   */
  public String getKeystore ()
  {
    return keystoreFile;
  }

  /**
   * @return The key store's password.
   * @see filenet.ws.utils.jsse.IWSJSSEContext#getKeystorePassword()
   */
  public char[] getKeystorePassword ()
  {
    return keystorePassword;
  }

  /**
   * @return The auto accept setting.
   * @see filenet.ws.utils.jsse.IWSJSSEContext#setAutoAccept()
   */
  public boolean setAutoAccept ()
  {
    return autoAccept;
  }

  /**
   * Method to help with debugging of socket properties.
   */
  public void traceStoreProperties ()
  {
    if (logger.isLoggable(Level.FINEST))
    {
      logger.finest(
          m_className,
          "traceStoreProperties",
          "autoAccept=" + new Boolean(autoAccept).toString() + ", trustStore="
              + truststoreFile + ", keystore=" + keystoreFile);
    }
  }

  /**
   * Create a SSL SocketFactory
   * 
   * @return A standard SSLSocketFactory object.
   * @exception IOException
   *              if the SSL context cannot be initialized.
   * @see org.apache.axis.components.net.SecureSocketFactory#getSSLSocketFactory
   */
  public SSLSocketFactory getSSLSocketFactory () throws IOException
  {
    initFactory();

    return sslFactory;
  }

  /**
   * Get the standard Java SSLContext.
   * 
   * This will generate a SSLContext object with the ability to define the trustStore for the socket factory.
   * 
   * @return The SSLContext for this JSSE.
   * @exception Exception
   *              if the SSL context cannot be created.
   * @see org.apache.axis.components.net.JSSESocketFactory#getContext
   */
  protected SSLContext getContext () throws Exception
  {
    final String m_method = "getContext";
    logger.entering(m_className, m_method);

    try
    {
      if (logger.isFinest())
        logger.finest(m_className, m_method, "getting keystore.");

      KeyManagerFactory kmf = null;

      try
      {
        KeyStore kstore = initKeyStore(keystoreFile, keystorePassword); 

        kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(kstore, keystorePassword);
      }
      catch (Exception e)
      {
        logger.throwing(m_className, m_method, e);
        logger.warning(m_className, m_method,
            "No Key Manager.  Client Authentication is not enabled.");
      }

      KeyStore tstore = null; 
      try
      {
        tstore = initKeyStore(truststoreFile, truststorePassword);
      }
      catch (FileNotFoundException e)
      {
        tstore = getDefaultKeyStore(truststorePassword);
      }
      catch (Exception e)
      {
        if (truststoreFile != null)
        {
          logger.throwing(m_className, m_method, e);
          throw e;
        }
        tstore = getDefaultKeyStore(truststorePassword);
      }

      // Trust manager backed by the trust store
      TrustManager tms[] = new TrustManager[]
      {
          new FnTrustManager(tstore, truststoreFile, truststorePassword, autoAccept)
      };

      SSLContext context = SSLContext.getInstance("SSL");

      context.init((kmf == null) ? null : kmf.getKeyManagers(), tms,
          new SecureRandom());

      return context;
    }
    finally
    {
      logger.exiting(m_className, m_method);
    }
  }

  private KeyStore getDefaultKeyStore(char[] keystorePassword) throws Exception 
  {
    KeyStore keyStore= KeyStore.getInstance(KeyStore.getDefaultType());
    keyStore.load(null, keystorePassword);
    return keyStore;
  }
  
  /**
   * initKeyStore - initialize a KeyStore instance.
   * 
   * This is used to load a JKS format keyStore file.
   * 
   * @param keystore
   *          The name of the keyStore or trustStore file.
   * @param keystorePassword
   *          The password for the given key | trust store file.
   * @return The opened KeyStore instance.
   * @exception IOException
   *              cannot open the key/trust store.
   */
  protected static KeyStore initKeyStore (String keystore,
      char[] keystorePassword) throws IOException
  {
    final String m_method = "initKeyStore:" + keystore;
    logger.entering(m_className, m_method);

    InputStream istream = null;
    
    try
    {
      KeyStore kstore = KeyStore.getInstance("JKS");           

      istream = new FileInputStream(keystore);
      
      // 	 This will throw the following exceptions as necessary:
      // FileNotFoundException If the keystore cannot be opened.
      // IOException If there is an I/O or format problem with the keystore data, or if a password is required but not given, or if the given password was incorrect. If the error is due to a wrong password, the cause of the IOException should be an UnrecoverableKeyException
      // NoSuchAlgorithmException If the algorithm used to check the integrity of the keystore cannot be found
      // CertificateException If any of the certificates in the keystore could not be loaded
      kstore.load(istream, keystorePassword);

      return kstore;
    }
    catch (FileNotFoundException fnfe)
    {
      throw fnfe;
    }
    catch (IOException ioe)
    {
      throw ioe;
    }
    catch (Exception ex)
    {
      throw new IOException("Exception trying to load keystore " + keystore
          + ": " + ex.getMessage());
    }
    finally
    {
      if (istream != null)
      {
        try
        {
          istream.close();
        }
        catch (Exception e)
        {
        }
      }
      
      logger.exiting(m_className, m_method);
    }
  }

  //
  // Statics
  //

  public static String _get_FILE_DATE ()
  {
    return "$Date:   17 Oct 2006 10:06:04  $";
  }

  public static String _get_FILE_AUTHOR ()
  {
    return "$Author:   jdoe  $";
  }

  public static String _get_FILE_REVISION ()
  {
    return "$Revision:   1.3  $";
  }

  /** logger */
  protected static Logger logger = Logger
      .getLogger("filenet.vw.ComponentIntegrator.WebServices.SSL");

  // Default class name.
  protected static final String m_className = "FnJSSESocketFactory";
}
