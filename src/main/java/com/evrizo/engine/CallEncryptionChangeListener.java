/*
 * Java base class for receiving call encryption changes from native code. A subclass overrides
 * onCallEncryptionChanged. After the public constructor connects it, native notifications arrive
 * there with the Call and its new RTP encryption level. Release follows the same pointer-and-flag
 * scheme as the other wrappers: delete frees the native listener only while it is owned.
 */
package com.evrizo.engine;

public class CallEncryptionChangeListener {

    private transient long swigCPtr;
    /** For internal use only. */
    protected transient boolean swigCMemOwn;

    /** For internal use only. */
    protected CallEncryptionChangeListener(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn; swigCPtr = cPtr;
    }

    /** For internal use only. */
    protected static long getCPtr(CallEncryptionChangeListener obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @SuppressWarnings("deprecation")
    protected void finalize() { delete(); }

    /** For internal use only. */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                enginesdkJNI.delete_CallEncryptionChangeListener(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    /** For internal use only. */
    protected void swigDirectorDisconnect() {
        // Ownership is cleared first, so delete only drops the pointer and leaves the native
        // listener alive.
        swigCMemOwn = false;
        delete();
    }

    /** For internal use only. */
    public void swigReleaseOwnership() {
        swigCMemOwn = false;
        enginesdkJNI.CallEncryptionChangeListener_change_ownership(this, swigCPtr, false);
    }

    /** For internal use only. */
    public void swigTakeOwnership() {
        swigCMemOwn = true;
        enginesdkJNI.CallEncryptionChangeListener_change_ownership(this, swigCPtr, true);
    }

    public void onCallEncryptionChanged(Call call, ICall.CallRTPEncryptionLevel rtpEncryptionLevel) {
        // An exact base instance uses the virtual native method; a subclass calling super reaches
        // the explicit native base version, which does not dispatch back into Java. The level is
        // sent as its integer value, so a null level throws.
        if (getClass() == CallEncryptionChangeListener.class) enginesdkJNI.CallEncryptionChangeListener_onCallEncryptionChanged(swigCPtr, this, Call.getCPtr(call), call, rtpEncryptionLevel.swigValue()); else enginesdkJNI.CallEncryptionChangeListener_onCallEncryptionChangedSwigExplicitCallEncryptionChangeListener(swigCPtr, this, Call.getCPtr(call), call, rtpEncryptionLevel.swigValue());
    }

    public CallEncryptionChangeListener() {
        this(enginesdkJNI.new_CallEncryptionChangeListener(), true);
        // Connecting after creation routes native notifications to this Java object's overrides.
        enginesdkJNI.CallEncryptionChangeListener_director_connect(this, swigCPtr, swigCMemOwn, true);
    }

}
