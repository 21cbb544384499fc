package filenet.pe.peorb.FileNet_PERPC;

/** Object reference type of the IDL interface FileNet_PERPC::PERPC. */
public interface PERPC extends PERPCOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
