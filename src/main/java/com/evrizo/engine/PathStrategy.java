/*
 * Java side of a native path strategy whose getUserPath can be overridden in Java subclasses. The
 * public constructor creates and owns a native object, then connects this Java object to it.
 * getUserPath calls a different native entry point when the runtime class is a subclass rather
 * than PathStrategy itself.
 */
package com.evrizo.engine;

public class PathStrategy {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected PathStrategy(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(PathStrategy obj) {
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
        enginesdkJNI.delete_PathStrategy(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @SuppressWarnings("unused")
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    enginesdkJNI.PathStrategy_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    enginesdkJNI.PathStrategy_change_ownership(this, swigCPtr, true);
  }

  public String getUserPath() {
    return (getClass() == PathStrategy.class) ? enginesdkJNI.PathStrategy_getUserPath(swigCPtr, this) : enginesdkJNI.PathStrategy_getUserPathSwigExplicitPathStrategy(swigCPtr, this);
  }

  public PathStrategy() {
    this(enginesdkJNI.new_PathStrategy(), true);
    enginesdkJNI.PathStrategy_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
