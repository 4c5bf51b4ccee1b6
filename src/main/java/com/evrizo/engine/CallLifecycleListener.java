/*
 * Java base class for being told when calls are created and terminated. A subclass overrides
 * onCallCreated and onCallTerminated, and the public constructor connects it to its native
 * counterpart so native events reach those overrides. delete frees the native listener only while
 * this wrapper owns it. The ownership methods update the flag and the native side together.
 */
package com.evrizo.engine;

public class CallLifecycleListener {

    private transient long swigCPtr;
    /** For internal use only. */
    protected transient boolean swigCMemOwn;

    /** For internal use only. */
    protected CallLifecycleListener(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn; swigCPtr = cPtr;
    }

    /** For internal use only. */
    protected static long getCPtr(CallLifecycleListener obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @SuppressWarnings("deprecation")
    protected void finalize() { delete(); }

    /** For internal use only. */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                enginesdkJNI.delete_CallLifecycleListener(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    /** For internal use only. */
    protected void swigDirectorDisconnect() {
        // Clearing ownership first means delete drops the pointer without freeing the native
        // listener.
        swigCMemOwn = false;
        delete();
    }

    /** For internal use only. */
    public void swigReleaseOwnership() {
        swigCMemOwn = false;
        enginesdkJNI.CallLifecycleListener_change_ownership(this, swigCPtr, false);
    }

    /** For internal use only. */
    public void swigTakeOwnership() {
        swigCMemOwn = true;
        enginesdkJNI.CallLifecycleListener_change_ownership(this, swigCPtr, true);
    }

    public void onCallCreated(Call call) {
        // An exact base instance calls the virtual native method; a subclass calling super gets
        // the explicit native base version, avoiding a loop back into Java. A null call is sent as
        // pointer 0.
        if (getClass() == CallLifecycleListener.class) enginesdkJNI.CallLifecycleListener_onCallCreated(swigCPtr, this, Call.getCPtr(call), call); else enginesdkJNI.CallLifecycleListener_onCallCreatedSwigExplicitCallLifecycleListener(swigCPtr, this, Call.getCPtr(call), call);
    }

    public void onCallTerminated(Call call) {
        // Same dispatch as onCallCreated, for termination events.
        if (getClass() == CallLifecycleListener.class) enginesdkJNI.CallLifecycleListener_onCallTerminated(swigCPtr, this, Call.getCPtr(call), call); else enginesdkJNI.CallLifecycleListener_onCallTerminatedSwigExplicitCallLifecycleListener(swigCPtr, this, Call.getCPtr(call), call);
    }

    public CallLifecycleListener() {
        this(enginesdkJNI.new_CallLifecycleListener(), true);
        // Links this Java object to the new native listener so native events reach subclass
        // overrides.
        enginesdkJNI.CallLifecycleListener_director_connect(this, swigCPtr, swigCMemOwn, true);
    }

}
