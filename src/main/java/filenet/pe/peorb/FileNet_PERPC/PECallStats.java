package filenet.pe.peorb.FileNet_PERPC;

/** IDL struct FileNet_PERPC::PECallStats: how often one operation was called and how long it took. */
public final class PECallStats implements org.omg.CORBA.portable.IDLEntity
{
	public int nCalls = 0;
	public double procTimePerCallInMs = 0;
	public double totalTimeInSec = 0;

	public PECallStats()
	{
	}

	public PECallStats(int _nCalls, double _procTimePerCallInMs, double _totalTimeInSec)
	{
		nCalls = _nCalls;
		procTimePerCallInMs = _procTimePerCallInMs;
		totalTimeInSec = _totalTimeInSec;
	}
}
