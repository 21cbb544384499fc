/*
 * Declares the registry's core SOAP service: the address of its one port, and that port's
 * operations, bound either to that default address or to a given URL.
 */
package filenet.ws.api.wsrr.serviceregistry_6_0.ws.sdo;

/**
 * The service registry's core SOAP service, with its one port.
 */
public interface WSRRCoreSDOService extends javax.xml.rpc.Service {
    public java.lang.String getWSRRCoreSDOPortAddress();

    public filenet.ws.api.wsrr.serviceregistry_6_0.ws.sdo.WSRRCoreSDOPortType getWSRRCoreSDOPort() throws javax.xml.rpc.ServiceException;

    public filenet.ws.api.wsrr.serviceregistry_6_0.ws.sdo.WSRRCoreSDOPortType getWSRRCoreSDOPort(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
