package filenet.pe.ceorb.FileNet_cemprpc;

/** Object reference type of the IDL interface FileNet_cemprpc::cemprpc. */
public interface cemprpc extends cemprpcOperations, org.omg.CORBA.Object, org.omg.CORBA.portable.IDLEntity
{
}
