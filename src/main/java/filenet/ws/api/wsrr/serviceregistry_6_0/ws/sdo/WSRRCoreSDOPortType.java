package filenet.ws.api.wsrr.serviceregistry_6_0.ws.sdo;

/**
 * The operations of the service registry's core port on WSDL documents, each named by the
 * bsrURI the registry gives it. A document's values are, in this order, its name, namespace,
 * location, version, description, XML encoding and content, then its user-defined properties as
 * alternating keys and values.
 */
public interface WSRRCoreSDOPortType extends java.rmi.Remote {
    /** Stores the document and returns its bsrURI. */
    public java.lang.String create(java.lang.String[] values) throws java.rmi.RemoteException;

    /** The bsrURIs of the documents of the name and, unless it is null, the namespace. */
    public java.lang.String[] query(java.lang.String name, java.lang.String namespace) throws java.rmi.RemoteException;

    /** The values of the document. */
    public java.lang.String[] retrieve(java.lang.String bsrURI) throws java.rmi.RemoteException;

    public void delete(java.lang.String bsrURI) throws java.rmi.RemoteException;
}
