/*
 * Client-side Apache Axis service locator for one SOAP port: it keeps an endpoint address and a
 * WSDD service name in fields, and builds a WSRRCoreSDOSoapBindingStub aimed at that address on
 * request. The address comes from the String constructor or the setter methods. It is only parsed
 * into a URL when a stub is built, so a missing or malformed address fails at that point rather
 * than at construction. Every port lookup resolves to the single WSRRCoreSDOPort, matched by name
 * or by interface.
 */
package filenet.ws.api.wsrr.serviceregistry_6_0.ws.sdo;

public class WSRRCoreSDOServiceLocator extends org.apache.axis.client.Service implements filenet.ws.api.wsrr.serviceregistry_6_0.ws.sdo.WSRRCoreSDOService {

    public WSRRCoreSDOServiceLocator() {
    }

    /**
     * Stores the address without checking it; a bad value only surfaces later, as a
     * ServiceException from getWSRRCoreSDOPort() or getPort.
     */
    public WSRRCoreSDOServiceLocator(java.lang.String url) {
        WSRRCoreSDOPort_address = url;
    }

    public WSRRCoreSDOServiceLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }

    public WSRRCoreSDOServiceLocator(java.lang.String wsdlLoc, javax.xml.namespace.QName sName) throws javax.xml.rpc.ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for WSRRCoreSDOPort
    private java.lang.String WSRRCoreSDOPort_address = null;

    /**
     * Stays null after the no-argument, EngineConfiguration or WSDL constructors until one of the
     * setters is called.
     */
    public java.lang.String getWSRRCoreSDOPortAddress() {
        return WSRRCoreSDOPort_address;
    }

    // The WSDD service name defaults to the port name.
    private java.lang.String WSRRCoreSDOPortWSDDServiceName = "WSRRCoreSDOPort";

    public java.lang.String getWSRRCoreSDOPortWSDDServiceName() {
        return WSRRCoreSDOPortWSDDServiceName;
    }

    public void setWSRRCoreSDOPortWSDDServiceName(java.lang.String name) {
        WSRRCoreSDOPortWSDDServiceName = name;
    }

    /**
     * new URL(null) throws MalformedURLException, so calling this before any address is set ends
     * in a ServiceException rather than a stub.
     */
    public filenet.ws.api.wsrr.serviceregistry_6_0.ws.sdo.WSRRCoreSDOPortType getWSRRCoreSDOPort() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(WSRRCoreSDOPort_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getWSRRCoreSDOPort(endpoint);
    }

    /**
     * An AxisFault from the stub constructor is dropped and null is returned, unlike getPort,
     * which wraps failures; callers of this overload must check for null.
     */
    public filenet.ws.api.wsrr.serviceregistry_6_0.ws.sdo.WSRRCoreSDOPortType getWSRRCoreSDOPort(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            filenet.ws.api.wsrr.serviceregistry_6_0.ws.sdo.WSRRCoreSDOSoapBindingStub _stub = new filenet.ws.api.wsrr.serviceregistry_6_0.ws.sdo.WSRRCoreSDOSoapBindingStub(portAddress, this);
            // Without this the stub would not carry the configurable WSDD name, so renaming
            // through setWSRRCoreSDOPortWSDDServiceName would have no effect on new stubs.
            _stub.setPortName(getWSRRCoreSDOPortWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    public void setWSRRCoreSDOPortEndpointAddress(java.lang.String address) {
        WSRRCoreSDOPort_address = address;
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        try {
            // Succeeds when the argument is WSRRCoreSDOPortType or any supertype of it, such as
            // java.rmi.Remote. A null argument makes isAssignableFrom throw, which the catch below
            // wraps in a ServiceException.
            if (filenet.ws.api.wsrr.serviceregistry_6_0.ws.sdo.WSRRCoreSDOPortType.class.isAssignableFrom(serviceEndpointInterface)) {
                filenet.ws.api.wsrr.serviceregistry_6_0.ws.sdo.WSRRCoreSDOSoapBindingStub _stub = new filenet.ws.api.wsrr.serviceregistry_6_0.ws.sdo.WSRRCoreSDOSoapBindingStub(new java.net.URL(WSRRCoreSDOPort_address), this);
                _stub.setPortName(getWSRRCoreSDOPortWSDDServiceName());
                return _stub;
            }
        }
        catch (java.lang.Throwable t) {
            throw new javax.xml.rpc.ServiceException(t);
        }
        // Reached only when the interface is not assignable, for example an unrelated interface
        // class.
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        java.lang.String inputPortName = portName.getLocalPart();
        java.rmi.Remote _stub = null;
        // Only the local part is compared, so any namespace with local name WSRRCoreSDOPort
        // matches; that path keeps the WSDD service name rather than the caller's QName.
        if ("WSRRCoreSDOPort".equals(inputPortName)) {
           return getWSRRCoreSDOPort();
        }
        else  {
            // For any other name the interface decides, and the returned stub is then renamed to
            // the caller's full QName.
            _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName("http://www.ibm.com/xmlns/prod/serviceregistry/6/0/ws/sdo", "WSRRCoreSDOService");
    }

    private java.util.HashSet ports = null;

    /**
     * The set is built lazily on first call without synchronization and always holds the one
     * WSRRCoreSDOPort QName.
     */
    public java.util.Iterator getPorts() {
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("http://www.ibm.com/xmlns/prod/serviceregistry/6/0/ws/sdo", "WSRRCoreSDOPort"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(java.lang.String portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        // Exact, case-sensitive match. For example, "WSRRCoreSDOPort" updates the address, while
        // "Other" throws with the message " Cannot set Endpoint Address for Unknown PortOther",
        // with no space before the name.
        if ("WSRRCoreSDOPort".equals(portName)) {
            setWSRRCoreSDOPortEndpointAddress(address);
        }
        else
        { // Unknown Port Name
            throw new javax.xml.rpc.ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(javax.xml.namespace.QName portName, java.lang.String address) throws javax.xml.rpc.ServiceException {
        // A null QName throws NullPointerException here, before any port check.
        setEndpointAddress(portName.getLocalPart(), address);
    }


}
