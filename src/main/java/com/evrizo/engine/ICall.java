/*
 * Wraps a native call object behind a long handle, swigCPtr, and forwards every call-control and
 * query method to a static enginesdkJNI function, passing that handle and the wrapper itself.
 * Integer results for state, failure and termination reasons become the nested enums through their
 * swigToEnum lookups. Enum arguments travel back as swigValue() integers. The native object is
 * released at most once, by delete() or by finalize(), and only when swigCMemOwn is set; after
 * that the handle is 0. Other wrappers reach this object's handle through the static getCPtr.
 */
package com.evrizo.engine;

public class ICall {
  /**
   * Address of the native object; 0 means there is none or it has been released.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the native object in delete(); false leaves freeing to the
   * native side.
   */
  protected transient boolean swigCMemOwn;

  protected ICall(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * Lets callers pass a possibly null ICall into native code, with null mapped to handle 0.
   */
  protected static long getCPtr(ICall obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Calls delete() when the object is garbage collected, so an owned native object is freed even
   * if delete() was never called.
   */
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized and idempotent: the first call frees the native object if it is owned and zeroes
   * the handle, and later calls find 0 and do nothing. Ownership is cleared before the native
   * delete, so no path can free the object twice.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        enginesdkJNI.delete_ICall(swigCPtr);
      }
      // Cleared even for a handle that was not owned, so this wrapper stops referring to the
      // native object.
      swigCPtr = 0;
    }
  }

  public ICall.CallState getCallState() {
    // Maps the native integer to CallState; an integer with no matching constant makes swigToEnum
    // throw IllegalArgumentException.
    return ICall.CallState.swigToEnum(enginesdkJNI.ICall_getCallState(swigCPtr, this));
  }

  public String getUniqueId() {
    return enginesdkJNI.ICall_getUniqueId(swigCPtr, this);
  }

  public String getCallId() {
    return enginesdkJNI.ICall_getCallId(swigCPtr, this);
  }

  public String getRemotePartyDisplayName() {
    return enginesdkJNI.ICall_getRemotePartyDisplayName(swigCPtr, this);
  }

  public String getRemotePartyDisplayNumber() {
    return enginesdkJNI.ICall_getRemotePartyDisplayNumber(swigCPtr, this);
  }

  public String getRemotePartyId() {
    return enginesdkJNI.ICall_getRemotePartyId(swigCPtr, this);
  }

  public long getDuration() {
    return enginesdkJNI.ICall_getDuration(swigCPtr, this);
  }

  public long getStartTime() {
    return enginesdkJNI.ICall_getStartTime(swigCPtr, this);
  }

  public ICall.CallFailure getLastCallFailure() {
    return ICall.CallFailure.swigToEnum(enginesdkJNI.ICall_getLastCallFailure(swigCPtr, this));
  }

  public String getLastCallFailureReason() {
    return enginesdkJNI.ICall_getLastCallFailureReason(swigCPtr, this);
  }

  public ICall.TerminatedReason getTerminatedReason() {
    return ICall.TerminatedReason.swigToEnum(enginesdkJNI.ICall_getTerminatedReason(swigCPtr, this));
  }

  public ICall.TerminatedReasonCause getTerminatedReasonCause() {
    return ICall.TerminatedReasonCause.swigToEnum(enginesdkJNI.ICall_getTerminatedReasonCause(swigCPtr, this));
  }

  public void answer() {
    enginesdkJNI.ICall_answer(swigCPtr, this);
  }

  public void decline() {
    enginesdkJNI.ICall_decline(swigCPtr, this);
  }

  public void hangup() {
    enginesdkJNI.ICall_hangup(swigCPtr, this);
  }

  public void hold() {
    enginesdkJNI.ICall_hold(swigCPtr, this);
  }

  public void resume() {
    enginesdkJNI.ICall_resume(swigCPtr, this);
  }

  public void mute() {
    enginesdkJNI.ICall_mute(swigCPtr, this);
  }

  public void unmute() {
    enginesdkJNI.ICall_unmute(swigCPtr, this);
  }

  public void transferTo(String destination) {
    enginesdkJNI.ICall_transferTo__SWIG_0(swigCPtr, this, destination);
  }

  public void transferTo(ICall call) {
    // The target call is passed as handle plus object, and a null call is passed as handle 0.
    enginesdkJNI.ICall_transferTo__SWIG_1(swigCPtr, this, ICall.getCPtr(call), call);
  }

  public void sendDtmf(ICall.DtmfTone tone) {
    // swigValue() runs in Java, so a null tone throws NullPointerException before any native call
    // is made.
    enginesdkJNI.ICall_sendDtmf(swigCPtr, this, tone.swigValue());
  }

  public void playAlertSound(String path) {
    enginesdkJNI.ICall_playAlertSound(swigCPtr, this, path);
  }

  public boolean isMuted() {
    return enginesdkJNI.ICall_isMuted(swigCPtr, this);
  }

  public boolean isIncoming() {
    return enginesdkJNI.ICall_isIncoming(swigCPtr, this);
  }

  public void setCallStateListener(CallStateListener listener) {
    // A null listener is passed as handle 0 through CallStateListener.getCPtr.
    enginesdkJNI.ICall_setCallStateListener(swigCPtr, this, CallStateListener.getCPtr(listener), listener);
  }

  public HeaderFieldValues getExtensionHeader(String extensionHeaderName) {
    // The returned handle is wrapped with true as the second argument, the same ownership flag
    // this class's own constructor takes.
    return new HeaderFieldValues(enginesdkJNI.ICall_getExtensionHeader(swigCPtr, this, extensionHeaderName), true);
  }

  /**
   * Each constant takes the next counter value starting at 0: DtmfTone0 is 0, DtmfTone9 is 9,
   * DtmfToneStar is 10 and DtmfToneHash is 11.
   */
  public static enum DtmfTone {
    DtmfTone0,
    DtmfTone1,
    DtmfTone2,
    DtmfTone3,
    DtmfTone4,
    DtmfTone5,
    DtmfTone6,
    DtmfTone7,
    DtmfTone8,
    DtmfTone9,
    DtmfToneStar,
    DtmfToneHash;

    public final int swigValue() {
      return swigValue;
    }

    /**
     * Tries the array position first. For 11, swigValues[11] is DtmfToneHash, whose id is 11, so
     * it returns at once. If ids and positions differ, it scans every constant and throws
     * IllegalArgumentException when none matches.
     */
    public static ICall.DtmfTone swigToEnum(int swigValue) {
      ICall.DtmfTone[] swigValues = ICall.DtmfTone.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      // Fallback scan for ids that are not equal to their position, such as explicitly numbered
      // constants.
      for (ICall.DtmfTone swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + ICall.DtmfTone.class + " with value " + swigValue);
    }

    /**
     * Used by constants declared without arguments: takes the current counter value and advances
     * it by one.
     */
    @SuppressWarnings("unused")
    private DtmfTone() {
      this.swigValue = SwigNext.next++;
    }

    /**
     * Sets an explicit id and restarts numbering after it, so a following constant without
     * arguments gets that id plus one.
     */
    @SuppressWarnings("unused")
    private DtmfTone(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    /**
     * Copies another constant's id and resets the counter the same way the int constructor does.
     */
    @SuppressWarnings("unused")
    private DtmfTone(ICall.DtmfTone swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    /**
     * The counter sits in a nested class because an enum constructor may not read the enum's own
     * non-constant static fields, which are not yet initialized while the constants are built.
     */
    private static class SwigNext {
      private static int next = 0;
    }
  }


  /**
   * Numbered in order from 0, so Connecting is 0, Ringing is 3, Connected is 7 and Terminated is
   * 18.
   */
  public static enum CallState {
    Connecting,
    Calling,
    CallingWithEarlyMedia,
    Ringing,
    Busy,
    Declined,
    Failed,
    Connected,
    OnHold,
    Holding,
    Resuming,
    Idle,
    Disconnecting,
    Disconnected,
    Declining,
    RemoteHold,
    Transferring,
    BlindTransferring,
    Terminated;

    public final int swigValue() {
      return swigValue;
    }

    /**
     * Same lookup as DtmfTone.swigToEnum: direct index when the id matches, otherwise a scan,
     * otherwise IllegalArgumentException.
     */
    public static ICall.CallState swigToEnum(int swigValue) {
      ICall.CallState[] swigValues = ICall.CallState.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (ICall.CallState swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + ICall.CallState.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private CallState() {
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private CallState(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private CallState(ICall.CallState swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
      private static int next = 0;
    }
  }


  /**
   * Ids run 0 to 4 in declaration order, with UnknownFailure as 4.
   */
  public static enum CallFailure {
    Forbidden,
    UserNotFound,
    UserUnavailable,
    NotAcceptableHere,
    UnknownFailure;

    public final int swigValue() {
      return swigValue;
    }

    public static ICall.CallFailure swigToEnum(int swigValue) {
      ICall.CallFailure[] swigValues = ICall.CallFailure.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (ICall.CallFailure swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + ICall.CallFailure.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private CallFailure() {
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private CallFailure(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private CallFailure(ICall.CallFailure swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
      private static int next = 0;
    }
  }


  /**
   * Ids run 0 to 8 in declaration order, from Error to Referred.
   */
  public static enum TerminatedReason {
    Error,
    Timeout,
    Replaced,
    LocalBye,
    RemoteBye,
    LocalCancel,
    RemoteCancel,
    Rejected,
    Referred;

    public final int swigValue() {
      return swigValue;
    }

    public static ICall.TerminatedReason swigToEnum(int swigValue) {
      ICall.TerminatedReason[] swigValues = ICall.TerminatedReason.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (ICall.TerminatedReason swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + ICall.TerminatedReason.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private TerminatedReason() {
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private TerminatedReason(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private TerminatedReason(ICall.TerminatedReason swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
      private static int next = 0;
    }
  }


  /**
   * Explicit ids that do not match positions: None is 0, CallCompletedElsewhere is 200 and
   * DeclinedElsewhere is 603.
   */
  public static enum TerminatedReasonCause {
    None(0),
    CallCompletedElsewhere(200),
    DeclinedElsewhere(603);

    public final int swigValue() {
      return swigValue;
    }

    /**
     * For 0, the direct index hits None. For 200, the index test fails because 200 is not below
     * the three constants, so the scan finds CallCompletedElsewhere. For 404, the scan also fails
     * and IllegalArgumentException is thrown.
     */
    public static ICall.TerminatedReasonCause swigToEnum(int swigValue) {
      ICall.TerminatedReasonCause[] swigValues = ICall.TerminatedReasonCause.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (ICall.TerminatedReasonCause swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + ICall.TerminatedReasonCause.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private TerminatedReasonCause() {
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private TerminatedReasonCause(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private TerminatedReasonCause(ICall.TerminatedReasonCause swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
      private static int next = 0;
    }
  }


  /**
   * Ids run 0 to 2: EncryptionOn, EncryptionOff, EncryptionUnknown.
   */
  public static enum CallRTPEncryptionLevel {
    EncryptionOn,
    EncryptionOff,
    EncryptionUnknown;

    public final int swigValue() {
      return swigValue;
    }

    public static ICall.CallRTPEncryptionLevel swigToEnum(int swigValue) {
      ICall.CallRTPEncryptionLevel[] swigValues = ICall.CallRTPEncryptionLevel.class.getEnumConstants();
      if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
        return swigValues[swigValue];
      for (ICall.CallRTPEncryptionLevel swigEnum : swigValues)
        if (swigEnum.swigValue == swigValue)
          return swigEnum;
      throw new IllegalArgumentException("No enum " + ICall.CallRTPEncryptionLevel.class + " with value " + swigValue);
    }

    @SuppressWarnings("unused")
    private CallRTPEncryptionLevel() {
      this.swigValue = SwigNext.next++;
    }

    @SuppressWarnings("unused")
    private CallRTPEncryptionLevel(int swigValue) {
      this.swigValue = swigValue;
      SwigNext.next = swigValue+1;
    }

    @SuppressWarnings("unused")
    private CallRTPEncryptionLevel(ICall.CallRTPEncryptionLevel swigEnum) {
      this.swigValue = swigEnum.swigValue;
      SwigNext.next = this.swigValue+1;
    }

    private final int swigValue;

    private static class SwigNext {
      private static int next = 0;
    }
  }

}
