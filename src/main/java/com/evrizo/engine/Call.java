/*
 * Wraps a native call object, exposing its state, remote party details, timing, and failure and
 * termination information, and actions such as answer, hold, mute, transfer and DTMF. It keeps its
 * own pointer alongside the pointer held by the ICall base. delete frees the Call-level native
 * object when it is owned and then lets the base clear its part. Enum results come from native
 * integers through swigToEnum, and enum arguments are sent as swigValue integers.
 */
package com.evrizo.engine;

public class Call extends ICall {

    private transient long swigCPtr;

    /** For internal use only. */
    protected Call(long cPtr, boolean cMemoryOwn) {
        // The base receives the pointer converted to its ICall type by the upcast call, while this
        // class keeps the original pointer for Call-specific calls; both share the inherited
        // ownership flag.
        super(enginesdkJNI.Call_SWIGUpcast(cPtr), cMemoryOwn);
        swigCPtr = cPtr;
    }

    /** For internal use only. */
    protected static long getCPtr(Call obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @SuppressWarnings("deprecation")
    protected void finalize() { delete(); }

    /** For internal use only. */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                enginesdkJNI.delete_Call(swigCPtr);
            }
            swigCPtr = 0;
        }
        // The base delete runs even when this pointer was already zero; because the flag was
        // cleared above, the base no longer sees the object as owned.
        super.delete();
    }

    /**
     * The native integer state is mapped back to a CallState constant.
     */
    public Call.CallState getCallState() { return Call.CallState.swigToEnum(enginesdkJNI.Call_getCallState(swigCPtr, this)); }

    public String getUniqueId() { return enginesdkJNI.Call_getUniqueId(swigCPtr, this); }

    public String getCallId() { return enginesdkJNI.Call_getCallId(swigCPtr, this); }

    public String getRemotePartyDisplayName() { return enginesdkJNI.Call_getRemotePartyDisplayName(swigCPtr, this); }

    public String getRemotePartyDisplayNumber() { return enginesdkJNI.Call_getRemotePartyDisplayNumber(swigCPtr, this); }

    public String getRemotePartyId() { return enginesdkJNI.Call_getRemotePartyId(swigCPtr, this); }

    public long getDuration() { return enginesdkJNI.Call_getDuration(swigCPtr, this); }

    public long getStartTime() { return enginesdkJNI.Call_getStartTime(swigCPtr, this); }

    public ICall.CallFailure getLastCallFailure() { return ICall.CallFailure.swigToEnum(enginesdkJNI.Call_getLastCallFailure(swigCPtr, this)); }

    public String getLastCallFailureReason() { return enginesdkJNI.Call_getLastCallFailureReason(swigCPtr, this); }

    public ICall.TerminatedReason getTerminatedReason() { return ICall.TerminatedReason.swigToEnum(enginesdkJNI.Call_getTerminatedReason(swigCPtr, this)); }

    public ICall.TerminatedReasonCause getTerminatedReasonCause() { return ICall.TerminatedReasonCause.swigToEnum(enginesdkJNI.Call_getTerminatedReasonCause(swigCPtr, this)); }

    public void answer() { enginesdkJNI.Call_answer(swigCPtr, this); }

    public void decline() { enginesdkJNI.Call_decline(swigCPtr, this); }

    public void hangup() { enginesdkJNI.Call_hangup(swigCPtr, this); }

    public void hold() { enginesdkJNI.Call_hold(swigCPtr, this); }

    public void resume() { enginesdkJNI.Call_resume(swigCPtr, this); }

    public void mute() { enginesdkJNI.Call_mute(swigCPtr, this); }

    public void unmute() { enginesdkJNI.Call_unmute(swigCPtr, this); }

    public void transferTo(String dest) { enginesdkJNI.Call_transferTo__SWIG_0(swigCPtr, this, dest); }

    /**
     * Both the target's pointer and the Java object are passed; a null target sends pointer 0.
     */
    public void transferTo(ICall target) { enginesdkJNI.Call_transferTo__SWIG_1(swigCPtr, this, ICall.getCPtr(target), target); }

    /**
     * The tone is sent as its integer value, so a null tone throws a NullPointerException here.
     */
    public void sendDtmf(ICall.DtmfTone tone) { enginesdkJNI.Call_sendDtmf(swigCPtr, this, tone.swigValue()); }

    public void playAlertSound(String fileName) { enginesdkJNI.Call_playAlertSound(swigCPtr, this, fileName); }

    public boolean isMuted() { return enginesdkJNI.Call_isMuted(swigCPtr, this); }

    public boolean isIncoming() { return enginesdkJNI.Call_isIncoming(swigCPtr, this); }

    /**
     * Passing null sends pointer 0 for the listener.
     */
    public void setCallStateListener(CallStateListener listener) { enginesdkJNI.Call_setCallStateListener(swigCPtr, this, CallStateListener.getCPtr(listener), listener); }

    /**
     * The result is wrapped as owning, so delete or finalize on it frees that native object.
     */
    public HeaderFieldValues getExtensionHeader(String headerFieldName) { return new HeaderFieldValues(enginesdkJNI.Call_getExtensionHeader(swigCPtr, this, headerFieldName), true); }

}
