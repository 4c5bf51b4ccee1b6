/*
 * Maps the engine's native connection-state integers to Java constants. swigToEnum first tries the
 * value as an array index and checks that it matches, then scans all constants. So 1 resolves
 * directly to NetworkDisconnected, and an unknown value such as 7 throws IllegalArgumentException.
 */
package com.evrizo.engine;

public enum ConnectionState {
  NetworkConnected,
  NetworkDisconnected;

  public final int swigValue() {
    return swigValue;
  }

  public static ConnectionState swigToEnum(int swigValue) {
    ConnectionState[] swigValues = ConnectionState.class.getEnumConstants();
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ConnectionState swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ConnectionState.class + " with value " + swigValue);
  }

  private ConnectionState() {
    this.swigValue = SwigNext.next++;
  }

  private ConnectionState(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  private ConnectionState(ConnectionState swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  /**
   * Holds the running counter outside the enum, because enum constants are built before the enum's
   * own static fields are initialized.
   */
  private static class SwigNext {
    private static int next = 0;
  }
}
