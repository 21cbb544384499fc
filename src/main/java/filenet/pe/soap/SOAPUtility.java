package filenet.pe.soap;

import filenet.vw.api.VWException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The encoding of the engine RPCs, shared by the SOAP and the ORB transports: a request is the
 * serialized positional Object[] of the rpc's arguments, a reply the serialized result, or the
 * VWException the rpc failed with, which BytesToObject throws again.
 */
public class SOAPUtility
{
	/** The classes an rpc's data may hold: the engine's own, values, exceptions and map positions. */
	private static final ObjectInputFilter RPC_CLASSES = ObjectInputFilter.Config.createFilter("filenet.**;java.lang.*;java.util.*;java.io.*;java.awt.Point;!*");

	public static byte[] ObjectToBytes(String rpc, Object obj) throws VWException
	{
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(obj);
			out.close();
			return bytes.toByteArray();
		}
		catch (Exception ex)
		{
			VWException vwe = new VWException("pe.soap.SOAPUtility.EncodeFailed", "Cannot encode the data of {0}: {1}", rpc, ex.toString());
			vwe.initCause(ex);
			throw vwe;
		}
	}

	public static Object BytesToObject(String rpc, byte[] bytes) throws VWException
	{
		Object obj = null;
		try
		{
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes));
			in.setObjectInputFilter(RPC_CLASSES);
			obj = in.readObject();
			in.close();
		}
		catch (Exception ex)
		{
			VWException vwe = new VWException("pe.soap.SOAPUtility.DecodeFailed", "Cannot decode the data of {0}: {1}", rpc, ex.toString());
			vwe.initCause(ex);
			throw vwe;
		}
		if (obj instanceof VWException)
			throw (VWException)obj;
		return obj;
	}
}
