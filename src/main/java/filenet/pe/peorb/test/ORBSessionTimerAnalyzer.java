/*
 * Scans tab-separated timer trace files for lines marked VWTimerLog and ORB, groups them by
 * session id, and reports per-file and per-session timing statistics, then the session ids that
 * pairs of files share. main builds one analyzer per file argument and calls processFile, which
 * feeds each matching line to the SessionData for its id. SessionData, as an inner class, updates
 * both its own counters and the outer analyzer's totals and time buckets. The report methods cache
 * their text on first call, so they must only be called after processFile has finished. Sessions
 * live in a TreeMap, so listings come out sorted by id.
 */
package filenet.pe.peorb.test;

import filenet.vw.base.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Analyzes ORB RPC timer traces (VWTimerLog entries) in one or more log files,
 * summarizing per-session processing and idle times and listing the sessions
 * that the files have in common.
 */
public class ORBSessionTimerAnalyzer
{
   /**
    * Column widths for the fixed-width report; formatString pads to them but never truncates, so
    * longer values push later columns right.
    */
   private static final int IDLEN = 44;
   private static final int NLEN = 12;
   private static final int RPCLEN = 46;
   private static int USERLEN = 20;
   private static String HEADER = null;
   private static SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.S");

   private static String getLongString(long i)
   {
      return formatString(Long.toString(i), NLEN);
   }
   
   /**
    * Pads with trailing spaces to at least len characters; a null s is appended by StringBuffer as
    * the text null, so formatString(null, 6) gives null followed by two spaces.
    */
   private static String formatString(String s, int len)
   {
      StringBuffer buf = new StringBuffer();
      buf.append(s);
      for(int i=buf.length(); i<len; i++)
      {
         buf.append(' ');
      }
      return buf.toString();
   }
   /**
    * Positions of the tab-separated tokens in a trace line; processFile requires at least
    * I_DURATION + 1 tokens, so every index here is valid.
    */
   private static final int I_DATE = 0;
   private static final int I_CLASSNAME = 1;
   private static final int I_ORB = 2;
   private static final int I_ID = 3;
   private static final int I_RPC = 4;
   private static final int I_STARTSTOP = 5;
   private static final int I_DURATION = 6;
   
   /**
    * Built once and shared by all analyzers; its columns line up with SessionData.toString.
    */
   private static String getHEADER()
   {
      if(HEADER == null)
      {
         HEADER = new StringBuffer()
         .append("\n\n").append(formatString("OrbID", IDLEN))
         .append(formatString("User", USERLEN))
         .append(formatString("Max Proc", NLEN))
         .append(formatString("RPC", RPCLEN)).append(formatString("Max Idle", NLEN))
         .append(formatString("RPC", RPCLEN)).append(formatString("#Starts",  NLEN))
         .append(formatString("#Stops", NLEN)).append(formatString("First Start RPC", RPCLEN))
         .append(formatString("Last Stop RPC", RPCLEN))
         .append(formatString("Was working on RPC", RPCLEN))
         .append("Currently working RPC")
         .append("\n")
         .toString();
      }
      
      return HEADER;
   }
   
   /**
    * Counts of stopped RPCs by duration in whole seconds, with the last slot collecting everything
    * of 5 seconds or more.
    */
   protected long[] m_rpcTimeBuckets = { 0, 0, 0, 0, 0, 0 };
   protected long m_numStarts = 0;
   protected long m_numStops = 0;
   /**
    * Stops seen in a session before any of its starts, that is, RPCs already running when the file
    * begins.
    */
   protected long m_numWereInProgress = 0;
   /**
    * Raised on each start and lowered on each stop that follows a start in the same session, so
    * what remains are starts with no later stop.
    */
   protected long m_numStillInProgress = 0;
   protected long m_maxProcessingTime = 0;
   /**
    * Taken from the durations on starts lines, which the code treats as idle time.
    */
   protected long m_maxIdleTime = 0;

   /**
    * Dates of the first and last matching lines in file order; the elapsed time is their
    * difference.
    */
   Date m_initialDate = null;
   Date m_finalDate = null;
   
   TreeMap m_sessions = new TreeMap();
   
   /**
    * One per session id; because it is not static, process also updates the enclosing analyzer's
    * totals.
    */
   class SessionData
   {
      public String id;
      public String user;
      public String orbId;
      
      public String firstStartRPC = null;
      public String lastStopRPC = null;
      public long numStarts = 0;
      public long numStops = 0;
      public boolean wasWorking = false;
      public boolean stillWorking = false;
      public long maxIdleTime = 0;
      public long maxProcessingTime = 0;
      public String rpcMaxIdleTime = null;
      public String rpcMaxProcessingTime = null;
      
      public String lastRPC = null;
      public String wasWorkingOnRPC = null;
      private String m_desc = null;
      
      /**
       * Cached on first call, so calling it before all lines are processed would freeze stale
       * values.
       */
      public String toString()
      {
         if(m_desc == null)
         {
            StringBuffer buf = new StringBuffer();
            buf.append(formatString(orbId, IDLEN));
            buf.append(formatString(user, USERLEN));
            buf.append(getLongString(maxProcessingTime)).append(formatString(rpcMaxProcessingTime, RPCLEN));
            buf.append(getLongString(maxIdleTime)).append(formatString(rpcMaxIdleTime, RPCLEN));
            buf.append(getLongString(numStarts));
            buf.append(getLongString(numStops));
            buf.append(formatString(firstStartRPC, RPCLEN));
            buf.append(formatString(lastStopRPC, RPCLEN));
            buf.append(formatString(wasWorking? wasWorkingOnRPC : "N/A", RPCLEN));
            buf.append(stillWorking ? lastRPC : "N/A");
            
            m_desc = buf.toString(); 
         }
         return m_desc;
      }
      
      /**
       * Splits the id on colons: the first part is the ORB id and the second, if present, the
       * user; with no colon user stays null and prints as null.
       */
      public SessionData(String id)
      {
         this.id = id;
         String[] ss = id.split(":");
         this.orbId = ss[0];
         
         if(ss.length > 1)
            this.user = ss[1];
      }
      
      /**
       * Long.parseLong throws NumberFormatException on a non-numeric duration, which aborts
       * processFile for the rest of that file.
       */
      public void process(String[] tokens)
      {
         this.lastRPC = tokens[I_RPC];
         
         long processingTime = Long.parseLong(tokens[I_DURATION]);
         
         if(tokens[I_STARTSTOP].indexOf("starts") >= 0)
         {
            if(firstStartRPC == null)
            {
               firstStartRPC = this.lastRPC;
            }
            
            numStarts++;
            m_numStarts++;
            m_numStillInProgress++; //tentative
            this.stillWorking = true;
            
            // The zero check lets the first start set the maximum even when its duration is 0.
            if(maxIdleTime == 0 || processingTime > maxIdleTime)
            {
               maxIdleTime = processingTime;
               rpcMaxIdleTime = this.lastRPC;
               
            }

            if(m_maxIdleTime == 0 || processingTime > m_maxIdleTime)
            {
               m_maxIdleTime = processingTime;
            }
         }
         
         if(tokens[I_STARTSTOP].indexOf("stops") >= 0)
         {
            // A stop before any start in this session means the RPC began before the file did, so
            // it counts as already in progress rather than undoing a start.
            if(firstStartRPC == null)
            {
               // didn't see the start rpc in the file.. it was working
               this.wasWorkingOnRPC = this.lastRPC;
               m_numWereInProgress++;
               this.wasWorking = true;
            }
            else
            {
               m_numStillInProgress--;
               this.stillWorking = false;
            }
            
            lastStopRPC = this.lastRPC;
            
            numStops++;
            m_numStops++;
            
            if(processingTime > maxProcessingTime)
            {
               this.maxProcessingTime = processingTime;
               this.rpcMaxProcessingTime = this.lastRPC;
            }
            if(processingTime > m_maxProcessingTime)
            {
               m_maxProcessingTime = processingTime;
            }
            
            // Integer division picks the bucket: 2500 ms gives 2 (the 2-3sec column), while 7200
            // ms gives 7 and is capped to 5 (the >5sec column).
            int bucket = (int) (processingTime / 1000);
            if(bucket > 5)
               bucket = 5;
            m_rpcTimeBuckets[bucket]++;
         }
      }
   }
   
   protected String getFileName()
   {
      return this.m_fileName;
   }
   
   private String m_fileName = null;
      
   /**
    * Only checks that the file exists; reading waits for processFile.
    */
   public ORBSessionTimerAnalyzer(String fileName)
   throws IllegalArgumentException
   {
      m_fileName = fileName;
      
      if(!new File(fileName).exists())
      {
         throw new IllegalArgumentException(fileName + " does not exist!");
      }
   }
   
   /**
    * Reads the file line by line, skipping lines that are too short or lack the VWTimerLog and ORB
    * markers; the reader is closed in finally even when a date or duration fails to parse.
    */
   protected void processFile() throws Exception
   {
      BufferedReader reader = null;
      
      try
      {
         reader = new BufferedReader(new FileReader(m_fileName));
         String line;
         int lineNo = 0;
         while((line = reader.readLine()) != null)
         {
            lineNo++;
            
            String[] tokens = StringUtils.split(line, "\t");
            
            if(tokens.length < I_DURATION + 1
               || !tokens[I_CLASSNAME].equals("VWTimerLog")
               || !tokens[I_ORB].equals("ORB"))
            {
               continue;
            }
            
            // Parsed for every matching line so m_finalDate ends on the last one; a bad date
            // throws ParseException out of this method.
            m_finalDate = df.parse(tokens[I_DATE]);
            
            if(m_initialDate == null)
            {
               m_initialDate = m_finalDate;
            }
            
            String id = tokens[I_ID];
            // The first sight of an id creates its SessionData; later lines with the same id go to
            // the existing one.
            if(!m_sessions.containsKey(id))
            {
               SessionData data = new SessionData(id);
               data.process(tokens);
               m_sessions.put(id,data);
            }
            else
            {
               SessionData data = (SessionData)m_sessions.get(tokens[I_ID]);
               data.process(tokens);
            }
         }//while
      }
      finally
      {
         if(reader != null)
         {
            try{reader.close();}
            catch(Exception ignore){}
         }
      }
   }
   
   private String m_results = null;
   
   private String m_headerDesc = null;

   /**
    * Without at least one matching line processed, both dates are null and elapsed is 0. The result is cached.
    */
   protected String getHeaderOnly()
   {
      if(m_headerDesc == null)
      {
         StringBuffer buf = new StringBuffer();
         buf.append("\n--------------------------------------------------------------------");
         buf.append("\nAnalyzing ").append(m_fileName);
         buf.append("\n--------------------------------------------------------------------");
         long elapsed = (m_finalDate == null || m_initialDate == null) ? 0 : m_finalDate.getTime() - m_initialDate.getTime();
         // The average rate uses integer arithmetic, so 500 starts over 2000 ms gives
         // 1000*500/2000 = 250 per second; an elapsed time of 0 prints 0 instead of dividing.
         buf.append("\nTime elapsed = ").append(elapsed).append(" ms")
         .append("\n# of objects = ").append(m_sessions.size())
         .append("\nmax Processing Time = ").append(m_maxProcessingTime).append(" ms")
         .append("\nmax Idle Time = ").append(m_maxIdleTime).append(" ms")
         
         .append("\n\n# RPCs started = ").append(m_numStarts)
         .append("\n# RPCs stopped = ").append(m_numStops)
         .append("\n# RPCs were in progress = ").append(m_numWereInProgress)
         .append("\n# RPCs are still in progress = ").append(m_numStillInProgress)
         .append("\nAvg # of RPCs per second = ").append(elapsed != 0 ? (1000 * m_numStarts) / elapsed : 0) //nRPC per second.
         
         .append("\n\n0-1sec      1-2sec      2-3sec      3-4sec      4-5sec      >5sec\n")
         .append(getLongString(m_rpcTimeBuckets[0]))
         .append(getLongString(m_rpcTimeBuckets[1]))
         .append(getLongString(m_rpcTimeBuckets[2]))
         .append(getLongString(m_rpcTimeBuckets[3]))
         .append(getLongString(m_rpcTimeBuckets[4]))
         .append(getLongString(m_rpcTimeBuckets[5]))
         
         .append("\n")
         
         ;
         m_headerDesc = buf.toString();
      }
      return m_headerDesc;
   }

   private String m_SessionsDesc = null;
   
   /**
    * Lists sessions under the shared header in id order, cached like the other reports.
    */
   protected String getSessionDesc()
   {
      if(m_SessionsDesc == null)
      {
         StringBuffer buf = new StringBuffer();
         
         buf.append(getHEADER());
         
         Iterator iter = m_sessions.values().iterator();
         while(iter.hasNext())
         {
            SessionData data = (SessionData)iter.next();
            buf.append("\n").append(data);
         }
         m_SessionsDesc = buf.toString();
      }
      return m_SessionsDesc;
   }
   
   /**
    * Header summary followed by the session table, cached after the first call.
    */
   public String toString()
   {
      if(m_results == null)
      {
         m_results = new StringBuffer().append(getHeaderOnly())
         .append(getSessionDesc()).toString();
      }
      return m_results;
   }
   
   protected boolean contains(String id)
   {
      return m_sessions.containsKey(id);
   }
   
   /**
    * Returns this file's ids, in sorted order, that also occur in another; gives an empty array
    * when none match and null when another is null.
    */
   public String[] getCommonObjects(ORBSessionTimerAnalyzer another)
   {
      if(another == null)
         return null;
      
      Vector v = new Vector();
      Iterator iter = this.m_sessions.keySet().iterator();
      while(iter.hasNext())
      {
         String key = (String)iter.next();
         if(another.contains(key))
         {
            v.add(key);
         }
      }
      
      return (String[])v.toArray(new String[ 0 ]);
   }
   
   /**
    * Exits with status 1, so main never continues past a usage request.
    */
   protected static void printUsage()
   {
      System.out.println("--------------------------------------------------------------");
      System.out.println("Usage:");
      System.out.println("ORBSessionTimerAnalyzer <file1> <file2> .. <fileN>");
      
      System.out.println("\nWhere fileX has the timing data as enabled by filenet.pe.rpc.timer.level=FINEST");
      System.out.println("An example of timing traces:");
      System.out.println("2006.10.13 16:10:44.374  VWTimerLog  ORB    553d5030-0aa0-422a-89a0-df3d43d67a02    orb_rpc_getIndexFields\tstops 484");
      System.out.println("2006.10.13 16:10:44.405 VWTimerLog  ORB bf49d509-d8b6-4214-bb50-759b306887e2    orb_rpc_fetchQuery\tstarts 406");
      
      System.out.println("For verbose output, pass -Dverbose as the JVM system property.");
      
      System.exit(1);
   }
   
   public static void main(String[] args)
   {
      // Any value of the verbose system property, even an empty one, turns on per-session and
      // per-id output.
      final boolean verbose = System.getProperty("verbose") != null;
      
      int nArgs = (args == null) ? 0 : args.length;
      
      // With no arguments, or a first argument starting with -h, only the usage text is printed.
      if(nArgs == 0 || args[0].startsWith("-h"))
         printUsage();
      
      ORBSessionTimerAnalyzer[] lists = new ORBSessionTimerAnalyzer[nArgs];
      for(int i=0; i<nArgs; i++)
      {
         try
         {
            // A missing file throws in the constructor and leaves its slot null; a failure inside
            // processFile keeps the analyzer with whatever lines were read before it.
            lists[i] = new ORBSessionTimerAnalyzer(args[i]);
            lists[i].processFile();
         }
         catch(Exception e)
         {
            e.printStackTrace();
         }
      }
      
      for(int i=0; i<nArgs; i++)
      {
         if(lists[i] != null)
         {
            System.out.println(lists[i].getHeaderOnly());
            if(verbose)
               System.out.println(lists[i].getSessionDesc());
         }
      }
      
      // Compares each unordered pair once: with three files the pairs are (0,1), (0,2) and (1,2);
      // slots left null are skipped.
      for(int i=0; i<nArgs-1; i++)
      {
         if(lists[i] == null) 
            continue;
         
         for(int j=i+1; j<nArgs; j++)
         {
            if(lists[j] != null)
            {
               System.out.println("\n===========================================================================");
               System.out.println("Checking objects of " + lists[i].getFileName() + " in " 
                     + lists[j].getFileName());
               String[] commonObjs = lists[i].getCommonObjects(lists[j]);
               
               int nItems = commonObjs == null ? 0 : commonObjs.length;
               System.out.println("Number of common objects=" + nItems);
               if(verbose)
               {
                  for(int k=0; k<nItems; k++)
                     System.out.println(commonObjs[k]);
               }
            }
         }//for j
         
      }//for i
   }//main()
}//ORBSessionTimerAnalyzer
