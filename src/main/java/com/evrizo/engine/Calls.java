/*
 * A native-backed list of Call objects with size, capacity, reserve, indexed get and set, add and
 * clear. Both public constructors create a native list owned by this wrapper. get wraps elements
 * as non-owning Calls.
 */
package com.evrizo.engine;

public class Calls {

    private transient long swigCPtr;
    /** For internal use only. */
    protected transient boolean swigCMemOwn;

    /** For internal use only. */
    protected Calls(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn; swigCPtr = cPtr;
    }

    /** For internal use only. */
    protected static long getCPtr(Calls obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @SuppressWarnings("deprecation")
    protected void finalize() { delete(); }

    /** For internal use only. */
    public synchronized void delete() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                enginesdkJNI.delete_Calls(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public Calls() {
        this(enginesdkJNI.new_Calls__SWIG_0(), true);
    }

    public Calls(long n) {
        // Like the no-argument constructor, this creates an owned list, built from n on the native
        // side.
        this(enginesdkJNI.new_Calls__SWIG_1(n), true);
    }

    public long size() { return enginesdkJNI.Calls_size(swigCPtr, this); }

    public long capacity() { return enginesdkJNI.Calls_capacity(swigCPtr, this); }

    public void reserve(long n) { enginesdkJNI.Calls_reserve(swigCPtr, this, n); }

    public boolean isEmpty() { return enginesdkJNI.Calls_isEmpty(swigCPtr, this); }

    public void clear() { enginesdkJNI.Calls_clear(swigCPtr, this); }

    /**
     * A null element is sent as pointer 0.
     */
    public void add(Call x) { enginesdkJNI.Calls_add(swigCPtr, this, Call.getCPtr(x), x); }

    public Call get(int i) {
        long cPtr = enginesdkJNI.Calls_get(swigCPtr, this, i);
        // A zero pointer yields null; otherwise the wrapper is non-owning, so deleting it leaves
        // the list's element alone.
        return (cPtr == 0) ? null : new Call(cPtr, false);
    }

    public void set(int i, Call val) { enginesdkJNI.Calls_set(swigCPtr, this, i, Call.getCPtr(val), val); }

}
