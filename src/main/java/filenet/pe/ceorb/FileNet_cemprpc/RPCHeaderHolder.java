package filenet.pe.ceorb.FileNet_cemprpc;

/** Carries the inout RPC header: the call reads it from here and the reply puts it back. */
public final class RPCHeaderHolder
{
	public RPCHeader value = null;

	public RPCHeaderHolder()
	{
	}

	public RPCHeaderHolder(RPCHeader initialValue)
	{
		value = initialValue;
	}
}
