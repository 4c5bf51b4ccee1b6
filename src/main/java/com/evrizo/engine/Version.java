/*
 * Holds a pointer to a native version object and reads its API and core version strings through
 * JNI. delete() frees the native object only when this object owns it. delete() then zeroes the
 * pointer, so a second delete() or finalize() does nothing.
 */
package com.evrizo.engine;

/**
 * Version of the native engine: the API version and the core version.
 */
public class Version {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected Version(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Version obj) {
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
        enginesdkJNI.delete_Version(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public String GetApiVersion() {
    return enginesdkJNI.Version_GetApiVersion(swigCPtr, this);
  }

  public String GetCoreVersion() {
    return enginesdkJNI.Version_GetCoreVersion(swigCPtr, this);
  }

}
