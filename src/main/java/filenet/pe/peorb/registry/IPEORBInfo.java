package filenet.pe.peorb.registry;

import java.rmi.Remote;

/** The registry tool's table of routers and the ORB information each one registered. */
public interface IPEORBInfo extends Remote
{
	void orb_bind(String name, ORBRouterInfo routerInfo) throws Exception;
	ORBRouterInfo orb_get_router(String name) throws Exception;
	ORBRouterInfo[] orb_list() throws Exception;
	/** Returns the entry removed, or null. */
	ORBRouterInfo orb_unbind(String name) throws Exception;
}
