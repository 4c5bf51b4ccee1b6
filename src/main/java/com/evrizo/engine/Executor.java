/*
 * Task scheduler the engine runs work through, installed with Engine.setExecutor. A subclass
 * overrides post, postDelayed and cancel, and the director link made in the constructor lets
 * native code call those overrides. Each method picks the plain native entry when the object is
 * exactly Executor, and the SwigExplicitExecutor entry otherwise. The Runnable is sent both as its
 * native address (0 for null) and as the Java object.
 */
package com.evrizo.engine;

public class Executor {
  protected transient boolean swigCMemOwn;
  private transient long swigCPtr;

  protected Executor(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Executor obj) {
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
        enginesdkJNI.delete_Executor(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    enginesdkJNI.Executor_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    enginesdkJNI.Executor_change_ownership(this, swigCPtr, true);
  }

  /**
   * Returns a String, the same type that cancel accepts.
   */
  public String post(Runnable r) {
    return (getClass() == Executor.class) ? enginesdkJNI.Executor_post(swigCPtr, this, Runnable.getCPtr(r), r) : enginesdkJNI.Executor_postSwigExplicitExecutor(swigCPtr, this, Runnable.getCPtr(r), r);
  }

  public String postDelayed(Runnable r, int delay, boolean oneshot) {
    return (getClass() == Executor.class) ? enginesdkJNI.Executor_postDelayed__SWIG_0(swigCPtr, this, Runnable.getCPtr(r), r, delay, oneshot) : enginesdkJNI.Executor_postDelayedSwigExplicitExecutor__SWIG_0(swigCPtr, this, Runnable.getCPtr(r), r, delay, oneshot);
  }

  /**
   * The two-argument form has its own native entry point rather than calling the three-argument
   * one. A subclass that overrides only the three-argument form therefore does not change what
   * this one does when called from Java.
   */
  public String postDelayed(Runnable r, int delay) {
    return (getClass() == Executor.class) ? enginesdkJNI.Executor_postDelayed__SWIG_1(swigCPtr, this, Runnable.getCPtr(r), r, delay) : enginesdkJNI.Executor_postDelayedSwigExplicitExecutor__SWIG_1(swigCPtr, this, Runnable.getCPtr(r), r, delay);
  }

  public void cancel(String task) {
    if (getClass() == Executor.class) enginesdkJNI.Executor_cancel(swigCPtr, this, task); else enginesdkJNI.Executor_cancelSwigExplicitExecutor(swigCPtr, this, task);
  }

  public Executor() {
    this(enginesdkJNI.new_Executor(), true);
    enginesdkJNI.Executor_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
