/*
 * Central handle for calls. It registers the lifecycle, state, encryption and media-statistics
 * listeners on the native service, lists the current calls, and places outgoing calls. Each method
 * forwards this wrapper's pointer together with its arguments to a native call. delete frees the
 * native service only when this wrapper owns it.
 */
package com.evrizo.engine;

public class CallService {

    private transient long swigCPtr;
    /** For internal use only. */
    protected transient boolean swigCMemOwn;

    /** For internal use only. */
    protected CallService(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn; swigCPtr = cPtr;
    }

    /** For internal use only. */
    protected static long getCPtr(CallService obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @SuppressWarnings("deprecation")
    protected void finalize() { delete(); }

    /** For internal use only. */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                enginesdkJNI.delete_CallService(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    /**
     * Each listener setter passes both the listener pointer and the Java object; null sends
     * pointer 0.
     */
    public void setCallLifecycleListener(CallLifecycleListener listener) { enginesdkJNI.CallService_setCallLifecycleListener(swigCPtr, this, CallLifecycleListener.getCPtr(listener), listener); }

    public void setCallStateListener(CallStateListener listener) { enginesdkJNI.CallService_setCallStateListener(swigCPtr, this, CallStateListener.getCPtr(listener), listener); }

    public void setCallEncryptionChangeListener(CallEncryptionChangeListener listener) { enginesdkJNI.CallService_setCallEncryptionChangeListener(swigCPtr, this, CallEncryptionChangeListener.getCPtr(listener), listener); }

    public void setMediaStatsUpdatedListener(MediaStatsUpdatedListener listener) { enginesdkJNI.CallService_setMediaStatsUpdatedListener(swigCPtr, this, MediaStatsUpdatedListener.getCPtr(listener), listener); }

    /**
     * The returned collection is owning, so delete or finalize on it frees the native list.
     */
    public Calls getCalls() { return new Calls(enginesdkJNI.CallService_getCalls(swigCPtr, this), true); }

    public Call placeCall(String destUri) {
        long cPtr = enginesdkJNI.CallService_placeCall(swigCPtr, this, destUri);
        // A zero pointer becomes null; otherwise the Call is non-owning, so deleting or collecting
        // the wrapper never frees the native call.
        return (cPtr == 0) ? null : new Call(cPtr, false);
    }

}
