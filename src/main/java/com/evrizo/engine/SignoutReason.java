/*
 * Reasons for a sign-out, passed to and from native code as ints 0 through 5 in declaration order
 * through swigValue and swigToEnum.
 */
package com.evrizo.engine;

public enum SignoutReason {
  SignoutReasonUnknown,
  SignoutReasonConnectionFailed,
  SignoutReasonAuthenticationFailed,
  SignoutReasonUserDisabled,
  SignoutReasonPasswordExpired,
  SignOutReasonSuspended;

  public final int swigValue() {
    return swigValue;
  }

  public static SignoutReason swigToEnum(int swigValue) {
    SignoutReason[] swigValues = SignoutReason.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (SignoutReason swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + SignoutReason.class + " with value " + swigValue);
  }

  /**
   * Each constant without an explicit value takes the next number from SwigNext, so
   * SignoutReasonUnknown is 0 and SignOutReasonSuspended is 5; the int constructors would reset
   * that counter for later constants.
   */
  @SuppressWarnings("unused")
  private SignoutReason() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private SignoutReason(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private SignoutReason(SignoutReason swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
