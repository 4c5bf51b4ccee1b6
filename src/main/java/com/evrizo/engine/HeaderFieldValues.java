/*
 * List of strings kept in native memory; every operation forwards to JNI on the native address,
 * and the Java object holds no elements itself. Both public constructors allocate and own the
 * native list, so delete or finalization frees it. Size, capacity and reserve use long, while get
 * and set index with int, so positions beyond Integer.MAX_VALUE cannot be reached through them.
 */
package com.evrizo.engine;

public class HeaderFieldValues {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected HeaderFieldValues(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(HeaderFieldValues obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        enginesdkJNI.delete_HeaderFieldValues(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public HeaderFieldValues() {
    this(enginesdkJNI.new_HeaderFieldValues__SWIG_0(), true);
  }

  public HeaderFieldValues(long n) {
    this(enginesdkJNI.new_HeaderFieldValues__SWIG_1(n), true);
  }

  public long size() {
    return enginesdkJNI.HeaderFieldValues_size(swigCPtr, this);
  }

  public long capacity() {
    return enginesdkJNI.HeaderFieldValues_capacity(swigCPtr, this);
  }

  public void reserve(long n) {
    enginesdkJNI.HeaderFieldValues_reserve(swigCPtr, this, n);
  }

  public boolean isEmpty() {
    return enginesdkJNI.HeaderFieldValues_isEmpty(swigCPtr, this);
  }

  public void clear() {
    enginesdkJNI.HeaderFieldValues_clear(swigCPtr, this);
  }

  public void add(String x) {
    enginesdkJNI.HeaderFieldValues_add(swigCPtr, this, x);
  }

  public String get(int i) {
    return enginesdkJNI.HeaderFieldValues_get(swigCPtr, this, i);
  }

  public void set(int i, String val) {
    enginesdkJNI.HeaderFieldValues_set(swigCPtr, this, i, val);
  }

}
