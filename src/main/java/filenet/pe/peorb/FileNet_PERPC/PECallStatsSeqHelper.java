/*
 * Marshals a call statistics array as a count followed by each struct's three members, with no
 * separate struct helper.
 */
package filenet.pe.peorb.FileNet_PERPC;

/** IDL typedef sequence&lt;PECallStats&gt; PECallStatsSeq; the struct members are written in line. */
public abstract class PECallStatsSeqHelper
{
	public static PECallStats[] read(org.omg.CORBA.portable.InputStream in)
	{
		PECallStats[] value = new PECallStats[in.read_long()];
		for (int i = 0; i < value.length; i++)
			value[i] = new PECallStats(in.read_long(), in.read_double(), in.read_double());
		return value;
	}

	public static void write(org.omg.CORBA.portable.OutputStream out, PECallStats[] value)
	{
		out.write_long(value.length);
		for (int i = 0; i < value.length; i++)
		{
			out.write_long(value[i].nCalls);
			out.write_double(value[i].procTimePerCallInMs);
			out.write_double(value[i].totalTimeInSec);
		}
	}
}
