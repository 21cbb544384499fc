/*
 * Client side of the directory server interface. Each operation opens a request, writes the RPC
 * header (except in the three format calls) and its arguments, invokes, then reads the result and
 * a fresh header back into the caller's holder. A user exception reply with the VWException id
 * becomes a VWException through userException; other ids, and any user exception from shutdown or
 * ping, become MARSHAL. A RemarshalException makes the operation call itself again with the same
 * arguments. The finally block releases whatever reply stream was received.
 */
package filenet.pe.ceorb.FileNet_cemprpc;

import org.omg.CORBA.portable.ApplicationException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.RemarshalException;

/**
 * Client stub of cemprpc. Each operation writes its arguments in the order cemprpcPOA reads
 * them and reads the reply in the order it writes it: the return value, then the inout header.
 */
public class _cemprpcStub extends org.omg.CORBA.portable.ObjectImpl implements cemprpc
{
	private static String[] __ids = { "IDL:FileNet_cemprpc/cemprpc:1.0" };

	/**
	 * Returns a copy, so a caller cannot change the shared id list.
	 */
	public String[] _ids()
	{
		return (String[]) __ids.clone();
	}

	/** Turns a user exception reply into the VWException it carries. */
	private static VWException userException(ApplicationException ex)
	{
		// A reply with any other repository id cannot be decoded here and is reported as MARSHAL
		// carrying that id.
		if (!ex.getId().equals(VWExceptionHelper.id()))
			throw new org.omg.CORBA.MARSHAL(ex.getId());
		return VWExceptionHelper.read(ex.getInputStream());
	}

	public void shutdown()
	{
		InputStream in = null;
		try
		{
			in = _invoke(_request("shutdown", true));
		}
		catch (ApplicationException ex)
		{
			in = ex.getInputStream();
			// shutdown declares no user exception, so any such reply is reported as MARSHAL.
			throw new org.omg.CORBA.MARSHAL(ex.getId());
		}
		catch (RemarshalException ex)
		{
			// RemarshalException asks for the request to be sent again, so the call simply
			// repeats; there is no retry limit.
			shutdown();
		}
		finally
		{
			_releaseReply(in);
		}
	}

	public String ping(RPCHeaderHolder aRpcHeader, String client)
	{
		InputStream in = null;
		try
		{
			OutputStream out = _request("ping", true);
			// The header goes first, then the operation's own arguments.
			RPCHeaderHelper.write(out, aRpcHeader.value);
			out.write_string(client);
			in = _invoke(out);
			String result = in.read_string();
			// The reply carries the result before the header, so this read must come after it; the
			// holder's header is replaced by the one the server sent back.
			aRpcHeader.value = RPCHeaderHelper.read(in);
			return result;
		}
		catch (ApplicationException ex)
		{
			in = ex.getInputStream();
			throw new org.omg.CORBA.MARSHAL(ex.getId());
		}
		catch (RemarshalException ex)
		{
			// Retries with the same holder, so the repeated call still updates the caller's
			// header.
			return ping(aRpcHeader, client);
		}
		finally
		{
			_releaseReply(in);
		}
	}

	public UserInfo authenticate(RPCHeaderHolder aRpcHeader, byte[] credentials, String domain) throws VWException
	{
		InputStream in = null;
		try
		{
			OutputStream out = _request("authenticate", true);
			RPCHeaderHelper.write(out, aRpcHeader.value);
			// The credentials go as a length-prefixed octet sequence.
			ByteArrayHelper.write(out, credentials);
			out.write_string(domain);
			in = _invoke(out);
			UserInfo result = UserInfoHelper.read(in);
			aRpcHeader.value = RPCHeaderHelper.read(in);
			return result;
		}
		catch (ApplicationException ex)
		{
			in = ex.getInputStream();
			// userException throws MARSHAL itself for a foreign id; otherwise the VWException it
			// returns is thrown here.
			throw userException(ex);
		}
		catch (RemarshalException ex)
		{
			return authenticate(aRpcHeader, credentials, domain);
		}
		finally
		{
			_releaseReply(in);
		}
	}

	public UserInfo[] expandGroup(RPCHeaderHolder aRpcHeader, String grpname, String domain, short ignoreBadMember) throws VWException
	{
		InputStream in = null;
		try
		{
			OutputStream out = _request("expandGroup", true);
			RPCHeaderHelper.write(out, aRpcHeader.value);
			out.write_string(grpname);
			out.write_string(domain);
			// Written as an IDL unsigned short: the 16 bits pass unchanged, so a Java -1 is sent
			// as 65535.
			out.write_ushort(ignoreBadMember);
			in = _invoke(out);
			// The reply holds a count followed by that many UserInfo structs.
			UserInfo[] result = UserInfoArrayHelper.read(in);
			aRpcHeader.value = RPCHeaderHelper.read(in);
			return result;
		}
		catch (ApplicationException ex)
		{
			in = ex.getInputStream();
			throw userException(ex);
		}
		catch (RemarshalException ex)
		{
			return expandGroup(aRpcHeader, grpname, domain, ignoreBadMember);
		}
		finally
		{
			_releaseReply(in);
		}
	}

	public UserInfo getUserInfo(RPCHeaderHolder aRpcHeader, String name, String domain) throws VWException
	{
		InputStream in = null;
		try
		{
			OutputStream out = _request("getUserInfo", true);
			RPCHeaderHelper.write(out, aRpcHeader.value);
			out.write_string(name);
			out.write_string(domain);
			in = _invoke(out);
			UserInfo result = UserInfoHelper.read(in);
			aRpcHeader.value = RPCHeaderHelper.read(in);
			return result;
		}
		catch (ApplicationException ex)
		{
			in = ex.getInputStream();
			throw userException(ex);
		}
		catch (RemarshalException ex)
		{
			return getUserInfo(aRpcHeader, name, domain);
		}
		finally
		{
			_releaseReply(in);
		}
	}

	public String[] getDomains(RPCHeaderHolder aRpcHeader) throws VWException
	{
		InputStream in = null;
		try
		{
			OutputStream out = _request("getDomains", true);
			RPCHeaderHelper.write(out, aRpcHeader.value);
			in = _invoke(out);
			String[] result = StringArrayHelper.read(in);
			aRpcHeader.value = RPCHeaderHelper.read(in);
			return result;
		}
		catch (ApplicationException ex)
		{
			in = ex.getInputStream();
			throw userException(ex);
		}
		catch (RemarshalException ex)
		{
			return getDomains(aRpcHeader);
		}
		finally
		{
			_releaseReply(in);
		}
	}

	public void setConfig(RPCHeaderHolder aRpcHeader, ConfigInfo configinfo) throws VWException
	{
		InputStream in = null;
		try
		{
			OutputStream out = _request("setConfig", true);
			RPCHeaderHelper.write(out, aRpcHeader.value);
			// The URI string, then the credentials octet sequence.
			ConfigInfoHelper.write(out, configinfo);
			in = _invoke(out);
			// setConfig returns nothing, so the header is the whole reply.
			aRpcHeader.value = RPCHeaderHelper.read(in);
		}
		catch (ApplicationException ex)
		{
			in = ex.getInputStream();
			throw userException(ex);
		}
		catch (RemarshalException ex)
		{
			// Retries with the same holder and config; nothing is returned.
			setConfig(aRpcHeader, configinfo);
		}
		finally
		{
			_releaseReply(in);
		}
	}

	public String formatInteger(String locale, String pattern, int number) throws VWException
	{
		InputStream in = null;
		try
		{
			OutputStream out = _request("formatInteger", true);
			// The format operations send no header, so the locale leads.
			out.write_string(locale);
			out.write_string(pattern);
			// The int goes as a 32-bit IDL long.
			out.write_long(number);
			in = _invoke(out);
			// The reply is just the formatted string, with no header after it.
			return in.read_string();
		}
		catch (ApplicationException ex)
		{
			in = ex.getInputStream();
			throw userException(ex);
		}
		catch (RemarshalException ex)
		{
			return formatInteger(locale, pattern, number);
		}
		finally
		{
			_releaseReply(in);
		}
	}

	public String formatDouble(String locale, String pattern, double number) throws VWException
	{
		InputStream in = null;
		try
		{
			OutputStream out = _request("formatDouble", true);
			out.write_string(locale);
			out.write_string(pattern);
			// The number goes as a 64-bit IDL double.
			out.write_double(number);
			in = _invoke(out);
			return in.read_string();
		}
		catch (ApplicationException ex)
		{
			in = ex.getInputStream();
			throw userException(ex);
		}
		catch (RemarshalException ex)
		{
			return formatDouble(locale, pattern, number);
		}
		finally
		{
			_releaseReply(in);
		}
	}

	public String formatDate(String locale, String pattern, int myTime) throws VWException
	{
		InputStream in = null;
		try
		{
			OutputStream out = _request("formatDate", true);
			out.write_string(locale);
			out.write_string(pattern);
			// myTime goes as a 32-bit IDL long, the same encoding formatInteger uses for its
			// number.
			out.write_long(myTime);
			in = _invoke(out);
			return in.read_string();
		}
		catch (ApplicationException ex)
		{
			in = ex.getInputStream();
			throw userException(ex);
		}
		catch (RemarshalException ex)
		{
			return formatDate(locale, pattern, myTime);
		}
		finally
		{
			_releaseReply(in);
		}
	}
}
