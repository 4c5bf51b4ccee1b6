/*
 * Java side of a native key-value store for bool, int and string values, whose methods Java
 * subclasses can override. Each read, write and hasValueForKey call picks one of two native entry
 * points: the plain one when the runtime class is exactly PersistenceStrategy, and the
 * SwigExplicit one for any subclass. The public constructor creates and owns the native object and
 * then connects this Java object to it. delete, finalize and the ownership methods decide when
 * that native object is freed.
 */
package com.evrizo.engine;

public class PersistenceStrategy {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected PersistenceStrategy(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Returns 0 for a null argument instead of throwing.
   */
  protected static long getCPtr(PersistenceStrategy obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Frees the native object only while this wrapper owns it; the pointer is zeroed either way, so
   * later calls pass 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        enginesdkJNI.delete_PersistenceStrategy(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  @SuppressWarnings("unused")
  protected void swigDirectorDisconnect() {
    swigCMemOwn = false;
    delete();
  }

  /**
   * Gives away ownership of the native object, after which delete or finalize only zeroes the
   * pointer; swigTakeOwnership reverses this.
   */
  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    enginesdkJNI.PersistenceStrategy_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    enginesdkJNI.PersistenceStrategy_change_ownership(this, swigCPtr, true);
  }

  public boolean hasValueForKey(String key) {
    // The getClass check is exact, so even a subclass that does not override this method takes the
    // SwigExplicit path.
    return (getClass() == PersistenceStrategy.class) ? enginesdkJNI.PersistenceStrategy_hasValueForKey(swigCPtr, this, key) : enginesdkJNI.PersistenceStrategy_hasValueForKeySwigExplicitPersistenceStrategy(swigCPtr, this, key);
  }

  public void writeBoolValue(String key, boolean value) {
    if (getClass() == PersistenceStrategy.class)
      enginesdkJNI.PersistenceStrategy_writeBoolValue(swigCPtr, this, key, value);
    else
      enginesdkJNI.PersistenceStrategy_writeBoolValueSwigExplicitPersistenceStrategy(swigCPtr, this, key, value);
  }

  public void writeIntValue(String key, int value) {
    if (getClass() == PersistenceStrategy.class)
      enginesdkJNI.PersistenceStrategy_writeIntValue(swigCPtr, this, key, value);
    else
      enginesdkJNI.PersistenceStrategy_writeIntValueSwigExplicitPersistenceStrategy(swigCPtr, this, key, value);
  }

  public void writeStringValue(String key, String value) {
    if (getClass() == PersistenceStrategy.class)
      enginesdkJNI.PersistenceStrategy_writeStringValue(swigCPtr, this, key, value);
    else
      enginesdkJNI.PersistenceStrategy_writeStringValueSwigExplicitPersistenceStrategy(swigCPtr, this, key, value);
  }

  public boolean readBoolValue(String key) {
    return (getClass() == PersistenceStrategy.class) ? enginesdkJNI.PersistenceStrategy_readBoolValue(swigCPtr, this, key) : enginesdkJNI.PersistenceStrategy_readBoolValueSwigExplicitPersistenceStrategy(swigCPtr, this, key);
  }

  public int readIntValue(String key) {
    return (getClass() == PersistenceStrategy.class) ? enginesdkJNI.PersistenceStrategy_readIntValue(swigCPtr, this, key) : enginesdkJNI.PersistenceStrategy_readIntValueSwigExplicitPersistenceStrategy(swigCPtr, this, key);
  }

  public String readStringValue(String key) {
    return (getClass() == PersistenceStrategy.class) ? enginesdkJNI.PersistenceStrategy_readStringValue(swigCPtr, this, key) : enginesdkJNI.PersistenceStrategy_readStringValueSwigExplicitPersistenceStrategy(swigCPtr, this, key);
  }

  public PersistenceStrategy() {
    this(enginesdkJNI.new_PersistenceStrategy(), true);
    enginesdkJNI.PersistenceStrategy_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
