/*
 * A client binding for the registry's core port, where each of the four operations hands its name,
 * return type and arguments to one shared invoke. That method builds a fresh Axis Call per request
 * from the stub's cached endpoint, username, password and timeout, and sends it rpc/encoded in the
 * service's namespace, so credentials set on the stub apply to every later call.
 */
package filenet.ws.api.wsrr.serviceregistry_6_0.ws.sdo;

import javax.xml.namespace.QName;

import org.apache.axis.Constants;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;

/**
 * The SOAP binding (rpc, encoded) of the core port: each operation is one call in the service's
 * namespace, with the stub's endpoint, credentials and timeout.
 */
public class WSRRCoreSDOSoapBindingStub extends org.apache.axis.client.Stub implements filenet.ws.api.wsrr.serviceregistry_6_0.ws.sdo.WSRRCoreSDOPortType {
    public WSRRCoreSDOSoapBindingStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws org.apache.axis.AxisFault {
        super.cachedEndpoint = endpointURL;
        // With no service given, a new locator is used, so invoke can still take the operation
        // namespace from a service name.
        super.service = (service == null) ? new filenet.ws.api.wsrr.serviceregistry_6_0.ws.sdo.WSRRCoreSDOServiceLocator() : service;
    }

    private java.lang.Object invoke(java.lang.String operation, QName returnType, java.lang.Class returnClass, java.lang.Object[] args) throws java.rmi.RemoteException {
        try {
            org.apache.axis.client.Call _call = _createCall();
            _call.setTargetEndpointAddress(super.cachedEndpoint);
            _call.setUsername(super.cachedUsername);
            _call.setPassword(super.cachedPassword);
            // A timeout is set only when one was cached; otherwise the Call keeps its own default.
            if (super.cachedTimeout != null) {
                _call.setTimeout(super.cachedTimeout);
            }
            _call.setOperationStyle(Style.RPC);
            _call.setOperationUse(Use.ENCODED);
            _call.setEncodingStyle(Constants.URI_SOAP11_ENC);
            _call.setOperationName(new QName(service.getServiceName().getNamespaceURI(), operation));
            // Parameters are named in0, in1 and so on by position, and a String[] argument goes as
            // a SOAP array and anything else as xsd:string, so create sends one array while query
            // sends two strings.
            for (int i = 0; i < args.length; i++)
                _call.addParameter("in" + i, (args[i] instanceof java.lang.String[]) ? Constants.SOAP_ARRAY : Constants.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
            _call.setReturnType(returnType, returnClass);
            return _call.invoke(args);
        }
        catch (javax.xml.rpc.ServiceException _t) {
            // A failure to create the Call is rethrown as an AxisFault, which is a
            // RemoteException, so callers see a single exception type.
            throw new org.apache.axis.AxisFault("Failure trying to get the Call object", _t);
        }
    }

    public java.lang.String create(java.lang.String[] values) throws java.rmi.RemoteException {
        return (java.lang.String) invoke("create", Constants.XSD_STRING, java.lang.String.class, new java.lang.Object[] {values});
    }

    public java.lang.String[] query(java.lang.String name, java.lang.String namespace) throws java.rmi.RemoteException {
        return (java.lang.String[]) invoke("query", Constants.SOAP_ARRAY, java.lang.String[].class, new java.lang.Object[] {name, namespace});
    }

    public java.lang.String[] retrieve(java.lang.String bsrURI) throws java.rmi.RemoteException {
        return (java.lang.String[]) invoke("retrieve", Constants.SOAP_ARRAY, java.lang.String[].class, new java.lang.Object[] {bsrURI});
    }

    public void delete(java.lang.String bsrURI) throws java.rmi.RemoteException {
        // The void return type is declared with no Java class, since delete yields nothing.
        invoke("delete", org.apache.axis.encoding.XMLType.AXIS_VOID, null, new java.lang.Object[] {bsrURI});
    }
}
