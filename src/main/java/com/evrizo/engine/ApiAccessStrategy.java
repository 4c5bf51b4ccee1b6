/*
 * Wraps a native access-strategy object in a Java class whose four string getters a subclass can
 * override. Each instance holds a native pointer and an ownership flag. delete frees the native
 * object only while that flag is set, and the two ownership methods change the flag and tell the
 * native side. The public constructor creates the native object and then connects this Java
 * instance, so native calls to the getters can reach Java overrides.
 */
package com.evrizo.engine;

public class ApiAccessStrategy {

    private transient long swigCPtr;
    /** For internal use only. */
    protected transient boolean swigCMemOwn;

    /** For internal use only. */
    protected ApiAccessStrategy(long cPtr, boolean cMemoryOwn) {
        // The flag decides whether delete later frees the native object; passing false leaves that
        // responsibility elsewhere.
        swigCMemOwn = cMemoryOwn; swigCPtr = cPtr;
    }

    /** For internal use only. */
    protected static long getCPtr(ApiAccessStrategy obj) {
        // A null wrapper maps to pointer 0, so native calls receive a null pointer for it.
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * Finalization runs delete, so an owned native object is freed when the wrapper is collected
     * if delete was not called first.
     */
    @SuppressWarnings("deprecation")
    protected void finalize() { delete(); }

    /** For internal use only. */
    public synchronized void delete() {
        // Zeroing the pointer afterwards makes repeated calls, such as an explicit delete followed
        // by finalize, do nothing.
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                enginesdkJNI.delete_ApiAccessStrategy(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    /** For internal use only. */
    protected void swigDirectorDisconnect() {
        // Ownership is dropped first, so the delete below only forgets the pointer without freeing
        // the native object.
        swigCMemOwn = false;
        delete();
    }

    /** For internal use only. */
    public void swigReleaseOwnership() {
        swigCMemOwn = false;
        enginesdkJNI.ApiAccessStrategy_change_ownership(this, swigCPtr, false);
    }

    /** For internal use only. */
    public void swigTakeOwnership() {
        swigCMemOwn = true;
        enginesdkJNI.ApiAccessStrategy_change_ownership(this, swigCPtr, true);
    }

    public String getServer() {
        // When the runtime class is exactly this one, the virtual native method is used; a
        // subclass that calls super gets the explicit native base version instead, which does not
        // dispatch back into Java and so cannot loop.
        return (getClass() == ApiAccessStrategy.class) ? enginesdkJNI.ApiAccessStrategy_getServer(swigCPtr, this) : enginesdkJNI.ApiAccessStrategy_getServerSwigExplicitApiAccessStrategy(swigCPtr, this);
    }

    public String getTicket() {
        return (getClass() == ApiAccessStrategy.class) ? enginesdkJNI.ApiAccessStrategy_getTicket(swigCPtr, this) : enginesdkJNI.ApiAccessStrategy_getTicketSwigExplicitApiAccessStrategy(swigCPtr, this);
    }

    public String getDomain() {
        return (getClass() == ApiAccessStrategy.class) ? enginesdkJNI.ApiAccessStrategy_getDomain(swigCPtr, this) : enginesdkJNI.ApiAccessStrategy_getDomainSwigExplicitApiAccessStrategy(swigCPtr, this);
    }

    public String getUserId() {
        return (getClass() == ApiAccessStrategy.class) ? enginesdkJNI.ApiAccessStrategy_getUserId(swigCPtr, this) : enginesdkJNI.ApiAccessStrategy_getUserIdSwigExplicitApiAccessStrategy(swigCPtr, this);
    }

    public ApiAccessStrategy() {
        this(enginesdkJNI.new_ApiAccessStrategy(), true);
        // Connecting after the native object exists lets native calls to the virtual getters reach
        // a Java subclass's overrides.
        enginesdkJNI.ApiAccessStrategy_director_connect(this, swigCPtr, swigCMemOwn, true);
    }

}
