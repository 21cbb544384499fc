/*
 * Message texts for the status reports of adaptors, each pairing a dotted resource key with its
 * English text, whose numbered placeholders {0}, {1} and so on are filled by position.
 */
package filenet.vw.integrator.base;

import filenet.vw.base.VWString;

/**
 * The status texts of the adaptors; each is filled with the adaptor's id and what it is doing.
 */
public class VWResources
{
	public final static VWString VWS_ADAPTOR_RUN_STARTING = new VWString("vw.integrator.base.VWResources.AdaptorStarting", "{0} started at {1}.");
	/**
	 * {1} is the wait in milliseconds and {2} the time the wait began.
	 */
	public final static VWString VWS_ADAPTOR_RUN_WAITING = new VWString("vw.integrator.base.VWResources.AdaptorWaiting", "{0} waits {1} ms for work, since {2}.");
	/**
	 * {2} repeats the status text that held when the adaptor stopped.
	 */
	public final static VWString VWS_ADAPTOR_RUN_STOPPED_WITH_EX = new VWString("vw.integrator.base.VWResources.AdaptorStoppedWithEx", "{0} stopped: {1}. Its last status: {2}");
	/**
	 * The three processing texts keep the same positions for item, work object, workflow and time,
	 * so one argument list fits all three; the failure text only adds {5}.
	 */
	public final static VWString VWS_WSADAPTOR_RUN_PROCESSINGSE = new VWString("vw.integrator.base.VWResources.WSAdaptorProcessing", "{0} processes {1} of work object {2} of workflow {3}, since {4}.");
	public final static VWString VWS_WSADAPTOR_RUN_PROCESSINGSEOK = new VWString("vw.integrator.base.VWResources.WSAdaptorProcessed", "{0} processed {1} of work object {2} of workflow {3} at {4}.");
	public final static VWString VWS_WSADAPTOR_RUN_PROCESSINGSE_EX = new VWString("vw.integrator.base.VWResources.WSAdaptorFailed", "{0} failed to process {1} of work object {2} of workflow {3} at {4}: {5}");
	public final static VWString VWS_ADAPTOR_USAGE = new VWString("vw.integrator.base.VWResources.AdaptorUsage", "Usage: VWAdaptor <adaptor class> <queue> <component descriptor file>");
}
