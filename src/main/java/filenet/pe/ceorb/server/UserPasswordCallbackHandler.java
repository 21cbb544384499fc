/*
 * Supplies a fixed user name and password to JAAS login modules and answers the container-specific
 * callbacks they may add. handle walks the callbacks in order: it fills name and password
 * callbacks, prints warning and error text, sets a URL on the WebLogic URL callback through
 * reflection, and passes over the WebSphere credential token callback. Any other callback type
 * aborts with UnsupportedCallbackException.
 */
package filenet.pe.ceorb.server;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextOutputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;

public class UserPasswordCallbackHandler implements CallbackHandler {

    private String userName;
    private char[] password;

    /**
     * This initializer value is always replaced, because the only constructor assigns the
     * webLogicURL argument to this field.
     */
    private String theWebLogicURL = "t3://unconfigured-host:7001";

    /**
     * Container callback classes are matched by their exact class name, which needs no
     * compile-time reference to those container libraries.
     */
    private static String webLogicCallBackClassName = "weblogic.security.auth.callback.URLCallback";

    private static String WSCredTokenCallbackImpl = "com.ibm.websphere.security.auth.callback.WSCredTokenCallbackImpl";

    public UserPasswordCallbackHandler(String userName, char[] password, String webLogicURL) {
        this.userName = userName;
        this.password = password;
        this.theWebLogicURL = webLogicURL;
    }

    public void handle(Callback callbacks[]) throws java.io.IOException, UnsupportedCallbackException {

        // Callbacks are handled in array order. The first unrecognised one throws, leaving any
        // earlier callbacks already filled in.
        for (int i = 0; i < callbacks.length; i++) {
            if (callbacks[i] instanceof TextOutputCallback) {
                // display the message according to the specified type
                TextOutputCallback toc = (TextOutputCallback)callbacks[i];
                switch (toc.getMessageType()) {
                // Informational messages are dropped, and only errors and warnings go to standard
                // output. Any other message type fails the whole handle call.
                case TextOutputCallback.INFORMATION:
                    break;
                case TextOutputCallback.ERROR:
                    System.out.println("ERROR: " + toc.getMessage());
                    break;
                case TextOutputCallback.WARNING:
                    System.out.println("WARNING: " + toc.getMessage());
                    break;
                default:
                    throw new java.io.IOException("Unsupported message type: " + toc.getMessageType());
                }

            } else if (callbacks[i].getClass().getName().equals(webLogicCallBackClassName)) {
                // WebLogic URL callback: the class is not part of the JDK, so its "setURL" method
                // is called through reflection.
                callWebLogicSetURL(callbacks[i]);

            } else if (callbacks[i] instanceof NameCallback) {
                // supply the stored user name
                NameCallback nc = (NameCallback)callbacks[i];
                // The stored value is passed on as given, so a null user name reaches the login
                // module unchanged.
                nc.setName(userName);

            } else if (callbacks[i] instanceof PasswordCallback) {
                // supply the stored password
                PasswordCallback pc = (PasswordCallback)callbacks[i];
                pc.setPassword(password);
            } else if (callbacks[i].getClass().getName().equals(WSCredTokenCallbackImpl)) {
                // WebSphere credential token callback needs nothing from us
            } else {
                throw new UnsupportedCallbackException(callbacks[i], "Unrecognized Callback");
            }

        }
    }

    private void callWebLogicSetURL(Callback obj) throws UnsupportedCallbackException {
        Class webLogicCallBack = null;

        // The String class object is looked up on the first call and cached in stringClass for
        // later calls.
        Class[] params = { (stringClass == null) ? stringClass = classForName("java.lang.String") : stringClass };

        Method method = null;
        try {
            // Every reflective failure, whether loading the class, finding setURL(String) or
            // invoking it, is reported as an UnsupportedCallbackException for this callback.
            webLogicCallBack = Class.forName(webLogicCallBackClassName);
            method = webLogicCallBack.getMethod("setURL", params);

            Object args[] = { theWebLogicURL };
            method.invoke(obj, args);

        } catch (NoSuchMethodException e) {
            throw new UnsupportedCallbackException(obj, "Class " + webLogicCallBack.getName() + " is missing the setURL method");
        } catch (IllegalAccessException iae) {
            throw new UnsupportedCallbackException(obj, "Class " + webLogicCallBack.getName() + " is missing the setURL method");
        } catch (java.lang.reflect.InvocationTargetException ite) {
            throw new UnsupportedCallbackException(obj, "Class " + webLogicCallBack.getName() + " is missing the setURL method");
        } catch (ClassNotFoundException cnfe) {
            throw new UnsupportedCallbackException(obj, "Class not found " + webLogicCallBackClassName);
        }
    }

    static Class stringClass;

    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so this
     * method can be used inside an expression such as the stringClass initializer.
     */
    static Class classForName(String className) {

        Class theClass = null;
        try {
            theClass = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }

        return theClass;
    }

}
