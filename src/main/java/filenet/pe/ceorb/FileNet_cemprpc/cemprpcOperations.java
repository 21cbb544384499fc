package filenet.pe.ceorb.FileNet_cemprpc;

/**
 * Operations of the IDL interface FileNet_cemprpc::cemprpc, the directory server that the process
 * engine asks about users and groups. All but the format operations carry an inout RPC header.
 */
public interface cemprpcOperations
{
	void shutdown();
	String ping(RPCHeaderHolder aRpcHeader, String client);
	UserInfo authenticate(RPCHeaderHolder aRpcHeader, byte[] credentials, String domain) throws VWException;
	UserInfo[] expandGroup(RPCHeaderHolder aRpcHeader, String grpname, String domain, short ignoreBadMember) throws VWException;
	UserInfo getUserInfo(RPCHeaderHolder aRpcHeader, String name, String domain) throws VWException;
	String[] getDomains(RPCHeaderHolder aRpcHeader) throws VWException;
	void setConfig(RPCHeaderHolder aRpcHeader, ConfigInfo configinfo) throws VWException;
	String formatInteger(String locale, String pattern, int number) throws VWException;
	String formatDouble(String locale, String pattern, double number) throws VWException;
	String formatDate(String locale, String pattern, int myTime) throws VWException;
}
