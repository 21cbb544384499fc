/*
 * Serves remote calls on a router object: it works out which of 27 remote methods a caller wants,
 * reads that method's arguments from the call, runs the method on the router and writes the return
 * value back. dispatch first resolves a method index. When the operation number is negative it
 * looks the index up from a per-method hash. Otherwise it checks the interface hash and uses the
 * operation number directly. It then switches on that index. The operations table, the hash chain
 * and the switch cases share one ordering, so index n names the same method in all three. In every
 * case the input stream is released before the router method runs, and the result stream is opened
 * only after it returns.
 */
package filenet.vw.router;

import filenet.vw.base.logging.IVWConsoleHandler;
import filenet.vw.server.IVWCommand;
import filenet.vw.server.VWLogonCredentials;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;
import java.util.Vector;

/**
 * Implements the java.rmi.server.Skeleton contract with no per-instance state; the target object
 * arrives with each dispatch call.
 */
public final class VWRouter_Skel implements Skeleton {
   /**
    * Method signatures in index order. Position n describes the method handled by case n in
    * dispatch and reached by operation number n, so reordering or inserting an entry without
    * changing the switch and the hash chain would route calls to the wrong method. A trailing []
    * marks an array return type; for example, entry 21 returns byte[].
    */
   private static final Operation[] operations = new Operation[]{new Operation("filenet.vw.server.IVWCommand getAllServers(java.lang.String)[]"), new Operation("filenet.vw.server.VWLogonCredentials getAuthorization(java.lang.String)"), new Operation("int getBrokerPort()"), new Operation("long getConnectRetryTime()"), new Operation("filenet.vw.base.logging.IVWConsoleHandler getConsoleHandler()"), new Operation("int getDebugLevel()"), new Operation("int getIsolatedRegion()"), new Operation("boolean getLoggingState()"), new Operation("int getPPMPort()"), new Operation("java.util.Vector getProperties()"), new Operation("int getRMIBacklog()"), new Operation("java.lang.String getRouterName()"), new Operation("int getRouterPort()"), new Operation("int getRunState()"), new Operation("long getRuntimeFreeMemory()"), new Operation("long getRuntimeTotalMemory()"), new Operation("java.lang.String getServiceURL()"), new Operation("filenet.vw.server.IVWCommand getSession(java.lang.String)"), new Operation("java.lang.String getToken(java.lang.String, java.lang.String)"), new Operation("boolean getTracingState()"), new Operation("java.lang.String getVersion(java.lang.String)"), new Operation("byte sendCommand(int, byte[], int, byte[][], int[])[]"), new Operation("void setConnectRetryTime(long)"), new Operation("void setDebugLevel(int)"), new Operation("void setLoggingState(boolean)"), new Operation("void setTracingState(boolean)"), new Operation("void stop()")};
   /**
    * Interface hash a caller must send with a non-negative operation number; dispatch compares the
    * incoming hash against this same value and rejects any other with SkeletonMismatchException.
    */
   private static final long interfaceHash = -4776829271173963252L;

   public VWRouter_Skel() {
   }

   public Operation[] getOperations() {
      // Returns a copy, so a caller that modifies the returned array cannot change the shared
      // static table that fixes the operation numbering.
      return (Operation[])operations.clone();
   }

   /**
    * Runs one incoming call: opnum and hash select the method, call supplies the argument and
    * result streams, and remote is the object the method runs on. Exceptions thrown by the router
    * method itself are not caught here and leave dispatch as they are. Stream failures are wrapped
    * as UnmarshalException for arguments or MarshalException for results.
    */
   public void dispatch(Remote remote, RemoteCall call, int opnum, long hash) throws Exception {
      int method = 0;
      // A negative operation number means the method is identified by its hash
      if (opnum < 0) {
         // Each hash in this chain maps to one fixed index, and that index must agree with the
         // method's position in operations. For example, a call with opnum -1 and the hash tested
         // just above method = 3 resolves to index 3 and is served as getConnectRetryTime.
         if (hash == -2299820596623031147L) {
            method = 0;
         } else if (hash == 279850830319714109L) {
            method = 1;
         } else if (hash == -8686387592243315460L) {
            method = 2;
         } else if (hash == 1986694338990941307L) {
            method = 3;
         } else if (hash == -1886899680949922587L) {
            method = 4;
         } else if (hash == 8250172403747277032L) {
            method = 5;
         } else if (hash == -399054595797766634L) {
            method = 6;
         } else if (hash == 3750920428518323894L) {
            method = 7;
         } else if (hash == 474851373790405074L) {
            method = 8;
         } else if (hash == 5320630761360318182L) {
            method = 9;
         } else if (hash == 7737228201900300779L) {
            method = 10;
         } else if (hash == -7679213234371598080L) {
            method = 11;
         } else if (hash == -619727308255145956L) {
            method = 12;
         } else if (hash == 6893416735665575067L) {
            method = 13;
         } else if (hash == -1137980342688905059L) {
            method = 14;
         } else if (hash == 8447654198443900244L) {
            method = 15;
         } else if (hash == -7226092378087438704L) {
            method = 16;
         } else if (hash == 7902185880336881441L) {
            method = 17;
         } else if (hash == 285309325335967875L) {
            method = 18;
         } else if (hash == -5407832647980317745L) {
            method = 19;
         } else if (hash == -751873069427839210L) {
            method = 20;
         } else if (hash == -1156429294643902135L) {
            method = 21;
         } else if (hash == -8614719279322089737L) {
            method = 22;
         } else if (hash == 4300081604050436896L) {
            method = 23;
         } else if (hash == -6414360820481836722L) {
            method = 24;
         } else if (hash == 3773198124176940619L) {
            method = 25;
         } else {
            // A hash matching none of the known methods ends the call here, before any argument is
            // read or the router is touched.
            if (hash != -2856118408655404442L) {
               throw new UnmarshalException("invalid method hash");
            }

            method = 26;
         }
      } else {
         // Operation numbers are accepted only together with the interface hash. For example,
         // opnum 12 with this hash yields method 12 (getRouterPort), while the same opnum with any
         // other hash is refused.
         if (hash != -4776829271173963252L) {
            throw new SkeletonMismatchException("interface hash mismatch");
         }

         // No range check happens here; an opnum above 26 passes through and is rejected by the
         // default branch of the switch.
         method = opnum;
      }

      // The cast throws ClassCastException when remote is not a VWRouter; because it comes after
      // method resolution, an unknown hash is reported first.
      VWRouter router = (VWRouter)remote;
      switch (method) {
         case 0:
            String allServersArg;
            try {
               // Reads the single String argument. A null sent by the caller is passed on as null,
               // while an object of another type fails the cast with ClassCastException, which
               // these catch clauses do not convert.
               allServersArg = (String)call.getInputStream().readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
               // The finally releases the input stream whether or not reading succeeded, so it is
               // freed before the router method runs and before getResultStream is requested.
               call.releaseInputStream();
            }

            // Any exception thrown here propagates out of dispatch before a result stream has been
            // opened.
            IVWCommand[] allServers = router.getAllServers(allServersArg);

            try {
               // Passing true requests a normal-return result stream. The break sits inside the
               // try, so the switch ends only after the value has been written; a write failure is
               // reported as MarshalException instead.
               ObjectOutput out = call.getResultStream(true);
               out.writeObject(allServers);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         case 1:
            String authorizationArg;
            try {
               authorizationArg = (String)call.getInputStream().readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
               call.releaseInputStream();
            }

            VWLogonCredentials authorization = router.getAuthorization(authorizationArg);

            try {
               ObjectOutput out = call.getResultStream(true);
               out.writeObject(authorization);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         case 2:
            // Methods without parameters still release the input stream before invoking the
            // router, which keeps the same read, release, invoke, write order as the cases that
            // take arguments.
            call.releaseInputStream();
            int brokerPort = router.getBrokerPort();

            try {
               ObjectOutput out = call.getResultStream(true);
               // Primitive results are written with the matching typed method (writeInt here,
               // writeLong and writeBoolean elsewhere) rather than writeObject, so the caller must
               // read them back with the same primitive reader.
               out.writeInt(brokerPort);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         case 3:
            call.releaseInputStream();
            long connectRetryTime = router.getConnectRetryTime();

            try {
               ObjectOutput out = call.getResultStream(true);
               out.writeLong(connectRetryTime);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         case 4:
            call.releaseInputStream();
            IVWConsoleHandler consoleHandler = router.getConsoleHandler();

            try {
               ObjectOutput out = call.getResultStream(true);
               out.writeObject(consoleHandler);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         case 5:
            call.releaseInputStream();
            int debugLevel = router.getDebugLevel();

            try {
               ObjectOutput out = call.getResultStream(true);
               out.writeInt(debugLevel);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         case 6:
            call.releaseInputStream();
            int isolatedRegion = router.getIsolatedRegion();

            try {
               ObjectOutput out = call.getResultStream(true);
               out.writeInt(isolatedRegion);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         case 7:
            call.releaseInputStream();
            boolean loggingState = router.getLoggingState();

            try {
               ObjectOutput out = call.getResultStream(true);
               out.writeBoolean(loggingState);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         case 8:
            call.releaseInputStream();
            int ppmPort = router.getPPMPort();

            try {
               ObjectOutput out = call.getResultStream(true);
               out.writeInt(ppmPort);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         case 9:
            call.releaseInputStream();
            // The Vector is written as one object, so its elements are serialized along with it.
            Vector properties = router.getProperties();

            try {
               ObjectOutput out = call.getResultStream(true);
               out.writeObject(properties);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         case 10:
            call.releaseInputStream();
            int rmiBacklog = router.getRMIBacklog();

            try {
               ObjectOutput out = call.getResultStream(true);
               out.writeInt(rmiBacklog);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         case 11:
            call.releaseInputStream();
            String routerName = router.getRouterName();

            try {
               ObjectOutput out = call.getResultStream(true);
               out.writeObject(routerName);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         case 12:
            call.releaseInputStream();
            int routerPort = router.getRouterPort();

            try {
               ObjectOutput out = call.getResultStream(true);
               out.writeInt(routerPort);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         case 13:
            call.releaseInputStream();
            int runState = router.getRunState();

            try {
               ObjectOutput out = call.getResultStream(true);
               out.writeInt(runState);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         case 14:
            call.releaseInputStream();
            long runtimeFreeMemory = router.getRuntimeFreeMemory();

            try {
               ObjectOutput out = call.getResultStream(true);
               out.writeLong(runtimeFreeMemory);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         case 15:
            call.releaseInputStream();
            long runtimeTotalMemory = router.getRuntimeTotalMemory();

            try {
               ObjectOutput out = call.getResultStream(true);
               out.writeLong(runtimeTotalMemory);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         case 16:
            call.releaseInputStream();
            String serviceURL = router.getServiceURL();

            try {
               ObjectOutput out = call.getResultStream(true);
               // String results go through writeObject because String is an object type; a null
               // return is therefore sent as null rather than failing.
               out.writeObject(serviceURL);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         case 17:
            String sessionArg;
            try {
               sessionArg = (String)call.getInputStream().readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
               call.releaseInputStream();
            }

            IVWCommand session = router.getSession(sessionArg);

            try {
               ObjectOutput out = call.getResultStream(true);
               out.writeObject(session);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         case 18:
            String tokenArg1;
            String tokenArg2;
            try {
               // Both String arguments come from the same stream in the order given by the
               // getToken signature in operations; swapping the two reads would swap the
               // parameters passed to the router.
               ObjectInput in = call.getInputStream();
               tokenArg1 = (String)in.readObject();
               tokenArg2 = (String)in.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
               call.releaseInputStream();
            }

            String token = router.getToken(tokenArg1, tokenArg2);

            try {
               ObjectOutput out = call.getResultStream(true);
               out.writeObject(token);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         case 19:
            call.releaseInputStream();
            boolean tracingState = router.getTracingState();

            try {
               ObjectOutput out = call.getResultStream(true);
               out.writeBoolean(tracingState);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         case 20:
            String versionArg;
            try {
               versionArg = (String)call.getInputStream().readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
               call.releaseInputStream();
            }

            String version = router.getVersion(versionArg);

            try {
               ObjectOutput out = call.getResultStream(true);
               out.writeObject(version);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         case 21:
            int commandCode;
            byte[] commandData;
            int[] commandArgLengths;
            int commandCount;
            byte[][] commandArgs;
            try {
               // Arguments are read in the order of the sendCommand signature in operations: int,
               // byte[], int, byte[][], int[]. The two ints use readInt and the three arrays use
               // readObject, and each read must match how the caller wrote that value, or every
               // later read in this sequence is misaligned.
               ObjectInput in = call.getInputStream();
               commandCode = in.readInt();
               commandData = (byte[])in.readObject();
               commandCount = in.readInt();
               commandArgs = (byte[][])in.readObject();
               commandArgLengths = (int[])in.readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling arguments", e);
            } catch (ClassNotFoundException e) {
               throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
               call.releaseInputStream();
            }

            // The router receives the values exactly as read; this method does not check whether
            // commandCount agrees with the lengths of commandArgs or commandArgLengths.
            byte[] commandResult = router.sendCommand(commandCode, commandData, commandCount, commandArgs, commandArgLengths);

            try {
               ObjectOutput out = call.getResultStream(true);
               // The byte[] result is written as a single object, so a null array returned by the
               // router is written as null.
               out.writeObject(commandResult);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         case 22:
            long newConnectRetryTime;
            try {
               // Only IOException is caught because readLong reads a primitive and cannot raise
               // ClassNotFoundException; the same holds for the readInt and readBoolean setters
               // below.
               newConnectRetryTime = call.getInputStream().readLong();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
               call.releaseInputStream();
            }

            router.setConnectRetryTime(newConnectRetryTime);

            try {
               // A void method still opens a normal-return result stream, with nothing written to
               // it, which signals successful completion to the caller.
               call.getResultStream(true);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         case 23:
            int newDebugLevel;
            try {
               newDebugLevel = call.getInputStream().readInt();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
               call.releaseInputStream();
            }

            // The value read is passed to the router unchanged; no range check on the debug level
            // happens in this method.
            router.setDebugLevel(newDebugLevel);

            try {
               call.getResultStream(true);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         case 24:
            boolean newLoggingState;
            try {
               newLoggingState = call.getInputStream().readBoolean();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
               call.releaseInputStream();
            }

            router.setLoggingState(newLoggingState);

            try {
               call.getResultStream(true);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         case 25:
            boolean newTracingState;
            try {
               newTracingState = call.getInputStream().readBoolean();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling arguments", e);
            } finally {
               call.releaseInputStream();
            }

            router.setTracingState(newTracingState);

            try {
               call.getResultStream(true);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         case 26:
            // stop takes no arguments. The result stream is opened only after stop returns, so the
            // caller's acknowledgement follows its completion.
            call.releaseInputStream();
            router.stop();

            try {
               call.getResultStream(true);
               break;
            } catch (IOException e) {
               throw new MarshalException("error marshalling return", e);
            }
         default:
            // Reached only through a non-negative opnum above 26 that arrived with the correct
            // interface hash, since every branch of the hash chain assigns an index from 0 to 26.
            throw new UnmarshalException("invalid method number");
      }
   }
}
