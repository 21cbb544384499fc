/*
 * Client side of the broker interface: each operation writes its arguments, invokes, and reads the
 * result. PERPC declares no user exceptions, so any user exception reply surfaces as MARSHAL with
 * its id. A RemarshalException makes the operation repeat itself with the same arguments.
 */
package filenet.pe.peorb.FileNet_PERPC;

import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

/** Client stub of PERPC; it marshals in the order PERPCPOA reads and replies. */
public class _PERPCStub extends org.omg.CORBA.portable.ObjectImpl implements PERPC
{
	private static String[] __ids = { "IDL:FileNet_PERPC/PERPC:1.0" };

	/**
	 * Returns a copy, so callers cannot alter the shared id list.
	 */
	public String[] _ids()
	{
		return (String[]) __ids.clone();
	}

	public String orb_rpc_ping(String msg)
	{
		InputStream in = null;
		try
		{
			OutputStream out = _request("orb_rpc_ping", true);
			out.write_string(msg);
			in = _invoke(out);
			return in.read_string();
		}
		catch (ApplicationException ex)
		{
			in = ex.getInputStream();
			throw new org.omg.CORBA.MARSHAL(ex.getId());
		}
		catch (RemarshalException ex)
		{
			return orb_rpc_ping(msg);
		}
		finally
		{
			_releaseReply(in);
		}
	}

	public PECallStats[] orb_rpc_getCallStatistics()
	{
		InputStream in = null;
		try
		{
			in = _invoke(_request("orb_rpc_getCallStatistics", true));
			// The reply holds a count, then three numbers per entry.
			return PECallStatsSeqHelper.read(in);
		}
		catch (ApplicationException ex)
		{
			in = ex.getInputStream();
			throw new org.omg.CORBA.MARSHAL(ex.getId());
		}
		catch (RemarshalException ex)
		{
			return orb_rpc_getCallStatistics();
		}
		finally
		{
			_releaseReply(in);
		}
	}

	public void orb_rpc_shutdown()
	{
		InputStream in = null;
		try
		{
			in = _invoke(_request("orb_rpc_shutdown", true));
		}
		catch (ApplicationException ex)
		{
			in = ex.getInputStream();
			throw new org.omg.CORBA.MARSHAL(ex.getId());
		}
		catch (RemarshalException ex)
		{
			orb_rpc_shutdown();
		}
		finally
		{
			_releaseReply(in);
		}
	}

	public byte[] orb_rpc_command(String rpcName, String sessionToken, byte[] args)
	{
		InputStream in = null;
		try
		{
			OutputStream out = _request("orb_rpc_command", true);
			out.write_string(rpcName);
			out.write_string(sessionToken);
			// args goes as a length-prefixed octet sequence after the two strings, the order
			// PERPCPOA reads them in.
			org.omg.CORBA.OctetSeqHelper.write(out, args);
			in = _invoke(out);
			// The reply is the result octet sequence and nothing else.
			return org.omg.CORBA.OctetSeqHelper.read(in);
		}
		catch (ApplicationException ex)
		{
			in = ex.getInputStream();
			throw new org.omg.CORBA.MARSHAL(ex.getId());
		}
		catch (RemarshalException ex)
		{
			// Retries with the same byte array, so the whole command is sent again.
			return orb_rpc_command(rpcName, sessionToken, args);
		}
		finally
		{
			_releaseReply(in);
		}
	}
}
