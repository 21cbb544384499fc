/*
 * Dispatches incoming CORBA requests for the cemprpc interface to abstract operations that a
 * subclass implements. The ORB calls _invoke with an operation name, which the static table turns
 * into a case number. Each case reads its arguments from the request stream in order and calls the
 * operation. It then writes the result, followed by any in/out header, into a reply. For every
 * operation except shutdown, a VWException thrown by the operation is sent back as an exception
 * reply instead.
 */
package filenet.pe.ceorb.FileNet_cemprpc;

public abstract class cemprpcPOA extends org.omg.PortableServer.Servant
	implements cemprpcOperations, org.omg.CORBA.portable.InvokeHandler
{
	/**
	 * Filled once by the static block before any request can arrive, so _invoke only reads it;
	 * each key must match the operation name the client sends exactly.
	 */
	private static java.util.Hashtable _methods = new java.util.Hashtable();
	static
	{
		_methods.put("shutdown", new java.lang.Integer(0));
		_methods.put("ping", new java.lang.Integer(1));
		_methods.put("authenticate", new java.lang.Integer(2));
		_methods.put("expandGroup", new java.lang.Integer(3));
		_methods.put("getUserInfo", new java.lang.Integer(4));
		_methods.put("getDomains", new java.lang.Integer(5));
		_methods.put("setConfig", new java.lang.Integer(6));
		_methods.put("formatInteger", new java.lang.Integer(7));
		_methods.put("formatDouble", new java.lang.Integer(8));
		_methods.put("formatDate", new java.lang.Integer(9));
	}

	// Operations
	public org.omg.CORBA.portable.OutputStream _invoke(
		java.lang.String $method,
		org.omg.CORBA.portable.InputStream in,
		org.omg.CORBA.portable.ResponseHandler $rh)
	{
		org.omg.CORBA.portable.OutputStream out = null;
		// An unknown operation name gives null here and is rejected with BAD_OPERATION before
		// anything is read from the stream.
		java.lang.Integer __method = (java.lang.Integer) _methods.get( $method );
		if ( __method == null )
		{
			throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}

		// In every case the reads must follow the order the client wrote the arguments, since the
		// stream carries no names; swapping two reads would misparse every later value.
		switch ( __method.intValue() )
		{
			case 0: // cemprpc/shutdown
			{
				// Takes no arguments and returns nothing, so the reply is empty; with no catch
				// here, any exception from shutdown goes back to the ORB.
				this.shutdown();
				out = $rh.createReply();
				break;
			}

			case 1: // cemprpc/ping
			{
				// The header is in/out: it is read from the request and handed over in a holder so
				// the operation can replace it, then the holder's current value is sent back.
				RPCHeaderHolder orb_inout_aRpcHeader=new RPCHeaderHolder();
				orb_inout_aRpcHeader.value=RPCHeaderHelper.read(in);
				String client=in.read_string();
				String $result = null;
				$result = this.ping(orb_inout_aRpcHeader, client);
				out = $rh.createReply();
				// The result is written before the header, matching the order in which the client
				// reads the reply.
				out.write_string($result);
				RPCHeaderHelper.write(out,orb_inout_aRpcHeader.value);
				break;
			}

			case 2: // cemprpc/authenticate
			{
				// The operation runs before createReply, so a VWException leaves no partial normal
				// reply and only the exception reply is sent; other exceptions are not caught
				// here.
				try{
				RPCHeaderHolder orb_inout_aRpcHeader=new RPCHeaderHolder();
				orb_inout_aRpcHeader.value=RPCHeaderHelper.read(in);
				byte[] orb_in_credentials=ByteArrayHelper.read(in);
				String orb_in_domain=in.read_string();
				UserInfo $result = null;
				$result = this.authenticate(orb_inout_aRpcHeader, orb_in_credentials, orb_in_domain);
				out = $rh.createReply();
				UserInfoHelper.write(out,$result);
				RPCHeaderHelper.write(out,orb_inout_aRpcHeader.value);
				} catch (VWException $ex) {
				out = $rh.createExceptionReply();
				VWExceptionHelper.write(out,$ex);
				}
				break;
			}

			case 3: // cemprpc/expandGroup
			{
				try{
				RPCHeaderHolder orb_inout_aRpcHeader=new RPCHeaderHolder();
				orb_inout_aRpcHeader.value=RPCHeaderHelper.read(in);
				String orb_in_grpname=in.read_string();
				String orb_in_domain=in.read_string();
				// read_ushort gives a Java short, so unsigned values above 32767 arrive negative,
				// for example 65535 becomes -1.
				short orb_in_ignoreBadMember=in.read_ushort();
				UserInfo[] $result = null;
				$result = this.expandGroup(orb_inout_aRpcHeader, orb_in_grpname, orb_in_domain, orb_in_ignoreBadMember);
				out = $rh.createReply();
				UserInfoArrayHelper.write(out,$result);
				RPCHeaderHelper.write(out,orb_inout_aRpcHeader.value);
				} catch (VWException $ex) {
				out = $rh.createExceptionReply();
				VWExceptionHelper.write(out,$ex);
				}
				break;
			}

			case 4: // cemprpc/getUserInfo
			{
				try{
				RPCHeaderHolder orb_inout_aRpcHeader=new RPCHeaderHolder();
				orb_inout_aRpcHeader.value=RPCHeaderHelper.read(in);
				String orb_in_name=in.read_string();
				String orb_in_domain=in.read_string();
				UserInfo $result = null;
				$result = this.getUserInfo(orb_inout_aRpcHeader, orb_in_name, orb_in_domain);
				out = $rh.createReply();
				UserInfoHelper.write(out,$result);
				RPCHeaderHelper.write(out,orb_inout_aRpcHeader.value);
				} catch (VWException $ex) {
				out = $rh.createExceptionReply();
				VWExceptionHelper.write(out,$ex);
				}
				break;
			}

			case 5: // cemprpc/getDomains
			{
				try{
				RPCHeaderHolder orb_inout_aRpcHeader=new RPCHeaderHolder();
				orb_inout_aRpcHeader.value=RPCHeaderHelper.read(in);
				String[] $result = null;
				$result = this.getDomains(orb_inout_aRpcHeader);
				out = $rh.createReply();
				StringArrayHelper.write(out,$result);
				RPCHeaderHelper.write(out,orb_inout_aRpcHeader.value);
				} catch (VWException $ex) {
				out = $rh.createExceptionReply();
				VWExceptionHelper.write(out,$ex);
				}
				break;
			}

			case 6: // cemprpc/setConfig
			{
				try{
				RPCHeaderHolder orb_inout_aRpcHeader=new RPCHeaderHolder();
				orb_inout_aRpcHeader.value=RPCHeaderHelper.read(in);
				ConfigInfo orb_in_configinfo=ConfigInfoHelper.read(in);
				this.setConfig(orb_inout_aRpcHeader, orb_in_configinfo);
				out = $rh.createReply();
				RPCHeaderHelper.write(out,orb_inout_aRpcHeader.value);
				} catch (VWException $ex) {
				out = $rh.createExceptionReply();
				VWExceptionHelper.write(out,$ex);
				}
				break;
			}

			case 7: // cemprpc/formatInteger
			{
				try{
				// Unlike the cases above, the format operations carry no RPC header in either
				// direction, only the locale, the pattern and the value.
				String orb_in_locale=in.read_string();
				String orb_in_pattern=in.read_string();
				// An IDL long is 32 bits, so it maps to a Java int, not a Java long.
				int number=in.read_long();
				String $result = null;
				$result = this.formatInteger(orb_in_locale, orb_in_pattern, number);
				out = $rh.createReply();
				out.write_string($result);
				} catch (VWException $ex) {
				out = $rh.createExceptionReply();
				VWExceptionHelper.write(out,$ex);
				}
				break;
			}

			case 8: // cemprpc/formatDouble
			{
				try{
				String orb_in_locale=in.read_string();
				String orb_in_pattern=in.read_string();
				double number=in.read_double();
				String $result = null;
				$result = this.formatDouble(orb_in_locale, orb_in_pattern, number);
				out = $rh.createReply();
				out.write_string($result);
				} catch (VWException $ex) {
				out = $rh.createExceptionReply();
				VWExceptionHelper.write(out,$ex);
				}
				break;
			}

			case 9: // cemprpc/formatDate
			{
				try{
				String orb_in_locale=in.read_string();
				String orb_in_pattern=in.read_string();
				int myTime=in.read_long();
				String $result = null;
				$result = this.formatDate(orb_in_locale, orb_in_pattern, myTime);
				out = $rh.createReply();
				out.write_string($result);
				} catch (VWException $ex) {
				out = $rh.createExceptionReply();
				VWExceptionHelper.write(out,$ex);
				}
				break;
			}

			// Reached only if the table maps a name to a number that has no case.
			default:
				throw new org.omg.CORBA.BAD_OPERATION(0, org.omg.CORBA.CompletionStatus.COMPLETED_MAYBE);
		}

		return out;
	} // _invoke

	// Type-specific CORBA::Object operations
	private static String[] __ids = {
		"IDL:FileNet_cemprpc/cemprpc:1.0"};

	public String[] _all_interfaces(org.omg.PortableServer.POA poa, byte[] objectId)
	{
		// Returns a copy so that callers cannot change the shared static array.
		return (String[])__ids.clone();
	}

	public cemprpc _this() 
	{
		// Narrows the generic reference for this servant to the typed cemprpc interface.
		return cemprpcHelper.narrow(
			super._this_object());
	}

	public cemprpc _this(org.omg.CORBA.ORB orb) 
	{
		return cemprpcHelper.narrow(
			super._this_object(orb));
	}


} // class cemprpcPOA
