/*
 * Reasons for a failed sign-in, exchanged with native code as ints 0 through 6 in declaration
 * order; swigToEnum converts native values back and throws IllegalArgumentException for any value
 * with no matching constant.
 */
package com.evrizo.engine;

public enum SigningInFailure {
  SigningInFailureUnknown,
  SigningInFailureConnectionFailed,
  SigningInFailureAuthenticationFailed,
  SigningInFailureUserDisabled,
  SigningInFailurePasswordExpired,
  SigningInFailureSuspended,
  SigningInFailureServiceUnavailable;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Fast path: when the value is a valid index and that constant carries the same value, it is
   * returned directly, e.g. 4 gives SigningInFailurePasswordExpired; otherwise every constant is
   * scanned.
   */
  public static SigningInFailure swigToEnum(int swigValue) {
    SigningInFailure[] swigValues = SigningInFailure.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (SigningInFailure swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + SigningInFailure.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private SigningInFailure() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private SigningInFailure(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private SigningInFailure(SigningInFailure swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
