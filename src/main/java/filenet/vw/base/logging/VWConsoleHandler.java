/*
 * Log4j console appender that is also exported as an RMI remote object, so that remote IVWConsole
 * clients can register with it and receive log messages. getGlobalHandler finds the instance among
 * Logger's appenders. installGlobalHandler builds and installs one only when that lookup finds
 * none, and deInstallGlobalHandler undoes its RMI export. Registered consoles and their levels
 * live in two parallel lists that stay at matching indexes and are guarded by the instance
 * monitor. doAppend walks both lists and sends each console the rendered message plus any stack
 * trace lines, while the logging and tracing state methods always throw RemoteException.
 */
package filenet.vw.base.logging;

import filenet.vw.api.VWException;
import filenet.vw.base.IVWConsole;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.helpers.LogLog;
import org.apache.log4j.spi.LoggingEvent;

public class VWConsoleHandler extends ConsoleAppender implements IVWConsoleHandler
{

    /**
     * Returns the first VWConsoleHandler from Logger's appender iterator, or null once the
     * iterator runs out; the do/while(true) loop ends only through that return or the break on an
     * exhausted iterator.
     */
    public static VWConsoleHandler getGlobalHandler()
    {
        Iterator iterator = Logger.getAPPENDERSIterator();
        Appender appender;
        do
        {
            if(!iterator.hasNext())
                break;
            appender = (Appender)iterator.next();
            if(!(appender instanceof VWConsoleHandler))
                continue;
            return (VWConsoleHandler)appender;
        } while(true);
        return null;
    }

    public static void installGlobalHandler()
    {
        // The null check stops repeat calls from exporting and installing a second handler; if
        // exporting the new handler throws RemoteException, the trace is printed and nothing is
        // installed.
        if(getGlobalHandler() == null)
            try
            {
                Logger.installAppender(new VWConsoleHandler());
            }
            catch(RemoteException remoteexception)
            {
                remoteexception.printStackTrace();
            }
    }

    public static void deInstallGlobalHandler()
    {
        VWConsoleHandler vwconsolehandler = getGlobalHandler();
        // When no handler is found this does nothing; otherwise only the RMI export is undone,
        // under the handler's lock so it cannot interleave with doAppend or with console list
        // changes.
        if(vwconsolehandler != null)
            synchronized(vwconsolehandler)
            {
                vwconsolehandler.removeFromRMI();
            }
    }

    public VWConsoleHandler()
        throws RemoteException
    {
        m_remoteObj = null;
        setName("VWConsoleHandler");
        // Exporting in the constructor makes the object reachable over RMI as soon as it exists,
        // which is why the constructor declares RemoteException.
        m_remoteObj = UnicastRemoteObject.exportObject(this);
        // When the PELogLevel system property is set, Level.toLevel parses it into the appender
        // threshold; when it is absent, the threshold is INFO.
        String peLogLevel = System.getProperty("PELogLevel");
        if(peLogLevel != null)
        {
            org.apache.log4j.Level level = Level.toLevel(peLogLevel);
            setThreshold(level);
        } else
        {
            setThreshold(Level.INFO);
        }
    }

    protected void removeFromRMI()
    {
        try
        {
            // The force flag true unexports even while remote calls are in progress, and any
            // Throwable is ignored so deinstallation never fails.
            if(m_remoteObj != null)
                UnicastRemoteObject.unexportObject(this, true);
        }
        catch(Throwable throwable) { }
    }

    /**
     * Because this override does not call super, events go only to the registered remote consoles
     * and are not written to the console stream.
     */
    public void doAppend(LoggingEvent logrecord)
    {
        try
        {
            int levelValue = logrecord.getLevel().toInt();
            // only INFO and above are forwarded to the consoles
            if(levelValue < 20000)
                return;
            // Holding the lock for the whole loop keeps consoles and consoleLogLevel aligned while
            // index j is read from both.
            synchronized(this)
            {
                if(consoles != null)
                {
                    IVWConsole ivwconsole = null;
                    for(int j = 0; j < consoles.size(); j++)
                        try
                        {
                            // Each console has its own threshold; a console added at WARN gets
                            // WARN and ERROR events but not INFO.
                            if(logrecord.getLevel().isGreaterOrEqual((org.apache.log4j.Level)consoleLogLevel.get(j)))
                            {
                                StringBuffer stringbuffer = new StringBuffer();
                                stringbuffer.append(logrecord.getRenderedMessage());
                                String throwableLines[] = logrecord.getThrowableStrRep();
                                // Stack trace lines follow a blank line, each tab-indented:
                                // "msg\n\n\tline1\n\tline2\n".
                                if(throwableLines != null)
                                {
                                    stringbuffer.append("\n\n");
                                    for(int k = 0; k < throwableLines.length; k++)
                                        stringbuffer.append("\t").append(throwableLines[k]).append("\n");

                                }
                                ivwconsole = (IVWConsole)consoles.get(j);
                                ivwconsole.writeMessage(new Level(logrecord.getLevel()), stringbuffer.toString());
                            }
                        }
                        catch(RemoteException remoteexception)
                        {
                            // An unreachable console is dropped, and j is decremented so the
                            // console that shifts into slot j is not skipped.
                            try
                            {
                                removeConsole(ivwconsole);
                                j--;
                            }
                            catch(Exception exception) { }
                        }
                        catch(Exception exception1) { }
                }
            }
        }
        catch(Exception exception)
        {
            // Failures outside the per-console loop are reported as a log4j internal LogLog
            // warning.
            LogLog.warn("VWConsoleHandler.append", exception);
        }
    }

    public String[] getConsoleNames()
    {
        synchronized(this)
        {
            // Returns null rather than an empty array when no console is registered; consoles
            // whose getConsoleName throws are left out, so the array can be shorter than the list.
            if(consoles == null || consoles.isEmpty())
                return null;
            ArrayList arraylist = new ArrayList();
            if(consoles != null)
            {
                for(Iterator iterator = consoles.iterator(); iterator.hasNext(); )
                    try
                    {
                        arraylist.add(((IVWConsole)iterator.next()).getConsoleName());
                    }
                    catch(Exception exception) { }

            }
            String names[] = new String[0];
            names = (String[])arraylist.toArray(names);
            return names;
        }
    }

    /**
     * Both lists are created on the first add. Adding a console that is already present (by
     * equals) keeps its old level, so use setConsoleLevel to change it; exceptions inside the
     * block are swallowed.
     */
    public void addConsole(IVWConsole object, Level level)
        throws RemoteException, VWException
    {
        synchronized(this)
        {
            try
            {
                if(consoles == null)
                {
                    consoles = new ArrayList();
                    consoleLogLevel = new ArrayList();
                }
                if(!consoles.contains(object))
                {
                    consoles.add(object);
                    consoleLogLevel.add(level);
                }
            }
            catch(Exception exception) { }
        }
    }

    public void removeConsole(IVWConsole theConsole)
        throws RemoteException, VWException
    {
        synchronized(this)
        {
            if(consoles != null)
                if(consoles.contains(theConsole))
                {
                    // The index is taken before removal so the level at the same position can be
                    // removed from consoleLogLevel.
                    int index = consoles.indexOf(theConsole);
                    consoles.remove(theConsole);
                    consoleLogLevel.remove(index);
                }
        }
    }

    public void setConsoleLevel(IVWConsole theConsole, Level level)
        throws RemoteException, VWException
    {
        synchronized(this)
        {
            if(consoles != null)
                if(consoles.contains(theConsole))
                {
                    int index = consoles.indexOf(theConsole);
                    // An unknown console, or lists that were never created, leave everything
                    // unchanged.
                    consoleLogLevel.set(index, level);
                }
        }
    }

    public Level getConsoleLevel(IVWConsole theConsole)
        throws RemoteException, VWException
    {
        synchronized(this)
        {
            // Stays null for a console that was never added.
            Level level = null;
            if(consoles != null)
                if(consoles.contains(theConsole))
                {
                    int index = consoles.indexOf(theConsole);
                    level = (Level)consoleLogLevel.get(index);
                }
            return level;
        }
    }

    public Vector getProperties()
        throws RemoteException
    {
        // None of the state accessors are supported by this handler, and each tells the remote
        // caller so with a RemoteException.
        throw new RemoteException("Not applicable");
    }

    public boolean getLoggingState()
        throws RemoteException
    {
        throw new RemoteException("Not applicable");
    }

    public void setLoggingState(boolean logState)
        throws RemoteException
    {
        throw new RemoteException("Not applicable");
    }

    public boolean getTracingState()
        throws RemoteException
    {
        throw new RemoteException("Not applicable");
    }

    public void setTracingState(boolean state)
        throws RemoteException
    {
        throw new RemoteException("Not applicable");
    }

    /**
     * Stub returned by exportObject in the constructor; removeFromRMI unexports only when this is
     * non-null.
     */
    private Remote m_remoteObj;
    /**
     * Parallel lists in which consoles.get(i) receives events at or above consoleLogLevel.get(i);
     * both stay null until the first addConsole.
     */
    protected List consoles;
    protected List consoleLogLevel;
}
