package filenet.vw.api;

// The session issue fills this class (the logged-on client session to the process engine).
public class VWSession
{
}
