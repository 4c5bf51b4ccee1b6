/*
 * Java base class for receiving call state changes. A subclass overrides onCallStateChanged, and
 * the public constructor connects it so native state notifications reach that override with the
 * Call and its new state. delete frees the native listener only while it is owned, and the
 * ownership methods keep the flag and the native side in step.
 */
package com.evrizo.engine;

public class CallStateListener {

    private transient long swigCPtr;
    /** For internal use only. */
    protected transient boolean swigCMemOwn;

    /** For internal use only. */
    protected CallStateListener(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn; swigCPtr = cPtr;
    }

    /** For internal use only. */
    protected static long getCPtr(CallStateListener obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @SuppressWarnings("deprecation")
    protected void finalize() { delete(); }

    /** For internal use only. */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                enginesdkJNI.delete_CallStateListener(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    /** For internal use only. */
    protected void swigDirectorDisconnect() {
        // With ownership cleared, delete only forgets the pointer.
        swigCMemOwn = false;
        delete();
    }

    /** For internal use only. */
    public void swigReleaseOwnership() {
        swigCMemOwn = false;
        enginesdkJNI.CallStateListener_change_ownership(this, swigCPtr, false);
    }

    /** For internal use only. */
    public void swigTakeOwnership() {
        swigCMemOwn = true;
        enginesdkJNI.CallStateListener_change_ownership(this, swigCPtr, true);
    }

    public void onCallStateChanged(Call call, Call.CallState callState) {
        // An exact base instance uses the virtual native method; a subclass calling super gets the
        // explicit native base version. A null state throws on swigValue.
        if (getClass() == CallStateListener.class) enginesdkJNI.CallStateListener_onCallStateChanged(swigCPtr, this, Call.getCPtr(call), call, callState.swigValue()); else enginesdkJNI.CallStateListener_onCallStateChangedSwigExplicitCallStateListener(swigCPtr, this, Call.getCPtr(call), call, callState.swigValue());
    }

    public CallStateListener() {
        this(enginesdkJNI.new_CallStateListener(), true);
        // Connecting after creation routes native callbacks to subclass overrides.
        enginesdkJNI.CallStateListener_director_connect(this, swigCPtr, swigCMemOwn, true);
    }

}
