/*
 * Receives media statistics for a call through an overridable onMediaStatsUpdated method. The
 * public constructor creates an owned native object and then passes this Java object, its handle
 * and its ownership flag to director_connect. Ownership can be handed over or taken back with
 * swigReleaseOwnership and swigTakeOwnership. delete() or finalize() frees the native object once,
 * and only while it is owned.
 */
package com.evrizo.engine;

public class MediaStatsUpdatedListener {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected MediaStatsUpdatedListener(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(MediaStatsUpdatedListener obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        enginesdkJNI.delete_MediaStatsUpdatedListener(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void swigDirectorDisconnect() {
    // Ownership is cleared before delete(), so only the handle is dropped and the native object is
    // not freed.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    enginesdkJNI.MediaStatsUpdatedListener_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    enginesdkJNI.MediaStatsUpdatedListener_change_ownership(this, swigCPtr, true);
  }

  public void onMediaStatsUpdated(Call call, int perceivedQuality, double jitterLocal, double jitterRemote, int cumulativeLostLocal, long cumulativeExpectedLocal, int cumulativeLostRemote, long cumulativeExpectedRemote, double currentRoundTripTime, double totalRoundTripTime, double averageRoundTripTime) {
    // The call is passed as Call.getCPtr(call) plus the object. An exact MediaStatsUpdatedListener
    // uses the plain native entry and any subclass uses the Explicit one. Loss counts are int
    // while expected counts are long.
    if (getClass() == MediaStatsUpdatedListener.class) enginesdkJNI.MediaStatsUpdatedListener_onMediaStatsUpdated(swigCPtr, this, Call.getCPtr(call), call, perceivedQuality, jitterLocal, jitterRemote, cumulativeLostLocal, cumulativeExpectedLocal, cumulativeLostRemote, cumulativeExpectedRemote, currentRoundTripTime, totalRoundTripTime, averageRoundTripTime); else enginesdkJNI.MediaStatsUpdatedListener_onMediaStatsUpdatedSwigExplicitMediaStatsUpdatedListener(swigCPtr, this, Call.getCPtr(call), call, perceivedQuality, jitterLocal, jitterRemote, cumulativeLostLocal, cumulativeExpectedLocal, cumulativeLostRemote, cumulativeExpectedRemote, currentRoundTripTime, totalRoundTripTime, averageRoundTripTime);
  }

  public MediaStatsUpdatedListener() {
    this(enginesdkJNI.new_MediaStatsUpdatedListener(), true);
    // Runs after this(...) so the new handle and ownership flag are already set.
    enginesdkJNI.MediaStatsUpdatedListener_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
