/*
 * Network usage policy exchanged with native code as an int: swigValue gives the number passed to
 * native code and swigToEnum maps a number back, with the four constants numbered 0 through 3 in
 * declaration order.
 */
package com.evrizo.engine;

public enum NetworkPolicy {
  None,
  MobileOnly,
  WifiOnly,
  WifiAndMobile;

  public final int swigValue() {
    return swigValue;
  }

  /**
   * Tries the index shortcut first, then a linear search; swigToEnum(2) returns WifiOnly, while 4
   * or -1 throws IllegalArgumentException.
   */
  public static NetworkPolicy swigToEnum(int swigValue) {
    NetworkPolicy[] swigValues = NetworkPolicy.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (NetworkPolicy swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + NetworkPolicy.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private NetworkPolicy() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private NetworkPolicy(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private NetworkPolicy(NetworkPolicy swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * The counter lives in a nested class because an enum constructor may not read the enum's own
   * non-constant static fields.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
